/*
 * Declares the feedback table and gives query access to it. Rows hold a feedback id, content and
 * reply text, a flag and a date. getRows returns them in getColumnString order, using the caller's
 * selection and ordering.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

public class Feedback {
	

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("feedback", getColumnString(), selection, null, null, null, orderby);
	}
	
	public static String[] getColumnString() {
		String[] ids = { "id", "feedbackid","content","reply","flag","date" };
		return ids;
	}
	public static void createDatabase(SQLiteDatabase database) {
		database.execSQL( "CREATE TABLE feedback" + 
				"(id integer PRIMARY KEY AUTOINCREMENT, "+
				"feedbackid int," +
				"content varchar(140)," +
				"reply varchar(140)," +
				"flag int," +
				"date int"+
				");"
				);
	
}
}
