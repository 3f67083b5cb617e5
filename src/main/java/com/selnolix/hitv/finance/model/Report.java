/*
 * Keeps income and expense totals as report rows, one per year and one per month. Each row holds a
 * fixed blob of 8-byte sums indexed by category id. modifyReportSum is the entry point Audit uses:
 * for both the year and the month of a date it loads the row, creates it with a zeroed blob if
 * missing, adds the amount and saves. setKmSum changes values in memory only, and they reach the
 * database on save.
 */
package com.selnolix.hitv.finance.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.Convertor;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Arrays;

/**
 * 收支报表。type:1-年报,2-月报(3、4为预算,见Budget),5-不存在;date=年*13+月(年报月为0)。
 * report中科目k的金额在(k-1)*8处,占8个字节。
 */
public class Report {
	static final short NotExist = 5;
	/**
	 * Room for category ids 1 to 320; id k uses bytes (k-1)×8 to k×8-1.
	 */
	static final int REPORT_LENGTH = 320 * 8;

	public int id = 0;
	/**
	 * type stays NotExist when load finds no row, which is how modifyReportSum spots a missing
	 * report.
	 */
	public short type = NotExist;
	public short date = 0;
	public String content = "";
	private byte[] report = new byte[REPORT_LENGTH];

	public Report() {
	}

	public Report(int id) {
		load("id=" + id);
	}

	public Report(int type, int date) {
		load("type=" + type + " and date=" + date);
	}

	// 读取date所在月份(type为2)或年份的报表
	public Report(int type, FDate date) {
		// Example: year 100, month 5 gives 1305 for the monthly row and 1300 for the yearly row.
		this(type, date.getYear() * 13 + (type == 2 ? date.getMonth() : 0));
	}

	private void load(String selection) {
		Cursor cur = getRows(selection, null);
		if (cur.moveToFirst())
			reset(cur);
		cur.close();
	}

	public void reset(Cursor cur) {
		id = cur.getInt(0);
		type = cur.getShort(1);
		date = cur.getShort(2);
		byte[] blob = cur.getBlob(3);
		// Shorter stored blobs are padded with zeros up to REPORT_LENGTH; longer ones are kept
		// whole.
		report = Arrays.copyOf(blob, Math.max(blob.length, REPORT_LENGTH));
		content = cur.getString(4);
	}

	public long getKmSum(int kmid) {
		return Convertor.toLong(report, (kmid - 1) * 8, 8);
	}

	// 只修改内存中的金额,由save()保存
	public void setKmSum(int kmid, long sum) {
		Convertor.fromLong(sum, report, (kmid - 1) * 8);
	}

	public byte[] getReport() {
		return report;
	}

	public void save() {
		ContentValues values = new ContentValues();
		values.put("report", report);
		// Only the blob is written; type, date and content keep their stored values.
		DBTool.database.update("report", values, "id=" + id, null);
	}

	public String getDateString() {
		// Reverses the date encoding: 1305 gives "100年5月" for a monthly report.
		String str = date / 13 + "年";
		if (type == 2)
			str += date % 13 + "月";
		return str;
	}

	// 在date所在的月报和年报中给科目kmid加上sum,报表不存在时新建
	public static void modifyReportSum(FDate date, int kmid, long sum) {
		for (int type = 1; type <= 2; type++) {
			Report report = new Report(type, date);
			if (report.type == NotExist) {
				ContentValues values = new ContentValues();
				values.put("type", type);
				values.put("date", date.getYear() * 13 + (type == 2 ? date.getMonth() : 0));
				values.put("report", report.report);
				values.put("content", "");
				// insert returns the new row id, so the save below updates this row.
				report.id = (int) DBTool.database.insert("report", "id", values);
			}
			report.setKmSum(kmid, report.getKmSum(kmid) + sum);
			report.save();
		}
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("report", getColumnString(), selection, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		String[] columns = { "id", "type", "date", "report", "content" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE report(id integer PRIMARY KEY AUTOINCREMENT, type smallint, date smallint, report blob, content varchar(80));");
	}
}
