/*
 * Stores physical assets in the SQLite table asset and keeps the linked ledgers in step with each
 * change. Each money-moving operation loads a Deposit, changes its balance, records a Virement
 * row, adjusts a Report sum and then updates Account 12 before writing the asset row. Rows go
 * through DBTool.database; column order in getColumnString, reset, insertRow and createDatabase
 * must match.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 实物资产
 *
 */
public class Asset {
	
	public int id = 0;
	public long cost = 0;
	public long value = 0;
	/**
	 * 1 when value exceeded cost at insert, 0 once partPay brings cost up to value, -1 after sell.
	 */
	public short flag = 0;
	public FDate date = null;
	/**
	 * Millisecond timestamp stored in the date column; date wraps the same instant as an FDate.
	 */
	public Date real_date = null;
	public String name = null;
	public String content = null;
	
	public Asset(){	}

	/**
	 * Expects a row with this id to exist, since reset reads the cursor right after moveToFirst.
	 */
	public Asset(int assetid) {
		Cursor cur = DBTool.database.query("asset", getColumnString(),
				"id" + "=" + assetid, null, null, null, null);
		cur.moveToFirst();
		reset(cur);
		cur.close();
	}
	
	/**
	 * Reads by position, so indices 0 to 6 follow the getColumnString order.
	 */
	public void reset(Cursor cur){
		this.id = cur.getInt(0);
		this.cost = cur.getLong(1);
		this.value = cur.getLong(2);
		this.flag = cur.getShort(3);
		this.real_date = new Date(cur.getLong(4));
		this.date = new FDate(real_date);
		this.name = cur.getString(5);
		this.content = cur.getString(6);
	}
	
	/**
	   * 添加单项资产，如果是从银定转来的，要减少银定
	   */
	public static String insert(long cost, long value, int deposit_id, Date date,
			String name, String content){
		if (cost < 0 || value < 0)
			return "金额错误！";
		if (name.length() == 0)
			return "名字不允许为空！";
		// A deposit_id of 0 or less skips the deposit, so no balance check, transfer or report
		// change happens.
		if (deposit_id > 0) {
			Deposit deposit = new Deposit(deposit_id);
			if (deposit.isOverSum(cost))
				return "余额不足！";
			deposit.addSum(-cost);
		}
		// Flag 1 marks an asset worth more than was paid, e.g. cost 500 and value 800 give 1.
		int new_id = insertRow(cost, value, value > cost ? 1 : 0 , date, name, content);
		if (deposit_id > 0) {
			// Written after insertRow because the transfer needs the new asset id.
			Virement.insert(35, cost, deposit_id, new_id, date);
			Report.modifyReportSum(new FDate(date), 319, cost);
		}
		Account.addAccountSum(12, cost);
		return "操作成功完成！";		
	}

	/**
	 * 添加单项资产，如果是从银定转来的，要减少银定和新增对应的负债
	 * 用按揭方式购买，新增负债
	 */
	public static String insertWithAj(long cost, long value, int deposit_id, Date date,
	      String name, String content, int credittype, int term, int rate, int bankid){
		if (cost < 0 || value < 0)
			return "金额错误！";
		if (name.length() == 0)
			return "名字不允许为空！";
		// Unlike insert, a deposit is always charged here, whatever deposit_id is.
		Deposit deposit = new Deposit(deposit_id);
		if (deposit.isOverSum(cost))
			return "余额不足！";
		deposit.addSum(-cost);
		int new_id = insertRow(cost, value, value > cost ? 1 : 0 , date, name, content);
		Virement.insert(35, cost, deposit_id, new_id, date);
		Report.modifyReportSum(new FDate(date), 319, cost);
		// The remainder becomes a credit, e.g. value 1000 and cost 300 give a credit of 700.
		Credit.insertCredit(credittype, value-cost, term, rate, bankid, 1, name + "按揭", name + "按揭", date);
		// Adds the full value, not the cost paid, e.g. 1000 in the example above.
		Account.addAccountSum(12, value);
		return "操作成功完成！";
	}
	/**
	 * 现在是三种类型，一次付清、分期付款、按揭购买
	 */
	public static List<String> getPayTypeList(){
	  List<String> types = new ArrayList<String>();
	  types.add("一次付清");
	  types.add("分期付款");
	  types.add("按揭购买");
	  return types;
	}
	  
	/**
	 * 出售，将资产删除
	 */
	public String sell(long sum, int deposit_id, Date date){
		// Account 12 drops by the stored value, not the sale sum; the row stays with flag -1.
		if (sum <= 0)
			return "金额错误！";
		Deposit deposit = new Deposit(deposit_id);
		deposit.addSum(sum);
		Virement.insert(36, sum, deposit_id, this.id, date);
		Report.modifyReportSum(new FDate(date), 318, sum);
		Account.addAccountSum(12, -value);
		this.flag = -1;  //资产被删除，flag设为-1,不再显示
		this.save();
		return "操作成功完成！";
	}
	/**
	 * 部分偿还
	 */
	public String partPay(long sum, int deposit_id, Date date){
		// Example: cost 600, value 1000, payment 400 leave cost 1000, so flag becomes 0.
		if (sum <= 0)
			return "金额错误！";
		Deposit deposit = new Deposit(deposit_id);
		if(deposit.isOverSum(sum))
			return "余额不足！";
		deposit.addSum(-sum);
		Virement.insert(35, sum, deposit_id, this.id, date);
		Report.modifyReportSum(new FDate(date), 319, sum);
		Account.addAccountSum(12, sum);
		this.cost+=sum;
		if (this.cost >= this.value)
			this.flag=0;
		this.save();
		return "操作成功完成！";
	}
	
	/**
	 * 出租收入，存入账户并记一笔系统流水
	 */
	public String rent(long sum, int deposit_id, Date date){
		if (sum <= 0)
			return "金额错误！";
		// The transfer comes first so its id can link the system audit record.
		int vid = Virement.insert(41, sum, deposit_id, this.id, date);
		Deposit deposit = new Deposit(deposit_id);
		deposit.addSum(sum);
		Audit.insertSystemAudit(296, sum, deposit_id, vid, date, "租赁:"+name);
		return "操作成功完成！";
	}
	
	public String setNewValue(long value){
		// Applies only the difference, e.g. value 800 set to 1000 adds 200.
		Account.addAccountSum(12, value - this.value);  //同步修改相应的账户表的值
		this.value=value;
		this.save();
		return "操作成功完成！";
	}
	
	public String modify(long cost, long value, Date date, String name, String content) {
		Account.addAccountSum(12, value - this.value);
		this.cost = cost;
		this.value = value;
		// real_date and date change only when the new date differs from the current one.
		if (!this.date.equals(date)) {
			real_date = date;
			this.date = new FDate(date);
		}
		this.name = name;
		this.content = content;
		this.save();
		return "操作成功完成！";
	}

	public String delete() {
		Account.addAccountSum(12, -value);
		// Finds the purchase transfer (code 35) that funded this asset; it is reversed only when
		// exactly one match exists.
		Cursor cur = Virement.getRows("kmid" + "="
						+ 35 + " and " + "deposit_to"
						+ "=" + id, null);
		if (cur.getCount() == 1) {
			cur.moveToFirst();
			int vid = cur.getInt(0);
			long sum = cur.getLong(2);
			// Index 3 holds the source deposit, index 2 the sum and index 5 the transfer date.
			int deposit_from = cur.getShort(3);
			Deposit deposit = new Deposit(deposit_from);
			deposit.addSum(sum);
			Virement.deleteRow(vid);
			Report.modifyReportSum(new FDate(new Date(cur.getLong(5))),
					       319, -sum);
		}
		cur.close();
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append("asset").append(" where ").
		append("id").append("=").append(id);
		DBTool.database.execSQL(sb.toString());
		return "操作成功完成！";
	}

	public void save() {
		StringBuffer sb = new StringBuffer();
		// Name and content are bound as parameters; the numbers are built into the SQL text.
		sb.append("update ").append("asset").append(" set ").append(
				"cost").append("='").append(cost).append("',").append(
				"value").append("=").append(value).append(",").append(
				"flag").append("=").append(flag).append(",").append(
				"date").append("=").append(real_date.getTime()).append(
				",").append("name").append("=?,").append("content").append("=?")
				.append(" where ").append("id").append("=").append(
						id);
		DBTool.database.execSQL(sb.toString(), new Object[] { name, content });
	}

	static int insertRow(long cost, long value, int flag, Date date, String name,
			String content) {
		StringBuffer sb = new StringBuffer();
		// The null id lets AUTOINCREMENT assign one, which getMaxId then returns.
		sb.append("insert into ").append("asset").append(" values(")
				.append("null").append(",").append(cost).append(",")
				.append(value).append(",").append(flag).append(",").append(
						date.getTime()).append(",").append("?")
				.append(",").append("?").append(")");
		DBTool.database.execSQL(sb.toString(), new Object[] { name, content });
		return DBTool.getMaxId("asset");
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("asset", getColumnString(), selection, null,
				null, null, orderby);
	}
	
	public static String[] getColumnString() {
		String[] columns = { "id", "cost", "value", 
				"flag", "date", "name", "content" };
		return columns;
	}
	  
	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE asset"
				+ "(id integer PRIMARY KEY AUTOINCREMENT," +
						"cost int,value int ,flag smallint,date integer, name varchar(20), content varchar(80));");
	}
}
