/*
 * Keeps one row of the funds table per fund holding and applies each trade to it. Each trade
 * checks its inputs, moves cash in or out of a Deposit, changes this holding's amount, cost,
 * income and price, saves the row, and adjusts the InvestAccount's total value and cost. Most
 * trades also write an InvestAudit row, and those that move cash also write a Virement and a
 * Report entry. Validation failures return a message string before anything is written, so no
 * partial changes occur. The account's value is kept as the sum of holdings: a holding's old value
 * is subtracted before its fields change and its new value is added after.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

public class Funds {
	public int id = 0;
	public short accountid;
	public String code;
	public String name;
	public long amount;
	/**
	 * Price scale: getValue takes amount × curprice / 10000, rounded.
	 */
	public long curprice;
	public long cost;
	public long income;
	public FDate date;
	public Date real_date;
	/**
	 * 0 marks an open holding (isExist only matches flag=0); sell and transfer set -1 once the
	 * amount reaches 0.
	 */
	public short flag;
	public int bankid;
	public int deposit_id;
	/**
	 * Investment account that new rows get; buy, insertOld, transfer and modify use it instead of
	 * the row's own accountid.
	 */
	public static final int ACCOUNT_ID = 3;

	public Funds() {
		this.id = 0;
		this.code = null;
		this.name = null;
		this.date = null;
		this.real_date = null;
	}

	public Funds(int fid) {
		reset(fid);
	}

	/**
	 * Relies on getColumnString's column order so that reset(Cursor) reads the right indices.
	 */
	public void reset(int fid) {
		Cursor cur = DBTool.database.query("funds", getColumnString(), "id="
				+ fid, null, null, null, null);
		cur.moveToFirst();
		reset(cur);
		cur.close();
	}

	/**
	 * Indices 0 to 11 follow getColumnString; the date column holds epoch milliseconds, and an
	 * FDate is built from it.
	 */
	public void reset(Cursor cur) {
		this.id = cur.getInt(0);
		this.accountid = cur.getShort(1);
		this.code = cur.getString(2);
		this.name = cur.getString(3);
		this.amount = cur.getLong(4);
		this.curprice = cur.getLong(5);
		this.cost = cur.getLong(6);
		this.income = cur.getLong(7);
		this.real_date = new Date(cur.getLong(8));
		this.date = new FDate(this.real_date);
		this.flag = cur.getShort(9);
		this.bankid = cur.getInt(10);
		this.deposit_id = cur.getInt(11);
	}

	/**
	 * Returns the id only when exactly one open row has this code, and -1 for none or for
	 * duplicates.
	 */
	public static int isExist(String code) {
		int res = -1;
		Cursor cur = DBTool.database.query("funds", getColumnString(),
				"flag=0 and code=?", new String[] { String.valueOf(code) },
				null, null, null);
		if (cur.getCount() == 1) {
			cur.moveToFirst();
			res = cur.getInt(0);
		}
		cur.close();
		return res;
	}

	/**
	 * Checks run before any write; the deposit is debited first and the new row's id then links
	 * the Virement (type 28) and the audit row.
	 */
	public static String buy(long price, long amount, long sum, int bankid,
			int deposit_id, Date date, String code, String name) {
		if (price <= 0) {
			return "价格输入错误！";
		}
		if (amount <= 0) {
			return "数量输入错误！";
		}
		if (sum <= 0) {
			return "金额错误！";
		}
		if (code.length() != 6) {
			return "代码输入错误！";
		}
		if (name.length() > 32) {
			return "名字太长！";
		}
		Deposit deposit = new Deposit(deposit_id);
		if (deposit.isOverSum(sum)) {
			return "余额不足！";
		}
		deposit.addSum(-sum);
		int next_id = Funds.insertRow(ACCOUNT_ID, price, amount, sum, bankid,
				deposit_id, date, code, name);
		int vid = Virement.insert(28, sum, deposit_id, next_id,
				date);
		InvestAccount investaccount = new InvestAccount(ACCOUNT_ID);
		// Adds the new holding's value; for example, price 15000 and amount 2000 add 3000.
		investaccount.setValue(investaccount.getValue()
				+ Funds.getValue(price, amount));
		investaccount.setCost(investaccount.getCost() + sum);
		investaccount.save();
		InvestAudit.insert(InvestAudit.TFundsBuy, ACCOUNT_ID, next_id,
				price, amount, sum, deposit_id, vid, date);
		Report.modifyReportSum(new FDate(date), 313, sum);
		return "操作成功完成！";
	}

	/**
	 * Adds to an existing holding and adopts the new price as curprice, so the account's value
	 * reflects the whole holding at that price.
	 */
	public String buymore(long price, long amount, long sum, int deposit_id,
			Date date) {
		if (price <= 0) {
			return "价格输入错误！";
		}
		if (amount <= 0) {
			return "数量输入错误！";
		}
		if (sum <= 0) {
			return "金额错误！";
		}
		Deposit deposit = new Deposit(deposit_id);
		if (deposit.isOverSum(sum)) {
			return "余额不足！";
		}
		deposit.addSum(-sum);
		InvestAccount investaccount = new InvestAccount(accountid);
		// Must run before amount and curprice change, or the old value could not be removed.
		investaccount.setValue(investaccount.getValue() - this.getValue());
		this.amount += amount;
		this.cost += sum;
		this.curprice = price;
		this.deposit_id=deposit_id;
		this.save();
		int vid = Virement.insert(28, sum, deposit_id, this.id,
				date);
		investaccount.setValue(investaccount.getValue() + this.getValue());
		investaccount.setCost(investaccount.getCost() + sum);
		investaccount.save();
		InvestAudit.insert(InvestAudit.TFundsBuy, accountid, this.id,
				price, amount, sum, deposit_id, vid, date);
		Report.modifyReportSum(new FDate(date), 313, sum);
		return "操作成功完成！";
	}

	/**
	 * Cash goes to the holding's stored deposit_id; the account's cost drops by the proceeds, not
	 * by a share of cost.
	 */
	public String sell(long price, long amount, long sum, Date date) {
		if (price <= 0) {
			return "价格输入错误！";
		}
		if (amount <= 0) {
			return "数量输入错误！";
		}
		if (sum <= 0) {
			return "金额错误！";
		}
		if (amount > this.amount) {
			return "您的持仓没这么多！";
		}
		Deposit deposit = new Deposit(this.deposit_id);
		deposit.addSum(sum);
		InvestAccount investaccount = new InvestAccount(accountid);
		investaccount.setValue(investaccount.getValue() - this.getValue());
		this.amount -= amount;
		this.income += sum;
		this.curprice = price;
		// A fully sold holding is closed and an InvestProfit row records its total cost and income
		// from real_date to the sell date.
		if (this.amount == 0) {
			flag = -1;
			InvestProfit.insert(accountid, this.id, this.cost, this.income,
					this.real_date, date);
		}
		this.save();
		int vid = Virement.insert(29, sum, this.deposit_id, this.id,
				date);
		investaccount.setValue(investaccount.getValue() + this.getValue());
		investaccount.setCost(investaccount.getCost() - sum);
		investaccount.save();
		InvestAudit.insert(InvestAudit.TFundsSell, accountid, this.id,
				price, amount, sum, deposit_id, vid, date);
		Report.modifyReportSum(new FDate(date), 312, sum);
		return "操作成功完成！";
	}

	/**
	 * Pays cash into the deposit and adds it to income without changing the amount; the audit row
	 * carries no price or amount.
	 */
	public String profit(long price, long sum, Date date) {
		if (price <= 0) {
			return "价格输入错误！";
		}
		if (sum <= 0) {
			return "金额错误！";
		}
		Deposit deposit = new Deposit(deposit_id);
		deposit.addSum(sum);
		InvestAccount investaccount = new InvestAccount(accountid);
		investaccount.setValue(investaccount.getValue() - this.getValue());
		this.income += sum;
		this.curprice = price;
		this.save();
		int vid = Virement.insert(30, sum, deposit_id, this.id,
				date);
		investaccount.setValue(investaccount.getValue() + this.getValue());
		investaccount.setCost(investaccount.getCost() - sum);
		investaccount.save();
		InvestAudit.insert(InvestAudit.TFundsProfitCash, accountid, this.id,
				0, 0, sum, deposit_id, vid, date);
		Report.modifyReportSum(new FDate(date), 312, sum);
		return "操作成功完成！";
	}

	/**
	 * Adds units with no cash movement, so cost stays the same and only the account's value
	 * changes.
	 */
	public String profitMoreFunds(long price, long amount, Date date) {
		if (price <= 0) {
			return "价格输入错误！";
		}
		if (amount <= 0) {
			return "数量输入错误！";
		}
		InvestAccount investaccount = new InvestAccount(accountid);
		investaccount.setValue(investaccount.getValue() - this.getValue());
		this.curprice = price;
		this.amount += amount;
		this.save();
		investaccount.setValue(investaccount.getValue() + this.getValue());
		investaccount.save();
		InvestAudit.insert(InvestAudit.TFundsProfitMore, accountid,
				this.id, 0, amount, 0, 0, 0, date);
		return "操作成功完成！";
	}

	/**
	 * Revalues the holding only: no audit, deposit or report entry is written.
	 */
	public String newPrice(long price) {
		if (price <= 0) {
			return "价格输入错误！";
		}
		InvestAccount investaccount = new InvestAccount(accountid);
		investaccount.setValue(investaccount.getValue() - this.getValue());
		this.curprice = price;
		this.save();
		investaccount.setValue(investaccount.getValue() + this.getValue());
		investaccount.save();
		return "操作成功完成！";
	}

	/**
	 * Same checks and row insert as buy, but no deposit is debited and no Virement, audit or
	 * report entry is written; only the account value and cost change.
	 */
	public static String insertOld(long price, long amount, long sum,
			int bankid, int deposit_id, Date date, String code, String name) {
		if (price <= 0) {
			return "价格输入错误！";
		}
		if (amount <= 0) {
			return "数量输入错误！";
		}
		if (sum <= 0) {
			return "金额错误！";
		}
		if (code.length() != 6) {
			return "代码输入错误！";
		}
		if (name.length() > 32) {
			return "名字太长！";
		}
		Funds.insertRow(ACCOUNT_ID, price, amount, sum, bankid, deposit_id,
				date, code, name);
		InvestAccount investaccount = new InvestAccount(ACCOUNT_ID);
		investaccount.setValue(investaccount.getValue()
				+ Funds.getValue(price, amount));
		investaccount.setCost(investaccount.getCost() + sum);
		investaccount.save();
		return "操作成功完成！";
	}

	/**
	 * Sells part of this holding and puts the proceeds into holding f2id, or into a new row when
	 * f2id is not positive.
	 */
	public String transfer(long sellsum, long sellprice, long sellamount,
			long buyprice, long buyamount, int f2id, String code, String name,
			Date date) {

		if (sellsum <= 0 || sellprice <= 0 || sellamount <= 0 || buyprice <= 0
				|| buyamount <= 0) {
			return "金额错误！";
		}
		if (sellamount > this.amount) {
			return "您没有这么多份额！";
		}

		InvestAccount account = new InvestAccount(ACCOUNT_ID);
		account.setValue(account.getValue() - this.getValue());
		this.income += sellsum;
		this.amount -= sellamount;
		this.curprice = sellprice;
		// finish sell part
		account.setCost(account.getCost() - sellsum);
		// Value is re-added after the sell fields change, while this row itself is saved only
		// after the close check.
		account.setValue(account.getValue() + this.getValue());

		// Mutates the caller's Date, so the profit row, any new row and the buy audit all use the
		// shifted time.
		date.setTime(date.getTime() + 5);
		// Inserted with vid 1 because the buy audit id does not exist yet; the update below
		// replaces it.
		int sell_t_audit_id = InvestAudit.insert(
				InvestAudit.TFundsTransferOut, ACCOUNT_ID, this.id,
				sellprice, sellamount, sellsum, 0, 1, date);

		if (this.amount == 0) {
			flag = -1;
			InvestProfit.insert(ACCOUNT_ID, this.id, this.cost,
					this.income, this.real_date, date);
		}
		this.save();

		if (f2id > 0) {
			Funds f2 = new Funds(f2id);
			account.setValue(account.getValue() - f2.getValue());
			f2.amount += buyamount;
			// The transferred cost is the sell proceeds, not the sold units' share of this
			// holding's cost.
			f2.cost += sellsum;
			f2.curprice = buyprice;
			f2.save();
			account.setValue(account.getValue() + f2.getValue());
			account.setCost(account.getCost() + sellsum);
		} else {
			// A new holding inherits this holding's bank and deposit.
			f2id = insertRow(ACCOUNT_ID, buyprice, buyamount, sellsum,
					this.bankid, this.deposit_id, date, code, name);
			account.setValue(account.getValue() + getValue(buyprice,
					buyamount));
			account.setCost(account.getCost() + sellsum);
		}
		account.save();
		int buy_t_audit_id = InvestAudit.insert(InvestAudit.TFundsTransferIn,
				ACCOUNT_ID, f2id, buyprice, buyamount, sellsum, 0,
				sell_t_audit_id, date);
		// link the sell audit row to its matching buy audit row
		DBTool.database.execSQL("update investaudit set vid=" + buy_t_audit_id
				+ " where id=" + sell_t_audit_id);
		return "操作成功完成！";
	}

	/**
	 * Values are positional, so their order must match createDatabase: null id, accountid, code,
	 * name, amount, price as curprice, sum as cost, income 0, date in ms, flag 0, bankid,
	 * deposit_id. Code and name are bound; the rest is concatenated.
	 */
	static int insertRow(int accountid, long price, long amount, long sum,
			int bankid, int deposit_id, Date date, String code, String name) {
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ")
				.append("funds")
				.append(" values(null,")
				.append(accountid)
				.append(",?,?,")
				.append(amount)
				.append(",")
				.append(price)
				.append(",")
				.append(sum)
				.append(",")
				.append(0)
				.append(",")
				.append(date.getTime())
				.append(",")
				.append(0)
				.append(",")
				.append(bankid)
				.append(",")
				.append(deposit_id)
				.append(")");
		DBTool.database.execSQL(sb.toString(), new Object[] { code, name });
		// The new row's id is taken as the largest id in funds.
		return DBTool.getMaxId("funds");
	}

	/**
	 * Sets the amount outright without touching cost or income.
	 */
	public String modify(long amount, int bankid, int deposit_id, Date date,
			String code, String name) {
		if (amount <= 0) {
			return "份额不能为0!";
		}
		InvestAccount account = new InvestAccount(ACCOUNT_ID);
		account.setValue(account.getValue() - this.getValue());
		this.amount = amount;
		this.bankid = bankid;
		this.deposit_id = deposit_id;
		this.code = code;
		this.name = name;
		// real_date is replaced only when the stored FDate does not equal the given date, which
		// keeps the stored time otherwise.
		if (!this.date.equals(date)) {
			this.real_date = date;
			this.date = new FDate(date);
		}
		this.save();
		account.setValue(account.getValue() + this.getValue());
		account.save();
		return "操作成功完成！";
	}

	/**
	 * Any InvestAudit row whose stockid is this id under this account blocks delete().
	 */
	public boolean hasAudit() {
		Cursor cur = InvestAudit.getRows("accountid=" + accountid + " and stockid="
				+ id, null);
		boolean res = (cur.getCount() != 0);
		cur.close();
		return res;
	}

	public String delete() {
		if (hasAudit()) {
			return "存在交流流水,不能用*删除!";
		}
		InvestAccount investaccount = new InvestAccount(accountid);
		investaccount.setValue(investaccount.getValue() - this.getValue());
		// Reverses what buying added, net of income; for example, cost 3000 and income 500 lower
		// the account's cost by 2500.
		investaccount
				.setCost(investaccount.getCost() - this.cost + this.income);
		investaccount.save();
		DBTool.database.execSQL("delete from funds where id=" + this.id);
		return "操作成功完成！";
	}

	/**
	 * Removes the row without adjusting the InvestAccount, unlike delete().
	 */
	public void deleteRow() {
		DBTool.database.execSQL("delete from funds where id=" + this.id);
	}

	/**
	 * Writes every column except id; real_date must be set, as reset does, because its time is
	 * written.
	 */
	public void save() {
		StringBuffer sb = new StringBuffer();
		sb.append("update ")
				.append("funds")
				.append(" set accountid=")
				.append(this.accountid)
				.append(",code=?,name=?,amount=")
				.append(this.amount)
				.append(",curprice=")
				.append(this.curprice)
				.append(",cost=")
				.append(this.cost)
				.append(",income=")
				.append(this.income)
				.append(",date=")
				.append(this.real_date.getTime())
				.append(",flag=")
				.append(this.flag)
				.append(",bankid=")
				.append(bankid)
				.append(",deposit_id=")
				.append(deposit_id)
				.append(" where id=")
				.append(this.id);
		DBTool.database.execSQL(sb.toString(), new Object[] { this.code,
				this.name });
	}

	/**
	 * Computes (cost − income) × 10000 / amount with rounding, then floors it at 0; for example,
	 * cost 3000, income 0 and amount 2000 give 15000.
	 */
	public static long getBuyPrice(Cursor cur) {
		double res = cur.getLong(6) - cur.getLong(7);
		res = ((res * 100000.0) / cur.getLong(4) / 10 + 5) / 10;
		if (res < 0) {
			res = 0;
		}
		return (long) res;
	}

	/**
	 * The same per-unit net cost as the Cursor version but without the floor at 0; amount 0
	 * returns 0 to avoid division by zero.
	 */
	public long getBuyPrice() {
		if (this.amount == 0) {
			return 0;
		}
		double res = (this.cost - this.income);
		return (long) (res / this.amount * 10000 + 0.5);
	}

	/**
	 * Adding 5 and dividing by 10 rounds half up; for example, amount 2000 and curprice 15000 give
	 * 30,000,000 / 1000 = 30000, then 30005 / 10 = 3000.
	 */
	public long getValue() {
		double res = amount;
		return (long) ((res * curprice / 1000 + 5) / 10);
	}

	public static long getValue(long price, long amount) {
		double res = amount;
		return (long) ((res * price / 1000 + 5) / 10);
	}

	/**
	 * Uses columns 4 (amount) and 5 (curprice) of a row queried with getColumnString.
	 */
	public static long getValue(Cursor cur) {
		double res = cur.getLong(4);
		return (long) ((res * cur.getLong(5) / 1000 + 5) / 10);
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("funds", getColumnString(), selection,
				null, null, null, orderby);
	}

	/**
	 * A new array on each call; its order fixes the indices read by reset(Cursor),
	 * getValue(Cursor) and getBuyPrice(Cursor).
	 */
	public static String[] getColumnString() {
		String[] columns = { "id", "accountid", "code", "name", "amount",
				"curprice", "cost", "income", "date", "flag", "bankid",
				"deposit_id" };
		return columns;
	}

	/**
	 * Column order must match insertRow's positional values.
	 */
	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE funds"
				+ "(id integer PRIMARY KEY AUTOINCREMENT,"
				+ "accountid int,"
				+ "code varchar(10),"
				+ "name varchar(32), amount int, curprice int,"
				+ "cost int,income int , date int,flag smallint,"
				+ "bankid int,deposit_id int);");
	}
}
