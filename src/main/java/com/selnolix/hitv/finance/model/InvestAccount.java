/*
 * Stores investment accounts as rows of an SQLite table through the shared DBTool.database handle,
 * and keeps running totals in Account in step with each account's balance (sum), cost and value.
 * An instance is loaded by id or filled from a cursor by reset, changed by operations such as
 * transfers, profit and loss, then written back whole by save. The setters setSum, setCost and
 * setValue each push the difference between new and old value to an Account total, chosen by
 * whether type is insurance, before storing it. Transfers also move money in a Deposit, adjust
 * Report sums and write linked Virement and InvestAudit rows. Operations report failure by
 * returning a message string rather than throwing.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

public class InvestAccount {
    public int id=0;
    public String name=null;
	public short type=0;
	
	/**
	 * Change cost only through setCost where Account totals must follow, since the setter needs
	 * the old value to work out the delta.
	 */
	private long cost=0;  //总成本
	private long sum=0;
	private long value=0; //总市值
	
    public short flag=0;    //冻结
	public short rank=0; 
	
    public short rate=0;    //预期收益率
    public short bankid=0;  //转入银行
    /**
     * date is always rebuilt from real_date; save persists only real_date, as epoch milliseconds.
     */
    public FDate date=null;
    public Date real_date=null;
    public int deposit_id=0;

    public static void createDatabase(SQLiteDatabase database){
		// Column order here matches getColumnString and the positional reads in reset (0 to 11).
		database.execSQL("CREATE TABLE investaccount(id integer PRIMARY KEY AUTOINCREMENT,name varchar(32),type smallint,sum int, cost int,value int ,flag smallint,bankid smallint,rank smallint,rate smallint,date int,deposit_id int);");
		initData(database);
	}

	/**
	 * Seeds one insurance, one bond and one funds row, all with zero amounts and dated now.
	 */
	static void initData(SQLiteDatabase database){
		Date date=new Date();
		insertRow("保险中心",InvestType.INSURANCE,0,0,0,0,0,0,0,date);
		insertRow("债券中心",InvestType.BOND,0,0,0,0,0,0,0,date);
		insertRow("基金中心",InvestType.FUNDS,0,0,0,0,0,0,0,date);
	}

	public static String[] getColumnString(){
		// Order matters: reset reads by position, and moveUp/moveDown read rank at index 8 and id
		// at index 0.
		String[] res={"id","name","type","sum","cost","value","flag","bankid","rank","rate","date","deposit_id"};
		return res;
	}

	public static Cursor getRows(String selection, String orderby){
		return DBTool.database.query(InvestAccount_TableName, getColumnString(), selection, null, null, null, orderby);
	}

	/**
	 * sum is passed as both balance and cost, so a new account starts with cost equal to balance;
	 * e.g. sum 5000 stores sum=5000, cost=5000 and adds 5000 to totals 10 and 11 directly, not
	 * through the setters.
	 */
	public static String insert(int type, int bankid, int rate, long sum, int deposit_id, Date date, String name){
		if(name.length()==0)
			return "名称不能为空!";
		insertRow(name,type,sum,sum,0,0,bankid,rate,deposit_id,date);
		Account.addAccountSum(10, sum);
		Account.addAccountSum(11, sum);
		return "操作成功完成！";
	}

	/**
	 * name is bound as a parameter; the numbers are appended. rank is written as 0, then set to
	 * the new id so the new account sorts after existing ones; this relies on getMaxId returning
	 * the row just inserted.
	 */
	static void insertRow(String name,int type,long sum,long cost,long value,int flag,int bankid,int rate,int deposit_id,Date date){
		StringBuffer sb=new StringBuffer();
		sb.append("insert into ").append(InvestAccount_TableName).append(" values(null,?,")
			.append(type).append(",").append(sum).append(",").append(cost).append(",").append(value).append(",")
			.append(flag).append(",").append(bankid).append(",").append(0).append(",").append(rate).append(",")
			.append(date.getTime()).append(",").append(deposit_id).append(")");
		DBTool.database.execSQL(sb.toString(), new Object[]{name});
		int id=DBTool.getMaxId(InvestAccount_TableName);
		DBTool.database.execSQL("update "+InvestAccount_TableName+" set rank="+id+" where id="+id);
	}
    
	/**
	 * Writes every field; real_date must be non-null or getTime throws.
	 */
	public void save(){
		StringBuffer sb=new StringBuffer();
		sb.append("update ").append(InvestAccount_TableName).append(" set name=?")
			.append(",type=").append(type).append(",sum=").append(sum).append(",cost=").append(cost)
			.append(",value=").append(value).append(",flag=").append(flag).append(",bankid=").append(bankid)
			.append(",rank=").append(rank).append(",rate=").append(rate).append(",date=").append(real_date.getTime())
			.append(",deposit_id=").append(deposit_id).append(" where id=").append(id);
		DBTool.database.execSQL(sb.toString(), new Object[]{name});
	}
    
    public static final String InvestAccount_TableName="investaccount";
    
    /**
     * Expects a row with this id; with none, moveToFirst fails and reset cannot read the cursor.
     */
    public InvestAccount(int id){
		Cursor c=DBTool.database.query(InvestAccount_TableName, InvestAccount.getColumnString(), "id="+id, null, null, null, null);
		c.moveToFirst();
		this.reset(c);
		c.close();
    }

    public void reset(Cursor c){
		id=c.getInt(0);
		name=c.getString(1);
		type=c.getShort(2);
		sum=c.getLong(3);
		cost=c.getLong(4);
		value=c.getLong(5);
		flag=c.getShort(6);
		bankid=c.getShort(7);
		rank=c.getShort(8);
		rate=c.getShort(9);
		real_date=new Date(c.getLong(10));
		date=new FDate(real_date);
		deposit_id=c.getInt(11);
    }
    public InvestAccount(){}

    public String getTypeName(){
        return getTypeName(type);
    }
    /**
     * Refuses while a stock account still has stocks with flag 0, or while sum is positive;
     * otherwise marks the account flag -1 and, for types above STOCK, records an InvestProfit row
     * with cost and value from real_date to now.
     */
    public String checkout(){
    	if(type==InvestType.STOCK){
        	Cursor c=Stock.getRows("accountid="+id+" and flag=0", null);
        	if(c.getCount()>0){
        		c.close();
        		return "账户下有股票不能注销/删除！";
        	}
        	c.close();
    	}
		if(this.sum>0)
			return "余额不为0,不能注销！";
		this.flag=-1;
		save();
		//处理投资收益表
		if(type>InvestType.STOCK){//注销
			InvestProfit.insert(id,0,cost,value,real_date,new Date());
		}
		return "操作成功完成！";
    }
    public static String getTypeName(short type){
        return new InvestType(type).name;
    }

    // true when the account has no audit rows
    public boolean hasNoAudit(){
		Cursor c=InvestAudit.getRows("accountid="+id,null);
		int n=c.getCount();
		c.close();
		return n==0;
    }
    
	/**
	 * Unlike checkout, the stock check counts stocks of any flag, and audit rows also block
	 * deletion. Totals are reversed as -sum from 10 and -cost from 11 before the row is removed.
	 */
	public String delete(){
    	if(type==InvestType.STOCK){
        	Cursor c=Stock.getRows("accountid="+id, null);
        	if(c.getCount()>0){
        		c.close();
        		return "账户下有股票不能注销/删除！";
        	}
        	c.close();
    	}
		if(hasNoAudit()==false)
			return "帐户下有流水,不能用*删除!";
		
		Account.addAccountSum(10, -this.sum);
		Account.addAccountSum(11, -this.cost);
		DBTool.database.execSQL("delete from "+InvestAccount_TableName +" where id="+id);

		return "操作成功完成！";
    }

    //转账存入
	public String virementIn(long money, int deposit_id, Date date) {
		if(money<=0)
			return "金额错误！";
		Deposit deposit=new Deposit(deposit_id);
		if(deposit.isOverSum(money))
			return "余额不足！";
		deposit.addSum(-money);
		setSum(sum+money);
		setCost(cost+money);
		
		this.deposit_id = deposit_id;
		save();
		if(this.type==InvestType.STOCK){
			Report.modifyReportSum(new FDate(date), 315, money);
		}else{
			Report.modifyReportSum(new FDate(date), 317, money);
		}
		//写转帐流水
		int vid=Virement.insert(4, money, deposit_id, id, date);
		//写投资流水
		InvestAudit.insert(InvestAudit.TVirementIn, id, 0, 0, 0, money, deposit_id, vid, date);
		return "操作成功完成！";
	}

    //转账转出
	public String virementOut(long money, int deposit_id, Date date) {
		if(money<=0)
			return "金额错误！";
		Deposit deposit=new Deposit(deposit_id);
		deposit.addSum(money);
		setSum(sum-money);
		setCost(cost-money);

		this.deposit_id = deposit_id;
		save();
		if(this.type==InvestType.STOCK){
			Report.modifyReportSum(new FDate(date), 314, money);
		}else{
			Report.modifyReportSum(new FDate(date), 316, money);
		}
		//写转帐流水
		int vid=Virement.insert(5, money, deposit_id, id, date);
		//写投资流水
		InvestAudit.insert(InvestAudit.TVirementOut, id, 0, 0, 0, money, deposit_id, vid, date);
		return "操作成功完成！";
	}

	//兑现利润 
	public String cashProfit(long money,int deposit_id, Date date){
		if(money<=0)
			return "金额错误！";
		
		setCost(cost-money);
		this.deposit_id=deposit_id;
		save();
		Deposit deposit=new Deposit(deposit_id);
		deposit.addSum(money);
		//写转帐流水
		int vid=Virement.insert(5, money, deposit_id, id, date);
		//写投资流水
		InvestAudit.insert(InvestAudit.TInvestCashProfit, id, 0, 0, 0, money, deposit_id, vid, date);
		Report.modifyReportSum(new FDate(date), 316, money);
		return "操作成功完成！";
	}
	
    //记利润
    public String profit(long money,Date date){
        if(money<=0)
            return "金额错误！";
        setSum(sum+money);
        save();
        InvestAudit.insert(InvestAudit.TProfit, id, 0, 0, 0, money, 0, 0, date);
        return "操作成功完成！";
    }
    //股票分红配股
    public String stockInterest(long money,Date date){
        if(money<=0)
            return "金额错误！";
        setSum(sum+money);
        save();
        InvestAudit.insert(InvestAudit.TStockInterest, id, 0, 0, 0, money, 0, 0, date);
        return "操作成功完成！";

    }
    //记亏损
    public String loss(long money,Date date){
        if(money<=0)
            return "金额错误！";
        setSum(sum-money);
        save();
        InvestAudit.insert(InvestAudit.TLoss, id, 0, 0, 0, money, 0, 0, date);
        return "操作成功完成！";

    }

    /**
     * Cost moves by the same delta as sum, applied directly rather than through setCost, so total
     * 11 changes whatever the type; e.g. sum 1000, cost 800, afterBalance 1200 gives delta 200,
     * cost 1000, and setSum adds 200 to total 6 or 10.
     */
    public String modify(long afterBalance,int rate, int bankid,int deposit_id, String name, Date date) {
        if(afterBalance<0)
        	return "金额不对!";
    	Account.addAccountSum(11, afterBalance-sum);
    	cost+=afterBalance-sum; //成本随金额的变化而变化。
    	setSum(afterBalance);
    	this.rate=(short) rate;
    	this.bankid=(short) bankid;
    	this.deposit_id=deposit_id;
    	this.name=name;
    	if(this.date.equals(date)==false){
        	real_date =date;
        	this.date=new FDate(date);
    	}
    	this.date=new FDate(date);
    	save();
        return "操作成功完成！";
    }

	/**
	 * Swaps rank with the row of the next lower rank, over all rows regardless of flag; if there
	 * is none, nothing changes. Only the database rows change; the in-memory rank field keeps its
	 * old value.
	 */
	public void moveUp() {
    	Cursor c=DBTool.database.query(InvestAccount.InvestAccount_TableName,InvestAccount.getColumnString()," rank<"+rank,null,null,null,"rank desc");
    	if(c.getCount()==0)
    		c.close();
    	else{
    		c.moveToFirst();
    		int rank=c.getInt(8);
    		int id=c.getInt(0);
    		c.close();
    		DBTool.database.execSQL("update "+InvestAccount.InvestAccount_TableName+" set rank="+rank+" where id="+this.id);
    		DBTool.database.execSQL("update "+InvestAccount.InvestAccount_TableName+" set rank="+this.rank+" where id="+id);
    	}
	}

	/**
	 * Same swap as moveUp with the row of the next higher rank.
	 */
	public void moveDown() {
    	Cursor c=DBTool.database.query(InvestAccount.InvestAccount_TableName,InvestAccount.getColumnString()," rank>"+rank,null,null,null,"rank");
    	if(c.getCount()==0)
    		c.close();
    	else{
    		c.moveToFirst();
    		int rank=c.getInt(8);
    		int id=c.getInt(0);
    		c.close();
    		DBTool.database.execSQL("update "+InvestAccount.InvestAccount_TableName+" set rank="+rank+" where id="+this.id);
    		DBTool.database.execSQL("update "+InvestAccount.InvestAccount_TableName+" set rank="+this.rank+" where id="+id);
    	}
	}


	public long getCost() {
		return cost;
	}

	/**
	 * Adds the delta to total 8 for insurance, else 11; e.g. cost 1000 to 1300 adds 300. The field
	 * is set last because the delta uses the old value.
	 */
	public void setCost(long cost) {
        if(type==InvestType.INSURANCE)
            Account.addAccountSum(8, cost-this.cost);
        else //债券基金
            Account.addAccountSum(11, cost-this.cost);
		this.cost = cost;
	}


	public long getSum() {
		return sum;
	}

	/**
	 * Delta goes to total 6 for insurance, else 10.
	 */
	public void setSum(long sum) {
        if(type==InvestType.INSURANCE)//保险
            Account.addAccountSum(6, sum-this.sum);
        else //债券基金
            Account.addAccountSum(10, sum-this.sum);

		this.sum = sum;

	}

	public long getValue() {
		return value;
	}

	/**
	 * Delta goes to total 7 for insurance, else 10, the same total setSum uses for other types.
	 */
	public void setValue(long value) {
        if(type==InvestType.INSURANCE)//保险
            Account.addAccountSum(7, value-this.value);
        else //债券基金
            Account.addAccountSum(10, value-this.value);
            
		this.value = value;
	}

}
