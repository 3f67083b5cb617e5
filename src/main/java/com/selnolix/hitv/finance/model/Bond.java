/*
 * Keeps bond holdings in the SQLite table "bond" and moves money through the related ledgers
 * whenever a bond is bought, pays interest or is sold. Every operation follows the same path:
 * update this row through save or insertRow, adjust the shared InvestAccount for ACCOUNT_ID, move
 * cash on the linked Deposit, then record a Virement, an InvestAudit entry and a Report sum.
 * Instances are filled from a cursor whose columns follow getColumnString, so reset, insertRow and
 * createDatabase must keep that column order. Operations return a user-facing message string
 * instead of throwing.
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
 * 债券
 * */
public class Bond {
	public static final int ACCOUNT_ID = 2;

	/**
	 * Interest payment codes; each value is also the index of its name in getInterestTypeName.
	 */
	public static final byte BOND_INTEREST_TYPE_LSBQ=0;
	public static final byte BOND_INTEREST_TYPE_YEARLY=1;
	public static final byte BOND_INTEREST_TYPE_HALF_OF_YEARLY=2;
	public static final byte BOND_INTEREST_TYPE_QUARTER_OF_YEARLY=3;
	public static final byte BOND_INTEREST_TYPE_BJYK=4;
	
	
	public short accountid;
	public String name;
	public long value;
	public long cost;
	/**
	 * Running total of interest received and sale proceeds, starting at 0 on insert and used with
	 * cost to compute profit once the holding is emptied.
	 */
	public long income;
	public int rate;
	public short term;
	public short interesttype;
	/**
	 * real_date is what gets stored, as epoch milliseconds; date always wraps the same moment as
	 * an FDate.
	 */
	public Date real_date;
	public FDate date;
	/**
	 * 标志位, -1 表示已全部卖出
	 * */
	public short flag;
	/**
	 * Deposit that pays for the purchase and receives interest and sale proceeds.
	 */
	public int deposit_id;
	
	public int id;
	
	public Bond(){
		id=0;
		name=null;
		date=null;
		real_date=null;
	}
	
	public Bond(int bid){
		// The id is concatenated into the where clause, so it is read back as a number.
		Cursor cur=DBTool.database.query("bond", getColumnString(), "id="+bid, null, null, null, null);
		cur.moveToFirst();
		this.reset(cur);
		cur.close();
	}
	
	/**
	 * Column indexes match the order returned by getColumnString, not the table's declared order;
	 * term is read from 6 and rate from 7.
	 */
	public void reset(Cursor cur){
		id=cur.getInt(0);
		this.accountid=cur.getShort(1);
		this.name=cur.getString(2);
		this.value=cur.getLong(3);
		this.cost=cur.getLong(4);
		this.income=cur.getLong(5);
		this.term=cur.getShort(6);
		this.rate=cur.getInt(7);
		this.interesttype=cur.getShort(8);
		real_date=new Date(cur.getLong(9));
		this.date=new FDate(real_date);
		this.flag=cur.getShort(10);
		this.deposit_id=cur.getInt(11);
	}
	
	/**
	 * 买入债券
	 * */
	public static String buy(long value,long cost,int term,int rate,int interesttype,int deposit_id,Date date,String name){
		// Validation happens before any write, so a rejected call leaves every ledger untouched.
		if(value<=0)
			return "价格输入错误！";
		else if(cost<=0)
			return "金额错误！";
		else if(name.length()==0)
			return "名字不允许为空！";
		else if(name.length()>32)
			return "名字太长！";
		
		Deposit deposit=new Deposit(deposit_id);
		// The balance is checked before the bond row is inserted, so a short deposit creates no
		// row.
		if(deposit.isOverSum(cost))
			return "余额不足！";
		deposit.addSum(-cost);
		
		insertRow(ACCOUNT_ID,value,cost,term,rate,interesttype,deposit_id,date,name);
		
		// Takes the newest id as the bond just inserted by insertRow, so nothing else may insert
		// into bond between the two calls.
		int id=DBTool.getMaxId("bond");
		
		int vid=Virement.insert(25, cost, deposit_id, id, date);
		
		InvestAccount investaccount=new InvestAccount(ACCOUNT_ID);
		investaccount.setValue(investaccount.getValue()+value);
		investaccount.setCost(investaccount.getCost()+cost);
		investaccount.save();
		
		InvestAudit.insert(InvestAudit.TBondBuy, ACCOUNT_ID, id, 1, value,cost, deposit_id,vid,date);
		
		Report.modifyReportSum(new FDate(date), 311, cost);

		return "操作成功完成！";
	}
	
	/**
	 * Records a bond held from earlier: the row and account totals are added, but no deposit is
	 * charged and no transfer, audit or report entry is written.
	 */
	public static String insertOld(long value,long cost,int term,int rate,int interesttype,int deposit_id,Date date,String name){
		if(value<=0)
			return "价格输入错误！";
		else if(cost<=0)
			return "金额错误！";
		else if(name.length()==0)
			return "名字不允许为空！";
		else if(name.length()>32)
			return "名字太长！";
		
		insertRow(ACCOUNT_ID,value,cost,term,rate,interesttype,deposit_id,date,name);
		
		InvestAccount investaccount=new InvestAccount(ACCOUNT_ID);
		investaccount.setValue(investaccount.getValue()+value);
		investaccount.setCost(investaccount.getCost()+cost);
		investaccount.save();
		
		return "操作成功完成！";
	}
	
	/**
	 * 债券派息
	 * */
	public String interest(long interest,Date date){
		if(interest<=0)
			return "金额错误！";
		// Interest is added to income, and the account cost is lowered by the same amount, so
		// account cost is tracked net of returns.
		this.income+=interest;
		this.save();
		
		InvestAccount investaccount=new InvestAccount(ACCOUNT_ID);
		investaccount.setCost(investaccount.getCost()-interest);
		investaccount.save();
		
		Deposit deposit=new Deposit(deposit_id);
		deposit.addSum(interest);
		
		int vid=Virement.insert(27, interest, deposit_id, this.id, date);
		
		InvestAudit.insert(InvestAudit.TBondInterest, ACCOUNT_ID, this.id, 0, 0, interest, deposit_id,vid,date);
		Report.modifyReportSum(new FDate(date), 310, interest);
		return "操作成功完成！";
	}
	
	/**
	 * 债券卖出
	 * @param value 数量
	 * @param sum 总价
	 * @param date 日期
	 * */
	public String sell(long value,long sum,Date date){	
		if(value<=0||sum<=0)
			return "金额错误！";
		// Example: holding 1000, selling 400 for 420 leaves value 600 and raises income by 420;
		// selling the remaining 600 then sets flag to -1 and records profit.
		if(value>this.value)
			return "您没有这么多债券!";
		
		this.income+=sum;
		this.value-=value;
		if(this.value==0){
			flag=-1;
			// Profit is recorded with the full original cost against all accumulated income, from
			// the purchase date to this sale date.
			InvestProfit.insert(accountid, this.id, cost, income, real_date, date);
		}
		this.save();
		
		InvestAccount investaccount=new InvestAccount(ACCOUNT_ID);
		investaccount.setCost(investaccount.getCost()-sum);
		investaccount.setValue(investaccount.getValue()-value);
		investaccount.save();
		
		Deposit deposit=new Deposit(deposit_id);
		deposit.addSum(sum);
		
		int vid=Virement.insert(26, sum, deposit_id, this.id, date);
		
		InvestAudit.insert(InvestAudit.TBondSell, ACCOUNT_ID, this.id, 1, value,sum, deposit_id,vid,date);
		
		Report.modifyReportSum(new FDate(date), 310, sum);
		
		return "操作成功完成！";	
	}
	
	/**
	 * 修改债券信息
	 * */
	public String modify(int term,int rate,int interesttype,int deposit_id,Date date,String name){
		this.term=(short) term;
		this.rate=rate;
		this.interesttype=(short) interesttype;
		this.deposit_id=deposit_id;
		this.name=name;
		// Date and FDate are replaced only when equals reports a difference.
		if(!this.date.equals(date)){
			real_date=date;
			this.date=new FDate(date);
		}
		this.save();
		return "操作成功完成！";
	}
	
	/**
	 * 判断有没有交易记录
	 * @return 值为true,则没有任何交易记录
	 * */
	public boolean hasNoAudit(){
		Cursor cur=InvestAudit.getRows("accountid="+accountid+" and stockid="+this.id, null);
		boolean t=cur.getCount()==0;
		cur.close();
		return t;
	}
	
	public String delete(){
		// A bond can only be removed while no audit rows refer to it.
		if(!hasNoAudit())
			return "存在交流流水,不能用*删除!";
		
		InvestAccount investaccount=new InvestAccount(accountid);
		investaccount.setValue(investaccount.getValue()-this.value);
		// Reverses the buy's additions: with cost 1000 and income 50, account cost falls by 950,
		// undoing the 50 already subtracted by interest or sales.
		investaccount.setCost(investaccount.getCost()-this.cost+this.income);
		investaccount.save();
		DBTool.database.execSQL("delete from bond where id="+id);
		return "操作成功完成！";
	}
	
	/**
	 * 删除此记录
	 * */
	public void deleteRow(){
		// Removes the row alone, without touching InvestAccount or any other ledger.
		DBTool.database.execSQL("delete from bond where id="+id);
	}
	
	/**
	 * 插入债券记录
	 * @param accountid 账户ID
	 * @param value 总价
	 * @param cost 总成本
	 * @param term 年期
	 * @param rate 年息率
	 * @param interesttype 付息方式
	 * @param deposit_id 对应存款
	 * @param date 日期
	 * @param name 债券名字
	 * */
	static void insertRow(int accountid,long value,long cost,int term,int rate,int interesttype,int deposit_id,Date date,String name){
		StringBuffer sb=new StringBuffer();
		// Values follow the CREATE TABLE column order; null lets AUTOINCREMENT assign id, and
		// income and flag start at 0.
		sb.append("insert into bond values(null,");
		sb.append(accountid).append(",'");		
		sb.append(escape(name)).append("',");
		sb.append(value).append(",");
		sb.append(cost).append(",");	
		sb.append(0).append(",");
		sb.append(term).append(",");
		sb.append(rate).append(",");
		sb.append(interesttype).append(",");
		sb.append(date.getTime()).append(",");
		sb.append(0).append(",");
		sb.append(deposit_id);		
		sb.append(")");
		DBTool.database.execSQL(sb.toString());
	}
	
	/**
	 * Writes every column back, so all fields must be loaded, via reset or the id constructor,
	 * before calling it.
	 */
	public void save(){
		StringBuffer sb=new StringBuffer();
		sb.append("update ").append("bond").append(" set ");
		sb.append("accountid=").append(accountid).append(",");
		sb.append("name='").append(escape(name)).append("',");
		sb.append("value=").append(value).append(",");
		sb.append("cost=").append(cost).append(",");
		sb.append("income=").append(income).append(",");	
		sb.append("term=").append(term).append(",");
		sb.append("rate=").append(rate).append(",");
		sb.append("interesttype=").append(interesttype).append(",");
		sb.append("date=").append(real_date.getTime()).append(",");
		sb.append("flag=").append(flag).append(",");
		sb.append("deposit_id=").append(deposit_id);
		sb.append(" where id=").append(this.id);
		DBTool.database.execSQL(sb.toString());
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 * */
	private static String escape(String s){
		// Doubling quotes keeps a name such as O'Neil inside the SQL literal as O''Neil.
		return s==null?null:s.replace("'", "''");
	}
	
	public static Cursor getRows(String selection,String orderby){
		return DBTool.database.query("bond", getColumnString(), selection, null, null, null, orderby);
	}
	
	public static String[] getColumnString(){
		String[] columns={"id","accountid","name","value","cost","income","term","rate","interesttype","date","flag","deposit_id"};
		return columns;
	}
	
	/**
	 * 创建数据表
	 * */
	public static void createDatabase(SQLiteDatabase db){
		db.execSQL("CREATE TABLE bond(id integer PRIMARY KEY AUTOINCREMENT,accountid int," +
				"name varchar(32), value int,cost int,income int ,term smallint,rate smallint," +
				"interesttype smallint, date int,flag smallint,deposit_id int);");
	}
	
	/**
	 * 所有债券付息方式列表
	 * @return 返回付息方式列表
	 * */
	public static List<String> getInterestTypeList(){
		int size=4;
		List<String> list=new ArrayList<String>();
		for(int i=0;i<size;i++)
			list.add(getInterestTypeName(i));
		return list;
	}
	
	public String getInterestTypeName(){
		return getInterestTypeName(interesttype);
	}
	
	/**
	 * 获取付息方式名字
	 * @param type 付息类型
	 * @return 返回付息名字
	 * */
	public static String getInterestTypeName(int type){
		String typenames[]={"利随本清","年付息","半年付息","季度付息","预扣本金"};
		// A type outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return typenames[type];
	}	
}
