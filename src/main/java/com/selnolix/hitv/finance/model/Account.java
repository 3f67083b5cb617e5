/*
 * Creates the account summary table with one row per heading in NAMES, using ids 1 to 12 in array
 * order and a starting total of 0, and adjusts a row's running total by a signed amount.
 */
package com.selnolix.hitv.finance.model;

import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

/**
 * 账户表:资产负债各项的汇总数。
 */
public class Account {
	static final String[] NAMES = { "现金", "活期存款", "定期存款", "信用卡", "出差借款", "保险余额", "保险现值",
			"保险成本", "第三方现金", "投资市值", "投资成本", "固定资产" };

	public static void addAccountSum(int id, long sum) {
		// sum may be negative to lower the total; an id with no row changes nothing.
		DBTool.database.execSQL("update account set sum=sum+" + sum + " where id=" + id);
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account(id integer PRIMARY KEY, name varchar(16), sum int);");
		for (int i = 0; i < NAMES.length; i++)
			db.execSQL("insert into account values(" + (i + 1) + ",?,0)", new Object[] { NAMES[i] });
	}
}
