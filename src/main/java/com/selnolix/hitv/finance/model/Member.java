/*
 * Keeps a fixed set of 16 member rows in the member table. Each row holds a name, a content text
 * and a rank that sets display order. Flag 0 means active and -1 means a free slot: insert claims
 * the first free slot, and delete frees a row unless it is id 1 or is referenced by audit rows.
 * moveUp and moveDown swap rank with the nearest active neighbour. getMemberList and fillList read
 * rows in rank order, together with a parallel list of ids. All access goes through
 * DBTool.database; createDatabase seeds two active members and 14 free slots.
 */
package com.selnolix.hitv.finance.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.view.FinanceAdapter;

import java.util.ArrayList;
import java.util.List;

public class Member {
	public int id = 0;
	public String name = null;
	public int rank = 0;
	public int flag = 0;//0 保存,-1为删除
	/**
	 * Free text shown by fillList next to the name; the table declares it as varchar(80).
	 */
	public String content = null;

	public Member(int id) {
		// An id of 0 maps to 1, the first seeded member, so an unset id loads that row.
		if (id == 0) {
			id = 1;
		}
		Cursor cur = DBTool.database.query(TABLE_NAME, getColumnString(), "id="
				+ id, null, null, null, null);
		// Assumes the row exists, since the result of moveToFirst is not checked.
		cur.moveToFirst();
		this.id = id;
		name = cur.getString(1);
		rank = cur.getInt(2);
		flag = cur.getInt(3);
		content = cur.getString(4);
		cur.close();
	}

	/**
	 * Swaps rank with the nearest active member of higher rank and returns false when this member
	 * is already last. This object's rank follows the table.
	 */
	public boolean moveDown() {
		boolean moved = false;
		Cursor cur = DBTool.database.query(TABLE_NAME, getColumnString(),
				"flag=0  and rank>" + rank, null, null, null, "rank");

		// Example: with active ranks 1, 2 and 5 and this rank 2, the query returns the rank 5 row
		// first; this row then gets 5 and that row gets 2.
		if (cur.getCount() == 0) {
			cur.close();
		} else {
			cur.moveToFirst();
			int prev_rank = cur.getInt(2);
			int prev_id = cur.getInt(0);
			cur.close();
			// Both updates read the old value of this.rank, so this.rank may only change after the
			// second update.
			DBTool.database.execSQL("update " + TABLE_NAME + " set rank="
					+ prev_rank + " where id=" + id);
			DBTool.database.execSQL("update " + TABLE_NAME + " set rank="
					+ rank + " where id=" + prev_id);
			rank = prev_rank;
			moved = true;
		}
		return moved;
	}

	/**
	 * Mirror of moveDown: ordering by rank desc picks the highest active rank below this one, and
	 * the method returns false when this member is already first.
	 */
	public boolean moveUp() {
		boolean moved = false;
		Cursor cur = DBTool.database.query(TABLE_NAME, getColumnString(),
				"flag=0  and rank<" + rank, null, null, null, "rank desc");

		if (cur.getCount() == 0) {
			cur.close();
		} else {
			cur.moveToFirst();
			int prev_rank = cur.getInt(2);
			int prev_id = cur.getInt(0);
			cur.close();
			DBTool.database.execSQL("update " + TABLE_NAME + " set rank="
					+ prev_rank + " where id=" + id);
			DBTool.database.execSQL("update " + TABLE_NAME + " set rank="
					+ rank + " where id=" + prev_id);
			rank = prev_rank;
			moved = true;
		}
		return moved;
	}

	public static String insert(String name, String content) {
		String message = null;
		if (name.length() == 0) {
			message = "名字不允许为空！";
		} else {
			// The claimed slot keeps its seeded rank, so a new member appears at that slot's
			// position in rank order.
			Cursor cur = Member.getRows("flag=-1", "");
			if (cur.getCount() == 0) {
				cur.close();
				message = "数目达到上限!";
			} else {
				cur.moveToFirst();
				int newid = cur.getInt(0);
				cur.close();
				// Name and content are bind arguments, so quotes in them need no escaping.
				DBTool.database.execSQL("update " + Member.TABLE_NAME
						+ " set flag=0,name=?,content=?"
						+ " where id=" + newid, new Object[] { name, content });
				message = "操作成功完成！";
			}
		}
		return message;
	}

	public String modify(String name, String content) {
		String message = null;
		if (name.length() == 0) {
			message = "名字不允许为空！";
		} else {
			DBTool.database.execSQL("update " + TABLE_NAME + " set name=?"
					+ ",content=? where id=" + id, new Object[] { name, content });
			message = "操作成功完成！";
		}
		return message;
	}

	public String delete() {
		String message = null;
		// Id 1 is the reserved first member and is never freed.
		if (id == 1) {
			message = "系统保留，不允许删除！";
		} else {
			// Any audit row whose member column equals this id blocks the delete.
			Cursor cur = DBTool.database.query("audit",
					Audit.getColumnString(), "member=" + id, null, null, null,
					null);
			if (cur.getCount() > 0) {
				cur.close();
				message = "已经被使用，不能删除！";
			} else {
				cur.close();
				// Marks the row as a free slot that insert can reuse; name and content stay in the
				// row until then.
				flag = -1;
				this.save();
				message = "操作成功完成！";
			}
		}
		return message;
	}

	/**
	 * Writes every field of this object back to its row, including rank and flag.
	 */
	void save() {
		DBTool.database.execSQL("update " + TABLE_NAME + " set name=?"
				+ ",content=?,rank=" + rank + ",flag=" + flag
				+ " where id=" + id, new Object[] { name, content });
	}

	// fill a list
	public static List<String> getMemberList(List<Integer> index) {
		index.clear();
		// Only active rows, ordered by rank, so the list order matches the order that moveUp and
		// moveDown change.
		Cursor cur = DBTool.database.query(TABLE_NAME, getColumnString(),
				"flag=0", null, null, null, "rank asc");
		List<String> list = new ArrayList<String>();
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			list.add(cur.getString(1));
			index.add(cur.getInt(0));
		}
		cur.close();
		return list;
	}
	
	// fill a list
		public static void fillList(FinanceAdapter adapter,List<Integer> index) {
			adapter.clear();
			index.clear();
			// 标题行的索引标记
			index.add(2147483394);
			List<String[]> listdata = new ArrayList<String[]>();
			listdata.add(new String[] { "名称","财商品味"});
			// flag>-1 selects the same rows as flag=0, given the only flag values this code
			// writes.
			Cursor cur = Member.getRows("flag>-1", "rank asc");
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				listdata.add(new String[] { cur.getString(1),cur.getString(4) });
				index.add(cur.getInt(0));
				
			}
			cur.close();
			int[] layout = { 40, 100,180 };
			adapter.setLayout(layout);
			adapter.append(listdata);
		}
		
		public static Cursor getRows(String selection, String orderby) {
			return DBTool.database.query(TABLE_NAME,
					getColumnString(), selection,
					null, null, null, orderby);
		}

	private final static String TABLE_NAME = "member";

	public static String[] getColumnString() {
		String[] columns = { "id", "name", "rank", "flag", "content" };
		return columns;
	}

	public static void createDatabase(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ "(id integer PRIMARY KEY AUTOINCREMENT, name varchar(16),rank smallint,flag int,content varchar(80));");
		// On a fresh table this first row gets id 1, the id that delete protects and the
		// constructor falls back to.
		db
				.execSQL("insert into " + TABLE_NAME
						+ " values(null,'家庭',1,0,'');");
		db
				.execSQL("insert into " + TABLE_NAME
						+ " values(null,'我',2,0,'');");
		// i runs from 2 to 15, giving 14 free slots with ranks 3 to 16, for 16 rows in total.
		for (int i = 2; i < 16; i++) {
			db.execSQL("insert into " + TABLE_NAME
					+ " values(null,''," + (i+1)
					+ ",-1,'');");
		}

	}
}
