/*
 * Loads and saves the single row of the param table: device id, flag bytes, passwords, data
 * version, last login date and trial expiry. Passwords and the registration code are kept as
 * SHA-256 hex digests made by digest, so checks compare digests, not plain text. createDatabase
 * inserts the row with a one-month expiry, then reloads it so createRegMd5 can hash the stored
 * values before saving. initDay runs Memo's catch-up at the first login of a day and moves
 * lastdate forward.
 */
package com.selnolix.hitv.finance.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.selnolix.hitv.finance.context.Function;
import com.selnolix.hitv.finance.util.Convertor;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

/**
 * 系统参数(param表只有一行):设备号、标志位、口令、数据版本、上次登陆日期、注册信息。
 * flag[2]:已设置隐私口令;flag[49]:已注册。
 */
public class Param {
	// 版本模式,只有不等于4时才检查备份口令和设备号
	public static final int MODE = 0;

	public String imei = "";
	/**
	 * These sizes only hold until reset, which replaces both arrays with the stored blobs.
	 */
	public byte[] flag = new byte[50];
	public byte[] infopwd = new byte[16];
	public int version = 0;
	public FDate lastdate = null;
	public FDate expireddate = null;
	// 登陆口令的散列值,为空表示没有口令
	public String password = "";
	public String regmd5 = "";

	public Param() {
		this(DBTool.database);
	}

	public Param(SQLiteDatabase db) {
		reset(db);
	}

	public void reset(SQLiteDatabase db) {
		Cursor cur = db.query("param", new String[] { "imei", "flag", "infopwd", "version", "lastdate",
				"expireddate", "password", "regmd5" }, null, null, null, null, null);
		// Relies on there being exactly one row; save updates with no where clause, so it writes
		// every row.
		cur.moveToFirst();
		imei = cur.getString(0);
		flag = cur.getBlob(1);
		infopwd = cur.getBlob(2);
		version = cur.getInt(3);
		lastdate = new FDate(new Date(cur.getLong(4)));
		expireddate = new FDate(new Date(cur.getLong(5)));
		password = cur.getString(6);
		regmd5 = cur.getString(7);
		cur.close();
	}

	public void save() {
		save(DBTool.database);
	}

	public void save(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("imei", imei);
		values.put("flag", flag);
		values.put("infopwd", infopwd);
		values.put("version", version);
		// Dates are stored as epoch milliseconds, the same form reset reads back.
		values.put("lastdate", lastdate.getDate().getTime());
		values.put("expireddate", expireddate.getDate().getTime());
		values.put("password", password);
		values.put("regmd5", regmd5);
		db.update("param", values, null, null);
	}

	static String digest(String text) {
		try {
			// Produces the hex form of a SHA-256 digest over the UTF-8 bytes; any exception
			// returns "".
			return Convertor.toHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	// 注册校验码,由设备号、注册标志、版本和到期日计算
	public void createRegMd5() {
		// Changing imei, flag[49], version or expireddate leaves the stored regmd5 out of date
		// until this runs again.
		regmd5 = digest(imei + "," + flag[49] + "," + version + "," + expireddate.getValue());
	}

	public boolean checkPassword(String pwd) {
		return password.equals(digest(pwd));
	}

	// 设置登陆口令,两次输入必须一致
	public String modifyPassword(String pwd, String pwd2) {
		// Empty input is rejected before the two entries are compared, and the password is saved
		// only when both match.
		if (pwd.length() == 0 || pwd2.length() == 0)
			return Function.ERROR_CAN_NOT_BE_NULL;
		if (!pwd.equals(pwd2))
			return Function.ERROR_PASSWORD_NOT_SAME;
		password = digest(pwd);
		save();
		return Function.OKAY;
	}

	// 未注册的软件过了到期日后返回错误信息,否则返回空串
	public String checkVersion() {
		// Compares FDate day values, so expiry is by whole day; once flag[49] is set this check
		// never fails.
		if (flag[49] == 0 && expireddate.getValue() < FDate.now().getValue())
			return Function.ERROR_SOFT_EXPIRED;
		return "";
	}

	// 每天第一次登陆:补做上次登陆后到期的自动入账,重建备忘录
	public void initDay(Date now, Context context, Handler handler) {
		// The catch-up uses the previous lastdate, so it must run before lastdate is overwritten;
		// context and handler are not used.
		Memo.autoAudit(lastdate);
		Memo.retrieve();
		lastdate = new FDate(now);
		save();
	}

	public static String getPhoneId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Falls back to ANDROID_ID when the telephony id is null or empty or the call throws.
			String id = tm.getDeviceId();
			if (id != null && id.length() > 0)
				return id;
		} catch (Exception e) {
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static void createDatabase(SQLiteDatabase db, Context context) {
		db.execSQL("CREATE TABLE param(id integer PRIMARY KEY, imei varchar(32), flag blob, infopwd blob, version smallint, lastdate int, expireddate int, password varchar(64), regmd5 varchar(64),"
				+ " sina_userid varchar(64), sina_accesstoken varchar(64), sina_accesssecret varchar(64), sina_nickname varchar(64), sina_expires_in int);");
		// 试用期一个月
		Calendar expire = Calendar.getInstance();
		expire.add(Calendar.MONTH, 1);
		// version starts at 11, password and regmd5 start empty, and the trailing columns hold
		// empty strings and 0.
		db.execSQL("insert into param values(1,?,?,?,11," + new Date().getTime() + "," + expire.getTimeInMillis()
				+ ",'','','','','','',0)", new Object[] { getPhoneId(context), new byte[50], new byte[16] });
		// The row is reloaded so the digest uses exactly the stored expiry value.
		Param param = new Param(db);
		param.createRegMd5();
		param.save(db);
	}
}
