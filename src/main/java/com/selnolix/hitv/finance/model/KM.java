/*
 * Builds and reads the category tree in the km table. createDatabase inserts the two roots, then
 * the expense groups from INIT_KM with their children in numbered blocks. It also adds system
 * group 18, the income categories from 275 and the report-only categories from 301. An instance
 * loads one row by id, and pid links it to its parent, which Audit.addReportSum uses to post
 * totals upward.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;

/**
 * 科目。1为收入,2为支出;支出科目挂在2下面的大类下,收入科目(275-300)挂在1下。
 * 大类n(3-18)的子科目编号从19+(n-3)*16开始,各16个。
 */
public class KM {
	public int id = 0;
	public String name = "";
	public int member = 0;
	public int pid = 0;
	public short flag = 0;
	public int rank = 0;

	// 初始科目:大类编号,大类名称,子科目名称...
	static final String[] INIT_KM = {
		"3,食品酒水,早午晚餐,烟酒茶,水果零食",
		"4,衣服饰品,衣服裤子,鞋帽包包,化妆饰品",
		"5,居家物业,日常用品,水电煤气,房租,物业管理,维修保养",
		"6,行车交通,公共交通,打车租车,私家车费用",
		"7,交流通讯,座机费,手机费,上网费,邮寄费",
		"8,休闲娱乐,运动健身,腐败聚会,休闲玩乐,旅游度假",
		"9,学习进修,书报杂志,培训进修,数码装备",
		"10,人情往来,送礼请客,孝敬家长,还人钱物,慈善捐助",
		"11,医疗保健,药品费,保健费,美容费,治疗费",
		"12,金融保险,银行手续,投资亏损,按揭还款,消费税收,利息支出,赔偿罚款",
		"13,其他杂项,其他支出,意外丢失,烂账损失",
	};

	public KM() {
	}

	public KM(int id) {
		reset(id);
	}

	// 按编号重新读取;编号不存在时名称为空、上级为0
	public void reset(int id) {
		// Fields are cleared before reading, so a missing id never keeps values from an earlier
		// reset.
		Cursor cur = getRows("id=" + id, null);
		this.id = id;
		name = "";
		member = 0;
		pid = 0;
		flag = 0;
		rank = 0;
		if (cur.moveToFirst()) {
			name = cur.getString(1);
			member = cur.getInt(2);
			pid = cur.getInt(3);
			flag = cur.getShort(4);
			rank = cur.getInt(5);
		}
		cur.close();
	}

	public static Cursor getRows(String selection, String orderby) {
		return DBTool.database.query("km", getColumnString(), selection, null, null, null, orderby);
	}

	public static String[] getColumnString() {
		String[] columns = { "id", "name", "member", "pid", "flag", "rank" };
		return columns;
	}

	// 增加系统科目;编号已存在时不变
	public static void addInitKm(SQLiteDatabase db, int id, String name, int pid, int flag, int rank) {
		// member is always 65535; a duplicate id is ignored, so the first name written for an id
		// stays.
		db.execSQL("insert or ignore into km values(?,?,65535,?,?,?)",
				new Object[] { id, name, pid, flag, rank });
	}

	public static void createDatabase(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE km(id integer PRIMARY KEY, name varchar(16), member int, pid smallint, flag smallint, rank smallint);");
		addInitKm(db, 1, "收入", 0, 1, 1);
		addInitKm(db, 2, "支出", 0, 1, 2);
		for (String line : INIT_KM) {
			String[] s = line.split(",");
			int cid = Integer.parseInt(s[0]);
			// Each group hangs under expense root 2 and uses its own id as rank.
			addInitKm(db, cid, s[1], 2, 0, cid);
			// Example: group 5 starts at 19 + 2×16 = 51, so its five children take 51 to 55; each
			// group has room for 16.
			int kid = 19 + (cid - 3) * 16;
			for (int i = 2; i < s.length; i++, kid++)
				addInitKm(db, kid, s[i], cid, 0, kid);
		}
		// 系统大类18及其科目
		addInitKm(db, 18, "系统科目", 2, 1, 18);
		String[] incomes = { "工资收入", "奖金收入", "加班收入", "利息收入", "投资收入", "兼职收入", "中奖收入", "其他收入" };
		// Income categories fill 275 to 282 under income root 1.
		for (int i = 0; i < incomes.length; i++)
			addInitKm(db, 275 + i, incomes[i], 1, 0, 275 + i);
		// 268 and 273, like 265 to 272 below, fall inside group 18's block of 259 to 274.
		addInitKm(db, 268, "保险缴费", 18, 1, 268);
		addInitKm(db, 273, "结余亏损", 18, 1, 273);
		addInitKm(db, 294, "结余收入", 1, 1, 294);
		addInitKm(db, 296, "租赁收入", 1, 1, 296);
		// 与升级时增加的科目相同
		addInitKm(db, 265, "", 18, 1, 1);
		addInitKm(db, 298, "", 1, 1, 1);
		addInitKm(db, 299, "", 1, 1, 1);
		addInitKm(db, 272, "", 18, 1, 1);
		addInitKm(db, 267, "", 18, 1, 1);
		addInitKm(db, 297, "", 1, 1, 1);
		addInitKm(db, 266, "", 18, 1, 1);
		addInitKm(db, 269, "", 18, 1, 1);
		// 320 is the last id a Report blob can hold, since its length is 320×8.
		db.execSQL("insert into km values(320,'超市购物',65535,2,0,320)");
		// 只在报表中使用的科目
		String[] reportkm = { "债券收入", "债券买入", "基金收入", "基金申购", "股票转出", "股票转入", "投资转出", "投资转入", "资产收入", "资产购置" };
		// Report-only ids 301 and 310 to 319 have parent 0, so they sit outside both roots.
		addInitKm(db, 301, "资产变动", 0, 1, 301);
		for (int i = 0; i < reportkm.length; i++)
			addInitKm(db, 310 + i, reportkm[i], 0, 1, 310 + i);
	}
}
