/*
 * Keeps one trip or project ledger entry in the SQLite table "evection": its net balance,
 * per-subject running totals packed into the stat blob, and, for project kinds, 32 editable
 * subject names. Loading, either by id or from a cursor through reset, fills the public fields.
 * Each posting method moves money on a Deposit, records a Virement and an EvectionAudit row,
 * updates totals through addSum, and then persists with save. The flag field holds the kind (0, 2
 * or 4); finishing adds one to it, and deleting a finished entry negates it.
 */
package com.selnolix.hitv.finance.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.Convertor;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most changes happen in memory and only reach the database through save, so every mutating method
 * ends by calling it.
 */
public class Evection {
	public static final int EVECTION = 0;
	public static final int PROJECT = 2;
	public static final int AUDIT_PROJECT = 4;

	public int id;
	/**
	 * Net balance: income subjects add to it and all other subjects subtract from it.
	 */
	public long sum;
	public Date real_date;
	public FDate date;
	public String city;
	/**
	 * The kind plus a finished bit. For example, a project starts at 2, becomes 3 when finished,
	 * and becomes -3 if it is then deleted.
	 */
	public short flag;
	/**
	 * 296 bytes give 37 eight-byte slots, so kmid 0 to 36 can be addressed.
	 */
	public byte[] stat = null;
	public String content = null;
	/**
	 * 32 subject names. Index i is kmid 5+i, so 0 to 15 are outcome subjects (kmid 5 to 20) and 16
	 * to 31 are income subjects (kmid 21 to 36).
	 */
	public String[] projectkm = null;
	
	public Evection() {
		
	}

	/**
	 * Loads the row at once. No check is made that the row exists before reading it.
	 */
	public Evection(int eid) {
		id = eid;
		Cursor cur = DBTool.database.query("evection", getColumnString(),
				"id=" + id, null, null, null, null);
		cur.moveToFirst();
		reset(cur);
		cur.close();
	}
	
	/**
	 * Column indexes follow the order of getColumnString, so the two must change together.
	 */
	void reset(Cursor cur) {
		id = cur.getInt(0);
		sum = cur.getLong(1);
		real_date = new Date(cur.getLong(2));
		date = new FDate(real_date);
		city = cur.getString(3);
		flag = cur.getShort(4);
		stat = cur.getBlob(5);
		content = cur.getString(6);
		// Plain trips keep no subject names, so projectkm stays null for them.
		if (!isEvection()) {
			projectkm = Convertor.split(cur.getString(7), ",");
		}
	}

	/**
	 * New rows start with a zero balance and a zeroed stat blob. Only project kinds get the
	 * default subject names. Returns a user message instead of throwing.
	 */
	public static String insertEvection(int eflag, String city, Date date,
			String content) {
		if (city.length() == 0) {
			return "输入不允许为空！";
		}
		ContentValues cv = new ContentValues();
		cv.put("sum", 0);
		cv.put("date", date.getTime());
		cv.put("city", city);
		cv.put("content", content);
		cv.put("projectkm", ((eflag==EVECTION) ? "" : getDefaultProjectKm()) );
		cv.put("flag", eflag);
		cv.put("stat", new byte[296]);
		DBTool.database.insert("evection", "id", cv);
		return "操作成功完成！";
	}

	// 16 outcome slots followed by 16 income slots
	static String getDefaultProjectKm() {
		String km = "场地费,交通费,门票,物品购置,,,,,,,,,,,,,";
		km += "活动收费,资助款,公司资助,会员缴费,,,,,,,,,,,,,";
		return km;
	}
	
	public List<String> getEvectionAuditTypeList() {
		List<String> retlst = new ArrayList<String>();
		retlst.add("支出");
		if (isEvection())
			retlst.add("钱款");
		else
			retlst.add("收入");
		return retlst;
	}
	
	/**
	 * Uses the first audit row with kmid 1 if there is one. Otherwise it uses the latest audit row
	 * by date, and it falls back to the current date when the entry has no audit rows.
	 */
	public FDate getEndDate() {
		Cursor cur = DBTool.database.query("evectionaudit", EvectionAudit
				.getColumnString(), "eid=" + id + " and kmid=1", null, null,
				null, null);
		FDate date;
		if (cur.getCount() == 0) {
			cur.close();
			cur = DBTool.database.query("evectionaudit", EvectionAudit
					.getColumnString(), "eid=" + id, null, null, null,
					"date desc");
			if (cur.getCount() == 0) {
				cur.close();
				return FDate.now();
			}
		}
		cur.moveToFirst();
		// Column 5 of the EvectionAudit column set is read as the date in milliseconds.
		date = new FDate(new Date(cur.getLong(5)));
		cur.close();
		return date;
	}

	public static boolean hasEvection(String filter) {
		Cursor cur = getRows(filter, null);
		boolean retbool = false;
		if (cur.getCount() > 0)
			retbool = true;
		cur.close();
		return retbool;
	}

	/**
	 * Fills lst with the ids that match the returned city names by position, newest id first. Any
	 * old contents of lst are cleared.
	 */
	public static List<String> getEvectionList(String filter, List<Integer> lst) {
		lst.clear();
		List<String> retlst = new ArrayList<String>();
		Cursor cur = getRows(filter, "id desc");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			retlst.add(cur.getString(3));
			lst.add(cur.getInt(0));
			cur.moveToNext();
		}
		cur.close();
		return retlst;
	}

	/**
	 * auditflag 0 lists outcome subjects and any other value lists income or money-movement
	 * subjects. The ids go into lst in the same order as the returned names.
	 */
	public List<String> getEvectionKmList(int auditflag, List<Integer> lst) {
		lst.clear();
		List<String> retlst = new ArrayList<String>();
		if (isEvection()) {
			if (auditflag == 0) {
				retlst = EvectionKm.getEvectionKmList(auditflag, lst);
			} else {
				retlst.add("借款");
				lst.add(EvectionKm.KM_EVECTION_BORROW);
				retlst.add("报销");
				lst.add(EvectionKm.KM_EVECTION_REIMBURSE);
				retlst.add("还款");
				lst.add(EvectionKm.KM_EVECTION_RETURN);
			}
		} else {
			// For projects, empty name slots are skipped. For example, auditflag 1 with a name at
			// projectkm[16] adds kmid 21.
			int base=0;
			if (auditflag==1) {
				base=16;
			}
			for (int i=0; i<16; i++) {
				if (projectkm[i+base].length() > 0) {
					retlst.add(projectkm[i+base]);
					lst.add(5+i+base);
				}
			}
		}
		return retlst;
	}

	public String modify(String acity, Date date, String content) {
		String retstr = "";
		if (acity.length() == 0) {
			retstr = "输入不允许为空！";
		} else {
			city = acity;
			this.content = content;
			// date is only rebuilt when it differs, so an unchanged date keeps its existing
			// real_date.
			if (!this.date.equals(date)) {
				real_date = date;
				this.date = new FDate(date);
			}
			save();
			retstr = "操作成功完成！";
		}

		return retstr;
	}

	// Unfinished entries are removed; finished ones only get the flag negated
	public String delete() {
		// An unfinished entry can only be removed while it has no audit rows. The check and the
		// delete run on the same entry id.
		if (isFinished() == false) {
			Cursor cur = DBTool.database.query("evectionaudit", EvectionAudit
					.getColumnString(), "eid=" + id, null, null, null, null);
			if (cur.getCount() > 0) {
				cur.close();
				return "未结束并且存在出差流水,不允许删除！";
			}
			cur.close();
			DBTool.database.execSQL("delete from evection where id=" + id);
		} else {
			flag = (short) -flag;
			save();
		}
		return "操作成功完成！";
	}

	/**
	 * Rejects zero or negative sums first. After that, audit projects always post as outcome,
	 * whatever the kmid.
	 */
	public String insertAudit(int kmid, long sum, int depositid,
			String content, Date date) {
		if (sum <= 0)
			return "金额错误！";
		if (isAuditProject())
			return insertAuditProjectOutcome(kmid, sum, depositid, content, date);
		if (kmid == EvectionKm.KM_EVECTION_BORROW)
			return insertBorrow(sum, depositid, content, date);
		if (kmid == EvectionKm.KM_EVECTION_REIMBURSE)
			return insertReimburse(sum, depositid, content, date);
		if (kmid == EvectionKm.KM_EVECTION_RETURN)
			return insertReturn(sum, depositid, content, date);
		if ( isIncome(kmid) )
			return insertIncome(kmid, sum, depositid, content, date);
		return insertOutcome(kmid, sum, depositid, content, date);
	}

	/**
	 * Project subjects above 20 are the income half of projectkm, which is kmid 21 to 36.
	 */
	boolean isIncome(int kmid) {
		if (isEvection())
			return EvectionKm.isIncome(kmid);
		else
			return (kmid>20);
	}
	
	/**
	 * Money comes into the deposit, so no balance check is needed, unlike the outcome paths.
	 */
	public String insertIncome(int kmid, long sum, int depositid, String content,
			Date date) {
		Deposit dp = new Deposit(depositid);
		dp.addSum(sum);
		addSum(kmid, sum);
		int auditid = Virement.insert(40, sum, depositid, id, date);
		EvectionAudit.insert(id, kmid, sum, depositid, auditid,
				content, date);
		save();
		return "操作成功完成！";
	}

	/**
	 * Works like insertOutcome, but also records a system Audit. Its id, not the Virement id, is
	 * what links to the EvectionAudit row.
	 */
	public String insertAuditProjectOutcome(int kmid, long sum, int depositid,
			String content, Date date) {
		Deposit dp = new Deposit(depositid);
		if (dp.isOverSum(sum)) {
			return "余额不足！";
		}
		dp.addSum(-sum);
		addSum(kmid, sum);
		int vid = Virement.insert(34, sum, depositid, id, date);
		int auditid = Audit.insertSystemAudit(265, sum, depositid, vid, date, content);
		EvectionAudit.insert(id, kmid, sum, depositid, auditid,
				content, date);
		save();
		return "操作成功完成！";
	}
	
	/**
	 * Stops before touching any record when the deposit cannot cover the sum.
	 */
	public String insertOutcome(int kmid, long sum, int depositid,
			String content, Date date) {
		Deposit dp = new Deposit(depositid);
		if (dp.isOverSum(sum)) {
			return "余额不足！";
		}
		dp.addSum(-sum);
		addSum(kmid, sum);
		int auditid = Virement.insert(34, sum, depositid, id, date);
		EvectionAudit.insert(id, kmid, sum, depositid, auditid,
				content, date);
		save();
		return "操作成功完成！";
	}

	/**
	 * A borrow both credits the deposit and raises account 5 by the same sum. insertReturn later
	 * reverses that account change.
	 */
	public String insertBorrow(long sum, int depositid, String content, Date date) {
		Deposit dp = new Deposit(depositid);
		dp.addSum(sum);
		addSum(EvectionKm.KM_EVECTION_BORROW, sum);
		int auditid = Virement.insert(31, sum, depositid, id, date);
		Account.addAccountSum(5, sum);
		EvectionAudit.insert(id, EvectionKm.KM_EVECTION_BORROW, sum, depositid, auditid, content,
				date);
		save();
		return "操作成功完成！";
	}

	public String insertReimburse(long sum, int depositid, String content,
			Date date) {
		Deposit dp = new Deposit(depositid);
		dp.addSum(sum);
		addSum(EvectionKm.KM_EVECTION_REIMBURSE, sum);
		int auditid = Virement.insert(32, sum, depositid, id, date);
		EvectionAudit.insert(id, EvectionKm.KM_EVECTION_REIMBURSE, sum, depositid, auditid, content,
				date);
		save();
		return "操作成功完成！";
	}

	/**
	 * Needs enough in the deposit, then lowers the deposit and account 5 by the returned sum.
	 */
	public String insertReturn(long sum, int depositid, String content,
			Date date) {
		Deposit dp = new Deposit(depositid);
		if (dp.isOverSum(sum)) {
			return "余额不足！";
		}
		dp.addSum(-sum);
		addSum(EvectionKm.KM_EVECTION_RETURN, sum);
		Account.addAccountSum(5, -sum);
		int auditid = Virement.insert(33, sum, depositid, id, date);
		EvectionAudit.insert(id, EvectionKm.KM_EVECTION_RETURN, sum, depositid, auditid, content,
				date);
		save();
		return "操作成功完成！";
	}

	/**
	 * Each kind check accepts the base flag, its finished value and the negated finished value.
	 */
	public boolean isEvection() {
		return ((flag == EVECTION) || (flag == 1) || (flag == -1));
	}
	public boolean isProject() {
		return ((flag == PROJECT) || (flag == 3) || (flag == -3));
	}
	public boolean isAuditProject() {
		return ((flag == AUDIT_PROJECT) || (flag == 5) || (flag == -5));
	}
	/**
	 * With Java's remainder, a negated flag such as -1 gives -1, so this returns true only for the
	 * positive odd flags 1, 3 and 5.
	 */
	public boolean isFinished() {
		return (flag % 2 == 1);
	}

	String evectionFinish(String content, Date date) {
		// An entry can only finish once the borrowed total equals the returned total.
		if (getSum(EvectionKm.KM_EVECTION_BORROW) != getSum(EvectionKm.KM_EVECTION_RETURN)) {
			return "借款没有还清,不能结束！";
		}
		// A positive balance and a negative balance post different Audit kinds, each with the
		// absolute amount. A zero balance posts nothing.
		long loansum = sum;
		if (loansum > 0) {
			Audit.insert(294, loansum, 0, 1, date, ((isEvection())?"出差结余:":"项目结余:") + city);
		} else if (loansum < 0) {
			Audit.insert(273, -loansum, 0, 1, date, ((isEvection())?"出差结余:":"项目结余:") + city);
		}
		int auditid = 0;
		if (loansum != 0) {
			// The Audit insert just made is assumed to hold the highest audit id, so it is read
			// back as the link for the finish row.
			auditid = DBTool.getMaxId("audit");
		}
		EvectionAudit.insert(id, EvectionKm.KM_EVECTION_FINISH, sum, 0, auditid, content, date);
		// Turns the even base flag into its odd finished value, for example 0 becomes 1.
		flag ++;
		save();
		return "操作成功完成！";
	}
	
	String auditProjectFinish(String content, Date date) {
		flag ++;
		save();
		return "操作成功完成！";
	}
	
	public String finish(String content, Date date) {
		if (isAuditProject()) {
			return auditProjectFinish(content, date);
		} else {
			return evectionFinish(content, date);
		}
	}

	// stat keeps one 8-byte running total per kmid
	void addSum(int kmid, long sum) {
		// stat slots always grow by the positive sum, while the sign goes only into the net
		// balance. For example, kmid 21 at offset 168 adds 500 to its slot, and as income it also
		// adds 500 to this.sum.
		if ( isIncome(kmid) )
			this.sum += sum;
		else
			this.sum -= sum;
		Convertor.fromLong(sum + Convertor.toLong(stat, kmid * 8, 8), stat, kmid * 8);
	}

	public long getSum(int kmid) {
		return Convertor.toLong(stat, kmid * 8, 8);
	}

	/**
	 * Writes every field back to the row with this id. projectkm is only written for non-trip
	 * kinds, because trips keep it null.
	 */
	void save() {
		ContentValues cv = new ContentValues();
		cv.put("sum", sum);
		cv.put("date", real_date.getTime());
		cv.put("city", city);
		cv.put("flag", flag);
		cv.put("stat", stat);
		cv.put("content", content);
		if (!isEvection()) {
			StringBuffer sb=new StringBuffer();
			// Each name is followed by a comma, so reset's split sees the same 32 slots again.
			for (int i=0;i<32;i++) {
				sb.append(projectkm[i]).append(",");
			}
			cv.put("projectkm", sb.toString());
		}
		DBTool.database.update("evection", cv, "id=" + id, null);
	}

	public static Cursor getRows(String filter, String orderby) {
		return DBTool.database.query("evection", getColumnString(),
				filter, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		// id, sum, date, city, flag, stat, content, projectkm
		String[] ret = { "id", "sum", "date", "city", "flag", "stat", "content",
				"projectkm" };
		return ret;
	}

	/**
	 * The finish subject has a fixed label. Trips look up names through EvectionKm, and projects
	 * index projectkm by kmid minus 5.
	 */
	public String getKmName(int kmid) {
		if (kmid == EvectionKm.KM_EVECTION_FINISH) {
			return "项目结束";
		}
		if (isEvection()) {
			EvectionKm ekm = new EvectionKm(kmid);
			return ekm.name;
		} else {
			return projectkm[kmid-5];
		}
	}	

	boolean kmIsUsed(int kmid) {
		Cursor cur = EvectionAudit.getRows("eid=" + id + " and kmid=" + kmid,
				null);
		boolean retbool = false;
		if (cur.getCount() > 0)
			retbool = true;
		cur.close();
		return retbool;
	}

	/**
	 * A subject with audit rows keeps its name. Clearing the slot frees it for a later
	 * addProjectkm.
	 */
	public String deleteProjectKm(int kmid) {
		if (kmIsUsed(kmid)) {
			return "科目被使用,不能删除!";
		}
		projectkm[kmid-5]="";
		save();
		return "操作成功完成！";
	}

	/**
	 * eflag 1 fills the first empty income slot and any other value fills an outcome slot. The
	 * name rules match modifyProjectKm.
	 */
	public String addProjectkm(int eflag, String name) {
		if (name.length() == 0) {
			return "名称不能为空!";
		}
		if (name.length() > 7) {
			return "名称不能太长!";
		}
		if (name.contains(",")) {
			return "名称不能含逗号!";
		}
		int base = 0;
		if (eflag == 1) {
			base = 16;
		}
		for (int i = 0; i < 16; i++) {
			if (projectkm[i+base].length() == 0) {
				projectkm[i+base] = name;
				save();
				return "操作成功完成！";
			}
		}
		return "科目数达到上限!";
	}

	public String modifyProjectKm(int kmid, String name) {
		if (name.length() == 0) {
			return "名称不能为空!";
		}
		if (name.length() > 7) {
			return "名称不能太长!";
		}
		if (name.contains(",")) {
			return "名称不能含逗号!";
		}
		projectkm[kmid-5] = name;
		save();
		return "操作成功完成！";
	}

	/**
	 * lst stays parallel to the adapter rows. The header gets a fixed marker, section headings get
	 * -1 and subjects get their kmid.
	 */
	public void fillProjectKmList(FinanceAdapter adp, List<Integer> lst) {
		lst.clear();
		adp.clear();

		adp.setLayout(new int[] { 60, 260 });
		lst.add(2147483394);
		List<String[]> listdata = new ArrayList<String[]>();
		listdata.add(new String[] { "科目名称" });
		
		// Audit projects only list the 16 outcome names, with no section headings.
		int km_number=(isProject())?32:16;
		for (int i=0;i<km_number;i++) {
			if ( isProject() ) {
				if (i==0) {
					listdata.add(new String[] { "支出" });
					lst.add(-1);
				} else if (i==16) {
					listdata.add(new String[] { "收入" });
					lst.add(-1);
				}
			}
			if (projectkm[i].length() > 0) {
				listdata.add(new String[] { "    " + projectkm[i] });
				lst.add(5+i);
			}
		}
		adp.append(listdata);
	}
	
	/**
	 * Rows come in order: outcome slots 5 to 20 with a total, then trip slots 2 to 4 or project
	 * income slots 21 to 36, then the balance. Audit projects show no balance row.
	 */
	public void fillStatList(FinanceAdapter adp, List<Integer> lst) {
		lst.clear();
		lst.add(2147483394);
		adp.clear();
		
		List<String[]> listdata = new ArrayList<String[]>();
		listdata.add(new String[] { "科目", "金额" });
		long totalsum = 0;
		long sum;
		for (int i = 5; i < 21; i++) {
			sum = getSum(i);
			if (sum != 0) {
				totalsum += sum;
				listdata.add(new String[] { getKmName(i), Convertor.sumToString(sum) });
			}
		}
		// The separator goes above the total for audit projects and below it for the other kinds.
		if (totalsum > 0) {
			if (isAuditProject())
				listdata.add(new String[]{"------","------------"});
			listdata.add(new String[] { "支出合计", Convertor.sumToString(totalsum) });
			if (!isAuditProject())
				listdata.add(new String[]{"------","------------"});
		}
		if (isEvection()) {
			for (int i = 2; i < 5; i++) {
				sum = getSum(i);
				if (sum != 0) {
					listdata.add(new String[] { getKmName(i), Convertor.sumToString(sum) });
				}
			}
		}
		else if (isProject()) {
			totalsum = 0;
			for (int i = 21; i < 37; i++) {
				sum = getSum(i);
				if (sum != 0) {
					totalsum += sum;
					listdata.add(new String[] { getKmName(i), Convertor.sumToString(sum) });
				}
			}
			if (totalsum > 0) {
				listdata.add(new String[] { "收入合计", Convertor.sumToString(totalsum) });
				listdata.add(new String[]{"------","------------"});
			}
		}
		if (!isAuditProject())
			listdata.add(new String[]{"目前结余",Convertor.sumToString(this.sum)});
		adp.setLayout(new int[]{40,100,180});
		adp.append(listdata);
	}

	/**
	 * Columns match getColumnString, and projectkm allows 250 characters for the 32
	 * comma-terminated names.
	 */
	public static void createDatabase(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE evection(id integer  PRIMARY KEY AUTOINCREMENT,sum integer,date integer,city varchar(32),flag smallint ,stat blob,content varchar(80),projectkm varchar(250));");
	}
}
