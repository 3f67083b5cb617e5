/*
 * Keeps the list of banks that accounts refer to: it creates the table seeded from NAMES with
 * ranks 1 to 7 in order, and loads one bank's name by id.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

/**
 * 开户银行
 */
public class Bank {
	static final String[] NAMES = { "工商银行", "农业银行", "中国银行", "建设银行", "交通银行", "招商银行", "邮政储蓄" };

	public String name = "";

	// 银行不存在(例如编号0)时名称为空
	public Bank(int id) {
		Cursor cur = DBTool.database.query("bank", new String[] { "name" }, "id=" + id, null, null, null, null);
		if (cur.moveToFirst())
			name = cur.getString(0);
		cur.close();
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bank(id integer PRIMARY KEY AUTOINCREMENT, name varchar(20), rank smallint);");
		for (int i = 0; i < NAMES.length; i++)
			db.execSQL("insert into bank values(null,?," + (i + 1) + ")", new Object[] { NAMES[i] });
	}
}
