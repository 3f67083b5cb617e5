/*
 * Stores favor records tied to a friend in the favor table and keeps an optional audit entry in
 * step. The type column holds a FavorType id, plus 16 for a received favor, so type<16 means given
 * and type>=16 means received. With a deposit, insert and modify write the audit row first and the
 * favor keeps its id in auditid. delete removes that audit row before the favor row.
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

public class Favor {
	public int id;
	public int friendid;
	public int type;
	public int sum;
	public int auditid;
	public Date real_date;
	public FDate date;
	public String content;
	public int member;
	
	/**
	 * The row must exist, since it is read right after moveToFirst. Column indexes follow
	 * getColumnString, and a stored member of 0 is read as 1.
	 */
	public Favor(int id) {
		Cursor c = getRows("id="+id, null);
		c.moveToFirst();
		this.id=c.getInt(0);
		this.friendid=c.getInt(1);
		this.type=c.getInt(2);
		this.sum=c.getInt(3);
		this.auditid=c.getInt(4);
		real_date=new Date(c.getLong(5));
		date=new FDate(real_date);
		this.content=c.getString(6);
		this.member=c.getInt(7);
		if (member==0) member=1;
		c.close();
	}
	public static String insert(int type, int friendid, int sum, int deposit_id,
			int member, Date date, String content) {
		// A negative sum is always rejected, and a zero sum only when a deposit is given. Without
		// a deposit, auditid stays 0 and no audit row is made.
		if (sum<0 || deposit_id>0 && sum==0) return "金额不对!";
		int auditid=0;
		int kmid=266;
		if (type>=16) kmid=297;
		if (deposit_id>0) {
			String res=Audit.insert(kmid, sum, deposit_id, member, date, content);
			if (res!="操作成功完成！") return res;
			// The new audit row is taken as the table's highest id, so this must follow
			// Audit.insert directly.
			auditid=DBTool.getMaxId("audit");
		}	
		// Values follow the column order in createDatabase. date is stored as epoch milliseconds
		// and content is bound as an argument.
		DBTool.database.execSQL("insert into favor values(null,"+friendid+","+type+","+sum+","+auditid+","+date.getTime()+","+
				"?,"+member+");", new Object[]{content});
		return "操作成功完成！";
	}
	
	/**
	 * Works like insert, but first creates a deposit row named cardname and uses its id. A zero
	 * sum or an empty card name is rejected.
	 */
	public static String insertCard(int type, int friendid, int sum,
			int member, String cardname, Date date, String content) {
		if (sum<=0) return "金额不对!";
		if (cardname.length()==0) return "卡名称不能为空!";
		int auditid=0;
		int kmid=266;
		if (type>=16) kmid=297;
		int deposit_id=Deposit.insertRow(cardname, 9, 0L, 0L, date, 0, 0, "", 0, 0, 0, 0, 0, 0);
		if (deposit_id>0) {
			String res=Audit.insert(kmid, sum, deposit_id, member, date, content);
			if (res!="操作成功完成！") return res;
			auditid=DBTool.getMaxId("audit");
		}	
		DBTool.database.execSQL("insert into favor values(null,"+friendid+","+type+","+sum+","+auditid+","+date.getTime()+","+
				"?,"+member+");", new Object[]{content});
		return "操作成功完成！";
	}
	public String getKmName() {
		return new FavorType(type%16).name;
	}

	/**
	 * auditid is never changed here, and this object's fields keep their old values until the row
	 * is reloaded.
	 */
	public String modify(int type, int friendid, int sum, int deposit_id,
			int member, Date date, String content) {
		if (sum<0 || deposit_id>0 && sum==0) return "金额不对!";
		if (auditid>0) {
			Audit a=new Audit(auditid);
			String res=a.modify(type>=16 ? 297 : 266, sum, deposit_id, member, date, content);
			if (res!="操作成功完成！") return res;
		}
		DBTool.database.execSQL("update favor set "+
				"type="+type+
				",friendid="+friendid+
				",member=" + member+
				",sum=" + sum+
				",date=" + date.getTime()+
				",content=?" +
				" where id="+id, new Object[]{content});
		return "操作成功完成！";
	}

	/**
	 * Returns the first favor id whose auditid is vid, or 0 when there is none.
	 */
	public static int getIdByAuditId(int vid) {
		Cursor c=getRows("auditid="+vid,null);
		if (c.getCount()==0) {
			c.close();
			return 0;
		}
		c.moveToFirst();
		int favorid=c.getInt(0);
		c.close();
		return favorid;
	}
	public static String deleteByAuditId(int vid) {
		int favorid=getIdByAuditId(vid);
		if (favorid==0) {
			return "人情流水不存在!";
		}
		Favor favor=new Favor(favorid);
		return favor.delete();
	}
	public String delete() {
		if (auditid>0) {
			// The linked audit row is removed, with force, before the favor row.
			Audit a=new Audit(auditid);
			String res=a.deleteWithForce();
			if (res!="操作成功完成！") return res;
		}
		DBTool.database.execSQL("delete from favor where id="+id);
		return "操作成功完成！";
	}
	
	public static void getStatAdapter(FinanceAdapter adapter,
			List<Integer> index) {
		// index gets a sentinel for the header, then each friend id, so its positions match the
		// adapter rows. Friends are ordered by favor count, most first.
		index.clear();
		adapter.clear();
		List<String[]> listdata=new ArrayList<String[]>();
		listdata.add(new String[]{"好友","送人情","收人情"});
		index.add(2147483394);
		Cursor c=DBTool.database.query("favor", new String[]{"friendid","count(*) as a"}, null, null, "friendid", null, "a desc");
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int friendid=c.getInt(0);
			String[] line=new String[3];
			line[0]=new Friend(friendid).name;
			// Each cell reads sum/count: the sum covers only rows with an audit link, while the
			// count covers all rows of that direction. For example, two given rows, one linked
			// with sum 500, give sumToString(500)+"/2".
			Cursor c1=DBTool.database.query("favor", new String[]{"sum(sum) as a"}, "auditid>0 and type<16 and friendid="+friendid, null, null, null, null);
			c1.moveToFirst();
			line[1]=Convertor.sumToString(c1.getInt(0))+"/";
			c1.close();
			c1=DBTool.database.query("favor", new String[]{"count(*) as a"}, "type<16 and friendid="+friendid, null, null, null, null);
			c1.moveToFirst();
			line[1]+=c1.getInt(0);
			c1.close();
			c1=DBTool.database.query("favor", new String[]{"sum(sum) as a"}, "auditid>0 and type>=16 and friendid="+friendid, null, null, null, null);
			c1.moveToFirst();
			line[2]=Convertor.sumToString(c1.getInt(0))+"/";
			c1.close();
			c1=DBTool.database.query("favor", new String[]{"count(*) as a"}, "type>=16 and friendid="+friendid, null, null, null, null);
			c1.moveToFirst();
			line[2]+=c1.getInt(0);
			c1.close();
			
			listdata.add(line);
			index.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();
		adapter.append(listdata);
	}
	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("favor", getColumnString(), selection, null, null, null, orderby);
	}
	public static String[] getColumnString() {
		String[] ids = { "id", "friendid","type","sum","auditid","date","content","member" };
		return ids;
	}
	public static void createDatabase(SQLiteDatabase database) {
		database.execSQL( "CREATE TABLE favor" + 
				"(id integer PRIMARY KEY AUTOINCREMENT, "+
				"friendid int," +
				"type smallint," +
				"sum int," +
				"auditid int," +
				"date int," +
				"content varchar(80)," +
				"member int"+
				");"
				);
	
}
}
