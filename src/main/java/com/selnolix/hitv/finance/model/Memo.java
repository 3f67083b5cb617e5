/*
 * Keeps the memo SQLite table: reminders built from deposits, credit cards, loans and insurance
 * policies, plus user-defined one-off, monthly and yearly entries. retrieve rebuilds the derived
 * reminders by deleting every row whose type is outside 10 to 12 and inserting one row per
 * qualifying account. autoAudit takes the last processed date and posts each scheduled entry that
 * falls after it and on or before today, then calls retrieveDayly to move user-defined rows past
 * today. Rows are read by column position, so getColumnString, reset and insertRow must keep the
 * same column order.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//备忘录及自动审核
public class Memo{
	//类型：0-定期到期；1-零整存款；2-零整到期；3-信用卡还款,4-债券到期,5-保险缴费,6-借入还款,7-借出收款,8-贷款还款,9-按揭还款,10-一次事件,11-月事件,12-年事件，13-通知
	//flag:1-自动入账（kmid动作类别）;2-社保自动充值
	public static final byte CONTENT_LENGTH=80;
	public static final byte MEMO_FIXED_AT_TERM=0;
	public static final byte MEMO_LZ_SAVE_DATE=1;
	public static final byte MEMO_LZ_AT_TERM=2;
	public static final byte MEMO_CREDIT_CARD_RETURN=3;
	public static final byte MEMO_BOND_AT_TERM=4;
	public static final byte MEMO_INSURANCE_FEE=5;
	public static final byte MEMO_BORROW_RETURN=6;
	public static final byte MEMO_LEND_RETURN=7;
	public static final byte MEMO_CREDIT_RETURN=8;
	public static final byte MEMO_AJ_RETURN=9;
	public static final byte MEMO_USER_DEFINED=10;
	public static final byte MEMO_USER_DEFINED_MONTH=11;
	public static final byte MEMO_USER_DEFINED_YEAR=12;
	public static final byte MEMO_ALERT=13;
	public int id=0;
    /**
     * Parsed form of real_date, built in reset; save writes real_date, so any code that changes
     * date must also set real_date.
     */
    public FDate date=null;
    public short type=0;
    public int account_id=0;
    long sum=0;
    public short kmid=0;
    public short flag=0;
    public Date real_date=null;
    public String content=null;
    /**
     * Read from column 8; reset stores a 0 from the table as 1.
     */
    public int member;

    public Memo()
    {
    }
    
    public Memo(int id)
    {
    	this.id=id;
    	// The cursor is read without checking that it has a row, so the id must exist in the
    	// table.
    	Cursor cur=DBTool.database.query("memo", getColumnString(), "id="+id, null, null, null, null);
    	cur.moveToFirst();
    	reset(cur);
    	cur.close();
    }
    
    /**
     * Copies one cursor row by index, in getColumnString order, so one Memo object can be reused
     * across all rows of a query, as autoAudit and retrieveDayly do; the date column holds epoch
     * milliseconds.
     */
    public void reset(Cursor cur)
    {
    	id=cur.getInt(0);
    	type=cur.getShort(1);
    	account_id=cur.getInt(2);
    	sum=cur.getLong(3);
    	kmid=cur.getShort(4);
    	flag=cur.getShort(5);
    	real_date=new Date(cur.getLong(6));
    	date=new FDate(real_date);
    	content=cur.getString(7);
    	member=cur.getShort(8);
    	if(member==0)member=1;
    }
    
    public void save(){
	    StringBuffer sb=new StringBuffer();
	  	// Rewrites every column of the row with this id; only content is bound as a parameter, and
	  	// the other values are concatenated into the SQL text.
	  	sb.append("update ").append("memo").append(" set type='").append(type).append("',account_id=").append(account_id)
	  	.append(",sum=").append(sum).append(",kmid=").append(kmid).append(",flag=").append(flag)
	  	.append(",date=").append(real_date.getTime()).append(",content=?")
	  	.append(",member=").append(member)
	  	.append(" where id=").append(id);
		DBTool.database.execSQL(sb.toString(), new Object[]{content});
    }
    
    public String autoAddAudit(FDate date)
    {
    	// Flag 1 posts an Audit entry for kmid, sum, account and member; flag 2 makes a
    	// social-insurance deposit into account_id; any other flag does nothing and reports
    	// success; autoAudit stops a memo's loop when the returned message differs from the
    	// success message.
    	if(flag==1)
    		return Audit.insert(kmid, sum, account_id,member,date.getDate(), "自动入账:"+content);
    	else if(flag==2){
    		Deposit d=new Deposit(account_id);
    		return d.socialInsuranceSave(sum,date.getDate());
    	}
    	return "操作成功完成！";
    }

    public static void autoAudit(FDate lastdate)
    {
    	// The covered window is after lastdate through today, so an entry dated exactly lastdate
    	// counts as already posted and one dated today is posted.
    	int last=lastdate.getValue();
    	int now=FDate.now().getValue();
		//判定memo中的账目是否已经到期了
    	{
			Cursor cur=Memo.getRows("flag>0 and type>="+Memo.MEMO_USER_DEFINED+" and type<="+Memo.MEMO_USER_DEFINED_YEAR, "");
			Memo memo=new Memo();
			cur.moveToFirst();
			while(!cur.isAfterLast())
			{
				memo.reset(cur);
				FDate d;
				String error;
				switch(memo.type)
				{
				case Memo.MEMO_USER_DEFINED:
					// A one-off memo is posted at most once, and only if its date lies strictly
					// after lastdate and no later than today.
					if(last<memo.date.getValue()&&memo.date.getValue()<=now){
						memo.autoAddAudit(memo.date);
					}
					break;
				case Memo.MEMO_USER_DEFINED_MONTH:
					// Steps the memo's day forward month by month until it passes lastdate, then
					// posts each month up to today; e.g. memo day 15 Jan, lastdate 20 Mar, today
					// 10 Jun posts 15 Apr and 15 May.
					d=memo.date.clone();
					while(d.getValue()<=last) {
						if(d.getMonth()==12){d.setYear(d.getYear()+1);d.setMonth(1);}
						else d.setMonth(d.getMonth()+1);
					}
					while(d.getValue()<=now){
						error=memo.autoAddAudit(d);
						if(error!="操作成功完成！")
							break;
						if(d.getMonth()==12){d.setYear(d.getYear()+1);d.setMonth(1);}
						else d.setMonth(d.getMonth()+1);
					}
					break;
				case Memo.MEMO_USER_DEFINED_YEAR:
					// Same rule yearly: e.g. memo day 2 Feb, lastdate 1 Mar of year Y, today 5 Feb
					// of Y+2 posts 2 Feb Y+1 and 2 Feb Y+2.
					d=memo.date.clone();
					while(d.getValue()<=last)
						d.setYear(d.getYear()+1);
					while(d.getValue()<=now){
						error=memo.autoAddAudit(d);
						if(error!="操作成功完成！")
							break;
						d.setYear(d.getYear()+1);
					}
					break;
				default:
					break;
				}
				cur.moveToNext();
			}
			cur.close();
			// Runs after posting, so the rows just posted are moved to their next date or deleted
			// before the next run.
			retrieveDayly();
    	}
        {
        	//信用卡自动还款
    		Cursor cur=Deposit.getRows("type=8 and billsum<0 and flag=1", "");
			cur.moveToFirst();
			Deposit d=new Deposit();
			while(!cur.isAfterLast())
			{
				d.reset(cur);
		    	FDate date=lastdate.clone();
				if(date.getDay()>=d.returnday)
					if(date.getMonth()==12){date.setYear(date.getYear()+1);date.setMonth(1);}
					else date.setMonth(date.getMonth()+1);
	    		date.setDay(d.returnday);
	    		date.modifyLastDay();
	    		if(date.getValue()<=now)
	    		{
	    			// Pays the negated billsum first; after a successful payment, a negative
	    			// current sum is also paid on the next month's returnday if that is still no
	    			// later than today, so at most two payments are made per card in one run.
	    			String error=d.creditCardReturn(-d.billsum, d.deposit_id, date.getDate());
	    			if(error=="操作成功完成！"){
	    	    		if(date.getMonth()==12){date.setYear(date.getYear()+1);date.setMonth(1);}
	    	    		else date.setMonth(date.getMonth()+1);
	    	    		date.setDay(d.returnday);
	    	    		date.modifyLastDay();
	    				if(d.sum<0&&date.getValue()<=now)
	    					d.creditCardReturn(-d.sum, d.deposit_id, date.getDate());
	    			}
	    		}
				cur.moveToNext();
			}
			cur.close();
        }
        {
        	//贷款、按揭自动还款
	    	Cursor cur=Credit.getRows("flag=1 and type>=3", "");
	    	cur.moveToFirst();
	    	Credit c=new Credit();
	    	while(!cur.isAfterLast())
	    	{
	    		c.reset(cur);
		    	FDate date=lastdate.clone();
	    		if(date.getDay()>=c.date.getDay())
	    			if(date.getMonth()==12){date.setYear(date.getYear()+1);date.setMonth(1);}
	    			else date.setMonth(date.getMonth()+1);
	    		date.setDay(c.date.getDay());
	    		date.modifyLastDay();
	    		while(date.getValue()<=now)
	    		{
	    			long interest=c.monthPayInterestOfCreditAj();
	    			String error=c.creditReturn(c.getNextMonthPay()-interest,interest, c.deposit_id, date.getDate(), "自动还款");
	    			if(error=="操作成功完成！"){
	    	    		if(date.getMonth()==12){date.setYear(date.getYear()+1);date.setMonth(1);}
	    	    		else date.setMonth(date.getMonth()+1);
	    	    		date.setDay(c.date.getDay());
	    	    		date.modifyLastDay();
	    			}else break;
	    		}
	    		cur.moveToNext();
	    	}
	    	cur.close();
        }
        //保险缴费
        {
	    	Cursor cur=Insurance.getRows("flag=1 and feetype<>0", "");
	    	cur.moveToFirst();
	    	Insurance insurance=new Insurance();
	    	int interval;
	    	while(!cur.isAfterLast())
	    	{
	    		insurance.reset(cur);
		    	FDate date=lastdate.clone();
		    	//1-年缴，2-月缴
		    	switch(insurance.feetype)
		    	{
		    	// Yearly fees start at the policy's month and day in the first year after lastdate
		    	// and step 12 months. Monthly fees fall through to default, so interval is 1.
		    	case 1:interval=12;
		    		date.setMonth(insurance.date.getMonth());
		    		date.setDay(insurance.date.getDay());
		    		date.modifyLastDay();
		    		// If this year's policy date is on or before lastdate, the first yearly fee is
		    		// due next year.
		    		if(date.getValue()<=last)
		    			date.setYear(date.getYear()+1);
		    		break;
		    	case 2:
		    		if(date.getDay()>=insurance.date.getDay())
		    			if(date.getMonth()==12){date.setYear(date.getYear()+1);date.setMonth(1);}
		    			else date.setMonth(date.getMonth()+1);
		    	default:interval=1;break;
		    	}
	    		date.setDay(insurance.date.getDay());
	    		date.modifyLastDay();
	    		// Other feetype values reach this point with interval 1 but are never charged.
	    		if(insurance.feetype==1||insurance.feetype==2)
	    			while(date.getValue()<=now)
	    			{
		    			String error=insurance.insuranceFee(insurance.sum, insurance.deposit_id, date.getDate());
		    			if(error!="操作成功完成！")
		    				break;
		    			// Adds the interval to the month with a year carry: yearly from month 3
		    			// gives month 3 of the next year (3+12-12), and monthly from month 12
		    			// gives month 1 of the next year.
		    			if(date.getMonth()+interval>12){
		    	    		date.setYear(date.getYear()+1);
		    	    		date.setMonth(date.getMonth()+interval-12);
		    			}
		    			else
		    				date.setMonth(date.getMonth()+interval);
		    			date.setDay(insurance.date.getDay());
	    	    		date.modifyLastDay();
	    			}
	    		cur.moveToNext();
	    	}
	    	cur.close();
        }
    }
    
    //设置成今天以后按月的下一个日期执行
    public void setToNextMonth(){
    	// Moves date to the next monthly occurrence after today and saves it: e.g. day 25 with
    	// today 10 Jun gives 25 Jun, and with today 25 Jun gives 25 Jul; a day too large for the
    	// target month is adjusted by modifyLastDay.
    	FDate now=FDate.now();
    	// This month's date, while it is still ahead of today.
    	FDate d=date.clone();
    	d.setYear(now.getYear());
    	d.setMonth(now.getMonth());
    	d.modifyLastDay();
    	if(d.getValue()>now.getValue())
    		date=d;
    	else if(now.getMonth()==12){
    		date.setYear(now.getYear()+1);
    		date.setMonth(1);
    	}
    	else{
    		date.setYear(now.getYear());
    		date.setMonth(now.getMonth()+1);
    	}
		date.modifyLastDay();
		real_date=date.getDate();
		save();
    }
    
    //设置成今天以后按年的下一个日期执行
    public void setToNextYear(){
    	FDate now=FDate.now();
    	FDate d=date.clone();
    	d.setYear(now.getYear());
    	d.modifyLastDay();
		// Keeps this year's date only if it is still after today; e.g. date 1 Mar with today 15
		// Mar moves to 1 Mar of next year.
		date.setYear(d.getValue()>now.getValue()?now.getYear():now.getYear()+1);
		date.modifyLastDay();
		real_date=date.getDate();
		save();
    }
    
    //备忘录初始化：步骤1
    public static void retrieve()
    {
    	//清除没用的行
		DBTool.database.execSQL("delete from memo where type<"+MEMO_USER_DEFINED+" or type>"+MEMO_USER_DEFINED_YEAR);
    	//信用卡还款计算
    	{
			// The result of insert is ignored, so any account whose amount is not positive or
			// whose next date is before today gets no memo; card memos use the negated billsum, so
			// a bill of -300 gives a memo of 300.
			Cursor cur=Deposit.getRows("flag>=0 and type=8 and billsum<0", "");
			cur.moveToFirst();
			Deposit d=new Deposit();
			while(!cur.isAfterLast())
			{
				d.reset(cur);
				insert(MEMO_CREDIT_CARD_RETURN,
						d.id,-d.billsum,d.flag,0,1,d.getNextReturnDateOfCreditCard(),"信用卡还款");
				cur.moveToNext();
			}
			cur.close();
    	}
    	//存款到期
    	{
			// Deposit types 2 to 7 become fixed-term maturity memos and types 13 to 15 become
			// installment maturity memos, each dated at its term end.
			Cursor cur=Deposit.getRows("flag>-1 and ((type>=2 and type<=7)"
					+" or (type>=13 and type<=15))", "");
			cur.moveToFirst();
			Deposit d=new Deposit();
			while(!cur.isAfterLast())
			{
				d.reset(cur);
				if(d.type<=7)
					insert(MEMO_FIXED_AT_TERM,
							d.id,d.sum,0,0,1,
							d.getAtTermDate().getDate(),"定期到期");
				else
					insert(MEMO_LZ_AT_TERM,
							d.id,d.sum,0,0,1,
							d.getAtTermDate().getDate(),"零整到期");
				cur.moveToNext();
			}
			cur.close();
    	}
        //贷款、按揭还款计算
    	{
	    	// Every loan with type 3 or above is stored as a mortgage-repayment memo (type 9),
	    	// with the next monthly payment as its amount.
	    	Cursor cur=Credit.getRows("flag>-1 and type>=3", "");
	    	cur.moveToFirst();
	    	Credit c=new Credit();
	    	while(!cur.isAfterLast())
	    	{
	    		c.reset(cur);
	    		insert(MEMO_AJ_RETURN,
	    				c.id,c.getNextMonthPay(),c.flag,0,1,
	    				c.getNextAjReturnDate(),"按揭还款");
	    		cur.moveToNext();
	    	}
	    	cur.close();
    	}
    	//保险缴费计算
    	{
	    	Cursor cur=Insurance.getRows("flag>-1 and feetype<>0", "");
	    	cur.moveToFirst();
	    	Insurance insurance=new Insurance();
	    	while(!cur.isAfterLast())
	    	{
	    		insurance.reset(cur);
	    		insert(MEMO_INSURANCE_FEE,
	    				insurance.id,insurance.sum,insurance.flag,0,1,
	    				insurance.getNextInsuranceFeeDate(),"保险缴费");
	    		cur.moveToNext();
	    	}
	    	cur.close();
    	}
    }
    
    //备忘录每天的初始化：步骤2
    public static void retrieveDayly(){
    	// Uses the last second of today, so every user-defined row dated today or earlier is
    	// handled: monthly and yearly rows move to their next date after today, and one-off rows
    	// are deleted.
    	Date date=new Date();
    	date.setHours(23);
    	date.setMinutes(59);
    	date.setSeconds(59);
		Cursor cur=getRows("type>="+MEMO_USER_DEFINED+" and type<="+MEMO_USER_DEFINED_YEAR+" and date<"+date.getTime(),"");
		Memo m=new Memo();
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
			m.reset(cur);
			if(m.type==MEMO_USER_DEFINED_MONTH)
				m.setToNextMonth();
			else if(m.type==MEMO_USER_DEFINED_YEAR)
				m.setToNextYear();
			else if(m.type!=MEMO_ALERT)
				m.delete();
			cur.moveToNext();
		}
		cur.close();
    }

    //增加记录
    public static String insert(int type,int account_id,long sum,int flag,int kmid,int member,Date date,String content){
    	// A date earlier than today is rejected, but today itself is accepted; a rejected row is
    	// not written, and the returned message gives the reason.
    	String result="操作成功完成！";
    	if(sum<=0)
    		result="金额不能为0或小于0!";
    	else if(new FDate(date).getValue()<FDate.now().getValue())
    		result="日期必须大于今天!";
    	else
    		insertRow(type,account_id,sum,flag,kmid,member,date,content);
		return result;
    }
    
    //修改记录
    public String modify(int type,int account_id,long sum,int kmid,int member,Date date,String content){
    	// Applies the same checks as insert; flag is never changed here.
    	String result="操作成功完成！";
    	if(sum<=0)
    		result="金额不能为0!";
    	else if(new FDate(date).getValue()<FDate.now().getValue())
    		result="日期必须大于今天!";
    	else
    	{
	    	this.type=(short)type;
	    	this.account_id=account_id;
	    	this.sum=sum;
	    	this.kmid=(short)kmid;
	    	if(!this.date.equals(date)){
	    		real_date=date;
	    		this.date=new FDate(date);
	    	}
	    	this.date=new FDate(date);
	    	this.content=content;
	    	this.member=member;
	    	save();
    	}
    	return result;
    }
    
    //增加记录
    static void insertRow(int type,int account_id,long sum,int flag,int kmid,int member,Date date,String content){
	    StringBuffer sb=new StringBuffer();
		// Values are given by position, with null for id so SQLite assigns a new key; the order
		// must stay type, account_id, sum, kmid, flag, date in milliseconds, content, member.
		sb.append("insert into ").append("memo").append(" values(null,").append(type).append(",").append(account_id)
		.append(",").append(sum).append(",").append(kmid).append(",").append(flag).append(",").append(date.getTime())
		.append(",?,").append(member)
		.append(")");
		DBTool.database.execSQL(sb.toString(), new Object[]{content});
    }
    
    //删除记录
    public String delete(){
		DBTool.database.execSQL("delete from memo where id="+id);
		return "操作成功完成！";
    }
    
    
    //type-账目类型
    public String getTypeName(){
    	return getTypeName(type,flag);
    }
    
    /**
     * For user-defined types the label depends on flag: 0 gives a reminder, 1 an income and
     * expense plan, and any other value a social-insurance top-up; unknown types get the undefined
     * label.
     */
    public static String getTypeName(int type,int flag){
    	switch(type)
    	{
        	case MEMO_FIXED_AT_TERM: return "定期到期";//定期到期
        	case MEMO_LZ_SAVE_DATE: return "零整存款";//零整存款
        	case MEMO_LZ_AT_TERM: return "零整到期";//零整到期
        	case MEMO_CREDIT_CARD_RETURN: return "信用卡还款";//信用卡还款
        	case MEMO_BOND_AT_TERM: return "债券到期";//债券到期
        	case MEMO_INSURANCE_FEE: return "保险缴费";//保险缴费
        	case MEMO_BORROW_RETURN: return "借入还款";//借入还款
        	case MEMO_LEND_RETURN: return "借出收款";//借出收款
    		case MEMO_CREDIT_RETURN: return "贷款还款";//贷款还款
    		case MEMO_AJ_RETURN: return "按揭还款";//按揭还款
        	case MEMO_USER_DEFINED: return flag==0?"一次备忘":(flag==1?"收支计划":"社保充值");//一次事件
        	case MEMO_USER_DEFINED_MONTH: return flag==0?"月备忘":(flag==1?"月收支计划":"月社保充值");//月事件
        	case MEMO_USER_DEFINED_YEAR: return flag==0?"年备忘":(flag==1?"年收支计划":"年社保充值");//年事件
        	case MEMO_ALERT: return "通知";
    	}
    	return "未定义";
    }
    
    public static List<String> getMemoTypeList(){
    	List<String> r=new ArrayList<String>();
    	// Added in type order 10, 11, 12, so a list index plus MEMO_USER_DEFINED gives the type.
    	r.add(getTypeName(MEMO_USER_DEFINED,0));
    	r.add(getTypeName(MEMO_USER_DEFINED_MONTH,0));
    	r.add(getTypeName(MEMO_USER_DEFINED_YEAR,0));
    	return r;
    }
    
    //account_id-帐户id
    public String getAccountName(){
    	return getAccountName(type,account_id);
    }
    
    /**
     * Loads the linked record from the table that matches the type to read its name; alerts and
     * unknown types give an empty string.
     */
    public static String getAccountName(int type,int account_id){
    	String s="";
    	switch(type)
    	{
        	case MEMO_FIXED_AT_TERM:
        	case MEMO_LZ_SAVE_DATE:
        	case MEMO_LZ_AT_TERM:
        	case MEMO_CREDIT_CARD_RETURN: s=new Deposit(account_id).name;break;
        	case MEMO_BOND_AT_TERM: s=new Bond(account_id).name;break;
        	case MEMO_INSURANCE_FEE: s=new Insurance(account_id).name;break;
        	case MEMO_BORROW_RETURN: 
        	case MEMO_LEND_RETURN: 
        	case MEMO_CREDIT_RETURN: 
        	case MEMO_AJ_RETURN: s=new Credit(account_id).name;break;
        	case MEMO_USER_DEFINED:
        	case MEMO_USER_DEFINED_MONTH:
        	case MEMO_USER_DEFINED_YEAR: s=new Deposit(account_id).name;break;
    	}
    	return s;
    }
    
    //获取帐户类型
    public String getAccountTypeName(){
    	String s="";
    	switch(type)
    	{
        	case MEMO_FIXED_AT_TERM: s="定期";break;
        	case MEMO_LZ_SAVE_DATE: 
        	case MEMO_LZ_AT_TERM: s="零整";break;
        	case MEMO_CREDIT_CARD_RETURN: s="信用卡";break;
        	case MEMO_BOND_AT_TERM: s="债券";break;
        	case MEMO_INSURANCE_FEE: s="保险";break;
        	case MEMO_BORROW_RETURN: 
        	case MEMO_LEND_RETURN: 
        	case MEMO_CREDIT_RETURN: s="借贷";break;
    		case MEMO_AJ_RETURN: s="按揭";break;
    		case MEMO_USER_DEFINED:
        	case MEMO_USER_DEFINED_MONTH:
        	case MEMO_USER_DEFINED_YEAR: s="帐户";break;
        	
    	}
    	return s;
    }
    
    //返回缴费账户名称
    public String getDepositName(){
    	// The paying account is found through the linked card, policy or loan; every other type
    	// falls back to deposit id 1.
    	int deposit_id=1;
    	switch(type)
    	{
    	case MEMO_CREDIT_CARD_RETURN: deposit_id=new Deposit(account_id).deposit_id;break;
    	case MEMO_INSURANCE_FEE: deposit_id=new Insurance(account_id).deposit_id;break;
    	case MEMO_AJ_RETURN: deposit_id=new Credit(account_id).deposit_id;break;
    	default:
    	}
    	return new Deposit(deposit_id).name;
    }
    
    //获取成员事件的金额
    public long getSum(){
    	return getSum(type,account_id,sum);
    }
    /**
     * Derived memo types report the current amount from the linked record instead of the stored
     * sum; user-defined, alert and unknown types return the stored sum.
     */
    public static long getSum(int type,int account_id,long sum){
    	long res=sum;
    	switch(type)
    	{
        	case MEMO_FIXED_AT_TERM:
        	case MEMO_LZ_AT_TERM:	res=new Deposit(account_id).sum;break;
        	case MEMO_LZ_SAVE_DATE:  res=new Deposit(account_id).maxsum;break;
        	case MEMO_CREDIT_CARD_RETURN: res=new Deposit(account_id).billsum;break;
        	case MEMO_BOND_AT_TERM: res=new Bond(account_id).value;break;
        	case MEMO_INSURANCE_FEE: res=new Insurance(account_id).sum;break;
        	case MEMO_BORROW_RETURN: 
        	case MEMO_LEND_RETURN: 
        	case MEMO_CREDIT_RETURN: res=new Credit(account_id).sum;break;
    		case MEMO_AJ_RETURN: res=new Credit(account_id).getNextMonthPay();break;
    		case MEMO_USER_DEFINED:
        	case MEMO_USER_DEFINED_MONTH:
        	case MEMO_USER_DEFINED_YEAR: res=sum;break;
    	}
    	return res;
    }
    
	public static Cursor getRows(String selection,String orderby)
	{
		return DBTool.database.query("memo", getColumnString(), selection, null, null, null, orderby);
	}
    
    public static String[] getColumnString()
    {
    	// This order fixes the column indexes that reset reads.
    	return new String[]{
            	"id","type","account_id","sum","kmid","flag","date","content","member"
            	};
    }
    
    public static void createDatabase(SQLiteDatabase db) {
    	// date holds epoch milliseconds, and the ids in account_id point into different tables
    	// depending on type.
    	db.execSQL("CREATE TABLE " + "memo" + "(" +
				  "id integer PRIMARY KEY AUTOINCREMENT," +
				  "type smallint," +
				  "account_id int, " +
				  "sum int," +
				  "kmid smallint," +
				  "flag smallint , " +
				  "date int," +
				  "content varchar(40)," +
				  "member int);"
				);
	}
}
