/*
 * Maps one row of the virement table to public fields and offers static helpers that insert,
 * delete and query rows through the shared DBTool.database connection. The constructor reads its
 * row through getRows, so the cursor indexes 0 to 6 follow the order of getColumnString. The
 * positional insert follows the column order of createDatabase, so these three lists must change
 * together. The date column holds epoch milliseconds, which the constructor turns into both a Date
 * and an FDate.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

/**
 * 转账流水:账户deposit_from与对象deposit_to(资产、债券、基金、投资账户、出差等)之间的转账,
 * 方向由kmid决定。只记录,不改变金额。
 */
public class Virement {
	public int id = 0;
	public int kmid = 0;
	public long sum = 0;
	public int deposit_from = 0;
	public int deposit_to = 0;
	public Date real_date = null;
	public FDate date = null;
	public String content = null;

	// 流水不存在时id为0
	public Virement(int id) {
		// Only the first matching row is read. With no match every field keeps its default, and
		// the cursor is closed in both cases.
		Cursor cur = getRows("id=" + id, null);
		if (cur.moveToFirst()) {
			this.id = cur.getInt(0);
			kmid = cur.getInt(1);
			sum = cur.getLong(2);
			deposit_from = cur.getInt(3);
			deposit_to = cur.getInt(4);
			real_date = new Date(cur.getLong(5));
			date = new FDate(real_date);
			content = cur.getString(6);
		}
		cur.close();
	}

	/**
	 * A null first value lets AUTOINCREMENT choose the id, and content is stored empty. The id
	 * returned is whatever DBTool.getMaxId reports for the table straight after the insert.
	 */
	public static int insert(int kmid, long sum, int deposit_id, int target_id, Date date) {
		DBTool.database.execSQL("insert into virement values(null," + kmid + "," + sum + "," + deposit_id + ","
				+ target_id + "," + date.getTime() + ",'')");
		return DBTool.getMaxId("virement");
	}

	public static void deleteRow(int id) {
		DBTool.database.execSQL("delete from virement where id=" + id);
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("virement", getColumnString(), selection, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		String[] columns = { "id", "kmid", "sum", "deposit_from", "deposit_to", "date", "content" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE virement(id integer PRIMARY KEY AUTOINCREMENT, kmid smallint, sum int, deposit_from int, deposit_to int, date int, content varchar(80));");
	}
}
