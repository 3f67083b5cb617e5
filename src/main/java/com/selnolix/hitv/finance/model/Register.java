/*
 * Records serial and registration-code pairs in the register table and reports whether a serial
 * has been recorded. Values are escaped with DatabaseUtils.sqlEscapeString before entering SQL
 * text. hasRegistered returns false without querying when Param.MODE is 4.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

import java.util.Date;

public class Register {

	public static boolean hasRegistered(String serial) {
		if (Param.MODE==4) {
			return false;
		}
		
		// String.valueOf turns a null serial into the text "null", so the query still runs instead
		// of throwing.
		Cursor cur = getRows("serial="+DatabaseUtils.sqlEscapeString(String.valueOf(serial)),"");
		if (cur.getCount()>0) {
			cur.close();
			return true;
		}
		cur.close();
		return false;
	}
	
	public static void insert(String serial,String regcode) {

		StringBuffer sb = new StringBuffer();
		// The null id lets SQLite assign the integer primary key, the code is stored lowercased,
		// and date holds the current time in epoch milliseconds.
		sb.append("insert into register values(null,").append(
				DatabaseUtils.sqlEscapeString(String.valueOf(serial))).append(
				",").append(DatabaseUtils.sqlEscapeString(regcode.toLowerCase())).append(",").append(
				new Date().getTime()).append(")");
		DBTool.database.execSQL(sb.toString());
	}
	

	public static Cursor getRows(String selection, String orderby) {
		Cursor cur = DBTool.database.query("register",
				getColumnString(), selection, null, null, null, orderby);
		return cur;
	}


	public static String[] getColumnString() {
		String[] columns = { "id", "serial", "regcode","date" };
		return columns;
	}


	public static void createDatabase(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE register(id integer PRIMARY KEY,serial varchar(10),regcode varchar(16),date integer);");
	}

}
