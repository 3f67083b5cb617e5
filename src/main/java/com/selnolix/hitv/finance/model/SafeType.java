/*
 * Manages account categories in the safetype table as a fixed pool of 16 rows, where flag 0 marks
 * a type in use and flag -1 a free slot. delete only sets the flag to -1 and insert reclaims a
 * free row, so row ids stay stable for Safe.type. getSafeTypeList and fillList return names
 * alongside a parallel list of ids.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.List;

public class SafeType
{
	public String name;
	public int rank;
	public int flag;
	public int id;

	public SafeType(int id)
	{
		Cursor cur=getRows("id="+id,null);
		cur.moveToFirst();
		this.id=cur.getInt(0);
		this.name=cur.getString(1);
		this.rank=cur.getInt(2);
		this.flag=cur.getInt(3);
		cur.close();
	}
	
	/**
	 * Refuses while any Safe row uses this type, then refuses if only one active type remains.
	 */
	public String delete()
	{
		Cursor cur=Safe.getRows("type="+id,"");
		int count=cur.getCount();
		cur.close();
		if(count>0)
		{
			return "正在使用中,不能删除!";
		} else {		
			cur=getRows("flag=0","");
			count=cur.getCount();
			cur.close();
			if(count==1)
			{
				return "至少保留一个!";
			} else {
				flag=-1;
				save();
				return "操作成功完成！";
			}
		}
	}
	
	/**
	 * Names are limited to 10 chars, below the varchar(16) column size.
	 */
	public String modify(String name)
	{
		if(name.length()==0){
			return "名称不能为空!";
		} else if(name.length()>10){
			return "";
		} else {
			this.name=name;
			save();
			return "操作成功完成！";
		}
	}
	
	void save(){
		DBTool.database.execSQL("update safetype set name=?,rank=?,flag=? where id=?",
				new Object[]{this.name, this.rank, this.flag, id});		
	}
	
	public static String insert(String name)
	{
		if(name.length()==0){
			return "名称不能为空!";
		}  else if(name.length()>10){
			return "";
		} else {
			// Reuse the first free (flag=-1) slot
			Cursor cur=getRows("flag=-1","");
			// No free row means all 16 slots are in use.
			if(cur.getCount()==0)
			{
				cur.close();
				return "数目达到上限!";
			} else {
				cur.moveToFirst();
				int newid=cur.getInt(0);
				cur.close();
				DBTool.database.execSQL("update safetype set flag=0,name=? where id=?", new Object[]{name, newid});
				return "操作成功完成！";
			}
		}		
	}	
	
	public static List<String> getSafeTypeList(List<Integer> index)
	{
		// The index list is cleared and refilled so that index.get(i) is the id of the i-th
		// returned name.
		index.clear();
		Cursor cur=DBTool.database.query("safetype", getColumnString(), "flag=0", null, null, null, "");
		List<String> result=new ArrayList<String>();
		for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
		{
			result.add(cur.getString(1));
			index.add(cur.getInt(0));
		}
		cur.close();
		return result;
	}
	
	static public void fillList(FinanceAdapter adapter,List<Integer> index)
	{
		Cursor cur=getRows("flag=0",null);
		adapter.clear();
		index.clear();
		// Both lists get one leading entry, so adapter row n matches index.get(n).
		index.add(Integer.MAX_VALUE-253);
		List<String[]> listdata=new ArrayList<String[]>();
		listdata.add(new String[]{""});
		for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext())
		{
			String[] arrayData=new String[1];
			arrayData[0]=cur.getString(1);
			listdata.add(arrayData);
			index.add(cur.getInt(0));
		}
		cur.close();
		adapter.setLayout(new int[]{60, 260});
		adapter.append(listdata);
	}
	
	static public Cursor getRows(String selection,String orderby)
	{
		return DBTool.database.query("safetype", getColumnString(), selection, null, null, null, orderby);
	}
	
	// Creates the default types followed by unused slots (flag=-1), 16 rows in total
	static public void initData(SQLiteDatabase db)
	{
		String[] types={"","","","","",""};
		for(int i=0;i<types.length;i++)
		{
			// A null id lets AUTOINCREMENT assign it, and rank runs from 1 in insertion order.
			db.execSQL("insert into safetype values(null,'"+types[i]+"',"+(i+1)+",0);");
		}
		for(int i=types.length;i<16;i++)
		{
			db.execSQL("insert into safetype values(null,'',"+(i+1)+",-1);");
		}
	}
	
	static public String[] getColumnString()
	{
		String[] result={"","name","rank","flag"};
		return result;
	}
	
	static public void createDatabase(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE safetype(id integer PRIMARY KEY AUTOINCREMENT, name varchar(16),rank smallint,flag int);");
		// Must run after the table is created; insert fails with a limit message when there are no
		// flag -1 rows.
		initData(db);
	}
}
