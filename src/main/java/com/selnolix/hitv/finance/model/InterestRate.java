/*
 * Stores one rate per id in interestrate, and lets a single rate be read and changed.
 * createDatabase seeds ids 1 to 23 from INIT_RATES in order.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

/**
 * 利率表,利率为百分数×100。1为活期,2-7对应定期存款的存期,23为印花税。
 */
public class InterestRate {
	static final int[] INIT_RATES = { 35, 110, 130, 150, 210, 275, 275, 55, 110, 115, 275, 325, 110, 130, 150,
			110, 130, 150, 110, 130, 150, 435, 10 };

	public int id = 0;
	public int rate = 0;

	public InterestRate(int id) {
		this.id = id;
		// If the id has no row, rate stays 0 but id is still set, so a later modifyInterestRate
		// updates nothing.
		Cursor cur = DBTool.database.query("interestrate", new String[] { "rate" }, "id=" + id, null, null, null, null);
		if (cur.moveToFirst())
			rate = cur.getInt(0);
		cur.close();
	}

	public void modifyInterestRate(int rate) {
		this.rate = rate;
		DBTool.database.execSQL("update interestrate set rate=" + rate + " where id=" + id);
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE interestrate(id integer PRIMARY KEY, rate int);");
		for (int i = 0; i < INIT_RATES.length; i++)
			db.execSQL("insert into interestrate values(" + (i + 1) + "," + INIT_RATES[i] + ")");
	}
}
