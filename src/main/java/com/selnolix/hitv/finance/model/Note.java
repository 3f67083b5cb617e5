/*
 * Declares the note table schema and its column list; id is a plain primary key that SQLite does
 * not assign, and both times are stored as integers.
 */
package com.selnolix.hitv.finance.model;

import android.database.sqlite.SQLiteDatabase;

public class Note {
	public static String[] getColumnString()
    {
    	return new String[]{
            	"id","title","content","modify_time","date"
            	};
    }
	
	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "note" + "(" +
				  "id int PRIMARY KEY, " +
				  "title varchar(30)," +
				  "content varchar(500)," +
				  "modify_time integer," +
				  "date integer);"
				);
	}
}
