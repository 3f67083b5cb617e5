/*
 * Manages favor categories as a fixed pool of 16 rows seeded by initData. The first five rows are
 * active (flag 0) and the rest are free slots (flag -1). insert claims a free slot instead of
 * adding a row, and delete frees one by setting flag back to -1. This way ids stay fixed and
 * Favor.type keeps pointing at the same rows.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavorType {
	public int id;
	public String name;
	public int rank;
	public int flag;			//-1,not use ; 0,use
	
	public FavorType(int id) {
		Cursor c=getRows("id="+id, null);
		c.moveToFirst();
		this.id=c.getInt(0);
		this.name=c.getString(1);
		this.rank=c.getInt(2);
		this.flag=c.getInt(3);
		c.close();
	}
		
	/**
	 * Refuses while any favor uses this category in either direction (type id or id+16), or when
	 * it is the last active one. Otherwise the row is only flagged free, not removed.
	 */
	public String delete() {
		Cursor cur=Favor.getRows("type="+id+" or type="+(id+16), "");
		int n=cur.getCount();
		cur.close();
		if (n>0) return "正在使用中,不能删除!";
		cur=getRows("flag=0", "");
		n=cur.getCount();
		cur.close();
		if (n==1) return "至少保留一个!";
		flag=-1;
		save();
		return "操作成功完成！";
	}
	
	public String modify(String name) {
		if (name.length()==0) return "名称不能为空!";
		if (name.length()>10) return "名称太长!";
		this.name=name;
		save();
		return "操作成功完成！";
	}
	/**
	 * Writes name, rank and flag back to the row for id, with name bound as an argument.
	 */
	void save() {
		DBTool.database.execSQL("update favortype set " +
				"name=?,"+
				"rank="+rank+","+
				"flag="+flag+
				" where id="+id, new Object[]{name});

	}

	/**
	 * Takes the first free slot and activates it under the new name. When all 16 slots are in use,
	 * it returns the limit message.
	 */
	public static String insert(String name) {
		if (name.length()==0) return "名称不能为空!";
		if (name.length()>10) return "名称太长!";
		Cursor c=getRows("flag=-1", "");
		if (c.getCount()==0) {
			c.close();
			return "数目达到上限!";
		}
		c.moveToFirst();
		int newid=c.getInt(0);
		c.close();
		DBTool.database.execSQL( "update favortype set flag=0,name=? where id="+newid, new Object[]{name});

		return "操作成功完成！";
	}
	

	
	/**
	 * Returns active names, with their ids in index at the same positions.
	 */
	public static List<String> getFavorTypeList(List<Integer> index) {
		index.clear();
		Cursor c=DBTool.database.query("favortype", getColumnString(),"flag=0", null, null, null, "");
		List<String> list = new ArrayList<String>();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			list.add(c.getString(1));
			index.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();
		return list;
	}
	
	/**
	 * index starts with a sentinel for the header row, so index positions line up with adapter
	 * rows.
	 */
	public static void fillList(FinanceAdapter adapter, List<Integer> index) {
		Cursor c=getRows("flag=0", null);
		adapter.clear();
		index.clear();		
		index.add(2147483394);		
		List<String[]> listdata=new ArrayList<String[]>();		
		listdata.add(new String[]{"科目名称"});
		c.moveToFirst();
		while (!c.isAfterLast()) {
			listdata.add(new String[]{c.getString(1)});
			index.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();	
		adapter.setLayout(new int[]{60,260});
		adapter.append(listdata);
	}
	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("favortype", getColumnString(), selection, null, null, null, orderby);
	}
	

	public static void initData(SQLiteDatabase database) {
		String[] names=new String[]{"礼金","礼物","请客","办事","帮忙"};
		int i;
		for(i=0;i<names.length;i++) {
			database.execSQL( "insert into favortype values(null,'"+names[i]+"',"+(i+1)+",0);");
		}
		for(i=names.length;i<16;i++) {
			database.execSQL( "insert into favortype values(null,'',"+(i+1)+",-1);");	
		}
	}

	public static String[] getColumnString() {
		String[] ids = { "id", "name","rank","flag" };
		return ids;
	}
	public static void createDatabase(SQLiteDatabase database) {
		database.execSQL( "CREATE TABLE favortype" + 
				"(id integer PRIMARY KEY AUTOINCREMENT, "+
				"name varchar(16)," +
				"rank smallint,"+
				"flag int"+
				");"
				);
		initData(database);
}
}
