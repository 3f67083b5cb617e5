/*
 * Models insurance policies in the insurance table and the premiums paid on them. insuranceFee
 * sends the payment through Audit.insert, which checks the balance, debits the account and posts
 * to the reports. It then links the payment with an InvestAudit row and raises the policy's paid
 * term and totals. It also raises the cost of investment account 1, and for savings-type policies
 * that account's value as well. Other fields are changed in memory and written back all at once by
 * save.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

/**
 * 保险,属于投资账户1(保险中心)。type:0-无现金价值,1-有现金价值,2-储蓄型。
 * feetype:0-无定期保费,1-年缴,2-月缴。flag:-1已注销,1-自动缴费。
 */
public class Insurance {
	// 保费的支出科目
	static final int KM_INSURANCE_FEE = 268;

	public int id = 0;
	public String name = "";
	public short type = 0;
	public long sum = 0;
	public short feetype = 0;
	public short flag = 0;
	public FDate date = null;
	public Date real_date = null;
	public int deposit_id = 0;
	public long totalsum = 0;
	public long insuresum = 0;
	public long value = 0;
	public long incomesum = 0;
	public short term = 0;
	public String content = "";

	public Insurance() {
	}

	public Insurance(int id) {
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
		feetype = cur.getShort(4);
		flag = cur.getShort(5);
		real_date = new Date(cur.getLong(6));
		date = new FDate(real_date);
		deposit_id = cur.getInt(7);
		totalsum = cur.getLong(8);
		insuresum = cur.getLong(9);
		value = cur.getLong(10);
		incomesum = cur.getLong(11);
		term = cur.getShort(12);
		content = cur.getString(13);
	}

	public int getType() {
		return type;
	}

	public boolean isTypeDeposit() {
		return type == 2;
	}

	public Date getNextInsuranceFeeDate() {
		// Yearly fee type steps 12 months and every other type steps 1 month, keeping the day of
		// the start date.
		return Deposit.nextDate(date.clone(), date.getDay(), feetype == 1 ? 12 : 1);
	}

	// 从deposit_id账户缴一期保费,储蓄型保险的现金价值随之增加;InvestAudit.delete按相反的步骤撤销
	public String insuranceFee(long sum, int deposit_id, Date date) {
		String res = Audit.insert(KM_INSURANCE_FEE, sum, deposit_id, 1, date, "保险缴费:" + name);
		// Any failure message from Audit is returned before anything else is written.
		if (res != "操作成功完成！")
			return res;
		// The audit id is read back as the table maximum straight after Audit.insert wrote it.
		InvestAudit.insert(InvestAudit.TInsuranceFee, 1, id, 0, 0, sum, deposit_id, DBTool.getMaxId("audit"), date);
		term++;
		totalsum += sum;
		// Only savings-type policies (type 2) gain cash value equal to the premium; the others add
		// only to cost.
		if (isTypeDeposit())
			value += sum;
		save();
		InvestAccount account = new InvestAccount(1);
		// Cost always grows by the premium, and the account is saved once after both changes.
		account.setCost(account.getCost() + sum);
		if (isTypeDeposit())
			account.setValue(account.getValue() + sum);
		account.save();
		return "操作成功完成！";
	}

	public void save() {
		// Every column is written from the current fields, so the object must have been loaded or
		// fully set first.
		DBTool.database.execSQL("update insurance set name=?,type=" + type + ",sum=" + sum + ",feetype=" + feetype
				+ ",flag=" + flag + ",date=" + real_date.getTime() + ",deposit_id=" + deposit_id + ",totalsum="
				+ totalsum + ",insuresum=" + insuresum + ",value=" + value + ",incomesum=" + incomesum + ",term="
				+ term + ",content=? where id=" + id, new Object[] { name, content });
	}

	public void deleteRow() {
		// Only the policy row is removed; its audit and invest rows are left as they are.
		DBTool.database.execSQL("delete from insurance where id=" + id);
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("insurance", getColumnString(), selection, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		String[] columns = { "id", "name", "type", "sum", "feetype", "flag", "date", "deposit_id", "totalsum",
				"insuresum", "value", "incomesum", "term", "content" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE insurance(id integer PRIMARY KEY AUTOINCREMENT, name varchar(32), type smallint, sum int, feetype smallint, flag smallint, date int, deposit_id int, totalsum int, insuresum int, value int, incomesum int, term smallint, content varchar(80));");
	}
}
