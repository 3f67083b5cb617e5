/*
 * Stores and reverses investment journal entries in the investaudit table, one row per typed event
 * such as a stock buy, an insurance premium or a fund redemption. Rows are loaded through reset
 * from a cursor whose columns follow getColumnString, and insert writes them with raw SQL in the
 * same column order. delete undoes an entry's effect on the related holding (Stock, Bond, Funds or
 * Insurance), its InvestAccount, any Deposit and the Report totals, then removes linked rows and
 * the entry itself. Type codes drive every switch, so isIncome, getTypeName, getStockName and
 * delete must be kept in step when a code is added.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

public class InvestAudit{
	/**
	 * Type codes stored in the type column; the number is what gets persisted, so existing values
	 * must keep their meaning.
	 */
	public static final short TStockBuy = 1;//股票买入
	public static final short TStockSell = 2;//股票卖出
	public static final short TStockProfit = 3;//股票分红
	public static final short TStockMore = 4;//股票送转
	public static final short TProfit = 5;//投资盈利
	public static final short TLoss = 6;//投资亏损
	public static final short TVirementIn = 7;//转账转入
	public static final short TVirementOut = 8;//转账转出
	public static final short TStockInterest = 9;//股票利息
	public static final short TStockInterestTax = 10;//股票利息税
	
	public static final short TInsuranceBuy = 11;//投保
	public static final short TInsuranceFee = 12;//交保费
	public static final short TInsuranceDraw = 13;//领取
	public static final short TInsuranceProfit = 14;//保险分红
	public static final short TInsuranceExecute = 15;//保险理赔
	
	public static final short TBondBuy = 16;//债券买入
	public static final short TBondInterest = 17;//债券计息
	public static final short TBondSell = 18;//债券兑付
	
	public static final short TFundsBuy = 19;//基金申购
	public static final short TFundsSell = 20;//基金赎回
	public static final short TFundsProfitCash = 21;//基金现金分红	
	public static final short TFundsProfitMore = 22;//基金分红转投资	
	public static final short TFundsTransferIn = 23;//基金转入
	public static final short TFundsTransferOut = 24;//基金转出
	public static final short TInvestCashProfit = 25;//现金分红
	
	public int id = 0;
	public short type = 0;
	public short accountid = 0;
	public int stockid = 0;
	/**
	 * price, amount and sum carry different quantities per type: undoing a draw or claim adds
	 * price back to the insurance value and takes sum off its income, and undoing a bond
	 * redemption adds amount back to the bond value.
	 */
	public int price = 0;
	public int amount = 0;
	public long sum = 0;
	public FDate date = null;
	/**
	 * real_date keeps the stored epoch milliseconds; date wraps the same instant as an FDate.
	 */
	public java.util.Date real_date = null;
	public int depositid = 0;
	/**
	 * vid links to another record: an Audit for insurance entries and the paired InvestAudit for
	 * fund transfers, while for other types delete passes it to Virement.deleteRow when it is
	 * above zero.
	 */
	public int vid = 0;
	
	/**
	 * 从游标当前行读取字段
	 */
	void reset(Cursor cur){
		// Column indexes follow getColumnString, so the cursor must come from a query that uses
		// that array.
		id = cur.getInt(0);
		type = cur.getShort(1);
		accountid = cur.getShort(2);
		stockid = cur.getInt(3);
		price = cur.getInt(4);
		amount = cur.getInt(5);
		sum = cur.getLong(6);
		real_date = new java.util.Date(cur.getLong(7));
		date = new FDate(real_date);
		depositid = cur.getInt(8);
		vid = cur.getInt(9);
	}
	
	public InvestAudit(){
	}
	void reset(int auditid){
		// Looks the row up by primary key and fills the fields through reset(Cursor).
		Cursor cur = DBTool.database.query("investaudit", getColumnString(), "id="+auditid, null, null, null, null);
		cur.moveToFirst();
		reset(cur);
		cur.close();
	}
	
	public InvestAudit(int auditid) {
		reset(auditid);
	}
	
	//新增投资流水
	public static int insert(short type, int accountid, int stockid, long price, long amount, long sum,int depositid, int vid, java.util.Date date){
		// Values are appended by position, so their order must match the columns in
		// createDatabase; null for id lets AUTOINCREMENT assign it, and the new id is then read
		// back through DBTool.getMaxId.
		StringBuffer sb = new StringBuffer();
		sb.append("insert into ").append("investaudit").append(" values(").append("null")
			.append(",").append(type).append(",").append(accountid).append(",").append(stockid)
			.append(",").append(price).append(",").append(amount).append(",").append(sum)
			.append(",").append(date.getTime()).append(",").append(depositid)
			.append(",").append(vid)
			.append(")");
		DBTool.database.execSQL(sb.toString());
		return DBTool.getMaxId("investaudit");
	}
	
	//删除投资流水
	public void deleteRow(){
		DBTool.database.execSQL("delete from investaudit where id="+id);
	}
	
	//通过流水ID获取投资流水ID
	public static int getIdByAuditId(int vid){
		// Returns the id of the first row whose vid equals the argument, or 0 when there is none;
		// column 0 is id per getColumnString.
		int ret = 0;
		Cursor cur = getRows("vid="+vid, null);
		if(cur.getCount() == 0){
			ret = 0;
		}else{
			cur.moveToFirst();
			ret = cur.getInt(0);
		}
		cur.close();
		return ret;
	}
	
	//删除投资流水
	public static String deleteByAuditId(int vid){
		// Returns a message instead of failing when no entry is linked to this vid; otherwise the
		// message comes from delete.
		int id = getIdByAuditId(vid);
		if(id == 0)
			return "投资流水不存在!";
		return new InvestAudit(id).delete();
	}
	
	
	public boolean isIncome(){
		return isIncome(type);
	}
	public static boolean isIncome(int type){
		// Defaults to true, so any type not listed, including unknown codes, counts as income; the
		// listed types move money out of cash or into a holding.
		boolean income = true;
		switch(type){
		case TStockBuy:
		case TLoss:
		case TVirementOut:
		case TStockInterestTax:
		case TInsuranceBuy:
		case TInsuranceFee:
		case TBondBuy:	
		case TFundsBuy:	
		case TFundsTransferIn:	
			income = false;
			break;
		}
		return income;
	}

	//删除当前的投资流水
	public String delete(){
		// Each case undoes one entry type. Where a case checks isOverSum, it does so before any
		// change and returns 余额不足, so a refused reversal leaves every row untouched.
		InvestAccount investaccount = new InvestAccount(accountid);
		switch(type){
		case TStockBuy:{//升仓
			Stock stock = new Stock(stockid);
			// Account value is adjusted by removing the holding's value, changing the holding,
			// then adding its new value back, so only the difference reaches the account; a
			// holding worth 500 that drops to 300 lowers the account by 200.
			investaccount.setValue(investaccount.getValue()-stock.getValue());
			stock.cost -= sum;
			stock.amount -= amount;
			// A holding brought to zero shares by the reversal is removed rather than saved.
			if(stock.amount == 0)
				stock.deleteRow();
			else
				stock.save();
			investaccount.setValue(investaccount.getValue() + stock.getValue());
			investaccount.setSum(investaccount.getSum() + sum);
			break;
		}
		case TStockSell:{//减仓
			Stock stock = new Stock(stockid);
			investaccount.setValue(investaccount.getValue()-stock.getValue());
			// An amount of zero means the sale closed the position; reopening it resets flag and
			// drops the InvestProfit rows for this account and holding.
			if(stock.amount == 0){//原为零仓
				stock.flag = 0;
				InvestProfit.delete(accountid, stockid);
			}
			stock.income -= this.sum;
			stock.amount += amount;
			stock.save();
			investaccount.setValue(investaccount.getValue() + stock.getValue());
			investaccount.setSum(investaccount.getSum() - this.sum);
			break;
		}
		case TStockProfit:{//股票分红
			Stock stock = new Stock(stockid);
			stock.income -= this.sum;
			stock.save();
			investaccount.setSum(investaccount.getSum() - this.sum);
			break;
		}
		case TStockMore:{//股票送转
			Stock stock = new Stock(stockid);
			investaccount.setValue(investaccount.getValue() - stock.getValue());
			stock.amount -= amount;
			stock.save();
			investaccount.setValue(investaccount.getValue() + stock.getValue());
			break;
		}			
		// Cash-only entries change just the account sum, in the direction opposite to the original
		// entry.
		case InvestAudit.TStockInterest:
		case InvestAudit.TProfit:
			investaccount.setSum(investaccount.getSum() - this.sum);
			break;
		case InvestAudit.TLoss:
			investaccount.setSum(investaccount.getSum() + this.sum);
			break;
		// The linked Audit is force-deleted here, so vid is cleared to keep the common tail from
		// also passing it to Virement.deleteRow.
		case InvestAudit.TInsuranceBuy:{
			Insurance insurance = new Insurance(stockid);
			investaccount.setCost(investaccount.getCost() - this.sum);
			if(insurance.isTypeDeposit())
				investaccount.setValue(investaccount.getValue() - this.sum);
			investaccount.save();
			new Audit(vid).deleteWithForce();
			vid = 0;
			insurance.deleteRow();
			break;
		}
		case InvestAudit.TInsuranceFee:{
			Insurance insurance = new Insurance(stockid);
			--insurance.term;
			insurance.totalsum -= this.sum;
			if(insurance.isTypeDeposit())
				insurance.value -= this.sum;//恢复现金价值
			insurance.save();
			investaccount.setCost(investaccount.getCost() - this.sum);
			if(insurance.isTypeDeposit())
				investaccount.setValue(investaccount.getValue() - this.sum);
			new Audit(vid).deleteWithForce();
			vid = 0;
			break;
		}
		case InvestAudit.TInsuranceDraw:
		case InvestAudit.TInsuranceExecute:{
			Deposit deposit = new Deposit(this.depositid);
			if(deposit.isOverSum(this.sum)){
				return "余额不足！";
			}
			// price is restored to both the account value and the insurance value, sum is taken
			// off the insurance income, and flag goes back to 0.
			investaccount.setValue(investaccount.getValue() + this.price);
			new Audit(vid).deleteWithForce();
			vid = 0;
			Insurance insurance = new Insurance(stockid);
			insurance.value += this.price;
			insurance.incomesum -= this.sum;
			insurance.flag = 0;
			insurance.save();		
			break;
		}
		case InvestAudit.TInsuranceProfit:
			break;
		case InvestAudit.TBondBuy:{//债券买入
			Deposit deposit = new Deposit(this.depositid);
			// The sign passed to restoreSum gives the direction: a buy reversal returns sum to the
			// deposit, while the income reversals below pass -sum after the balance check.
			deposit.restoreSum(this.sum);
			Bond bond = new Bond(stockid);
			investaccount.setValue(investaccount.getValue() - bond.value);
			investaccount.setCost(investaccount.getCost() - bond.cost);
			bond.deleteRow();
			// The report total for this entry's date is reduced by sum under a fixed report code;
			// each entry type uses its own code.
			Report.modifyReportSum(this.date, 311, -this.sum);
			break;
		}
		case InvestAudit.TBondInterest:{//债券计息
			Deposit deposit = new Deposit(this.depositid);
			if(deposit.isOverSum(this.sum)){
				return "余额不足！";
			}
			deposit.restoreSum(-this.sum);	
			Bond bond = new Bond(stockid);
			bond.income -= this.sum;
			bond.save();
			investaccount.setCost(investaccount.getCost() + this.sum);
			Report.modifyReportSum(this.date, 310, -this.sum);
			break;
		}
		case InvestAudit.TBondSell:{//债券兑付
			Deposit deposit = new Deposit(this.depositid);
			if(deposit.isOverSum(this.sum)){
				return "余额不足！";
			}
			deposit.restoreSum(-this.sum);
			Bond bond = new Bond(stockid);
			bond.income -= this.sum;
			bond.value+= this.amount;
			// A flag of -1 causes the InvestProfit rows for this bond to be removed before flag is
			// reset to 0.
			if(bond.flag == -1)
				InvestProfit.delete(accountid, stockid);
			bond.flag =0;
			bond.save();
			investaccount.setCost(investaccount.getCost() + this.sum);
			investaccount.setValue(investaccount.getValue() + this.amount);
			Report.modifyReportSum(this.date, 310, -this.sum);
			break;
		}
		case InvestAudit.TFundsBuy:{//基金申购
			Funds funds = new Funds(stockid);
			investaccount.setValue(investaccount.getValue() - funds.getValue());
			funds.cost -= this.sum;
			funds.amount -= this.amount;
			if(funds.amount == 0)
				funds.deleteRow();
			else
				funds.save();
			investaccount.setValue(investaccount.getValue() + funds.getValue());
			investaccount.setCost(investaccount.getCost() - this.sum);
			Deposit deposit = new Deposit(this.depositid);
			deposit.restoreSum(this.sum);
			Report.modifyReportSum(this.date, 313, -this.sum);
			break;
		}
		case InvestAudit.TFundsSell:{//赎回
			Deposit deposit = new Deposit(this.depositid);
			Funds funds = new Funds(stockid);
			investaccount.setValue(investaccount.getValue() - funds.getValue());
			if(funds.amount == 0){//原为零仓
				funds.flag = 0;
				InvestProfit.delete(accountid, stockid);
			}
			funds.income -= this.sum;
			funds.amount +=  this.amount;
			funds.save();
			investaccount.setValue(investaccount.getValue() + funds.getValue());
			investaccount.setCost(investaccount.getCost() + this.sum);
			deposit.restoreSum(-this.sum);
			Report.modifyReportSum(this.date, 312, -this.sum);
			break;
		}
		case InvestAudit.TFundsProfitCash:{//基金现金分红
			Deposit deposit = new Deposit(this.depositid);
			if(deposit.isOverSum(this.sum)){
				return "余额不足！";
			}
			Funds funds = new Funds(stockid);
			funds.income -= this.sum;
			funds.save();
			investaccount.setCost(investaccount.getCost() + this.sum);
			deposit.restoreSum(-this.sum);
			Report.modifyReportSum(this.date, 312, -this.sum);
			break;
		}
		case InvestAudit.TInvestCashProfit:{//现金分红
			Deposit deposit = new Deposit(this.depositid);
			if(deposit.isOverSum(this.sum)){
				return "余额不足！";
			}
			deposit.restoreSum(-this.sum);
			investaccount.setCost(investaccount.getCost() + this.sum);
			Report.modifyReportSum(this.date, 316, -this.sum);
			break;
		}			
		case InvestAudit.TFundsProfitMore:{//红利再投资
			Funds funds = new Funds(stockid);
			investaccount.setValue(investaccount.getValue() - funds.getValue());
			funds.amount -= this.amount;
			funds.save();
			investaccount.setValue(investaccount.getValue() + funds.getValue());
			break;
		}
		case InvestAudit.TFundsTransferIn:
		case InvestAudit.TFundsTransferOut:{
			InvestAudit in_audit = null;
			InvestAudit out_audit = null;
			// A transfer is stored as two rows that point at each other through vid, so either
			// side finds its partner and the reversal handles the pair together.
			if(type == InvestAudit.TFundsTransferIn){
				in_audit = this;
				out_audit = new InvestAudit(in_audit.vid);
			}else if(type == InvestAudit.TFundsTransferOut){
				out_audit = this;
				in_audit = new InvestAudit(out_audit.vid);	
			}
			Funds funds_in = new Funds(in_audit.stockid);
			Funds funds_out = new Funds(out_audit.stockid);
			// Both funds' values leave the account first and their new values are added back at
			// the end, the same pattern used for single holdings.
			investaccount.setValue(investaccount.getValue() - funds_in.getValue());
			investaccount.setValue(investaccount.getValue() - funds_out.getValue());
			funds_in.amount -= in_audit.amount;
			funds_in.cost -= in_audit.sum;
			if(funds_in.amount == 0)
				funds_in.deleteRow();
			else
				funds_in.save();
			funds_out.amount += out_audit.amount;
			funds_out.flag = 0;
			funds_out.income -= out_audit.sum;
			funds_out.save();			
			investaccount.setValue(investaccount.getValue() + funds_in.getValue());
			investaccount.setValue(investaccount.getValue() + funds_out.getValue());
			// Both rows are deleted here and vid is cleared so the common tail skips
			// Virement.deleteRow.
			out_audit.deleteRow();
			in_audit.deleteRow();
			vid = 0;
			DBTool.database.execSQL("delete from investprofit where accountid=3 and stockid="+funds_out.id);
			break;
		}
		case InvestAudit.TVirementIn:{
			Deposit deposit = new Deposit(this.depositid);
			deposit.restoreSum(this.sum);
			investaccount.setSum(investaccount.getSum() - this.sum);
			investaccount.setCost(investaccount.getCost() - this.sum);
			// Stock accounts and other account types post to different report codes.
			if(investaccount.type == InvestType.STOCK)
				Report.modifyReportSum(this.date, 315, -this.sum);
			else
				Report.modifyReportSum(this.date, 317, -this.sum);
			break;
		}
		case InvestAudit.TVirementOut:{
			Deposit deposit = new Deposit(this.depositid);
			if(deposit.isOverSum(this.sum)){
				return "余额不足！";
			}
			deposit.restoreSum(-this.sum);
			investaccount.setSum(investaccount.getSum() + this.sum);
			investaccount.setCost(investaccount.getCost() + this.sum);
			if(investaccount.type == InvestType.STOCK)
				Report.modifyReportSum(this.date, 314, -this.sum);
			else
				Report.modifyReportSum(this.date, 316, -this.sum);
			break;
		}
		case InvestAudit.TStockInterestTax:
			break;
		}

		// Common tail: save the account, remove any linked Virement, then delete this row and
		// report success.
		investaccount.save();
		if(vid > 0)
			Virement.deleteRow(this.vid);
		deleteRow();
		return "操作成功完成！";
	}

	//当前交易类型名称
	public String getTypeName(){
		return getTypeName(type);
	}
	//当前交易类型名称
	public static String getTypeName(short type){
		// Unknown codes yield an empty string.
		String aName = "";
		switch(type){
		case InvestAudit.TStockBuy:
			aName = "买入";
			break;
		case InvestAudit.TStockSell:
			aName = "卖出";
			break;
		case InvestAudit.TStockProfit:
			aName = "分红";
			break;
		case InvestAudit.TStockMore:
			aName = "送转";
			break;
		case InvestAudit.TProfit:
			aName = "盈利";
			break;
		case InvestAudit.TLoss:
			aName = "亏损";
			break;
		case InvestAudit.TVirementIn:
			aName = "转入";
			break;
		case InvestAudit.TVirementOut:
			aName = "转出";
			break;
		case InvestAudit.TStockInterest:
			aName = "利息";
			break;
		case InvestAudit.TStockInterestTax:
			aName = "利息税";
			break;	
		case InvestAudit.TInsuranceBuy:
			aName = "投保";
			break;
		case InvestAudit.TInsuranceFee:
			aName = "保费";
			break;
		case InvestAudit.TInsuranceDraw:
			aName = "领取";
			break;
		case InvestAudit.TInsuranceProfit:
			aName = "分红";
			break;
		case InvestAudit.TInsuranceExecute:
			aName = "理赔";
			break;
		case InvestAudit.TBondBuy:
			aName = "购买";
			break;
		case InvestAudit.TBondSell:
			aName = "兑付";
			break;
		case InvestAudit.TBondInterest:
			aName = "计息";
			break;	
		case InvestAudit.TFundsBuy:
			aName = "申/认购";
			break;	
		case InvestAudit.TFundsSell:
			aName = "赎回";
			break;	
		case InvestAudit.TFundsProfitCash:
			aName = "现金分红";
			break;	
		case InvestAudit.TFundsProfitMore:
			aName = "红利再投资";
			break;	
		case InvestAudit.TFundsTransferIn:{
			aName = "基金转入";
			break;	
		}
		case InvestAudit.TFundsTransferOut:{
			aName = "基金转出";
			break;	
		}
		case InvestAudit.TInvestCashProfit:{
			aName = "现金分红";
			break;	
		}
		}
		return aName;
	}
	
	//当前持仓名称
	public static String getStockName(Cursor cur){
		// The cursor must follow getColumnString: column 1 is type, 2 accountid and 3 stockid,
		// which is looked up in the table that matches the type; unknown types give an empty name.
		String aName="";
		int type = cur.getShort(1);
		switch (type) {
		case InvestAudit.TStockBuy:
		case InvestAudit.TStockSell:
		case InvestAudit.TStockProfit:
		case InvestAudit.TStockMore:{
			Stock stock = new Stock(cur.getInt(3));
			aName = stock.name;
			break;	
		}
		case InvestAudit.TVirementIn:
		case InvestAudit.TVirementOut:
		case InvestAudit.TProfit:
		case InvestAudit.TLoss:
		case InvestAudit.TStockInterest:
		case InvestAudit.TStockInterestTax:	
		case InvestAudit.TInvestCashProfit:
		{
			InvestAccount investaccount = new InvestAccount(cur.getShort(2));
			aName = investaccount.name;		
			break;	
		}
		case InvestAudit.TInsuranceBuy:
		case InvestAudit.TInsuranceFee:
		case InvestAudit.TInsuranceDraw:
		case InvestAudit.TInsuranceProfit:
		case InvestAudit.TInsuranceExecute:{
			Insurance insurance = new Insurance(cur.getInt(3));
			aName = insurance.name;
			break;	
		}
		case InvestAudit.TBondBuy:
		case InvestAudit.TBondSell:
		case InvestAudit.TBondInterest:{
			Bond bond = new Bond(cur.getInt(3));
			aName = bond.name;
			break;	
		}		
		case InvestAudit.TFundsBuy:
		case InvestAudit.TFundsSell:
		case InvestAudit.TFundsProfitCash:
		case InvestAudit.TFundsProfitMore:
		case InvestAudit.TFundsTransferIn:
		case InvestAudit.TFundsTransferOut:{
			Funds funds = new Funds(cur.getInt(3));
			aName = funds.name;
			break;	
		}			
		}
		return aName;
	}
	
	//数据库查询
	public static Cursor getRows(String selection, String orderby){
		// selection is raw SQL with no bound arguments.
		return DBTool.database.query("investaudit", getColumnString(), selection, null, null, null, orderby);
	}
	//字段列表
	public static String[] getColumnString(){
		String[] ret = {"id","type","accountid","stockid", "price", "amount","sum", "date","depositid","vid"};
		return ret;		
	}
	//数据库定义
	public static void createDatabase(SQLiteDatabase db){
		// sum is declared int, which SQLite still stores as a 64-bit integer, and date holds epoch
		// milliseconds.
		db.execSQL("CREATE TABLE investaudit(id integer PRIMARY KEY AUTOINCREMENT,type smallint,accountid int,stockid int, price int,amount int ,sum int,date int,depositid int,vid int);");	
	}

}
