/*
 * Opens an existing database file under DatabaseHelper.VERSION, so a file stamped by
 * DatabaseHelper opens without triggering onUpgrade. If the file has no version, the empty
 * onCreate only stamps the version and adds no tables.
 */
package com.selnolix.hitv.finance.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开已有的临时数据库文件(解密后的备份或拷贝来的数据),不建表也不修改表。
 */
public class DatabaseHelperTmp extends SQLiteOpenHelper {

	public DatabaseHelperTmp(Context context, String name) {
		super(context, name, null, DatabaseHelper.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
