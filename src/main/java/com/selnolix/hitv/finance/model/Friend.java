/*
 * Stores friends in the friend table and reads them back by id or as name lists. Each friend has a
 * name, a group type, a phone and a note. type refers to a FriendType id, and a friend cannot be
 * deleted while any favor row references it.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

import java.util.ArrayList;
import java.util.List;

public class Friend {
	public int id;
	public String name;
	public int type;
	public String phone;
	public String content;
	
	/**
	 * The row must exist, since it is read right after moveToFirst.
	 */
	public Friend(int id) {
		Cursor c=getRows("id="+id, null);
		c.moveToFirst();
		this.id=c.getInt(0);
		this.name=c.getString(1);
		this.type=c.getInt(2);
		this.phone=c.getString(3);
		this.content=c.getString(4);
		c.close();
	}
	/**
	 * Names must be 1 to 8 characters. name, phone and content are bound as arguments, while type
	 * is written into the SQL text.
	 */
	public static String insert(int type, String name, String phone, String content) {
		if (name.length()==0) return "名字不能为空!";
		if (name.length()>8) return "名字太长!";
		DBTool.database.execSQL("insert into friend values(null,"+
				"?,"+
				type+","+
				"?,"+
				"?);",
				new Object[]{name, phone, content});
		return "操作成功完成！";
	}
	public String modify(int type, String name, String phone, String content) {
		if (name.length()==0) return "名字不能为空!";
		if (name.length()>8) return "名字太长!";
		DBTool.database.execSQL("update friend set "+
				"name=?,"+
				"type="+type+","+
				"phone=?,"+
				"content=?"+
				" where id="+id,
				new Object[]{name, phone, content});
		return "操作成功完成！";
	}
			
	/**
	 * Refuses while any favor has this friend's id; otherwise removes the row.
	 */
	public String delete() {
		Cursor cur=Favor.getRows("friendid="+id, "");
		int n=cur.getCount();
		cur.close();
		if (n>0) return "正在使用中,不能删除!";
		DBTool.database.execSQL("delete from friend where id="+id);
		return "操作成功完成！";
	}
	
	/**
	 * Returns names and fills index with ids at matching positions. selection and orderby go
	 * straight to the query.
	 */
	public static List<String> getFriendList(String selection, String orderby, List<Integer> index) {
		index.clear();
		Cursor c=DBTool.database.query("friend", getColumnString(), selection, null, null, null, orderby);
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
	 * FriendType treats type 0 as 1, so a friend without a group gets the first group's name.
	 */
	public String getTypeName() {
		return new FriendType(type).name;
	}
	public static String getTypeName(int type) {
		return new FriendType(type).name;
	}
	/**
	 * True when the friend table has at least one row.
	 */
	public static boolean hasFriend() {
		Cursor c=getRows(null,null);
		boolean res=c.getCount()>0;
		c.close();
		return res;
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("friend", getColumnString(), selection, null, null, null, orderby);
	}
	public static String[] getColumnString() {
		String[] ids = { "id", "name","type", "phone", "content" };
		return ids;
	}
	
	public static void createDatabase(SQLiteDatabase database) {
			database.execSQL( "CREATE TABLE friend" + 
					"(id integer PRIMARY KEY AUTOINCREMENT, "+
					"name varchar(16),"+
					"type smallint, "+
					"phone  varchar(20),"+
					"content varchar(80)"+
					");"
					);
	}
}
