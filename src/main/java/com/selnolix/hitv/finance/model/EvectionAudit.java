/*
 * Appends and queries trip or project log rows in evectionaudit. A row stores the id of its linked
 * entry, but this class never changes balances or reports. Rows are inserted with a null id so
 * AUTOINCREMENT assigns it, and content is bound as a parameter.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

import java.util.Date;

/**
 * 出差/项目流水。kmid:1-结束,2-借款,3-报销,4-还款,5-20支出科目,21-36收入科目。
 * auditid为对应的转账流水或收支流水。只记录,不改变金额。
 */
public class EvectionAudit {

	public static void insert(int eid, int kmid, long sum, int depositid, int auditid, String content, Date date) {
		DBTool.database.execSQL("insert into evectionaudit values(null," + eid + "," + kmid + "," + sum + ","
				+ depositid + "," + date.getTime() + "," + auditid + ",?)", new Object[] { content });
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("evectionaudit", getColumnString(), selection, null, null, null, orderby);
	}

	// 第5列为日期
	public static String[] getColumnString() {
		// Callers read cursors by these positions, so the order must match what they expect.
		String[] columns = { "id", "eid", "kmid", "sum", "depositid", "date", "auditid", "content" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE evectionaudit(id integer PRIMARY KEY AUTOINCREMENT, eid int, kmid smallint, sum int, depositid int, date int, auditid int, content varchar(80));");
	}
}
