/*
 * Models loans and borrowings in the credit table and their repayments in creditaudit. A Credit is
 * loaded by id. getNextMonthPay and monthPayInterestOfCreditAj work out the next instalment from
 * the remaining principal, the term left and the rate. creditReturn takes that payment from a
 * Deposit, lowers the remaining principal and logs the principal/interest split. Repayments do not
 * go through Audit, so report totals do not change here.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

/**
 * 借贷账户。type:1-借入,2-借出,3-贷款,4-按揭;3以上按月等额本息还款。
 * flag:-1已注销,1-自动还款。rate为年利率,百分数×1000。还款流水在creditaudit表中。
 */
public class Credit {
	static final String[] TYPE_NAMES = { "", "借入", "借出", "贷款", "按揭" };

	public int id = 0;
	public String name = "";
	public short type = 0;
	public long sum = 0;
	public short term = 0;
	public short returnterm = 0;
	public int rate = 0;
	public int bankid = 0;
	public short flag = 0;
	public int deposit_id = 0;
	public FDate date = null;
	public Date real_date = null;
	public String content = "";

	public Credit() {
	}

	/**
	 * A missing id leaves every field at its default.
	 */
	public Credit(int id) {
		Cursor cur = getRows("id=" + id, null);
		if (cur.moveToFirst())
			reset(cur);
		cur.close();
	}

	public void reset(Cursor cur) {
		id = cur.getInt(0);
		name = cur.getString(1);
		type = cur.getShort(2);
		sum = cur.getLong(3);
		term = cur.getShort(4);
		returnterm = cur.getShort(5);
		rate = cur.getInt(6);
		bankid = cur.getInt(7);
		flag = cur.getShort(8);
		deposit_id = cur.getInt(9);
		real_date = new Date(cur.getLong(10));
		date = new FDate(real_date);
		content = cur.getString(11);
	}

	public String getTypeName() {
		// Types outside the table give an empty name instead of an exception.
		return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
	}

	// 本期利息:剩余本金×月利率
	public long monthPayInterestOfCreditAj() {
		// rate is annual percent ×1000, so dividing by 1200000 gives the monthly fraction.
		// Example: sum 100000 at rate 4900 gives 100000×4900/1200000 ≈ 408.33, rounded to 408.
		return Math.round(sum * (rate / 1200000.0));
	}

	// 本期还款额(本金+利息),等额本息;最后一期还清剩余本金
	public long getNextMonthPay() {
		// n is the number of instalments left; with one or none left, the whole remaining
		// principal plus this month's interest is due.
		int n = term - returnterm;
		if (n <= 1)
			return sum + monthPayInterestOfCreditAj();
		double r = rate / 1200000.0;
		// At zero rate the principal is split evenly and rounded up: sum 1000 over n 3 gives 334.
		if (r == 0)
			return (sum + n - 1) / n;
		double p = Math.pow(1 + r, n);
		// Annuity formula sum·r·(1+r)^n/((1+r)^n−1). Example: sum 120000, n 12, r 0.005 gives p ≈
		// 1.06168 and a payment of about 10328.
		return Math.round(sum * r * p / (p - 1));
	}

	public Date getNextAjReturnDate() {
		// The start date is cloned so the stored date is not moved, and its day of month is kept
		// for each due date.
		return Deposit.nextDate(date.clone(), date.getDay(), 1);
	}

	// 从deposit_id账户还一期
	public String creditReturn(long principal, long interest, int deposit_id, Date date, String content) {
		if (principal < 0 || interest < 0 || principal + interest <= 0)
			return "金额错误！";
		Deposit deposit = new Deposit(deposit_id);
		// Principal and interest together are checked against the balance plus any card limit.
		if (deposit.isOverSum(principal + interest))
			return "余额不足！";
		deposit.addSum(-(principal + interest));
		// Only principal lowers the remaining debt; interest is paid out of the account but not
		// deducted from sum.
		sum -= principal;
		returnterm++;
		DBTool.database.execSQL("update credit set sum=" + sum + ",returnterm=" + returnterm + " where id=" + id);
		DBTool.database.execSQL("insert into creditaudit values(null," + id + "," + principal + "," + interest + ","
				+ deposit_id + "," + date.getTime() + ",?)", new Object[] { content });
		return "操作成功完成！";
	}

	// 新增借贷账户,默认从账户1还款
	public static String insertCredit(int type, long sum, int term, int rate, int bankid, int flag, String name,
			String content, Date date) {
		if (sum <= 0)
			return "金额错误！";
		DBTool.database.execSQL("insert into credit values(null,?," + type + "," + sum + "," + term + ",0," + rate
				+ "," + bankid + "," + flag + ",1," + date.getTime() + ",?)", new Object[] { name, content });
		return "操作成功完成！";
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("credit", getColumnString(), selection, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		String[] columns = { "id", "name", "type", "sum", "term", "returnterm", "rate", "bankid", "flag",
				"deposit_id", "date", "content" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE credit(id integer PRIMARY KEY AUTOINCREMENT, name varchar(32), type smallint, sum int, term smallint, returnterm smallint, rate int, bankid int, flag smallint, deposit_id int, date int, content varchar(80));");
		db.execSQL("CREATE TABLE creditaudit(id integer PRIMARY KEY AUTOINCREMENT, creditid int, principal int, interest int, deposit_id int, date int, content varchar(80));");
	}
}
