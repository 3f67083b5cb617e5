/*
 * Reads and edits budgets kept as rows of the report table, with type 3 for a year and 4 for a
 * month, and a date key of year*13 plus the month for month budgets. Each row holds a blob of
 * 8-byte amounts with one slot per subject id. getKmSum reads these slots, setKmSum rewrites them
 * and save writes the blob back by id. When no row matches, a constructor leaves type NotExist, so
 * reads return 0 and save does nothing. Each budget pairs with the Report of type 1 or 2 on the
 * same date key, for comparison lists and alerts.
 */
package com.selnolix.hitv.finance.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnolix.hitv.finance.util.Convertor;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Budget {
	public int id = 0;
	public short type = 0;
	public short date = 0; // date=year*13+month

	// 预算类型
	public static final short YearBudget = 3;
	public static final short MonthBudget = 4;
	public static final short NotExist = 5;

	// 常数
	static final short INTEGER_LENGTH = 8;
	/**
	 * Same length as a Report blob, so insert can copy a report's bytes straight into a new
	 * budget.
	 */
	public static int Budget_Length = Report.REPORT_LENGTH;

	// 报表结构
	private byte[] report;

	/**
	 * 创建对象
	 */
	public Budget(int id) {
		this.id = id;
		// Matches on id alone, so the loaded type comes from whatever row has that id.
		Cursor cur = DBTool.database.query("report", Report.getColumnString(), "id=" + id, null, null, null, null);
		if (cur.getCount() == 0) {
			type = NotExist;
			cur.close();
		} else {
			cur.moveToFirst();
			reset(cur);
			cur.close();
		}
	}

	public Budget() {
		type = NotExist;
	}

	public Budget(Cursor cur) {
		reset(cur);
	}

	public Budget(short type, FDate rdate) {
		// Example: a month budget for March 2024 gets 2024*13+3 = 26315, while a year budget keeps
		// 26312.
		int reportdate = rdate.getYear() * 13;
		if (type == MonthBudget)
			reportdate += rdate.getMonth();
		Cursor cur = DBTool.database.query("report", Report.getColumnString(), "type=" + type + " and date=" + reportdate, null, null, null, null);
		if (cur.getCount() == 0) {
			this.type = NotExist;
			cur.close();
		} else {
			cur.moveToFirst();
			reset(cur);
			cur.close();
		}
	}

	public Report getLinkedReport() {
		// A year budget (3) maps to report type 1 and anything else to type 2, on the same date
		// key.
		return new Report(type == YearBudget ? 1 : 2, date);
	}

	public void reset(Cursor cur) {
		// Needs the cursor on a row, and reads columns 0 to 3 as id, type, date and blob.
		this.id = cur.getShort(0);
		type = cur.getShort(1);
		date = cur.getShort(2);
		report = cur.getBlob(3);
	}

	//////////////////////////////////////////////////////////////////////////
	// get函数
	//////////////////////////////////////////////////////////////////////////

	/*
	 * 返回报表中的一项数目
	 */
	public long getKmSum(int kmid) {
		if (type == NotExist)
			return 0;
		// Ids start at 1, so id k fills bytes (k-1)*8 to k*8-1; for example, id 3 reads bytes 16
		// to 23.
		return Convertor.toLong(report, kmid * INTEGER_LENGTH - INTEGER_LENGTH, INTEGER_LENGTH);
	}

	//////////////////////////////////////////////////////////////////////////
	// set函数
	//////////////////////////////////////////////////////////////////////////

	/*
	 * 修改报表中的金额。只能修改叶科目
	 */
	public String setKmSum(int kmid, long sum) {
		if (sum < 0)
			return "金额错误！";
		KM km = new KM(kmid);
		// Subjects whose parent id is 0 or 2 are refused.
		if (km.pid == 0 || km.pid == 2)
			return "必须是叶科目!";
		// Adds the change (new minus old) to the parent's slot; for example, old 100 and new 150
		// add 50 to the parent.
		Convertor.fromLong(getKmSum(km.pid) + sum - getKmSum(kmid), report, km.pid * INTEGER_LENGTH - INTEGER_LENGTH);
		if (km.pid != 1)
			Convertor.fromLong(getKmSum(2) + sum - getKmSum(kmid), report, 1 * INTEGER_LENGTH);
		Convertor.fromLong(sum, report, kmid * INTEGER_LENGTH - INTEGER_LENGTH);
		// Each edit is written to the database at once.
		save();
		return "操作成功完成！";
	}

	//////////////////////////////////////////////////////////////////////////
	// 包装函数
	//////////////////////////////////////////////////////////////////////////

	/*
	 * 建立报表
	 */
	public static String insert(short type, FDate date, int model, int reportid) {

		// 是否存在
		if (isExist(type, date))
			return "对应预算已经存在！";

		// 模板对应的表是否存在
		Report report = null;
		// Only model 2 needs a template report, looked up by reportid.
		if (model == 2) {
			report = new Report(reportid);
			if (report.type == NotExist)
				return "模板对应报表不存在!";
		}
		// 设置部分
		int reportdate = date.getYear() * 13;
		if (type == MonthBudget)
			reportdate += date.getMonth();

		// 生成参数
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("date", reportdate);
		// Stays all zero for any model other than 1 or 2, or when model 1 finds no reports.
		byte[] data = new byte[Budget_Length];
		switch (model) {
		case 1: // 导入同类报表的平均值
			Cursor cur = Report.getRows("type=" + (type == YearBudget ? 1 : 2), null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				report = new Report();
				// Index 0 is unused, so index i lines up with subject id i.
				long sum[] = new long[Budget_Length / INTEGER_LENGTH + 1];
				while (cur.isAfterLast() == false) {
					report.reset(cur);
					for (int i = 1; i < sum.length; ++i) {
						sum[i] += report.getKmSum(i);
					}
					cur.moveToNext();
				}
				for (int i = 1; i < sum.length; ++i) {
					// Integer division truncates: a total of 10 over 3 reports stores 3.
					report.setKmSum(i, sum[i] / cur.getCount());
				}
				// The blob of the reused Report object, now holding the averages, becomes the new
				// budget's blob.
				data = report.getReport();
			}
			cur.close();
			break;
		case 2: // 导入报表
			data = report.getReport();
			break;
		}
		values.put("report", data);
		// id is left out of values, so the database assigns it.
		DBTool.database.insert("report", "id", values);
		return "操作成功完成！";
	}

	/*
	 * 删除报表
	 */
	public static String delete(int id) {
		// Removes the row with this id whatever its type.
		DBTool.database.execSQL("delete from report where id=" + id);
		return "操作成功完成！";
	}

	// 是否存在
	static boolean isExist(short type, FDate rdate) {
		int reportdate = rdate.getYear() * 13;
		if (type == MonthBudget)
			reportdate += rdate.getMonth();
		Cursor cur = DBTool.database.query("report", Report.getColumnString(), "type=" + type + " and date=" + reportdate, null, null, null, null);
		if (cur.getCount() == 0) {
			cur.close();
			return false;
		}
		cur.close();
		return true;
	}

	/*
	 * 获取预算和实际的比较，以字符串的形式返回
	 */
	public static String getBudgetAlert(int kmid, Date date) {
		StringBuffer res = new StringBuffer();
		FDate bdate = new FDate(date);
		// A month budget takes precedence over a year budget; with neither, the result is an empty
		// string.
		if (isExist(MonthBudget, bdate)) {
			Budget budget = new Budget(MonthBudget, bdate);
			long budgetsum = budget.getKmSum(kmid);
			long reportsum = budget.getLinkedReport().getKmSum(kmid);
			res.append("科目：").append(new KM(kmid).name).append("\n").append("本月预算:").append(Convertor.sumToString(budgetsum)).append("\n").append("实际发生:").append(Convertor.sumToString(reportsum));
		} else if (isExist(YearBudget, bdate)) {
			Budget budget = new Budget(YearBudget, bdate);
			long budgetsum = budget.getKmSum(kmid);
			long reportsum = budget.getLinkedReport().getKmSum(kmid);
			res.append("科目：").append(new KM(kmid).name).append("\n").append("本年预算:").append(Convertor.sumToString(budgetsum)).append("\n").append("实际发生:").append(Convertor.sumToString(reportsum));
		}
		return res.toString();
	}

	//////////////////////////////////////////////////////////////////////////
	// 外部接口
	//////////////////////////////////////////////////////////////////////////

	// 保存对报表的修改
	public void save() {
		if (type == NotExist)
			return;
		ContentValues values = new ContentValues();
		values.put("report", report);
		// Only the blob column changes; type and date stay as stored.
		DBTool.database.update("report", values, "id=" + id, null);
	}

	// 获取符合条件的报表列表
	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("report", Report.getColumnString(), selection, null, null, null, orderby);
	}

	// 在列表里面填充此报表的信息
	public void fillListOfBudget(FinanceAdapter adapter, int pid, List<Integer> index) {
		index.clear();
		adapter.clear();
		// Placeholder for the header row, so positions in index match rows in listdata.
		index.add(2147483394);
		List<String[]> listdata = new ArrayList<String[]>();
		// type - 2 maps 3 to 1 and 4 to 2, the same pairing as getLinkedReport.
		Report report = new Report(type - 2, date);
		if (report.type != NotExist)
			listdata.add(new String[] { "科目", "预算金额", "实际发生" });
		else
			listdata.add(new String[] { "科目", "预算金额" });
		String prefix = "";
		if (pid == 0)
			prefix = "id<3 and ";
		Cursor cur = KM.getRows(prefix + "pid=" + pid, "rank");
		cur.moveToFirst();
		while (cur.isAfterLast() == false) {
			int kmid = cur.getInt(0);
			long sum = getKmSum(kmid);
			if (report.type != NotExist)
				listdata.add(new String[] { cur.getString(1), Convertor.sumToString(sum), Convertor.sumToString(report.getKmSum(kmid)) });
			else
				listdata.add(new String[] { cur.getString(1), Convertor.sumToString(sum) });
			index.add(kmid);
			cur.moveToNext();
		}
		cur.close();
		// Column widths match the column count: four with actual amounts, three without.
		if (report.type != NotExist)
			adapter.setLayout(new int[] { 20, 100, 100, 100 });
		else
			adapter.setLayout(new int[] { 20, 120, 180 });
		adapter.append(listdata);
	}

	/*
	 * 返回预算的类型列表
	 */
	public static List<String> getBudgetTypeList() {
		List<String> types = new ArrayList<String>();
		types.add("月度");
		types.add("年度");
		return types;
	}

	/*
	 * 返回表示此预算的时间的字符串
	 */
	public String getDateString() {
		// Example: 26315 / 13 gives year 2024, and 26315 % 13 gives month 3.
		String str = date / 13 + "年";
		if (type == MonthBudget)
			str += date % 13 + "月";
		return str;
	}
}
