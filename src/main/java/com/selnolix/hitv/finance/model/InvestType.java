/*
 * Keeps a fixed pool of 16 investment-type rows in the investtype table. After creation, rows are
 * never inserted or removed: flag 0 marks a slot in use and -1 marks a free slot. insert claims
 * the first free slot, and delete frees a slot after checking investaccount usage and the number
 * of active rows. All queries go through DBTool.database. On a fresh table, createDatabase gives
 * the four seeded types ids 1 to 4, and delete and canBeDeleted protect those ids. The list
 * methods return names together with a parallel list of row ids.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.List;

// 基金，股票，保险。。。
public class InvestType{
	
	/**
	 * Number of rows seeded by initData; because insert only reuses free slots, this caps how many
	 * types can be active at once.
	 */
	public static final int MAX_INVEST_TYPE_NUMBER=16;
	
	public static final int INSURANCE=1;
	public static final int BOND=2;
	public static final int FUNDS=3;
	public static final int STOCK=4;

	public int id = 0;
	public String name = null;
	public int rank = 0;
	public int flag = 0;//0 保存,-1为删除
	
	/**
	 * Reads columns by position in getColumnString order (1 name, 2 rank, 3 flag) and assumes a
	 * row with this id exists, since the result of moveToFirst is not checked.
	 */
	public InvestType(int id) {
		Cursor cur = DBTool.database.query(TABLE_NAME, getColumnString(), "id="+id, null, null, null, null);
		cur.moveToFirst();
		this.id = id;
		name = cur.getString(1);
		rank = cur.getInt(2);
		flag = cur.getInt(3);
		cur.close();
	}
	
	//取第一条id>4的记录的名称和序号
	public InvestType(int id,boolean old) {
		// The given id is stored as is, while name and rank come from whichever row the cursor
		// returns first; flag keeps its default of 0.
		Cursor cur = DBTool.database.query(TABLE_NAME, new String[] { "id",
			"name", "rank" },  " id>4", null, null, null, "");
		cur.moveToFirst();
		this.id = id;
		name = cur.getString(1);
		rank = cur.getInt(2);
		cur.close();
	}

	public static String insert(String name){
		String message=null;
		if (name.length() == 0) {
			message="名字不允许为空！";
		} else {	
			// Free slots have flag -1 and the query has no ordering, so the first row returned is
			// claimed; no free rows means every slot is in use.
			Cursor cur = InvestType.getRows("flag=-1", "");
			if (cur.getCount() == 0) {
				cur.close();
				message="数目达到上限!";
			}else{
				cur.moveToFirst();
				int newid = cur.getInt(0);
				cur.close();
				// The name goes in as a bind argument, so quotes in it need no escaping.
				DBTool.database.execSQL("update "
						+ InvestType.TABLE_NAME
						+ " set flag=0,name=?"
						+ " where id=" + newid, new Object[] { name });	
				message="操作成功完成！";
			}
		}
		return message;
	}
	
	public  String modify(String name){
		String message=null;
		if (name.length() == 0) {
			message="名字不允许为空！";
		}else{
			DBTool.database.execSQL("update " + InvestType.TABLE_NAME
					+ " set name=? where id=" + id, new Object[] { name });
			message="操作成功完成！";
		}
		return message;
	}
	
	public String delete(){
		String message=null;
		// Ids 1 to 4 are the seeded built-in types.
		if (id <=4) {
			message="系统内置品种不能删除！";
		} else {
			// Any investaccount row whose type column equals this id blocks the delete.
			Cursor cur = DBTool.database.query("investaccount", InvestAccount.getColumnString(), "type="+id, null, null, null, null);
			if(cur.getCount()>0){
				cur.close();
				message="投资品种使用中,不能删除！";
			}else{
				cur.close();
				cur=InvestType.getRows("flag=0", "");
				int count=cur.getCount();
				cur.close();
				// Counts active rows; when this is the only one left, for example a single
				// remaining type, the delete is refused.
				if(count==1){
					message="至少保留一个!";
				}else{
					// Soft delete: the row becomes a free slot that a later insert can reuse.
					flag = -1;			
					this.save();
					message="操作成功完成！";
				}
				
			}
		}
		return message;
	}
	
	/**
	 * Writes every field of this object back to its row and overwrites whatever the row held.
	 */
	void save(){
		DBTool.database.execSQL("update " + TABLE_NAME + " set name=?"
				+ ",rank=" + rank + ",flag=" + flag + " where id="
				+ id, new Object[] { name });
	}

	/**
	 * Applies the same test insert uses for its limit message, so a caller can check before asking
	 * for a name.
	 */
	public static boolean isFull(){
		boolean full=false;
		Cursor cur = InvestType.getRows("flag=-1", "");
		if (cur.getCount() == 0) {
			full=true;
		}
		cur.close();
		return full;
	}
	
	public static boolean canBeDeleted(int id){
		return (id>4);
	}
	
	/**
	 * Counts all rows, free slots included, so after createDatabase this returns 16.
	 */
	static int getCount(){
		String[] cols={"count(id)"};
		Cursor cur=DBTool.database.query(TABLE_NAME, cols, null, null, null, null, null);
		cur.moveToFirst();
		int count=cur.getInt(0);
		cur.close();
		return count;
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query(TABLE_NAME, getColumnString(),
				selection, null, null, null, orderby);
	}
	
	public static List<String> getInvestTypeList(List<Integer> index){
		index.clear();
		// Only active rows with id 4 and above are listed; index receives each row id at the same
		// position as its name.
		Cursor cur = InvestType.getRows("flag=0 and id>=4", "id");
		List<String> list = new ArrayList<String>();
		for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
			list.add(cur.getString(1));
			index.add(Integer.valueOf(cur.getShort(0)));
		}
		cur.close();
		
		return list;
	}
	
	//fill a list
	public static void fillList(FinanceAdapter adapter,List<Integer> index){
		adapter.clear();
		index.clear();
		//标题行的索引标记
		index.add(2147483394);
		List<String[]> listdata = new ArrayList<String[]>();
		listdata.add(new String[] { "投资品种"});
		Cursor cur = InvestType.getRows("flag=0", null);
		for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
			index.add(cur.getInt(0));
			listdata.add(new String[]{cur.getString(1)});
		}
		cur.close();
		int[] layout = { 60, 260 };
		adapter.setLayout(layout);
		adapter.append(listdata);
	}

	private static final String TABLE_NAME="investtype";

	public static String[] getColumnString(){
		String[] columns={"id","name","rank","flag"};
		return columns;
	}
	
	public static void createDatabase(SQLiteDatabase db){

		db.execSQL("CREATE TABLE " + TABLE_NAME + "("
				+ "id integer  PRIMARY KEY AUTOINCREMENT,"
				+ "name varchar(16)," + "rank int,"+ "flag int " + ");" );
		//init data

		initData(db);
	}

	static void initData(SQLiteDatabase db){
		String[] types={"保险","债券","基金","股票"};
		int i;
		for(i=0;i<types.length;i++){
			// Seeds the built-in names with ranks 1 to 4 and flag 0.
			db.execSQL("insert into " + TABLE_NAME+ " values(null,'"+types[i]+"',"+(i+1)+",0);");
		}
		for(i=types.length;i<MAX_INVEST_TYPE_NUMBER;i++){
			// The remaining 12 rows, ranks 5 to 16, start empty with flag -1 as free slots.
			db.execSQL("insert into " + TABLE_NAME+ " values(null,'',"+(i+1)+",-1);");
		}
	}
}
