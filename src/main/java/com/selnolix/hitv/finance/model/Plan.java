/*
 * Stores one spending limit per kmid in the plan table and builds alert text and list rows from
 * it. getPlanAlert compares the stored limit with the kmid's total from a Report built for the
 * given date. insert rejects a kmid already present and rejects new rows once 16 exist, while
 * modify and delete run their SQL directly. fillList fills an adapter with a header row plus one
 * row per plan, keeping a parallel list of kmids. createDatabase must have created the table on
 * DBTool.database before the other methods query it.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.Convertor;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Plan {

	/**
	 * Returns an empty string when no plan row exists or its limit is zero; with limit 500 and
	 * actual 300 the caution line is added, while actual 500 or more fails plansum > reportsum and
	 * adds the overspent line.
	 */
	public static String getPlanAlert(int kmid, Date date) {
		long plansum = Plan.getPlanSum(kmid);
		if (plansum == 0) {
			return "";
		}
		Report mreport = new Report(2, new FDate(date));
		long reportsum = mreport.getKmSum(kmid);
		StringBuffer buffer = new StringBuffer();
		buffer.append("科目：").append(new KM(kmid).name).append("\n计划限额：")
				.append(Convertor.sumToString(plansum)).append("\n实际发生：").append(
						Convertor.sumToString(reportsum));
		if (plansum > reportsum) {
			buffer.append("\n请注意本科目的消费");

		} else {
			buffer.append("\n计划限额超支");
		}
		return buffer.toString();
	}

	public static long getPlanSum(int kmid) {
		long sum = 0;
		// Because kmid is the primary key at most one row matches, and column 1 is sum per
		// getColumnString.
		Cursor cur = getRows("kmid=" + kmid, null);
		if (cur.getCount() == 0) {
			cur.close();
		} else {
			cur.moveToFirst();
			sum = cur.getLong(1);
			cur.close();
		}
		return sum;
	}

	public static String insert(int kmid, long sum) {
		String hint = "操作成功完成！";
		Cursor cur = getRows("kmid=" + kmid, null);
		// The duplicate check comes first, so an existing kmid gets that message even when the
		// table is already full.
		if (cur.getCount() > 0) {
			hint = "该科目计划已经存在！";
			cur.close();
		} else {
			cur.close();
			cur = getRows(null, null);
			if (cur.getCount() == 16) {
				hint = "理财计划数目达到上限！";
				cur.close();
			} else {
				cur.close();
				DBTool.database.execSQL("insert into plan values(" + kmid + ","
						+ sum + ");");
			}
		}
		return hint;
	}

	public static String modify(int kmid, long sum) {
		DBTool.database.execSQL("update plan set sum=" + sum + " where kmid="
				+ kmid);
		return "操作成功完成！";
	}

	public static String delete(int kmid) {
		DBTool.database.execSQL("delete from plan where kmid=" + kmid);
		return "操作成功完成！";
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("plan",
				getColumnString(), selection, null, null, null, orderby);
	}

	/**
	 * Each index entry lines up with a listdata row, so index.get(i) gives the kmid shown in row
	 * i.
	 */
	public static void fillList(FinanceAdapter adapter, List<Integer> index) {
		adapter.clear();
		index.clear();
		// placeholder index for the header row
		index.add(2147483394);
		List<String[]> listdata = new ArrayList<String[]>();
		String[] data;
		data = new String[2];
		data[0] = "科目名称";
		data[1] = "计划限额";
		listdata.add(data);
		KM km = new KM();
		Cursor cur = getRows(null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// Column 0 is kmid, declared smallint, so it is read as a short for the KM lookup.
			km.reset(cur.getShort(0));
			data = new String[2];
			data[0] = km.name;
			data[1] = Convertor.sumToString(cur.getLong(1));
			listdata.add(data);
			index.add(cur.getInt(0));
			cur.moveToNext();
		}
		cur.close();

		adapter.setLayout(new int[] { 40, 100, 180 });
		adapter.append(listdata);
	}

	public static String[] getColumnString() {
		String[] columns = { "kmid", "sum" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE plan(kmid smallint PRIMARY KEY, sum int);");
	}

}
