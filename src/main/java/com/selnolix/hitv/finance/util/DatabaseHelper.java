/*
 * Builds the full schema of a new database file. SQLiteOpenHelper calls onCreate once, inside its
 * own transaction, when the file has no version yet, so a failing createDatabase leaves no
 * half-built schema. Each model class creates its own table, and Param also receives the Context
 * for its initial data. DBTool.database is pointed at the connection being created before any
 * table is made, so seed rows written through that static field go to this file. onUpgrade is
 * empty, so a version change leaves existing tables untouched.
 */
package com.selnolix.hitv.finance.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnolix.hitv.finance.model.Account;
import com.selnolix.hitv.finance.model.Asset;
import com.selnolix.hitv.finance.model.Audit;
import com.selnolix.hitv.finance.model.Bank;
import com.selnolix.hitv.finance.model.Bond;
import com.selnolix.hitv.finance.model.Credit;
import com.selnolix.hitv.finance.model.Deposit;
import com.selnolix.hitv.finance.model.Evection;
import com.selnolix.hitv.finance.model.EvectionAudit;
import com.selnolix.hitv.finance.model.EvectionKm;
import com.selnolix.hitv.finance.model.Favor;
import com.selnolix.hitv.finance.model.FavorType;
import com.selnolix.hitv.finance.model.Feedback;
import com.selnolix.hitv.finance.model.Friend;
import com.selnolix.hitv.finance.model.FriendType;
import com.selnolix.hitv.finance.model.Funds;
import com.selnolix.hitv.finance.model.Insurance;
import com.selnolix.hitv.finance.model.InterestRate;
import com.selnolix.hitv.finance.model.InvestAccount;
import com.selnolix.hitv.finance.model.InvestAudit;
import com.selnolix.hitv.finance.model.InvestProfit;
import com.selnolix.hitv.finance.model.InvestType;
import com.selnolix.hitv.finance.model.KM;
import com.selnolix.hitv.finance.model.Member;
import com.selnolix.hitv.finance.model.Memo;
import com.selnolix.hitv.finance.model.Note;
import com.selnolix.hitv.finance.model.Param;
import com.selnolix.hitv.finance.model.Plan;
import com.selnolix.hitv.finance.model.Register;
import com.selnolix.hitv.finance.model.Report;
import com.selnolix.hitv.finance.model.Safe;
import com.selnolix.hitv.finance.model.SafeType;
import com.selnolix.hitv.finance.model.Stock;
import com.selnolix.hitv.finance.model.Virement;

/**
 * 记帐数据库。第一次打开时建立全部表和初始数据,数据版本为11。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	// DatabaseHelperTmp打开的备份文件使用同一版本号
	static final int VERSION = 1;

	/**
	 * Kept from the constructor only so that onCreate can hand it to Param.createDatabase.
	 */
	private Context context;

	public DatabaseHelper(Context context, String name) {
		// A null factory gives the default cursors. The file is not opened here; onCreate runs on
		// the first getWritableDatabase or getReadableDatabase call.
		super(context, name, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// InvestAccount的初始数据通过DBTool.database写入
		DBTool.database = db;
		// Every call here is passed the same db, and its tables are committed only when the whole
		// of onCreate returns.
		Asset.createDatabase(db);
		Bond.createDatabase(db);
		Stock.createDatabase(db);
		Funds.createDatabase(db);
		InvestProfit.createDatabase(db);
		InvestAudit.createDatabase(db);
		InvestAccount.createDatabase(db);
		InvestType.createDatabase(db);
		Evection.createDatabase(db);
		EvectionKm.createDatabase(db);
		Favor.createDatabase(db);
		FavorType.createDatabase(db);
		Friend.createDatabase(db);
		FriendType.createDatabase(db);
		Member.createDatabase(db);
		Memo.createDatabase(db);
		Note.createDatabase(db);
		Feedback.createDatabase(db);
		Register.createDatabase(db);
		Plan.createDatabase(db);
		Safe.createDatabase(db);
		SafeType.createDatabase(db);

		KM.createDatabase(db);
		Audit.createDatabase(db);
		Report.createDatabase(db);
		Virement.createDatabase(db);
		EvectionAudit.createDatabase(db);
		Deposit.createDatabase(db);
		Credit.createDatabase(db);
		Insurance.createDatabase(db);
		Bank.createDatabase(db);
		InterestRate.createDatabase(db);
		Account.createDatabase(db);
		// Param comes last and is the only class given the Context.
		Param.createDatabase(db, context);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
