/*
 * Keeps profit records per investment account and holding in the investprofit table, each with a
 * buy total, a sell total and their dates. Rows are added with insert and removed per account and
 * holding with delete, which InvestAudit calls when it undoes a sale that had closed a position.
 * getProfitRate turns two totals into a rounded percentage, and getStockName resolves a display
 * name from the account type.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

public class InvestProfit {
	public int id = 0;
	public short accountid = 0;
	public int stockid = 0;
	public long buysum = 0;
	public long sellsum = 0;
	public FDate buydate = null;
	public java.util.Date real_buy_date = null;
	public FDate selldate = null;
	public java.util.Date real_sell_date = null;
	
	public static String[] getColumnString(){
		String[] ret = {"id","accountid","stockid", "buysum", "sellsum","buydate", "selldate"};
		return ret;
	}
	
	/**
	 * Loads one row by id; column indexes follow getColumnString, and both dates are read as epoch
	 * milliseconds.
	 */
	public InvestProfit(int profitid) {
		Cursor cur = DBTool.database.query("investprofit", getColumnString(), "id="+profitid, null, null, null, null);
		cur.moveToFirst();
		id = profitid;
		accountid= cur.getShort(1);
		stockid= cur.getShort(2);
		buysum = cur.getLong(3);
		sellsum= cur.getLong(4);
		real_buy_date = new java.util.Date(cur.getLong(5));
		buydate = new FDate(real_buy_date);
		real_sell_date = new java.util.Date(cur.getLong(6));
		selldate = new FDate(real_sell_date);
		cur.close();
	}
	
	//新增持仓盈利
	public static String insert(int accountid, int stockid, long buysum, long sellsum, java.util.Date buydate,java.util.Date selldate){
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ").append("investprofit").append("(id,accountid,stockid,buysum,sellsum,buydate,selldate)").append(" values(").append("null")
			.append(",").append(accountid).append(",").append(stockid)
			.append(",").append(buysum).append(",").append(sellsum)
			.append(",").append(buydate.getTime())
			.append(",").append(selldate.getTime())
			.append(")");
		DBTool.database.execSQL(sb.toString());
		return "操作成功完成！";
	}
	
	//删除持仓盈利
	public static void delete(int aid, int sid){
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append("investprofit").append(" where accountid=").append(aid)
			.append(" and stockid=").append(sid);
		DBTool.database.execSQL(sb.toString());
	}
	
	//收益率
	public static int getProfitRate(long buysum, long sellsum){
		// Works in tenths of a percent before rounding: buying at 1000 and selling at 1236 gives
		// 236, the last digit 6 lifts it to 241, and dividing by 10 yields 24 percent.
		long res = sellsum - buysum;
		res = 1000*res/buysum; 
		// Rounded half away from zero, for example -23.6% becomes -24.
		if(res % 10 >=5)
			res += 5;
		else if(res % 10 <= -5)
			res -= 5;
		return (int)(res/10);
	}
	
	//名称
	public static String getStockName(Cursor aCur){
		String aName = "";
		InvestAccount investaccount = new InvestAccount(aCur.getShort(1));
		switch(investaccount.type){
		case InvestType.STOCK:
			aName = new Stock(aCur.getInt(2)).name;
			break;	
		case InvestType.BOND:
			aName = new Bond(aCur.getInt(2)).name;
			break;			
		case InvestType.FUNDS:
			aName = new Funds(aCur.getInt(2)).name;
			break;
		default:
			aName = investaccount.name;
			break;
		}
		return aName;
	}
	
	//数据库查询
	public static Cursor getRows(String selection, String orderby){
		return DBTool.database.query("investprofit", getColumnString(), selection, null, null, null, orderby);
	}
	//数据库定义
	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE investprofit(id integer PRIMARY KEY AUTOINCREMENT,accountid int,stockid int,buysum int,sellsum int,buydate lint,selldate int);");
	}
}
