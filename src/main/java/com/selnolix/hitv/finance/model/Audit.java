/*
 * Records income and expense entries in the audit table and keeps two other stores in step with
 * each one: the linked Deposit balance and the monthly and yearly Report totals. User entries go
 * through insert, modify and deleteWithForce. Each one checks the balance, moves money with
 * moveSum, writes or changes the row, then posts to reports with addReportSum. System entries skip
 * the balance step because the caller has already moved the money. Every write goes through the
 * shared DBTool.database.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

/**
 * 收支流水。kmid在275-300之间为收入,其余为支出;deposit_id为0表示不涉及账户。
 * vid大于0为对应的转账流水,小于0为超市订单的流水id的负数。
 */
public class Audit {
	public int id = 0;
	public int kmid = 0;
	public long sum = 0;
	public int deposit_id = 0;
	public int vid = 0;
	public Date real_date = null;
	public FDate date = null;
	public String content = null;
	public int member = 0;

	public Audit() {
	}

	/**
	 * Expects a row with this id to exist, since moveToFirst is not checked before reset reads it.
	 */
	public Audit(int id) {
		Cursor cur = getRows("id=" + id, null);
		cur.moveToFirst();
		reset(cur);
		cur.close();
	}

	/**
	 * Column indexes follow the order of getColumnString; the date column holds epoch milliseconds
	 * and FDate is derived from it.
	 */
	public void reset(Cursor cur) {
		id = cur.getInt(0);
		kmid = cur.getInt(1);
		sum = cur.getLong(2);
		deposit_id = cur.getInt(3);
		vid = cur.getInt(4);
		real_date = new Date(cur.getLong(5));
		date = new FDate(real_date);
		content = cur.getString(6);
		member = cur.getInt(7);
	}

	static boolean isIncome(int kmid) {
		return kmid >= 275 && kmid <= 300;
	}

	// 账户能否承担这笔流水:收入或不涉及账户时总是可以
	static boolean canPay(int kmid, long sum, int deposit_id) {
		// An expense against an account is refused when isOverSum finds the amount above the
		// balance plus any card limit.
		return isIncome(kmid) || deposit_id <= 0 || !new Deposit(deposit_id).isOverSum(sum);
	}

	static boolean isOverdrawn(int deposit_id) {
		return deposit_id > 0 && new Deposit(deposit_id).isOverSum(0);
	}

	// sign为1时记入账户,为-1时冲回
	static void moveSum(int kmid, long sum, int deposit_id, int sign) {
		// Example: income of 500 with sign 1 adds 500 to the account, an expense of 500 with sign
		// 1 subtracts 500, and sign -1 reverses either.
		if (deposit_id > 0)
			new Deposit(deposit_id).addSum(isIncome(kmid) ? sign * sum : -sign * sum);
	}

	// 计入科目、所属大类和收入/支出总数的月报和年报
	static void addReportSum(Date date, int kmid, long sum) {
		FDate fdate = new FDate(date);
		Report.modifyReportSum(fdate, kmid, sum);
		// Parents 1 and 2 are the roots and are already covered by the last call, so only a group
		// parent above 2 gets its own posting. Example: kmid 19 with pid 3 posts to 19, 3 and 2.
		int pid = new KM(kmid).pid;
		if (pid > 2)
			Report.modifyReportSum(fdate, pid, sum);
		Report.modifyReportSum(fdate, isIncome(kmid) ? 1 : 2, sum);
	}

	public static String insert(int kmid, long sum, int deposit_id, int member, Date date, String content) {
		// Zero or negative amounts are rejected before any state changes.
		if (sum <= 0)
			return "金额错误！";
		if (!canPay(kmid, sum, deposit_id))
			return "余额不足！";
		// The balance moves before the row is written and reports are posted, so a refused payment
		// leaves nothing behind.
		moveSum(kmid, sum, deposit_id, 1);
		insertRow(kmid, sum, deposit_id, 0, member, date, content);
		addReportSum(date, kmid, sum);
		return "操作成功完成！";
	}

	// 系统流水:调用者已经处理了账户金额
	public static int insertSystemAudit(int kmid, long sum, int deposit_id, int vid, Date date, String content) {
		// member is stored as 1 for system entries.
		int id = insertRow(kmid, sum, deposit_id, vid, 1, date, content);
		addReportSum(date, kmid, sum);
		return id;
	}

	// 升级1.5数据时补充的超市订单流水,不计入报表
	public static int insertAuditWithoutReportOf15(int kmid, long sum, int deposit_id, int vid, Date date, String content) {
		// Neither balances nor reports are touched here.
		return insertRow(kmid, sum, deposit_id, vid, 1, date, content);
	}

	public String modify(int kmid, long sum, int deposit_id, int member, Date date, String content) {
		if (sum <= 0)
			return "金额错误！";
		// 先冲回原流水再记入新流水,任一账户因此透支则全部恢复
		moveSum(this.kmid, this.sum, this.deposit_id, -1);
		moveSum(kmid, sum, deposit_id, 1);
		if (isOverdrawn(this.deposit_id) || isOverdrawn(deposit_id)) {
			moveSum(kmid, sum, deposit_id, -1);
			moveSum(this.kmid, this.sum, this.deposit_id, 1);
			return "余额不足！";
		}
		// The old amount comes off the reports of its original date, so changing the date moves
		// the total between months.
		addReportSum(real_date, this.kmid, -this.sum);
		addReportSum(date, kmid, sum);
		this.kmid = kmid;
		this.sum = sum;
		this.deposit_id = deposit_id;
		this.member = member;
		this.real_date = date;
		this.date = new FDate(date);
		this.content = content;
		DBTool.database.execSQL("update audit set kmid=" + kmid + ",sum=" + sum + ",deposit_id=" + deposit_id
				+ ",member=" + member + ",date=" + date.getTime() + ",content=? where id=" + id,
				new Object[] { content });
		return "操作成功完成！";
	}

	// 删除流水(包括有关联的流水),冲回账户金额和报表
	public String deleteWithForce() {
		// Deleting income takes money back out of the account, so it is refused when the balance
		// cannot cover it; deleting an expense always gives money back.
		if (isIncome(kmid) && deposit_id > 0 && new Deposit(deposit_id).isOverSum(sum))
			return "余额不足！";
		moveSum(kmid, sum, deposit_id, -1);
		addReportSum(real_date, kmid, -sum);
		DBTool.database.execSQL("delete from audit where id=" + id);
		return "操作成功完成！";
	}

	static int insertRow(int kmid, long sum, int deposit_id, int vid, int member, Date date, String content) {
		DBTool.database.execSQL("insert into audit values(null," + kmid + "," + sum + "," + deposit_id + ","
				+ vid + "," + date.getTime() + ",?," + member + ")", new Object[] { content });
		// The new id is read back as the table maximum, which relies on AUTOINCREMENT giving the
		// new row the highest id.
		return DBTool.getMaxId("audit");
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("audit", getColumnString(), selection, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		String[] columns = { "id", "kmid", "sum", "deposit_id", "vid", "date", "content", "member" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE audit(id integer PRIMARY KEY AUTOINCREMENT, kmid smallint, sum int, deposit_id int, vid int, date int, content varchar(80), member smallint);");
	}
}
