/*
 * Keeps one stock holding per row of the SQLite "stock" table and keeps the owning InvestAccount
 * in step with it. Every trade method checks its input, then follows the same pattern. It takes
 * the holding's old market value off the account value, changes its own fields, saves the row,
 * adds the new value back, saves the account and usually appends an InvestAudit row. Each one
 * returns a message string for both success and failure, so callers get no exception for bad
 * input. Row reads and writes depend on the fixed column order from getColumnString.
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

public class Stock {
    /**
     * Stays 0 when the id constructor finds no row, because reset is then never called.
     */
    public int id = 0;
    public short accountid;
    public String code = null;
    public String name = null;
    public long amount;
    public long curprice;
    public long cost;
    public long income;
    public FDate date = null;
    /**
     * Holds the trade date as a Date, and save stores it as epoch milliseconds; date is the FDate
     * form of the same moment.
     */
    public Date real_date = null;
    /**
     * A value of 0 means open, since isExist matches only flag=0. A value of -1 means closed: sell
     * sets it and fillList hides it.
     */
    public short flag;
    public Stock() {
    }
    public Stock(int nid) {
        Cursor cur = DBTool.database.query("stock",
                getColumnString(), "id="+nid, null, null, null, null);
        // If no row matches nid, the cursor closes without calling reset, so every field keeps its
        // default.
        cur.moveToFirst();
        if (cur.isAfterLast())
        	cur.close();
        else {
            reset(cur);
            cur.close();
        }
    }
    public void reset(Cursor cur) {
        // Column indexes follow the order of getColumnString.
        id = cur.getInt(0);
        accountid = cur.getShort(1);
        code = cur.getString(2);
        name = cur.getString(3);
        amount = cur.getLong(4);
        curprice = cur.getLong(5);
        cost = cur.getLong(6);
        income = cur.getLong(7);
        real_date = new Date(cur.getLong(8));
        date = new FDate(real_date);	
        flag = cur.getShort(9);
    }

    public static int isExist(String s) {
    	int res = -1;
        Cursor cur = DBTool.database.query("stock",
                getColumnString(), "flag=0 and code=?", new String[]{String.valueOf(s)}, null, null, null);
        // Returns an id only when exactly one open row has this code, in any account; zero or
        // several matches give -1.
        if (cur.getCount() == 1) {
        	cur.moveToFirst();
        	res = cur.getInt(0);
        }
        cur.close();
    	return res;
    }
    
    /**
     * Fees are added to the gross amount when type is 0 and subtracted otherwise; stamp duty
     * applies only when type is 1. The gross product is computed in double.
     */
    public static long getStockTradeSum(String code, int accountid, int price, int amount, int type) {
        // The stamp duty rate is read here even on a buy, but it is zeroed unless type is 1.
        InterestRate interestrate = new InterestRate(23);
        double yhs = interestrate.rate;//印花税
        double sum = (double) price * amount;

        InvestAccount account = new InvestAccount(accountid);
        int rate = account.rate;
        // The rate is per thousand of the gross sum, then divided by ten with 5 added first.
        // Example: price 1000 × amount 100 = 100000, and rate 3 gives 300. (5+300)/10 = 30.5,
        // which is raised to the 500 minimum.
        double sxf = rate * sum / 1000.0;//手续费
        sxf = (5 + sxf) / 10d;
        if (sxf < 500d)//最低收费
        	sxf = 500d;
        if (type == 1) {
        	yhs = sum * yhs / 1000.0;//印花税
        	yhs = (5 + yhs) / 10d;
        }
        else
        	yhs = 0d;
        int ghf = 0;//过户费
        // A transfer fee applies only to codes starting with '6'. It is amount/10 rounded half up:
        // 1234 gives 123 and 1235 gives 124, with a floor of 100.
        if (code.length() > 0 && code.charAt(0) == '6') {//有过户费
	        ghf = amount / 10;
	        if (amount % 10 >= 5)
	        	ghf ++;
	        if (ghf < 100)//最低收费
	        	ghf = 100;
        }
        if (type == 0)
            sum += sxf + yhs + ghf;
        else
            sum -= sxf + yhs + ghf;
        // The double is cast to long, which truncates any fraction.
        return (long)sum;
    }
    
	/*
	accountid：账户ID
	price：交易单价
	amount：数量
	sum：金额
	date：日期
	code：代码
	name：名字
	 */
	public static String buy(int accountid, long price, long amount, long sum, Date date, String code, String name) {
		String res = null;
        if (price <= 0)
            res = "价格输入错误！";
        else if (amount <= 0)
            res = "数量输入错误！";
        else if (sum <= 0)
            res = "金额错误！";
        else if (code.length() != 6)
        	res = "代码输入错误！";
        else if (name.length() > 32)
        	res = "名字太长！";
        else {
            InvestAccount investaccount = new InvestAccount(accountid);
        	// Buying needs enough cash in the account for the full sum, fees included.
        	if (investaccount.getSum() < sum)
        		res = "余额不足！";
        	else {
	        	// The new row takes price as curprice and sum as cost. The account value grows by
	        	// price*amount, which equals the new row's getValue.
	        	int next_id = insertRow(accountid, price, amount, sum, date, code, name);
				investaccount.setSum(investaccount.getSum() - sum);
				investaccount.setValue(investaccount.getValue() + price * amount);
				investaccount.save();
				InvestAudit.insert(InvestAudit.TStockBuy, accountid, next_id, price, amount, sum, 0, 0, date);
				res = "操作成功完成！";
        	}
        }
		return res;	
	}
	/*
	 * POST: success message or error message
	 */
	public String buymore(long price, long amount, long sum, Date date) {
		String res = null;
        if (price <= 0)
            res = "价格输入错误！";
        else if (amount <= 0)
            res = "数量输入错误！";
        else if (sum <= 0)
            res = "金额错误！";
        else {
            InvestAccount investaccount = new InvestAccount(accountid);
        	if (investaccount.getSum() < sum)
        		res = "余额不足！";
        	else {
				// The old value must come off before amount or curprice change; otherwise the
				// account would lose the new value instead.
				investaccount.setValue(investaccount.getValue() - getValue());
				this.amount += amount;
				// The extra cash spent is added to cost, so getBuyPrice averages over all the
				// purchases.
				this.cost += sum;
				this.curprice = price;
				this.save();
				investaccount.setSum(investaccount.getSum() - sum);
				investaccount.setValue(investaccount.getValue() + getValue());
				investaccount.save();
				InvestAudit.insert(InvestAudit.TStockBuy, accountid, id, price, amount, sum, 0, 0, date);
				res = "操作成功完成！";
        	}
        }
		return res;	
	}
	/*
	 * POST: success message or error message
	 */
	public String sell(long price, long amount, long sum, Date date) {
		String res = null;
        if (price <= 0)
            res = "价格输入错误！";
        else if (amount <= 0)
            res = "数量输入错误！";
        else if (sum <= 0)
            res = "金额错误！";
        else
        if (amount > this.amount)
        	res = "您的持仓没这么多！";
        else {
			InvestAccount investaccount = new InvestAccount(accountid);
			investaccount.setValue(investaccount.getValue() - getValue());
			this.amount -= amount;
			// Income grows before the check below, so the profit record includes this sale's
			// proceeds.
			this.income += sum;
			this.curprice = price;
			// Selling the last share closes the holding with flag -1, which drops it from
			// fillList, and records its total cost and income in InvestProfit.
			if (this.amount == 0) {
				this.flag = -1;
				InvestProfit.insert(accountid, id, cost, income, real_date, date);
			}
			this.save();
			investaccount.setSum(investaccount.getSum() + sum);
			investaccount.setValue(investaccount.getValue() + getValue());
			investaccount.save();
			InvestAudit.insert(InvestAudit.TStockSell, accountid, id, price, amount, sum, 0, 0, date);
			res = "操作成功完成！";
        }
		return res;	
	}

	/*
	 * POST: success message or error message
	 */
	public String profit(long price, long sum, Date date) {
		String res = null;
        if (price <= 0)
            res = "价格输入错误！";
        else if (sum <= 0)
            res = "金额错误！";
        else {
			InvestAccount investaccount = new InvestAccount(accountid);
			investaccount.setValue(investaccount.getValue() - getValue());
			// A cash payout counts as income and adds to the account cash without changing the
			// share count.
			this.income += sum;
			this.curprice = price;
			this.save();
			investaccount.setSum(investaccount.getSum() + sum);
			investaccount.setValue(investaccount.getValue() + getValue());
			investaccount.save();
			// A TStockProfit row stores only the cash sum; price and amount are 0.
			InvestAudit.insert(InvestAudit.TStockProfit, accountid, id, 0, 0, sum, 0, 0, date);
			res = "操作成功完成！";
        }
		return res;	
	}
	
	/*
	 * POST: success message or error message
	 */
	public String profitMoreStock(long price, long amount, Date date) {
		String res = null;
        if (price <= 0)
            res = "价格输入错误！";
        else if (amount <= 0)
            res = "数量输入错误！";
        else {
			InvestAccount investaccount = new InvestAccount(accountid);
			investaccount.setValue(investaccount.getValue() - getValue());
			this.curprice = price;
			// Added shares lower the average buy price, because cost is unchanged while amount
			// grows.
			this.amount += amount;
			this.save();
			investaccount.setValue(investaccount.getValue() + getValue());
			investaccount.save();
			// A TStockMore row adds shares without cash, so the account sum is unchanged.
			InvestAudit.insert(InvestAudit.TStockMore, accountid, id, 0, amount, 0, 0, 0, date);
			res = "操作成功完成！";
        }
		return res;	
	}
	
    /*
	price：成本
	sum：总成本
	 */
	public static String insertOld(int accountid, long price, long amount, long sum, Date date, String code, String name) {
		String res = null;
		if (price <= 0)
            res = "价格输入错误！";
        else if (amount <= 0)
            res = "数量输入错误！";
        else if (sum <= 0)
            res = "金额错误！";
        else if (code.length() != 6)
        	res = "代码输入错误！";
        else if (name.length() > 32)
        	res = "名字太长！";
        else {
        	// The holding is recorded without touching account cash. Its cost is added to the
        	// account cost, and delete later reverses that as cost minus income.
        	insertRow(accountid, price, amount, sum, date, code, name);
			InvestAccount account = new InvestAccount(accountid);
			account.setValue(account.getValue() + price * amount);
			account.setCost(account.getCost() + sum);
			account.save();
			res = "操作成功完成！";
        }
		return res;		
	}
	
	/*
	 * POST: success message or error message
	 */
	public String newPrice(long price) {
        String res = null;
        if (price <= 0)
            res = "价格输入错误！";
        else {
			InvestAccount account = new InvestAccount(accountid);
			account.setValue(account.getValue() - getValue());
			this.curprice = price;
			this.save();
			account.setValue(account.getValue() + getValue());
			account.save();
			res = "操作成功完成！";
        }
		return res;	
	}

	static int insertRow(int accountid, long price, long amount, long sum, Date date, String code, String name) {
		StringBuffer sb = new StringBuffer();
		
		// Values are positional in table order: null lets AUTOINCREMENT pick the id, then come
		// accountid, code, name, amount, curprice, cost, income 0, date in milliseconds and flag
		// 0. Code and name are bound as parameters, while the numbers are inlined.
		sb.append("insert into ").append("stock").append(" values(")
		.append("null,").append(accountid).append(",?,?,")
		.append(amount).append(",").append(price).append(",")
		.append(sum).append(",").append(0).append(",")
		.append(date.getTime()).append(",").append(0).append(")");
		
		DBTool.database.execSQL(sb.toString(), new Object[]{String.valueOf(code), String.valueOf(name)});

		// The new row's id is taken to be the largest id in the table.
		return DBTool.getMaxId("stock");
	}
	
    public String modify(long amount, Date date, String code, String name) {
        String res = null;
        if (amount <= 0)
            res = "数量不能为0!";
        else {
            InvestAccount account = new InvestAccount(accountid);
            account.setValue(account.getValue() - getValue());
            this.amount = amount;
            this.code = code;
            this.name = name;
            // real_date and date change together, so save writes the new time and the FDate stays
            // in step.
            if (this.date.equals(date) == false) {
            	real_date = date;
                this.date = new FDate(date);
            }
            this.save();
            account.setValue(account.getValue() + getValue());
            account.save();
			res = "操作成功完成！";
        }
        return res;
    }
    // true when the stock has no audit rows
    public boolean hasNoAudit() {
        Cursor cur = InvestAudit.getRows("accountid=" + accountid + " and stockid=" + id, null);
        boolean res = (cur.getCount() == 0);
        cur.close();
        return res;
    }
	public String delete() {
		String res = null;
        // A holding with any audit rows is refused here; only one without trades can be deleted.
        if (hasNoAudit() == false)
        	res = "存在交流流水,不能用*删除!";
        else {
			InvestAccount account = new InvestAccount(accountid);
			account.setValue(account.getValue() - getValue());
			// This subtracts cost minus income from the account cost, which matches what insertOld
			// added when income is 0.
			account.setCost(account.getCost() - cost + income);
			account.save();
			DBTool.database.execSQL("delete from stock where id=" + id);
			res = "操作成功完成！";
        }
        return res;
	}
	public void deleteRow() {
		DBTool.database.execSQL("delete from stock where id=" + id);
	}
	public long getBuyPrice() {
		// This is the average net cost per share, rounded half up by scaling by 10 and adding 5.
		// For example, cost 10001, income 0 and amount 3 give 100010/3 = 33336, then (33336+5)/10
		// = 3334. Zero shares return 0.
		return amount != 0 ? ((cost - income) * 10 / amount + 5) / 10 : 0;
	}
	public static long getBuyPrice(Cursor cur) {
		// Does the same calculation on a cursor row: column 4 is amount, 6 is cost and 7 is
		// income.
		return cur.getLong(4) != 0 ? ((cur.getLong(6) - cur.getLong(7)) * 10 / cur.getLong(4) + 5) / 10 : 0;
	}
	public long getValue() {
		return amount * curprice;
	}   

	public void save() {
		StringBuffer sb = new StringBuffer();
		// Writes every column back by id, so all fields, including real_date, must be set before
		// calling.
		sb.append("update ").append("stock").append(" set accountid=").append(accountid).append(",code=?")
		.append(",name=?").append(",amount=").append(amount).append(",curprice=")
		.append(curprice).append(",cost=").append(cost).append(",income=").append(income)
		.append(",date=").append(real_date.getTime()).append(",flag=").append(flag).append(" where id=").append(id);
		DBTool.database.execSQL(sb.toString(), new Object[]{String.valueOf(code), String.valueOf(name)});
	}
	public static void fillList(FinanceAdapter adapter, List<Integer> index, int accountid) {
		adapter.clear();
		index.clear();
        // index runs parallel to listdata, one entry per display row. The header gets 0x7fffff02,
        // each holding gets its row id, and the two summary rows get -1.
        List<String []> listdata = new ArrayList<String[]>();
        
        listdata.add(new String []{"名称", "最新价", "数量"});
        index.add(0x7fffff02);
        
        Cursor cur = getRows("flag<>-1 and accountid=" + accountid, "date desc");
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
        	String name = cur.getString(3);
            // Falls back to the code when the stored name is empty.
            listdata.add(new String [] {name.length() == 0 ? cur.getString(2) : name,
            		Convertor.sumToString(cur.getLong(5)), "" + cur.getLong(4)});
            index.add(cur.getInt(0));
            cur.moveToNext();
        }
        cur.close();
        
        InvestAccount iaccount = new InvestAccount(accountid);
        
        // The two summary rows show the account's cash and its fee rate.
        listdata.add(new String []{"资金", Convertor.sumToString(iaccount.getSum()), ""});
        listdata.add(new String []{"费率%", Convertor.sumToString(iaccount.rate), ""});
        
        index.add(-1);
        index.add(-1);

        adapter.setLayout(new int []{20, 110, 90, 100});
        adapter.append(listdata);
	}
	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("stock",
                getColumnString(), selection, null, null, null, orderby);
	}
	public static String [] getColumnString() {
		// This order fixes the cursor indexes used by reset, getBuyPrice(Cursor) and fillList, and
		// it must match the table definition.
		String [] columns = {"id", "accountid", "code", "name", "amount", "curprice", "cost", "income", "date", "flag"};
		return columns;
	}
	public static void createDatabase(SQLiteDatabase db) {
		// The column order here must match both getColumnString and the positional values in
		// insertRow.
		db.execSQL("CREATE TABLE " + "stock"
				+ "("
				+ "id integer PRIMARY KEY AUTOINCREMENT,accountid int,code varchar(10),name varchar(32), amount int, curprice int,cost int,income int , date int,flag smallint"
		+");");
	}
}
