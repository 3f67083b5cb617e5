/*
 * Models money accounts such as cash, current, fixed-term, credit cards and others in the deposit
 * table. An instance is loaded by id. addSum is where a balance changes, and it writes the new
 * total straight back; Audit, Credit, Insurance and creditCardReturn call it after checking
 * isOverSum. addMonths and nextDate step an FDate forward in whole months and are shared with
 * Credit and Insurance for due dates. getInterest and getAtTermDate derive maturity figures from
 * the term that getTermMonths gives for the account's type.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

/**
 * 资金账户。type:1-活期,2-7定期(三个月、半年、一年、二年、三年、五年),8-信用卡,
 * 9/10/24-第三方现金,11-社保,12-现金,13-15零整(一年、三年、五年),25-活期存折。
 * flag:-1已删除,信用卡为1时由deposit_id账户自动还款。
 */
public class Deposit {
	static final String[] TYPE_NAMES = { "", "活期", "三个月", "半年", "一年", "二年", "三年", "五年",
			"信用卡", "购物卡", "公交卡", "社保", "现金", "零整一年", "零整三年", "零整五年" };
	// 信用卡还款的转账科目
	static final int VIREMENT_CREDIT_CARD_RETURN = 3;

	public int id = 0;
	public String name = "";
	public short type = 0;
	public long sum = 0;
	public long maxsum = 0;
	public FDate date = null;
	public Date real_date = null;
	public int bankid = 0;
	public int rate = 0;
	public String cardno = "";
	public int returnday = 0;
	public int billday = 0;
	public long billsum = 0;
	public int deposit_id = 0;
	public short flag = 0;
	public short rank = 0;

	public Deposit() {
	}

	// 账户不存在(例如编号0)时各字段保持默认值
	public Deposit(int id) {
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
		maxsum = cur.getLong(4);
		real_date = new Date(cur.getLong(5));
		date = new FDate(real_date);
		bankid = cur.getInt(6);
		rate = cur.getInt(7);
		cardno = cur.getString(8);
		returnday = cur.getInt(9);
		billday = cur.getInt(10);
		billsum = cur.getLong(11);
		deposit_id = cur.getInt(12);
		flag = cur.getShort(13);
		rank = cur.getShort(14);
	}

	// 信用卡可以透支到maxsum
	public boolean isOverSum(long sum) {
		// For type 8 the limit is the balance plus maxsum; every other type may not go below zero.
		// Example: a card with sum -300 and maxsum 1000 can still pay up to 700.
		return sum > this.sum + (type == 8 ? maxsum : 0);
	}

	public void addSum(long sum) {
		this.sum += sum;
		// This writes the in-memory total rather than adding in SQL, so it relies on this object
		// holding the current balance.
		DBTool.database.execSQL("update deposit set sum=" + this.sum + " where id=" + id);
	}

	// 撤销投资流水时恢复余额
	public void restoreSum(long sum) {
		addSum(sum);
	}

	static int getTermMonths(int type) {
		int[] months = { 0, 0, 3, 6, 12, 24, 36, 60, 0, 0, 0, 0, 0, 12, 36, 60 };
		// The array is indexed by type; non-term types and types past its end, such as 24 and 25,
		// give 0. Example: type 4 gives 12 and type 14 gives 36.
		return type < months.length ? months[type] : 0;
	}

	// 把日期往后移若干个月,日为day(超过月末时取月末)
	static void addMonths(FDate d, int months, int day) {
		// A zero-based month lets division and remainder carry into the year. Example: month 11
		// plus 3 gives m 13, so the year goes up by 1 and the month becomes 2.
		int m = d.getMonth() - 1 + months;
		d.setYear(d.getYear() + m / 12);
		d.setMonth(m % 12 + 1);
		d.setDay(day);
		d.modifyLastDay();
	}

	// 从d起每隔interval个月(日为day)的下一个不早于今天的日期
	static Date nextDate(FDate d, int day, int interval) {
		// d is changed in place and always moves at least one interval, even if it already lies in
		// the future, then keeps moving until it is today or later.
		int today = FDate.now().getValue();
		do
			addMonths(d, interval, day);
		while (d.getValue() < today);
		return d.getDate();
	}

	public FDate getAtTermDate() {
		FDate d = date.clone();
		addMonths(d, getTermMonths(type), d.getDay());
		return d;
	}

	// 到期利息:定期按本金计,零整按每月存入maxsum计
	public long getInterest() {
		long n = getTermMonths(type);
		if (type >= 13 && type <= 15)
			return maxsum * rate * n * (n + 1) / 2 / 12 / 10000;
		// Dividing by 10000 treats rate as percent ×100; integer division truncates. Example: sum
		// 10000, rate 275, type 6 (36 months) gives 825.
		return sum * rate * n / 12 / 10000;
	}

	public String getDepositTypeName() {
		if (type == 24)
			return "网上支付";
		if (type == 25)
			return "活期存折";
		return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "其他";
	}

	public Date getNextReturnDateOfCreditCard() {
		FDate d = FDate.now();
		// This month's return day is tried first, and the later months are stepped through only
		// when that day has already passed.
		d.setDay(returnday);
		d.modifyLastDay();
		if (d.getValue() >= FDate.now().getValue())
			return d.getDate();
		return nextDate(d, returnday, 1);
	}

	// 是否有下级账户
	public boolean isFatherDeposit() {
		// Only active, non-card accounts that point at this one count; cards linked for automatic
		// repayment do not.
		Cursor cur = getRows("deposit_id=" + id + " and flag<>-1 and type<>8", null);
		boolean res = cur.getCount() > 0;
		cur.close();
		return res;
	}

	// 从fromDepositId账户还信用卡
	public String creditCardReturn(long sum, int fromDepositId, Date date) {
		if (sum <= 0)
			return "金额错误！";
		Deposit from = new Deposit(fromDepositId);
		if (from.isOverSum(sum))
			return "余额不足！";
		from.addSum(-sum);
		addSum(sum);
		// billsum is capped at 0, so overpaying does not make it positive. Example: billsum -500
		// and a repayment of 800 give 0.
		billsum = Math.min(0, billsum + sum);
		DBTool.database.execSQL("update deposit set billsum=" + billsum + " where id=" + id);
		// The transfer is recorded as a Virement rather than through Audit, so report totals stay
		// the same.
		Virement.insert(VIREMENT_CREDIT_CARD_RETURN, sum, fromDepositId, id, date);
		return "操作成功完成！";
	}

	// 社保充值
	public String socialInsuranceSave(long sum, Date date) {
		if (sum <= 0)
			return "金额错误！";
		// Only the balance changes; date is not used and no entry is recorded.
		addSum(sum);
		return "操作成功完成！";
	}

	public static int insertRow(String name, int type, long sum, long maxsum, Date date, int bankid, int rate,
			String cardno, int returnday, int billday, int billsum, int deposit_id, int flag, int rank) {
		DBTool.database.execSQL("insert into deposit values(null,?," + type + "," + sum + "," + maxsum + ","
				+ date.getTime() + "," + bankid + "," + rate + ",?," + returnday + "," + billday + "," + billsum
				+ "," + deposit_id + "," + flag + "," + rank + ")", new Object[] { name, cardno });
		int id = DBTool.getMaxId("deposit");
		// A rank of 0 is replaced by the new id, so accounts created without a rank each get a
		// distinct one.
		DBTool.database.execSQL("update deposit set rank=id where id=" + id + " and rank=0");
		return id;
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("deposit", getColumnString(), selection, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		String[] columns = { "id", "name", "type", "sum", "maxsum", "date", "bankid", "rate", "cardno",
				"returnday", "billday", "billsum", "deposit_id", "flag", "rank" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE deposit(id integer PRIMARY KEY AUTOINCREMENT, name varchar(32), type smallint, sum int, maxsum int, date int, bankid int, rate int, cardno varchar(32), returnday smallint, billday smallint, billsum int, deposit_id int, flag smallint, rank smallint);");
		// The cash account is always id 1 with type 12, and it is the account id that
		// Credit.insertCredit stores.
		db.execSQL("insert into deposit values(1,'现金',12,0,0," + new Date().getTime() + ",0,0,'',0,0,0,0,0,1)");
	}
}
