/*
 * Reads and maintains the evectionkm table of travel-expense subjects through the shared
 * DBTool.database handle. The id ranges split the table: ids 1 to 4 match the KM_ constants, ids 5
 * to 20 are expense subjects and ids above 20 are income subjects. After seeding, insert and
 * delete only rename rows or flip their flag, and flag=-1 marks a free slot. The list builders
 * return names together with a parallel id list, which callers use to map a chosen position back
 * to a row.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvectionKm {
	
    public static final int EVECTION_OUTCOME = 0;
    public static final int EVECTION_INCOME = 1;	
	public static final int MAX_EVECTION_KM_NUMBER = 16;
	
	public static final int KM_EVECTION_FINISH = 1;
	public static final int KM_EVECTION_BORROW = 2;
	public static final int KM_EVECTION_REIMBURSE = 3;
	public static final int KM_EVECTION_RETURN = 4;
	
	public int id = 0;         //主键
	public short rank = 0;      //编号
	public short flag = 0;      //标志,当flag为-1时表示已删除    
	public String name = null;  //名称
	
	/**
	 * Loads one row by primary key, reading columns 1 to 3 in getColumnString order. If no row has
	 * that id, moveToFirst fails and the getters throw.
	 */
	public EvectionKm(int id){
		Cursor cursor = DBTool.database.query("evectionkm", getColumnString(), "id=" + id, null, null, null, null);
		cursor.moveToFirst();
		this.id = id;
		this.name = cursor.getString(1);
		this.rank = cursor.getShort(2);
		this.flag = cursor.getShort(3);
		cursor.close();
	}
	
	/**
	 * Claims a free slot rather than adding a row: income subjects go into the ids above 20 and
	 * any other eveID goes into the ids up to 20. The slot is renamed and its flag cleared, and a
	 * message string is returned instead of an exception.
	 */
	public static String insert(int eveID,String name){
		String filter = "id>20";
		if(eveID != EvectionKm.EVECTION_INCOME){
			filter = "id<=20";
		}
		Cursor cursor = getRows(filter + " and flag=-1",null);
		if(cursor.getCount() == 0){
			cursor.close();
			return "数目达到上限,不能增加！";
		}
		cursor.moveToFirst();
		int id = cursor.getShort(0);
		cursor.close();
		DBTool.database.execSQL("update evectionkm set name=?,flag=0 where id=" + id, new Object[]{name});
		return "操作成功完成！";
	}
	
	/**
	 * Returns true only when neither range has a free row, so a free slot in one range keeps this
	 * false even if the other range is full.
	 */
	public static boolean isFull(){
		boolean res = false;
		Cursor cursor = getRows(" flag=-1",null);
		if(cursor.getCount() == 0){
			res = true;
		}
		cursor.close();
		return res;
	}
	
	public static String modify(int id, String name){
		// Only the empty name is rejected. The id is not checked, so an unknown id updates nothing
		// and still reports success.
		if(name.length() == 0){
			return "名字不允许为空！";
		}
		DBTool.database.execSQL("update evectionkm set name=? where id=" + id, new Object[]{name});
		return "操作成功完成！";
	}
	
	public static String delete(int id){
		// A subject referenced by any EvectionAudit row cannot be removed.
		Cursor cursor = EvectionAudit.getRows("kmid=" + id,null);
		if(cursor.getCount() > 0){
			cursor.close();
			return "科目已经被使用，不允许删除！";
		}
		cursor.close();
		
		String filter = "id>20";
		if(id <= 20){
			filter = "id<=20";
		}
		// The id>4 filter keeps the fixed ids 1 to 4 out of the count. For example, if only 5 and
		// 6 are active, deleting 6 sees 2 rows and proceeds, and a later delete of 5 sees 1 row
		// and is refused.
		cursor = getRows(filter + " and flag=0 and id>4",null);
		if(cursor.getCount() == 1){
			cursor.close();
			return "至少保留一个！";
		}
		cursor.close();
		DBTool.database.execSQL("update evectionkm set flag=-1 where id=" + id);
		return "操作成功完成！";
	}
	
	public static Cursor getRows(String selection,String orderby){
		return DBTool.database.query("evectionkm", getColumnString(), selection, null, null, null, orderby);
	}
	
	/**
	 * Uses the same rule as EvectionAuditAdapter's coloring: borrow, reimburse and any id above 20
	 * count as income.
	 */
	public static boolean isIncome(int kmid){
		return (kmid == EvectionKm.KM_EVECTION_BORROW
				|| kmid == EvectionKm.KM_EVECTION_REIMBURSE
				|| kmid > 20);
	}
	/**
	 * Rows are ordered by id, and each name and its id are added together, so list.get(i) pairs
	 * with index.get(i). Outcome lists start at id 5, leaving out ids 1 to 4.
	 */
	public static List<String> getEvectionKmList(int eveID,List<Integer> index){
		String filter = "id>20";
		if(eveID != EvectionKm.EVECTION_INCOME){
			filter = "id>4 and id<=20";
		}
		index.clear();
		Cursor cursor = getRows(filter + " and flag=0","id");
		List<String> list = new ArrayList<String>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			list.add(cursor.getString(1));
			index.add((int)cursor.getShort(0));
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	public static void fillList(FinanceAdapter adapter, List<Integer> index){
		Cursor cursor = getRows("flag=0 and id>4 and id<=20 ",null);
		cursor.moveToFirst();
		adapter.clear();
		index.clear();
		// A placeholder entry for the header row added below keeps each index position aligned
		// with its adapter row.
		index.add(2147483394);
		List<String[]> listdata = new ArrayList<String[]>();
		listdata.add(new String[] {"科目名称"});
		while(!cursor.isAfterLast()){
			listdata.add(new String[] {cursor.getString(1)});
			index.add(cursor.getInt(0));
			cursor.moveToNext();
		}
		cursor.close();

		adapter.setLayout(new int[]{60,260});
		adapter.append(listdata);
	}
	public static String[] getColumnString(){
		String[] columns = {"id","name","rank","flag"};
		return columns;
	}
	
	public static void createDatabase(SQLiteDatabase database) {
		database.execSQL(
			"CREATE TABLE evectionkm(" +
			"id integer " + 
			" PRIMARY KEY AUTOINCREMENT," +
			"name varchar(16)," +
			"rank smallint ," +
			"flag smallint" +
			");"
		);
		// 表的初始化
		initData(database);
	}
	
	/**
	 * The ids in the trailing comments depend on AUTOINCREMENT handing out 1, 2, 3 and so on to
	 * this freshly created table, which lines them up with the KM_ constants and the boundary at
	 * 20.
	 */
	static void initData(SQLiteDatabase database){	
		database.execSQL("insert into evectionkm values(null,'结束出差',"
			+ 1 + "," + 0 + ")");        // ID=1 结束出差
		database.execSQL("insert into evectionkm values(null,'借款'," 
			+ 2 + "," + 0 + ")");        // ID=2 借款
		database.execSQL("insert into evectionkm values(null,'报销'," 
			+ 3 + "," + 0 + ")");        // ID=3 报销
		database.execSQL("insert into evectionkm values(null,'还款'," 
			+ 4 + "," + 0 + ")");        // ID=4 还款
		database.execSQL("insert into evectionkm values(null,'长途交通'," 
			+ 5 + "," + 0 + ")");        // ID=5 长途交通
		database.execSQL("insert into evectionkm values(null,'住宿'," 
			+ 6 + "," + 0 + ")");        // ID=6 住宿
		database.execSQL("insert into evectionkm values(null,'餐饮'," 
			+ 7 + "," + 0 + ")");        // ID=7 餐饮
		database.execSQL("insert into evectionkm values(null,'市内交通'," 
			+ 8 + "," + 0 + ")");        // ID=8 市内交通
		// Twelve free expense slots follow, with ids 9 to 20, ranks 9 to 20 and flag -1.
		for(int i = 4;i < MAX_EVECTION_KM_NUMBER;i ++){
			database.execSQL("insert into evectionkm values(null,'交通',"
				+ (i+5) + "," + -1 + ")");
		}
		database.execSQL("insert into evectionkm values(null,'出差补助',"
			+ 21 + "," + 0 + ")");        // ID=21 出差补助
		database.execSQL("insert into evectionkm values(null,'餐饮补贴',"
			+ 22 + "," + 0 + ")");    // ID=22 餐饮补贴
		database.execSQL("insert into evectionkm values(null,'驻外补助',"
			+ 23 + "," + 0 + ")");    // ID=23 驻外补助
		database.execSQL("insert into evectionkm values(null,'其他费用',"
			+ 24 + "," + 0 + ")");    // ID=24 其他费用
		// Twelve free income slots follow, with ids 25 to 36, ranks 25 to 36 and flag -1.
		for(int i = 4;i < MAX_EVECTION_KM_NUMBER;i ++){
			database.execSQL("insert into evectionkm values(null,'其他费用',"
				+ (i+5+16) + "," + -1 + ")");
		}
	}
	
	public static void upgrade(SQLiteDatabase database){
		
	}
}
