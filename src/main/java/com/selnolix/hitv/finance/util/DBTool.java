/*
 * Backs up, restores, exports and upgrades the app's single SQLite database, and fetches quotes,
 * deposit rates and an install package over HTTP. A backup copies the database file into a 20-byte
 * prefix followed by the body XORed with a 64-byte key. The prefix is four header bytes plus a
 * 16-byte check value from getPwdMac, and the key comes from getEncKeyOfVer3. decryptFile reads
 * that layout and passes headerless files to decryptFile_Old, which handles an AES format. Every
 * restore decrypts or copies into a temporary database and checks its Param, then closes the
 * shared static database, overwrites its file, reopens it, replaces RuntimeInfo.param, upgrades
 * when the version is below 11 and posts a UI refresh through the caller's Handler. The static
 * database field must be set before getMaxId, the restores or the upgrade steps run; success is
 * reported as one string literal that callers compare by reference.
 */
package com.selnolix.hitv.finance.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.model.Asset;
import com.selnolix.hitv.finance.model.Audit;
import com.selnolix.hitv.finance.model.Bank;
import com.selnolix.hitv.finance.model.Bond;
import com.selnolix.hitv.finance.model.Credit;
import com.selnolix.hitv.finance.model.Deposit;
import com.selnolix.hitv.finance.model.Favor;
import com.selnolix.hitv.finance.model.FavorType;
import com.selnolix.hitv.finance.model.Feedback;
import com.selnolix.hitv.finance.model.Friend;
import com.selnolix.hitv.finance.model.FriendType;
import com.selnolix.hitv.finance.model.Funds;
import com.selnolix.hitv.finance.model.Insurance;
import com.selnolix.hitv.finance.model.InterestRate;
import com.selnolix.hitv.finance.model.InvestAccount;
import com.selnolix.hitv.finance.model.InvestType;
import com.selnolix.hitv.finance.model.KM;
import com.selnolix.hitv.finance.model.Member;
import com.selnolix.hitv.finance.model.Param;
import com.selnolix.hitv.finance.model.Report;
import com.selnolix.hitv.finance.model.Safe;
import com.selnolix.hitv.finance.model.SafeType;
import com.selnolix.hitv.finance.model.Stock;
import com.selnolix.hitv.finance.model.Virement;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 数据库工具类，用于备份恢复数据库,记帐等功能。
 */
public class DBTool {
	/**
	 * File name shared by getDatabase and getDatabaseFilename; restores overwrite the file of this
	 * name inside the app's databases directory, so both must keep using this same constant.
	 */
	private static final String DATABASE_NAME = "com.selnolix.finance.db";
	/**
	 * Shared handle used directly by getMaxId, the restore methods and the upgrade steps; it stays
	 * null until assigned, and every restore closes it, replaces the file underneath and assigns a
	 * freshly opened handle.
	 */
	public static SQLiteDatabase database = null;

	/**
	 * Base URL joined with fixed paths for network backup, network restore, backup size, interest
	 * rates and the install package download.
	 */
	public static final String SINA_HOST = "http://finance-server.example";

	// 旧版AES密钥的字节重排表
	public static final int KEY_ORDER[] = { 14, 4, 2, 6, 12, 10, 8, 15, 1, 9, 7,
			5, 0, 11, 3, 13 };

	/**
	 * 返回一个 数据库对象。
	 * 
	 * @param context
	 *            现场上下文
	 * @return 数据库对象
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		// Each call builds a new DatabaseHelper and opens the file read-write; the caller owns the
		// returned handle, and the restore methods store it back into database after swapping in
		// the restored file.
		return new DatabaseHelper(context, DATABASE_NAME).getWritableDatabase();
	}

	/**
	 * 得到某表的最大ID号。
	 * 
	 * @param tablename
	 *            表名
	 * @return 最大ID号
	 */
	public static int getMaxId(String tablename) {
		// Runs max(id) over the whole table through the shared database handle, so database must
		// already be open; an aggregate without grouping always yields exactly one row, which is
		// why the first row is read without checking the result of moveToFirst.
		String cols[] = { "max(id)" };
		Cursor cur = database.query(tablename, cols, null, null, null, null,
				null);
		cur.moveToFirst();
		int nextid = cur.getInt(0);
		cur.close();

		return nextid;
	}

	/**
	 * 判断文件是否存在。
	 * 
	 * @param filename
	 *            文件名
	 * @return true或false
	 */
	public static boolean isFileExist(String filename) {
		// Any exception while checking, such as the one a null name raises, is logged and reported
		// as false, so false means either missing or not checkable.
		boolean isexist = false;

		try {
			File file = new File(filename);
			if (file.exists())
				isexist = true;
		} catch (Exception e) {
			Log.v("isFileExist", e.toString());

		}
		return isexist;
	}

	/**
	 * 返回记帐数据库文件大小。
	 * 
	 * @param context
	 *            现场上下文
	 * @return 字节数
	 */
	public static int getDatabaseFileSize(Context context) {
		int size = 0;
		String db_file_name = getDatabaseFilename(context);
		try {
			File file = new File(db_file_name);

			// File.length() gives 0 for a missing file and the long result is narrowed to int, so
			// the method reports 0 rather than failing when the database has not been created yet.
			size = (int) file.length();
		} catch (Exception e) {
			Log.v("getDatabaseFileSize", e.toString());

		}
		return size;
	}

	/**
	 * 判断是否存在扩展存储
	 * 
	 * @return 存在或不存在
	 */
	public static boolean isExternalStorageExist() {
		// True only for the fully mounted state; read-only or absent storage returns false.
		// isSdCardExist performs the identical check.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断是否存在SDCard卡。
	 * 
	 * @return 是否存在
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 返回驱动列表。
	 * 
	 * @return 驱动列表
	 */
	public static List<String> getDriverList() {
		// One-element list; getPathOfDriver ignores its driver index, so any index picked from
		// this list resolves to the same storage path.
		List<String> drivers = new ArrayList<String>();

		drivers.add("/junziaicai");

		return drivers;
	}

	/**
     * 行情服务菜单
     * @return List
     */
    public static List<String> getAutoUpdatehq(){
    	// The list keeps the array order, so a selected index maps straight back to it: 0 is the
    	// off label and 1 the on label.
    	String names[] = {"不自动更新股基行情","自动更新股基行情"};

        List<String> items = new ArrayList<String>();
        for(int i=0;i<names.length;i++)
        	items.add(names[i]);

        return items;
    }

    /**
     * 银行卡号管理菜单
     * @return List
     */
    public static List<String> getDepositCardNo(){
    	// Same two-entry layout as getAutoUpdatehq: index 0 off, index 1 on.
    	String names[] = {"关闭银行卡号管理","打开银行卡号管理"};

        List<String> items = new ArrayList<String>();
        for(int i=0;i<names.length;i++)
        	items.add(names[i]);

        return items;
    }

    /**
     * 退出时提示菜单
     * @return List
     */
    public static List<String> getNoteWhenExit(){
    	String names[] = {"",""};

        List<String> items = new ArrayList<String>();
        for(int i=0;i<names.length;i++)
        	items.add(names[i]);

        return items;
    }

    /**
     * 图表类型菜单
     * @return List
     */
    public static List<String> getChartType(){
    	String names[] = {"",""};

        List<String> items = new ArrayList<String>();
        for(int i=0;i<names.length;i++)
        	items.add(names[i]);

        return items;
    }

	/**
	 * 返回备份文件名。
	 * 
	 * @return 备份文件名
	 */
	public static String getBackupFileName() {
		// Built from the current timestamp text of FDate.now().toNakedString(); two backups taken
		// with the same timestamp text get the same name, and opening the second output stream
		// overwrites the first.
		return  "" + FDate.now().toNakedString() + "";
	}

    /**
     * 返回CSV文件名。
     * @return CSV文件名
     */
    public static String getExcelFileName(){
        // Same timestamp scheme as getBackupFileName, with a .csv extension for exportToExcel.
        return  "" + FDate.now().toNakedString() + ".csv";
    }

	/**
	 * 返回指定驱动的路径。
	 * 
	 * @param context
	 *            现场上下文
	 * @param driver
	 *            驱动号
	 * @return 指定驱动的路径
	 */
	public static String getPathOfDriver(Context context, int driver) {
		// The driver argument is not read: the path is always the external storage directory plus
		// /junziaicai. If that directory is missing and cannot be created, it falls back to
		// dataDir/backup in the app's private data; a failure there is swallowed and the fallback
		// path is still returned, so callers can receive a directory that does not exist.
		String driverpath = Environment.getExternalStorageDirectory().getPath()
				+ "/junziaicai";

		try {
			File file = new File(driverpath);
			// Throwing here routes a failed mkdir into the catch block, which is what triggers the
			// private-storage fallback.
			if (!file.exists() && !file.mkdir())
				throw new IOException("mkdir " + driverpath);
		} catch (Exception e) {
			Log.v("getPathOfDriver", e.toString());
			try {
				driverpath = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), 0).dataDir
						+ "/backup";
				new File(driverpath).mkdir();
			} catch (Exception err) {

			}
		}

		return driverpath;
	}

	/**
	 * 寻找指定路径下的备份文件集合。
	 * 
	 * @param path
	 *            寻找指定路径
	 * @return 备份文件名集合
	 */
	public static List<String> getBackupFileList(String path) {
		// Each entry is the file name, then '(' and its size in whole kilobytes by integer
		// division, so a 1,500-byte file shows 1. The post-increment test stops after the 37th
		// match: count is 36 when that entry is added, so at most 37 entries come back.
		List<String> listVec = new ArrayList<String>();
		int count = 0;

		try {
			File dir = new File(path);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						String name = f.getName();
						// Only names passing these suffix tests are listed, and only they count
						// towards the limit below.
						if (name.endsWith("") || name.endsWith("")
								|| name.endsWith("") || name.endsWith("")) {
							listVec.add(f.getName() + "(" + (f.length() / 1024)
									+ "");
							if (count++ >= 36)
								return listVec;
						}
					}
				}
			}
		} catch (Exception e) {
			// On any failure the entries gathered so far are returned rather than an empty list.
			System.out.println("listErr:" + e.toString());
		}

		return listVec;
	}

	/**
	 * 得到数据库完整的文件名。
	 * 
	 * @param context
	 *            现场上下文
	 * @return 数据库完整的文件名
	 */
	public static String getDatabaseFilename(Context context) {
		// If getDatabaseFilePath fails it yields an empty string, so the result degrades to '/'
		// plus the database name instead of throwing.
		return getDatabaseFilePath(context) + "/" + DATABASE_NAME;
	}

	/**
	 * 获得数据库文件所在路径。
	 * 
	 * @param context
	 *            现场上下文
	 * @return 数据库文件所在路径
	 */
	public static String getDatabaseFilePath(Context context) {
		// Resolved from the package's ApplicationInfo.dataDir plus /databases; a lookup failure is
		// swallowed and leaves the empty string.
		String s = "";
		try {
			s = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), 0).dataDir
					+ "/databases";
		} catch (Exception e) {
			
		}

		return s;
	}

	/**
	 * 把数据库文件导出到新手机上
	 * 
	 * @param context
	 *            现场上下文
	 * @param driver_index
	 *            驱动
	 * @param name
	 *            转移文件名
	 * @param imei
	 *            手机串号
	 * @param pwd
	 *            口令
	 * @return 操作结果信息
	 */
	public static String exportToNewPhone(Context context, int driver_index,
			String name, String imei, String pwd) {
		// The exported file must carry the target phone's identity, because every restore path
		// compares the backup's Param.imei with the running one outside MODE 4. So the imei and
		// flag[49] are swapped in, the registration digest is rebuilt and param is saved before
		// the file is copied; afterwards the originals are put back and saved again.
		// innerDataBackup catches its own errors, so the put-back step always runs.
		String s;

		if (pwd.length() == 0)
			s = "密码不能为空!";
		else {
			String filename = getPathOfDriver(context, driver_index) + "/"
					+ name;

			String oldimei = RuntimeInfo.param.imei;
			byte flag_reg_old = RuntimeInfo.param.flag[49];
			RuntimeInfo.param.imei = imei;
			RuntimeInfo.param.flag[49] = 0;
			RuntimeInfo.param.createRegMd5();
			RuntimeInfo.param.save();

			// use_infopwd_flag is passed as false so the key is derived from pwd, not from the
			// stored info password.
			s = innerDataBackup(context, filename, false, pwd);

			RuntimeInfo.param.imei = oldimei;
			RuntimeInfo.param.flag[49] = flag_reg_old;
			RuntimeInfo.param.createRegMd5();
			RuntimeInfo.param.save();
		}

		return s;
	}

	/**
	 * 本地数据备份。
	 * 
	 * @param context
	 *            现场上下文
	 * @param driver_index
	 *            驱动
	 * @param name
	 *            备份文件名
	 * @param pwd
	 *            口令
	 * @return 操作结果信息
	 */
	public static String dataBackupLocal(Context context, int driver_index,
			String name, boolean use_infopwd_flag, String pwd) {
		String s;

		// An empty password gets past this check only in MODE 4 or when the info password is used.
		// In MODE 4 with an empty pwd and use_infopwd_flag false, innerDataBackup still rejects
		// it, returning its own message (full-width exclamation mark) instead of this one.
		if (Param.MODE != 4 && use_infopwd_flag == false
				&& pwd.length() == 0)
			s = "密码不能为空!";
		else {
			String filename = getPathOfDriver(context, driver_index) + "/"
					+ name;

			// When the stored info password is requested but flag[2] is 0, the super key is
			// digested like an ordinary password (flag false), the same key dataRestoreLocal tries
			// as its fallback.
			if (use_infopwd_flag == true
					&& RuntimeInfo.param.flag[2] == 0) {
				// 开启信息保护，但无保护口令时用超级口令
				s = innerDataBackup(context, filename, false, getSuperKey());
			} else
				s = innerDataBackup(context, filename, use_infopwd_flag, pwd);
		}

		return s;
	}

	/**
	 * 根据口令计算出一个唯一加密密钥。
	 * 
	 * @param pwd
	 *            口令
	 * @param sizeoffile
	 *            文件大小
	 * @return 口令校验码
	 */
	synchronized public static byte[] getPwdMac(String pwd, int sizeoffile) {
		// The result depends only on pwd: after digesting the password bytes it calls the
		// byte-array overload with a fixed 16, so the sizeoffile argument is never read. Any
		// exception is swallowed and the array is returned as it stands.
		byte md5_key[] = new byte[16];
		try {
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(pwd.getBytes(), 0, pwd.getBytes().length);
			md5.digest(md5_key, 0, md5_key.length);

			md5_key = getPwdMac(md5_key, 16);
		} catch (Exception e) {

		}
		return md5_key;
	}

	/**
	 * 根据口令散列值计算出唯一的加密密钥。
	 * 
	 * @param pwdmd5
	 *            16个Bytes字节存放，口令MD5后的散列值
	 * @param sizeoffile
	 *            文件大小
	 * @return 口令校验码
	 */
	synchronized public static byte[] getPwdMac(byte[] pwdmd5, int sizeoffile) {
		// Builds buf1 as the password digest followed by the ASCII decimal digits of sizeoffile,
		// stretches it to 40 bytes by repetition, reorders fixed positions and digests the result
		// into 16 bytes. Because the size is mixed in, one password gives different check values
		// for files of different length, so backup and decryptFile must pass the same plaintext
		// size. Example: a 16-byte digest and size 1234 give a 20-byte buf1, so buf holds buf1
		// twice.
		String str = "" + sizeoffile;

		byte[] buf1 = new byte[pwdmd5.length + str.length()];
		int i;
		for (i = 0; i < pwdmd5.length; i++) {
			buf1[i] = pwdmd5[i];
		}
		for (i = 0; i < str.length(); i++) {
			buf1[i + pwdmd5.length] = (byte) str.charAt(i);
		}

		byte[] buf = new byte[40];
		for (i = 0; i < buf.length; i++) {
			// buf[i] = buf1[i % len] repeats the input cyclically; with a 21-byte buf1 (five-digit
			// size) the 40 bytes are buf1 once plus its first 19 bytes.
			buf[i] = buf1[i % buf1.length];
		}
		// The position reshuffle below is part of the file format: changing any index changes
		// every check value and makes existing backups fail verification.
		byte tmp;
		tmp = buf[5];
		buf[5] = buf[25];
		buf[25] = tmp;
		tmp = buf[15];
		buf[15] = buf[35];
		buf[35] = tmp;
		tmp = buf[6];
		buf[6] = buf[26];
		buf[26] = tmp;
		tmp = buf[4];
		buf[4] = buf[33];
		buf[33] = tmp;
		tmp = buf[20];
		buf[20] = buf[24];
		buf[24] = tmp;
		tmp = buf[14];
		buf[14] = buf[28];
		buf[28] = tmp;
		tmp = buf[10];
		buf[10] = buf[25];
		buf[22] = tmp;
		tmp = buf[2];
		buf[2] = buf[37];
		buf[37] = tmp;

		// The second digest goes into a fresh 16-byte array; on failure the array is returned as
		// it stands and no exception reaches the caller.
		byte[] md5_key = new byte[16];
		try {
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(buf, 0, buf.length);
			md5.digest(md5_key, 0, md5_key.length);
		} catch (Exception e) {

		}
		return md5_key;
	}

	/**
	 * 根据口令校验码及文件大小，计算出文件加密的密钥。
	 * 
	 * @param mac
	 *            口令校验码
	 * @param sizeoffile
	 *            文件大小
	 * @return 64字节的文件加密密钥
	 */
	synchronized private static byte[] getEncKeyOfVer2OfWP(byte[] mac,
			int sizeoffile) {
		// Key = digest of (size digits followed by mac), repeated to 64 bytes. Example: size 1234
		// and a 16-byte mac digest 20 bytes, and the 16-byte result fills the key four times. buf1
		// has 16 spare bytes, but only the first buf.length + mac.length are hashed.
		String str = "" + sizeoffile;

		byte[] buf = new byte[str.length()];
		int i;
		for (i = 0; i < str.length(); i++) {
			buf[i] = (byte) str.charAt(i);
		}

		byte[] buf1 = new byte[buf.length + mac.length + 16];
		for (i = 0; i < buf.length; i++) {
			buf1[i] = buf[i];
		}
		for (i = 0; i < mac.length; i++) {
			buf1[i + buf.length] = mac[i];
		}

		byte[] md5_key = new byte[16];
		try {
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(buf1, 0, buf.length + mac.length);
			md5.digest(md5_key, 0, md5_key.length);
		} catch (Exception e) {

		}

		buf = new byte[64];
		for (i = 0; i < buf.length; i++) {
			buf[i] = md5_key[i % md5_key.length];
		}

		return buf;
	}

	/**
	 * 根据口令校验码及文件大小，计算出文件加密的密钥。
	 * 
	 * @param mac
	 *            口令校验码
	 * @param sizeoffile
	 *            文件大小
	 * @return 64字节的文件加密密钥
	 */
	synchronized private static byte[] getEncKeyOfVer3(byte[] mac, int sizeoffile) {
		// buf1 ends up as the size digits, then mac, then the 16-byte digest of those two parts,
		// and the 64-byte key repeats buf1 cyclically. Example: size 20480 gives 5 digits, so buf1
		// is 5 + 16 + 16 = 37 bytes; key bytes 0-36 are buf1 and bytes 37-63 restart at buf1[0].
		// innerDataBackup and decryptFile (versions 2 and 3) both derive the key this way from the
		// plaintext size.
		String str = "" + sizeoffile;

		byte[] buf = new byte[str.length()];
		int i;
		for (i = 0; i < str.length(); i++) {
			buf[i] = (byte) str.charAt(i);
		}

		byte[] buf1 = new byte[buf.length + mac.length + 16];
		for (i = 0; i < buf.length; i++) {
			buf1[i] = buf[i];
		}
		for (i = 0; i < mac.length; i++) {
			buf1[i + buf.length] = mac[i];
		}

		try {
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(buf1, 0, buf.length + mac.length);
			// The digest is written into the spare last 16 bytes of buf1 itself, which is why buf1
			// was sized with 16 extra bytes.
			md5.digest(buf1, buf.length + mac.length, 16);
		} catch (Exception e) {

		}

		buf = new byte[64];
		for (i = 0; i < buf.length; i++) {
			buf[i] = buf1[i % buf1.length];
		}

		return buf;
	}

	// 用于计算Ver1版本文件的加密密钥
	synchronized private static byte[] getEncKeyOfVer1(byte[] mac,
			byte[] pwdmd5, int sizeoffile) {
		// Like getEncKeyOfVer3 but prefixed with the password digest: buf1 = pwdmd5, size digits,
		// mac, then the digest of everything before it. Example: 16 + 4 digits + 16 + 16 = 52
		// bytes, so key bytes 52-63 repeat buf1[0..11]. Unlike the version 2/3 key, this one needs
		// the real password digest even when the check is skipped.
		String str = "" + sizeoffile;

		byte[] buf = new byte[pwdmd5.length + str.length()];
		int i;
		for (i = 0; i < pwdmd5.length; i++) {
			buf[i] = pwdmd5[i];
		}
		for (i = 0; i < str.length(); i++) {
			buf[i + pwdmd5.length] = (byte) str.charAt(i);
		}

		byte[] buf1 = new byte[buf.length + mac.length + 16];
		for (i = 0; i < buf.length; i++) {
			buf1[i] = buf[i];
		}
		for (i = 0; i < mac.length; i++) {
			buf1[i + buf.length] = mac[i];
		}

		try {
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(buf1, 0, buf.length + mac.length);
			md5.digest(buf1, buf.length + mac.length, 16);
		} catch (Exception e) {

		}

		buf = new byte[64];
		for (i = 0; i < buf.length; i++) {
			buf[i] = buf1[i % buf1.length];
		}

		return buf;
	}

	/**
	 * Writes the header bytes, the 16-byte check value from getPwdMac, then the database file
	 * XORed with the 64-byte version-3 key, so the output is exactly 20 bytes longer than the
	 * database. Returns the success literal, an empty-password message, or an empty string on any
	 * exception; callers compare the success literal with ==, which works because identical string
	 * literals are interned.
	 */
	private static String innerDataBackup(Context context, String filename,
			boolean use_infopwd_flag, String pwd) {
		String s;

		if (use_infopwd_flag == false && pwd.length() == 0)
			s = "密码不能为空！";
		else {
			try {
				String db_file_name = getDatabaseFilename(context);

				// 创建一个文件
				File bak_file = new File(filename);

				// 创建一个输入流对象。
				FileInputStream input = new FileInputStream(db_file_name);

				FileOutputStream output = new FileOutputStream(bak_file);

				byte md5_key[] = new byte[16];
				MessageDigest md5 = MessageDigest.getInstance("");

				if (use_infopwd_flag == true) {
					// The stored info password is taken as the 16-byte digest directly;
					// decryptFile always digests the password string it is given, so such a file
					// opens only with a password whose digest equals infopwd.
					md5_key = RuntimeInfo.param.infopwd.clone();
				} else {
					md5.update(pwd.getBytes(), 0, pwd.getBytes().length);
					md5.digest(md5_key, 0, md5_key.length);
				}

				// available() is read before any byte is consumed, so for a regular file it is the
				// full plaintext length; decryptFile recovers the same number as its own file
				// length minus 20.
				byte[] mac = getPwdMac(md5_key, input.available());
				// Four header bytes, then the 16-byte check value: this 20-byte prefix is what
				// decryptFile reads past and subtracts from its size.
				output.write("".getBytes(), 0, 4);
				output.write(mac, 0, 16);

				// 文件加密密钥
				byte enc_key[] = getEncKeyOfVer3(mac, input.available());

				byte[] plain = new byte[64];
				int ret;
				int i;
				// Each chunk is XORed from key index 0, so the key pattern restarts with every
				// read of up to 64 bytes; decryptFile reads in the same 64-byte chunks and, since
				// XOR is its own inverse, runs the identical loop.
				while (true) {
					ret = input.read(plain, 0, 64);
					if (ret <= 0)
						break;
					for (i = 0; i < ret; i++)
						plain[i] = (byte) (plain[i] ^ enc_key[i]);
					output.write(plain, 0, ret);
				}

				output.close();
				input.close();
				s = "操作成功完成！";
			} catch (Exception e) {
				Log.v("databackup ", e.toString());

				// Any failure returns an empty string, which differs from the success literal and
				// so counts as failure in the callers' reference comparisons.
				s = "";
			}
		}

		return s;
	}

	/**
	 * 旧格式的AES加密备份。
	 */

	private static String innerDataBackup_Old(Context context, String filename,
			boolean use_infopwd_flag, String pwd) {
		// Older format: the password digest is stored as the first 16 bytes, then the database is
		// encrypted with AES under a key made by digesting that digest again and permuting it
		// through KEY_ORDER. Each read of up to 1023 bytes gets its own doFinal, so the body is a
		// series of separately padded chunks; with block padding a full 1023-byte chunk becomes
		// 1024 bytes, matching the 1024-byte reads in decryptFile_Old.
		String s;

		if (use_infopwd_flag == false && pwd.length() == 0)
			s = "密码不能为空！";
		else {
			try {
				String db_file_name = getDatabaseFilename(context);

				// 创建一个文件
				File bak_file = new File(filename);

				// 创建一个输入流对象。
				FileInputStream input = new FileInputStream(db_file_name);

				FileOutputStream output = new FileOutputStream(bak_file);

				byte[] plain = new byte[1040];
				byte md5_key[] = new byte[16];
				byte enc_key[] = new byte[16];
				MessageDigest md5 = MessageDigest.getInstance("");

				if (use_infopwd_flag == true) {
					md5_key = RuntimeInfo.param.infopwd.clone();
				} else {
					md5.update(pwd.getBytes(), 0, pwd.getBytes().length);
					md5.digest(md5_key, 0, md5_key.length);
				}

				// The digest itself is written out as the file's check value before it is hashed
				// again into the key source.
				output.write(md5_key, 0, 16);
				// digest() resets the MessageDigest, so the same instance can hash the stored
				// digest a second time.
				md5.update(md5_key, 0, md5_key.length);
				md5.digest(md5_key, 0, md5_key.length);

				int i;
				for (i = 0; i < 16; i++) {
					enc_key[i] = md5_key[KEY_ORDER[i]];
				}

				SecretKeySpec skeySpec = new SecretKeySpec(enc_key, 0, 16, "AES");

				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

				byte[] secret_txt;

				int ret;
				while (true) {
					ret = input.read(plain, 0, 1023);
					if (ret <= 0)
						break;

					// The output buffer is sized per chunk by getOutputSize, which allows for that
					// chunk's padding.
					secret_txt = new byte[cipher.getOutputSize(ret)];
					ret = cipher.doFinal(plain, 0, ret, secret_txt, 0);
					output.write(secret_txt, 0, ret);
				}

				output.close();
				input.close();
				s = "操作成功完成！";
			} catch (Exception e) {
				Log.v("databackup ", e.toString());

				s = "";
			}
		}

		return s;
	}

	/**
	 * Hex text of the digest of str via Convertor.toHexString; any exception leaves the empty
	 * string.
	 */
	static String getHexMd5(String str) {
		String s = "";
		try {
			byte md5_key[] = new byte[16];
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(str.getBytes(), 0, str.getBytes().length);
			md5.digest(md5_key, 0, md5_key.length);

			s = Convertor.toHexString(md5_key);
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 * Fixed key assembled from parts. It is the password for network backups and for
	 * info-protected local backups without a stored password, the only key in dataRestoreNet and
	 * the fallback in dataRestoreLocal.
	 */
	private static String getSuperKey() {
		String res = "SUPER_KEY_PART_1";
		res += "SUPER_KEY_PART_2";
		res += "";
		return res;
	}

	/**
	 * 网络数据备份。
	 * 
	 * @param context
	 *            现场上下文
	 * @return 操作结果信息
	 */

	public static String dataBackupNet(Context context) {
		// Encrypts the database with the super key into jzac-net.tmp, then uploads it as a
		// multipart POST with softid and serial (the stored imei) form fields plus a file part
		// named backup. The temporary file is deleted whether or not the upload worked. Success
		// needs both a successful local encryption and HTTP 200; network errors return the
		// exception text instead.
		String res;

		byte[] buf = new byte[10240];

		String tmp_file_name = getPathOfDriver(context, 1) + "/jzac-net.tmp";
		res = innerDataBackup(context, tmp_file_name, false, getSuperKey());
		// Reference comparison against the interned success literal returned by innerDataBackup;
		// any other result skips the upload and is returned as is.
		if (res == "操作成功完成！") {
			String endString = "\r\n";
			String twoHyphen = "--";

			try {
				// Every part starts with two hyphens, this boundary and CRLF, and the body ends
				// with the boundary followed by two more hyphens, as multipart/form-data requires;
				// the boundary must match the one in the Content-Type header below.
				String boundary = "*****";

				HttpURLConnection con = (HttpURLConnection) new URL(SINA_HOST
						+ "/tomoney/php/client/jzacbackup.php")
						.openConnection();

				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				// Both timeouts are 1000 * 30 = 30,000 ms.
				con.setReadTimeout(1000 * 30);
				con.setConnectTimeout(1000 * 30);

				String props[] = { "softid", "serial" };
				String values[] = { "4", RuntimeInfo.param.imei };

				DataOutputStream dsDataOutputStream = new DataOutputStream(
						con.getOutputStream());
				for (int i = 0; i < props.length; i++) {
					dsDataOutputStream
							.writeBytes(twoHyphen + boundary + endString);
					dsDataOutputStream
							.writeBytes("Content-Disposition: form-data; name=\""
									+ props[i] + "\"\r\n\r\n");
					dsDataOutputStream.writeBytes(values[i]);
					dsDataOutputStream.writeBytes(endString);
				}

				dsDataOutputStream
						.writeBytes(twoHyphen + boundary + endString);
				dsDataOutputStream
						.writeBytes("Content-Disposition:form-data;name=\"backup\";filename=\"backup.db\""
								+ endString);
				dsDataOutputStream.writeBytes(endString);

				// 创建一个输入流对象。
				FileInputStream input = new FileInputStream(tmp_file_name);

				int len;
				while (true) {
					len = input.read(buf);
					if (len <= 0)
						break;
					dsDataOutputStream.write(buf, 0, len);
				}
				input.close();

				dsDataOutputStream.writeBytes(endString);
				dsDataOutputStream.writeBytes(twoHyphen + boundary + twoHyphen
						+ endString);

				dsDataOutputStream.close();

				// The response code is read only after the output stream is closed, so the full
				// body has been written first.
				int status = con.getResponseCode();
				if (status == 200)
					res = "操作成功完成！";
				else
					res = "访问网络出错";

			} catch (Exception e) {
				e.printStackTrace();
				res = "" + e.toString();
			}

			// Runs after success and after a caught network error alike, so no temporary encrypted
			// copy is left behind.
			deleteFile(tmp_file_name);
		}

		return res;
	}

	/**
	 * 网络数据恢复。
	 * 
	 * @param context
	 *            现场上下文
	 * @param info
	 *            进度条
	 * @param handler
	 *            线程操作句柄
	 * @param imei
	 *            手机串号
	 * @return 操作结果信息
	 */
	public static String dataRestoreNet(Context context,
			final ProgressDialog info, Handler handler, String imei,
			int backup_size) {
		// Downloads the server copy for imei into a temporary file in the databases directory,
		// posting progress through handler, then installs it with innerDataRestore using the super
		// key, the same key dataBackupNet encrypts with. The temporary file is deleted on every
		// path that reaches the download.
		String res;
		String filename = null;

		try {
			// 从服务器获取备份的二进制字节流
			HttpURLConnection responsehc = (HttpURLConnection) new URL(
					SINA_HOST + "/tomoney/php/client/jzacrestore.php?serial="
							+ imei).openConnection();

			// A non-200 status returns at once, before any file is created.
			final int status = responsehc.getResponseCode();

			if (status != 200) {
				info.setTitle("访问网络出错");
				responsehc.disconnect();

				return "访问网络出错";
			} else {
				InputStream dis = responsehc.getInputStream();

				// The first body byte is a marker: only the character '0' means a stored backup
				// follows; anything else, including -1 for an empty body, ends with the
				// not-backed-up message.
				int backup_flag = dis.read();
				if (backup_flag != '0') {
					dis.close();

					responsehc.disconnect();

					return "您没有在网络备份过!";
				}

				final String tmp_filename = "";

				// 把字节流写到系统存储中的临时数据库文件
				filename = getDatabaseFilePath(context) + "/" + tmp_filename;

				File restore_file = new File(filename);
				FileOutputStream output = new FileOutputStream(restore_file);

				int len;
				byte buf[] = new byte[1024 * 10];
				int size = 0;
				final String size_str = "" + backup_size + "";

				while (true) {
					len = dis.read(buf);
					if (len <= 0)
						break;

					// size counts the bytes received so far; every chunk posts one progress
					// message.
					size += len;
					if (len > 0)
						output.write(buf, 0, len);

					// A final copy is taken per chunk because the Runnable runs later on the
					// handler's thread and must show the count at posting time. (asize + 500) /
					// 1000 rounds to the nearest thousand: 12,499 bytes shows 12, 12,500 shows 13.
					final int asize = size;
					handler.post(new Runnable() {
						public void run() {

							info.setMessage("" + (asize + 500) / 1000 + "/"
									+ size_str);
						}
					});
				}

				output.close();
				dis.close();
				responsehc.disconnect();

				// 从数据库文件恢复数据库。
				res = innerDataRestore(context, handler, filename,
						getSuperKey());
			}
		} catch (Exception e) {
			// filename is still null if the failure came before the temporary name was built;
			// deleteFile catches the NullPointerException that new File(null) throws.
			deleteFile(filename);

			res = "" + e.toString();
			return res;
		}

		deleteFile(filename);

		return res;
	}

	/**
	 * Returns the server's response body as UTF-8 text on HTTP 200, a fixed message for other
	 * statuses, and an empty string when any exception is caught.
	 */
	public static String getBackupNetSize(String imei) {
		try {

			HttpGet request = new HttpGet(SINA_HOST
					+ "/tomoney/php/client/getbackupsize.php?serial=" + imei);
			HttpResponse response = new DefaultHttpClient().execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}

			return "未能获得备份大小";
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	// 删除文件。
	public static void deleteFile(String name) {
		try {
			// 创建一个文件
			File file = new File(name);
			file.delete();
		} catch (Exception e) {
			Log.v("deleteFile ", e.toString());
		}
	}

	/**
	 * 本地数据恢复
	 * 
	 * @param context
	 *            现场上下文
	 * @param handler
	 *            线程操作句柄
	 * @param driver_index
	 *            驱动
	 * @param name
	 *            恢复文件名
	 * @param pwd
	 *            口令
	 * @return 操作结果信息
	 */
	public static String dataRestoreLocal(Context context, Handler handler,
			int driver_index, String name, String pwd) {
		// Tries up to two keys and returns the result of the last attempt. With an empty password
		// outside MODE 4 only the super key is tried, and any failure is flattened to an empty
		// string. Otherwise pwd is tried first and, on any non-success result, the super key; in
		// MODE 4 an empty pwd takes this second path.
		String res;
		if (name.length() == 0)
			res = "文件名称不能为空!";
		else {
			String bak_filename = getPathOfDriver(context, driver_index) + "/"
					+ name;

			// 如果没有口令，则为默认口令
			if ((pwd.length() == 0 && Param.MODE != 4)) {
				res = innerDataRestore(context, handler, bak_filename,
						getSuperKey());
				// 如果超级口令不正确，则清空返回。
				if ("操作成功完成！" != res) {
					res = "";
				}
			} else {
				res = innerDataRestore(context, handler, bak_filename, pwd);
				// 如果口令不正确，则尝试用超级口令恢复。
				if ("操作成功完成！" != res) {
					res = innerDataRestore(context, handler, bak_filename,
							getSuperKey());
				}
			}
		}
		return res;
	}

	/**
	 * Decrypts the backup into backup_dec.tmp in the databases directory, opens it through
	 * DatabaseHelperTmp and reads its Param to decide. Outside MODE 4 a different imei rejects the
	 * restore, and version 1 is refused; otherwise the live database is replaced by the decrypted
	 * copy and the app state rebuilt. Decryption failures pass decryptFile's message through
	 * unchanged. Being static synchronized, it shares the class lock with the other synchronized
	 * methods here.
	 */
	synchronized private static String innerDataRestore(Context context,
			Handler handler, String bak_filename, String pwd) {
		String res;

		try {
			String tmp_filename = getDatabaseFilePath(context)
					+ "/backup_dec.tmp";
			res = decryptFile(bak_filename, tmp_filename, pwd);

			// 解密成功
			if (res == "操作成功完成！") {
				// DatabaseHelperTmp gets only the bare name; the full path is rebuilt just after
				// for deleting and copying, which relies on the helper opening files in the same
				// databases directory.
				tmp_filename = "backup_dec.tmp";

				DatabaseHelperTmp bakdbHelper = new DatabaseHelperTmp(context,
						tmp_filename);
				SQLiteDatabase bak_db = bakdbHelper.getWritableDatabase();

				Param bak_param = new Param(bak_db);
				tmp_filename = getDatabaseFilePath(context) + "/"
						+ tmp_filename;
				// 检查IMEI。如果不一致，就返回不允许恢复的提示
				if (Param.MODE != 4 && !bak_param.imei.equalsIgnoreCase(RuntimeInfo.param.imei)) {
					// 关闭数据库。和执行删除临时数据库文件。
					bak_db.close();
					bakdbHelper.close();

					deleteFile(tmp_filename);
					res = "您没有恢复权限!";
				} else {
					if (bak_param.version == 1) {
						bak_db.close();
						bakdbHelper.close();

						deleteFile(tmp_filename);
						res = "不支持1.0版本的数据恢复!";
					} else {
						// The live handle must be closed before its file is deleted and
						// overwritten; it is reopened from the new file once the copy is done.
						database.close();

						String db_filename = getDatabaseFilename(context);
						// 如果数据库文件存在则先删除掉
						deleteFile(db_filename);

						// 关闭数据库。
						bak_db.close();

						// 创建文件
						FileInputStream input = new FileInputStream(
								tmp_filename);
						FileOutputStream output = new FileOutputStream(
								db_filename);
						// 从临时数据库文件拷贝到正式数据库文件
						int len;
						byte buf[] = new byte[1024 * 10];
						while (true) {
							len = input.read(buf);
							if (len <= 0)
								break;
							output.write(buf, 0, len);
						}
						input.close();
						output.close();

						// 执行删除临时数据库文件。
						deleteFile(tmp_filename);

						// Reopened first and RuntimeInfo.param replaced afterwards; the new
						// Param's version then decides between upgrade and initDay.
						database = getDatabase(context);
						RuntimeInfo.param = new Param();

						// 对于旧版本的数据库，需要进行数据库的升级操作
						if (RuntimeInfo.param.version < 11) {
							upgrade(context);
						} else {
							RuntimeInfo.param.initDay(new Date(), context, null);
						}

						RuntimeInfo.param.save();

						// The UI refresh is posted through handler, so it runs on that handler's
						// thread rather than the one doing the restore.
						handler.post(new Runnable() {
							public void run() {
								RuntimeInfo.main.initTab();
								RuntimeInfo.main.changeBackground();
								RuntimeInfo.main.refresh();
							}
						});

						res = "操作成功完成！";
					}
				}
			}
		} catch (Exception e) {
			Log.v("dataRestore ", e.toString());

			res = "";
		}

		return res;
	}

	synchronized private static String innerDataRestore_Old(Context context,
			Handler handler, String bak_filename, String pwd) {
		// Same sequence as innerDataRestore, but decrypts with decryptFile_Old, so only the AES
		// format is accepted; changes to the restore steps need making in both methods.
		String res;

		try {
			String tmp_filename = getDatabaseFilePath(context)
					+ "/backup_dec.tmp";
			res = decryptFile_Old(bak_filename, tmp_filename, pwd);

			// 解密成功
			if (res == "操作成功完成！") {
				tmp_filename = "backup_dec.tmp";

				DatabaseHelperTmp bakdbHelper = new DatabaseHelperTmp(context,
						tmp_filename);
				SQLiteDatabase bak_db = bakdbHelper.getWritableDatabase();

				Param bak_param = new Param(bak_db);
				tmp_filename = getDatabaseFilePath(context) + "/"
						+ tmp_filename;
				// 检查IMEI。如果不一致，就返回不允许恢复的提示
				if (Param.MODE != 4 && !bak_param.imei.equalsIgnoreCase(RuntimeInfo.param.imei)) {
					// 关闭数据库。和执行删除临时数据库文件。
					bak_db.close();
					bakdbHelper.close();

					deleteFile(tmp_filename);
					res = "您没有恢复权限!";
				} else {
					if (bak_param.version == 1) {
						bak_db.close();
						bakdbHelper.close();

						deleteFile(tmp_filename);
						res = "不支持1.0版本的数据恢复!";
					} else {
						database.close();

						String db_filename = getDatabaseFilename(context);
						// 如果数据库文件存在则先删除掉
						deleteFile(db_filename);

						// 关闭数据库。
						bak_db.close();

						// 创建文件
						FileInputStream input = new FileInputStream(
								tmp_filename);
						FileOutputStream output = new FileOutputStream(
								db_filename);
						// 从临时数据库文件拷贝到正式数据库文件
						int len;
						byte buf[] = new byte[1024 * 10];
						while (true) {
							len = input.read(buf);
							if (len <= 0)
								break;
							output.write(buf, 0, len);
						}
						input.close();
						output.close();

						// 执行删除临时数据库文件。
						deleteFile(tmp_filename);

						database = getDatabase(context);
						RuntimeInfo.param = new Param();

						// 对于旧版本的数据库，需要进行数据库的升级操作
						if (RuntimeInfo.param.version < 11) {
							upgrade(context);
						} else {
							RuntimeInfo.param.initDay(new Date(), context, null);
						}

						RuntimeInfo.param.save();

						handler.post(new Runnable() {
							public void run() {
								RuntimeInfo.main.initTab();
								RuntimeInfo.main.changeBackground();
								RuntimeInfo.main.refresh();
							}
						});

						res = "操作成功完成！";
					}
				}
			}
		} catch (Exception e) {
			Log.v("dataRestore ", e.toString());

			res = "";
		}

		return res;
	}

	/**
	 * 恢复Symbian版备份数据。
	 * 
	 * @param context
	 *            现场上下文
	 * @param handler
	 *            线程操作句柄
	 * @param driver_index
	 *            驱动
	 * @param name
	 *            恢复文件名
	 * @return 操作结果信息
	 */
	synchronized public static String dataRestoreSymbianData(Context context,
			Handler handler, int driver_index, String name) {
		// Restores an unencrypted database file: the backup is copied raw into the databases
		// directory under its own name and opened with DatabaseHelperTmp. It is checked for imei
		// (outside MODE 4) and version 1, then copied over the live database as innerDataRestore
		// does. Unlike that method it rebuilds the registration digest before saving, and its UI
		// refresh skips initTab. Rejections return early after deleting the temporary copy.
		String s;

		if (name.length() == 0)
			s = "文件名称不能为空!";
		else {
			try {
				String bak_filename = getPathOfDriver(context, driver_index)
						+ "/" + name;
				String tmp_filename = getDatabaseFilePath(context) + "/" + name;

				// 创建文件
				FileInputStream input = new FileInputStream(bak_filename);
				FileOutputStream output = new FileOutputStream(tmp_filename);
				// 把备份文件拷贝到临时数据库文件
				int len;
				byte buf[] = new byte[1024 * 10];
				while (true) {
					len = input.read(buf);
					if (len <= 0)
						break;
					output.write(buf, 0, len);
				}
				input.close();
				output.close();

				tmp_filename = name;
				DatabaseHelperTmp bakdbHelper = new DatabaseHelperTmp(context,
						tmp_filename);
				SQLiteDatabase bak_db = bakdbHelper.getWritableDatabase();
				Param bak_param = new Param(bak_db);

				tmp_filename = getDatabaseFilePath(context) + "/"
						+ tmp_filename;
				// 检查IMEI。如果不一致，就返回不允许恢复的提示
				if (Param.MODE != 4 && !bak_param.imei.equalsIgnoreCase(RuntimeInfo.param.imei)) {
					// 关闭数据库。和执行删除临时数据库文件。
					bak_db.close();
					bakdbHelper.close();

					deleteFile(tmp_filename);
					return "您没有恢复权限!";
				} else {
					if (bak_param.version == 1) {
						bak_db.close();
						bakdbHelper.close();

						deleteFile(tmp_filename);
						return "不支持1.0版本的数据恢复!";
					}
				}

				// Closed before its file is deleted and rewritten, then reassigned from
				// getDatabase after the copy.
				database.close();

				String db_filename = getDatabaseFilename(context);
				// 如果数据库文件存在则先删除掉
				deleteFile(db_filename);

				// 关闭数据库。
				bak_db.close();

				// 创建文件
				input = new FileInputStream(tmp_filename);
				// input, output and buf are reused from the first copy, whose streams were already
				// closed.
				output = new FileOutputStream(db_filename);
				// 从临时数据库文件拷贝到正式数据库文件
				while (true) {
					len = input.read(buf);
					if (len <= 0)
						break;
					output.write(buf, 0, len);
				}
				input.close();
				output.close();

				deleteFile(tmp_filename);

				database = getDatabase(context);
				RuntimeInfo.param = new Param();

				// 对于旧版本的数据库，需要进行数据库的升级操作
				if (RuntimeInfo.param.version < 11) {
					upgrade(context);
				} else {
					RuntimeInfo.param.initDay(new Date(), context, null);
				}
				// createRegMd5 runs after the upgrade or initDay step, so the saved digest is
				// built from the restored values.
				RuntimeInfo.param.createRegMd5();
				RuntimeInfo.param.save();

				handler.post(new Runnable() {
					public void run() {
						RuntimeInfo.main.changeBackground();
						RuntimeInfo.main.refresh();
					}
				});

				return "操作成功完成！";
			} catch (Exception e) {
				Log.v("dataRestore ", e.toString());

				s = "";
			}
		}

		return s;
	}

	/**
	 * Returns the success literal, an empty string when the password check fails, or the failure
	 * message on any exception. Files whose first three bytes are 'v', 'e', 'r' are parsed as
	 * header, check value and XOR body; anything else is reopened from the start by
	 * decryptFile_Old.
	 */
	public static String decryptFile(String src, String dest, String pwd) {
		String s;

		try {
			// 创建输入流对象。
			FileInputStream input = new FileInputStream(src);
			// input.available()加密后的文件大小 +16长度密钥和4位版本号，
			int filesize = input.available() - 20;

			byte key_from_file[] = new byte[4];

			input.read(key_from_file);
			if (key_from_file[0] == 'v' && key_from_file[1] == 'e'
					&& key_from_file[2] == 'r') {

				// The fourth header byte is an ASCII digit, so '3' gives 3. Versions 2 and 3 share
				// getEncKeyOfVer3 and 1 uses getEncKeyOfVer1; any other digit leaves dec_key null,
				// so the first XOR throws and the method returns the failure message.
				int enc_version = key_from_file[3] - '0';

				key_from_file = new byte[16];
				input.read(key_from_file);

				byte[] dec_key = null;
				byte[] mac;

				byte pwdmd5[] = new byte[16];
				MessageDigest md5 = MessageDigest.getInstance("");
				md5.update(pwd.getBytes(), 0, pwd.getBytes().length);
				md5.digest(pwdmd5, 0, pwdmd5.length);

				// Recomputes the check value from this password and size; a mismatch with the
				// stored 16 bytes returns an empty string before any output file is created.
				mac = getPwdMac(pwdmd5, filesize);

				// MODE 4 不校验口令，直接使用文件中的校验码。
				if (Param.MODE != 4) {
					for (int i = 0; i < 16; i++) {
						if (key_from_file[i] != mac[i]) {
							input.close();
							return "";
						}
					}
				} else {
					// In MODE 4 the stored check value replaces the computed one, so version 2 and
					// 3 keys come entirely from the file and the size, while version 1 still mixes
					// in the digest of pwd.
					for (int i = 0; i < 16; i++) {
						mac[i] = key_from_file[i];
					}

				}

				// 计算文件密钥
				if (enc_version == 1) {
					dec_key = getEncKeyOfVer1(mac, pwdmd5, filesize);
				} else if (enc_version == 2 || enc_version == 3) {
					dec_key = getEncKeyOfVer3(mac, filesize);
				}

				// 创建数据库文件
				deleteFile(dest);
				// The old destination was removed just before, so the output starts empty.
				FileOutputStream output = new FileOutputStream(dest);

				byte[] plain = new byte[64];
				int ret;
				int i;

				// Mirrors the backup loop: 64-byte reads, each XORed from key index 0.
				while (true) {
					ret = input.read(plain, 0, 64);
					if (ret <= 0)
						break;
					for (i = 0; i < ret; i++)
						plain[i] = (byte) (plain[i] ^ dec_key[i]);
					output.write(plain, 0, ret);
				}

				input.close();
				output.close();
				return "操作成功完成！";
			}

			input.close();

			// 无版本头的文件按旧格式解密
			s = decryptFile_Old(src, dest, pwd);

		} catch (Exception e) {
			Log.v("dec_dbfile", e.toString());
			s = "解密文件失败";
		}
		return s;
	}

	/**
	 * Old AES format: the first 16 bytes must equal the digest of pwd, checked unless MODE 4. The
	 * key is that stored value digested again and permuted through KEY_ORDER, so in MODE 4 it
	 * comes from the file alone. The body is decrypted in 1024-byte reads with one doFinal each,
	 * matching the 1023-byte plaintext chunks that innerDataBackup_Old padded to 1024.
	 */
	public static String decryptFile_Old(String src, String dest,
			String pwd) {
		String s;

		try {
			deleteFile(dest);// 如果数据库文件存在则先删除掉

			FileInputStream input = new FileInputStream(src);
			FileOutputStream output = new FileOutputStream(dest);

			byte[] key_from_file = new byte[16];
			input.read(key_from_file);

			byte md5_key[] = new byte[16];
			MessageDigest md5 = MessageDigest.getInstance("");
			md5.update(pwd.getBytes(), 0, pwd.getBytes().length);
			md5.digest(md5_key, 0, md5_key.length);

			// MODE 4 不校验口令。
			if (Param.MODE != 4) {
				// A mismatch closes both streams and deletes the destination that was just
				// created, leaving nothing behind.
				for (int i = 0; i < 16; i++) {
					if (key_from_file[i] != md5_key[i]) {
						input.close();
						output.close();
						deleteFile(dest);
						return "";
					}
				}
			}

			// Hashes the stored value rather than the computed one; the two are equal whenever the
			// check above passed.
			md5.update(key_from_file, 0, key_from_file.length);
			md5.digest(md5_key, 0, md5_key.length);

			int i;
			for (i = 0; i < 16; i++) {
				key_from_file[i] = md5_key[KEY_ORDER[i]];
			}

			// 1040 bytes leave room beyond the 1024-byte reads for doFinal's output.
			byte[] secret_txt = new byte[1040];
			byte[] plain = new byte[1040];

			SecretKeySpec skeySpec = new SecretKeySpec(key_from_file, 0, 16,
					"AES");

			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			int ret;
			while (true) {
				// Each 1024-byte read is decrypted by its own doFinal, which strips that chunk's
				// padding; a shorter final read is the last padded chunk.
				ret = input.read(plain, 0, 1024);
				if (ret <= 0)
					break;

				if (ret == 1024) {
					ret = cipher.doFinal(plain, 0, ret, secret_txt, 0);
					output.write(secret_txt, 0, ret);
				} else {
					ret = cipher.doFinal(plain, 0, ret, secret_txt, 0);
					output.write(secret_txt, 0, ret);
				}
			}

			input.close();
			output.close();
			s = "操作成功完成！";
		} catch (Exception e) {
			Log.v("dec_dbfile", e.toString());

			s = "解密文件失败";
		}
		return s;
	}

	/**
	 * 帐目CSV格式导出。
	 * 
	 * @param context
	 *            现场上下文
	 * @param driver
	 *            导出驱动
	 * @param sel
	 *            导出选项
	 * @param audittype
	 *            流水类型
	 * @param startdate
	 *            流水起始日期
	 * @param enddate
	 *            流水结束日期
	 * @param filename
	 *            导出的文件名
	 * @return 操作结果信息
	 */
	public static String exportToExcel(Context context, int driver,
			boolean sel[], int audittype, Date startdate, Date enddate,
			String filename) {
		// Writes a CSV of the selected sections to the storage path, replacing any file of that
		// name. sel needs at least six entries, written in this order: sel[1] reports, sel[2]
		// deposits, sel[3] investments, sel[4] credit, sel[5] assets and sel[0] transactions. Any
		// exception closes the stream and returns the failure text with the exception message.
		if (filename.length() == 0)
			return "文件名称不能为空!";
		// 判断是否有选择项目
		int i;
		// Breaks at the first true entry; only when sel[0] to sel[5] are all false does it reach i
		// == 5 and return the message. Example: sel[4] true breaks at i = 4 and export proceeds.
		for (i = 0; i < 6; i++) {
			if (sel[i] == true)
				break;
			if (i == 5)
				return "至少选择一项内容!";
		}

		// 备份文件
		FileOutputStream output = null;

		try {
			String path = getPathOfDriver(context, driver) + "/" + filename;
			deleteFile(path);

			// 创建输出流对象。
			output = new FileOutputStream(path);

			Cursor cur;
			// One StringBuffer is reused for every row and cleared with setLength(0) before each.
			StringBuffer sb = new StringBuffer();

			String encoding = "";
			// 报表导出
			if (sel[1]) {
				output.write("\n年报: ,年份,收入金额,支出金额\n".getBytes(encoding));

				Report report = new Report();

				// Rows start with an empty cell, so the section title written above sits alone in
				// the first column and values begin in the second.
				cur = Report.getRows("type=1", "date desc");
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					sb.setLength(0);

					report.reset(cur);
					sb.append(",")// 日期
							.append(report.getDateString())
							.append(",")// 收入
							.append(Convertor.sumToString(report.getKmSum(1)))
							.append(",")// 支出
							.append(Convertor.sumToString(report.getKmSum(2)))
							.append("\n");

					output.write(sb.toString().getBytes(encoding));
					cur.moveToNext();
				}
				cur.close();

				output.write(""
						.getBytes(encoding));

				// 月报
				Report report_m = new Report();
				cur = Report.getRows("type=2", "date desc");
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					sb.setLength(0);

					report_m.reset(cur);
					sb.append(",")// 日期
							.append(report_m.getDateString())
							.append("")
							.append(Convertor.sumToString(report_m.getKmSum(1)))
							.append(",")
							.append(Convertor.sumToString(report_m.getKmSum(2)))
							.append("\n");
					output.write(sb.toString().getBytes(encoding));
					cur.moveToNext();
				}
				cur.close();
			}

			// 导出存款信息
			if (sel[2]) {
				// One cursor serves four passes, rewound with moveToFirst for each subsection.
				// Rows are picked by deposit.type (12 or 1 cash, 8 credit card, 2 to 7 fixed term,
				// 9, 10 or 24 third-party), so a deposit appears in at most one subsection.
				cur = Deposit.getRows("flag<>-1 and flag <>2 ", "rank");
				cur.moveToFirst();

				Deposit deposit = new Deposit();

				output.write("\n\n活期/现金: ,名称,余额,开户银行\n".getBytes(encoding));
				while (!cur.isAfterLast()) {
					deposit.reset(cur);
					if (deposit.type == 12
							|| deposit.type == 1) {
						sb.setLength(0);

						sb.append(",")
								.append(deposit.name).append(",") // 名称
								.append(Convertor.sumToString(deposit.sum)); // 余额
						// Only type 1 adds the bank column; type 12 rows have one column fewer.
						if (deposit.type == 1)
							sb.append(",")
									.append(new Bank(deposit.bankid).name);

						sb.append("\n");
						deposit.isFatherDeposit();
						output.write(sb.toString().getBytes(encoding));
					}
					cur.moveToNext();
				}

				// 信用卡
				cur.moveToFirst();
				output.write("\n\n信用卡: ,名称,余额,透支限额,还款日期,账单日期,开户银行\n".getBytes(encoding));
				while (!cur.isAfterLast()) {
					deposit.reset(cur);
					if (deposit.type == 8) {
						sb.setLength(0);
						sb.append(",")
								.append(deposit.name).append(",") // 名称
								.append(Convertor.sumToString(deposit.sum)) // 余额
								.append(",")
								.append(Convertor.sumToString(deposit.maxsum)) // 透支限额
								.append(",")
								.append(deposit.returnday) // 还款日
								.append(",")
								.append(deposit.billday) // 账单日
								.append(",")
								.append(new Bank(deposit.bankid).name) // 开户银行
								.append("\n");
						output.write(sb.toString().getBytes(encoding));
					}
					cur.moveToNext();
				}

				// 定期
				cur.moveToFirst();
				output.write("\n\n定期: ,名称,余额,储种,利率,到期利息,到期日期,开户银行\n"
						.getBytes(encoding));
				while (!cur.isAfterLast()) {
					deposit.reset(cur);
					// Strict bounds: types 2 through 7 inclusive.
					if (deposit.type > 1 && deposit.type < 8) {
						sb.setLength(0);

						sb.append(",")
								.append(deposit.name).append(",") // 名称
								.append(Convertor.sumToString(deposit.sum)) // 余额
								.append(",")
								.append(deposit.getDepositTypeName()) // 储种
								.append(",")
								.append(Convertor.sumToString(deposit.rate)) // 利率
								.append(",")
								.append(Convertor.sumToString(deposit
										.getInterest())) // 到期利息
								.append(",")
								.append(deposit.getAtTermDate()
										.toNakedString()).append(",") // 到期日期
								.append(new Bank(deposit.bankid).name)
								.append("\n");

						output.write(sb.toString().getBytes(encoding));
					}
					cur.moveToNext();
				}

				// 第三方现金
				cur.moveToFirst();
				output.write(""
						.getBytes(encoding));
				while (!cur.isAfterLast()) {
					deposit.reset(cur);
					if (deposit.type == 9
							|| deposit.type == 10
							|| deposit.type == 24) {
						sb.setLength(0);
						sb.append(",")
								.append(deposit.name).append(",") // 名称
								.append(Convertor.sumToString(deposit.sum)) // 余额
								.append(",")
								.append(deposit.getDepositTypeName()) // 类型
								.append("\n");
						output.write(sb.toString().getBytes(encoding));
					}
					cur.moveToNext();
				}
				cur.close();
			}

			// 投资
			if (sel[3]) {
				// 常规投资
				cur = InvestAccount.getRows("flag<>-1 and type>=4", "rank");
				// Each investment subsection writes its heading only when its query returns at
				// least one row.
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					output.write(""
									.getBytes(encoding));
					InvestAccount account = new InvestAccount();
					while (!cur.isAfterLast()) {
						account.reset(cur);

						sb.setLength(0);
						// 记录内容：名称,类型,投资成本,市值
						sb.append(",").append(account.name) // 名称
								.append(",").append(account.getTypeName()) // 类型
								.append(",").append(Convertor.sumToString(account.getSum())) // 投资成本
								.append(",").append(Convertor.sumToString(account.getValue())) // 市值
								.append("\n");
						
						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();

				// 保险
				cur = Insurance.getRows("flag<>-1", "date desc");
				cur.moveToFirst();

				if (!cur.isAfterLast()) {
					output.write(""
									.getBytes(encoding));

					Insurance insurance = new Insurance();
					while (!cur.isAfterLast()) {
						insurance.reset(cur);

						sb.setLength(0);
						// When insurance.getType() is 0, the value cell gets the fixed text
						// instead of a formatted insurance.value.
						sb.append(",") 
						  .append(insurance.name) 
						  .append(",") 
						  .append(Convertor.sumToString(insurance.totalsum)) 
						  .append(",") 
						  .append(Convertor.sumToString(insurance.insuresum)) 
						  .append(",") 
						  .append(insurance.getType() == 0 ? ""
										: Convertor.sumToString(insurance.value))
						  					  .append("\n");

						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();

				// 债券
				cur = Bond.getRows("flag<>-1", "date desc");
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					output.write(""
							.getBytes(encoding));

					Bond bond = new Bond();
					while (!cur.isAfterLast()) {
						bond.reset(cur);

						sb.setLength(0);
						// 记录内容：名称,金额,利率,期限
						sb.append(",")
								.append(bond.name).append(",")
								.append(Convertor.sumToString(bond.value))
								.append(",").append(Convertor.sumToString(bond.rate))
								.append(",").append(bond.term)
								.append("\n");

						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();

				// 基金
				cur = Funds.getRows("flag<>-1", "date desc");
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					output.write(""
							.getBytes(encoding));

					Funds funds = new Funds();
					while (!cur.isAfterLast()) {
						funds.reset(cur);

						sb.setLength(0);
						sb.append(",")
						  .append(funds.code) // 代码
						  .append(",")
						  .append(funds.name) // 名称
						  .append(",")
						  .append(Convertor.sumToString(funds.amount)) // 份额
						  .append(",")
						  .append(Convertor.sumToString4(funds.curprice)) // 当前价
						  .append(",")
						  .append(new Bank(funds.bankid).name)
						  .append("\n");

						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();

				// 持仓股票
				cur = InvestAccount.getRows("flag<>-1 and type>=4", "rank");
				// Second pass over the same accounts: each one gets a nested stock cursor listed
				// under its own heading, and an account total from getSum() is written whether or
				// not it holds stocks.
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					InvestAccount account = new InvestAccount();

					while (!cur.isAfterLast()) {
						account.reset(cur);

						Cursor cur_stock = Stock.getRows("flag<>-1 and accountid="
										+ account.id, "date desc");
						cur_stock.moveToFirst();
						if (!cur_stock.isAfterLast()) {
							output.write(("\n\n" + account.name + " 的持仓股票: ,代码,名称,数量,当前价,市值\n")
									.getBytes(encoding));
							Stock stock = new Stock();
							while (!cur_stock.isAfterLast()) {
								stock.reset(cur_stock);

								sb.setLength(0);
								sb.append(",").append(stock.code) // 代码
										.append(",").append(stock.name) // 名称
										.append(",").append(stock.amount) // 数量
										.append(",").append(Convertor.sumToString(stock.curprice)) // 当前价
										.append(",").append(Convertor.sumToString(stock.getValue())) // 市值
										.append("\n");

								output.write(sb.toString().getBytes(encoding));
								cur_stock.moveToNext();
							}
						}
						// The nested cursor is closed per account, so open cursors do not pile up
						// across the loop.
						cur_stock.close();

						output.write(("" + Convertor.sumToString(account
								.getSum())).getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();
			}

			// 信贷
			if (sel[4]) {
				// The order clause travels inside the selection text, and the separate order
				// argument is null.
				cur = Credit.getRows("flag<>-1 order by id desc", null);
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					output.write(""
									.getBytes(encoding));

					Credit credit = new Credit();
					while (!cur.isAfterLast()) {
						credit.reset(cur);

						sb.setLength(0);
						// 记录内容：名称,类型,金额,利率
						sb.append(",").append(credit.name) // 名称
								.append(",").append(credit.getTypeName()) // 类型
								.append(",").append(Convertor.sumToString(credit.sum)) // 金额
								.append(",").append(Convertor.sumToString(credit.rate)) // 利率
								.append("\n");

						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();
			}

			// 实物
			if (sel[5]) {
				// flag>-1 here, unlike the flag<>-1 used in other sections, also excludes flags
				// below -1.
				cur = Asset.getRows("flag>-1", "date desc");
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					output.write(""
							.getBytes(encoding));

					Asset asset = new Asset();
					while (!cur.isAfterLast()) {
						asset.reset(cur);

						sb.setLength(0);
						// 记录内容：名称,价值,日期
						sb.append(",").append(asset.name) // 名称
								.append(",").append(Convertor.sumToString(asset.value)) // 价值
								.append(",").append(new FDate(asset.real_date).toNakedString()) // 日期
								.append("\n");

						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();
			}
			
			// 流水
			if (sel[0]) {

				// audittype为0时导出全部，否则只导出时间段内的流水
				Audit audit = new Audit();
				// audittype 0 exports every row in the km range. Any other value restricts the
				// export to whole days, from startdate at 00:00:00 to enddate at 23:59:59, and the
				// caller's Date objects are changed in place to those bounds.
				if (audittype == 0) {
					// Income side: km ids from 275 up to 300.
					cur = Audit.getRows("kmid<301 and kmid>=275", "date desc");
				} else {
					startdate.setHours(0);
					startdate.setMinutes(0);
					startdate.setSeconds(0);
					long begin = startdate.getTime();

					enddate.setHours(23);
					enddate.setMinutes(59);
					enddate.setSeconds(59);
					long end = enddate.getTime();

					// Bounds are epoch milliseconds from getTime(), compared directly with the
					// date column.
					cur = Audit.getRows("kmid<301 and kmid>=275 and date>="
								+ begin + " and date<=" + end, "date desc");
				}
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					// 标题
					if (audittype == 0) {
						output.write("".getBytes(encoding));

					} else {
						output.write((""
								+ new FDate(startdate).toNakedString() + "-"
								+ new FDate(enddate).toNakedString() + "),\n")
								.getBytes(encoding));
					}
					output.write("".getBytes(encoding));

					while (!cur.isAfterLast()) {
						audit.reset(cur);

						sb.setLength(0);
						// 记录内容：科目,金额,资金账户,时间,备注
						sb.append(",").append(new KM(audit.kmid).name) // 科目
								.append(",").append(Convertor.sumToString(audit.sum)) // 金额
								.append(",").append(new Deposit(audit.deposit_id).name) // 资金账户
								.append(",").append(new FDate(audit.real_date).toNakedString()) // 时间
								.append(",").append(audit.content) // 备注
								.append("\n");

						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();

				// 支出流水
				if (audittype == 0) {
					// Expense side: every km id below 275, just under the income range.
					cur = Audit.getRows("kmid<275", "date desc");
				} else {
					// Repeats the day-bound normalisation; the dates were already adjusted above,
					// so the values do not change.
					startdate.setHours(0);
					startdate.setMinutes(0);
					startdate.setSeconds(0);
					long begin = startdate.getTime();

					enddate.setHours(23);
					enddate.setMinutes(59);
					enddate.setSeconds(59);
					long end = enddate.getTime();

					cur = Audit.getRows("kmid<275 and date>="
							+ begin + " and date<=" + end, "date desc");
				}
				cur.moveToFirst();
				if (!cur.isAfterLast()) {
					// 标题
					if (audittype == 0) {
						output.write("\n\n支出流水(全部),\n".getBytes(encoding));
					} else {
						output.write((""
								+ new FDate(startdate).toNakedString() + "-"
								+ new FDate(enddate).toNakedString() + "),\n")
								.getBytes(encoding));
					}
					output.write(",科目,子科目,金额,资金账户,时间,备注\n".getBytes(encoding));

					KM km = new KM();
					while (!cur.isAfterLast()) {
						audit.reset(cur);
						// km is reloaded per row: its parent (pid) supplies the category column
						// and km itself the subcategory.
						km.reset(audit.kmid);

						// Rows with deposit_id of 0 or below get an empty account cell instead of
						// a lookup.
						sb.setLength(0);
						// 记录内容：科目,子科目,金额,资金账户,时间,备注
						sb.append(",").append(new KM(km.pid).name) // 科目
								.append(",").append(km.name) // 子科目
								.append(",").append(Convertor.sumToString(audit.sum)) // 金额
								.append(",").append(audit.deposit_id > 0 ? (new Deposit(
										audit.deposit_id).name) : "") // 资金账户
								.append(",")
								.append(new FDate(audit.real_date)
										.toNakedString()) // 时间
								.append(",").append(audit.content) // 备注
								.append("\n");

						output.write(sb.toString().getBytes(encoding));
						cur.moveToNext();
					}
				}
				cur.close();
			}

			output.close();
			return "操作成功完成！";
		} catch (Exception e) {
			// output is still null if the failure came before it was opened; the inner catch
			// absorbs that as well as close errors.
			try {
				output.close();
			} catch (Exception e1) {
			}
			return "导出失败,原因:" + e.toString();
		}
	}

	// 获取网络类型
	public static List<String> getNetworkTypeList() {
		List<String> types = new ArrayList<String>();

		String type_name = "";
		types.add(type_name);

		type_name = "";
		types.add(type_name);

		type_name = "";
		types.add(type_name);

		type_name = "";
		types.add(type_name);

		return types;
	}

	/**
	 * 更新股票和基金的现价。
	 * 
	 * @param info
	 *            进度条
	 */
	synchronized public static void getHqOfStockAndFunds(ProgressDialog info) {
		// Refreshes every fund, then every stock, one HTTP request each through getHqOfSingle,
		// saving each row as soon as its quote arrives. A null quote skips that row. Any exception
		// ends the whole run silently, leaving rows already saved updated and the rest unchanged.
		try {
			Cursor cur = Funds.getRows("flag>-1", "");
			Funds funds = new Funds();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				funds.reset(cur);

				String hq_data[] = getHqOfSingle("" + funds.code,info);
				if (hq_data == null) {
					cur.moveToNext();
					continue;
				}

				// Funds take the name from field 0 and the price from field 1 via stringToSum4,
				// while stocks below read their price from field 3 via stringToSum, so the two
				// kinds expect different reply layouts.
				funds.name = hq_data[0];
				funds.newPrice((int) Convertor.stringToSum4(hq_data[1]));
				funds.save();

				cur.moveToNext();
			}

			cur.close();

			cur = Stock.getRows("flag>-1", "");
		
			Stock stock = new Stock();

			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				// An empty stock code makes the charAt(0) test throw, which ends the remaining
				// updates through the outer catch.
				stock.reset(cur);

				// 判断代码开头是否为6（沪市），其它则深市。
				String code = (stock.code.charAt(0) == '6' ? "" + stock.code
						: "" + stock.code);

				String hq_data[] = getHqOfSingle(code,info);
				if (hq_data == null) {
					cur.moveToNext();
					continue;
				}

				stock.name = hq_data[0];
				stock.newPrice((int) Convertor.stringToSum(hq_data[3])); 
				stock.save();

				cur.moveToNext();
			}

			cur.close();

			if (info != null) {
				info.setTitle("");
			}
		} catch (SecurityException e) {
		} catch (NullPointerException e) {
		} catch (Exception e) {

		}
	}

	public static synchronized File downloadApplication(Context context,
			final Handler handler, final ProgressDialog info, int totalsize) {
		// Streams the package into finance-android.apk under the storage path while posting
		// progress through handler, then runs chmod 644 so other users can read the file. Returns
		// the File on success and null for a non-200 status; an exception is swallowed and
		// app_file is returned as it stood at that moment.
		File app_file = null;
		int size = 0;

		try {
			// 从服务器上面下载安装包。
			HttpURLConnection responsehc = (HttpURLConnection) new URL(
					SINA_HOST + "/download.php?softid=4").openConnection();

			if (responsehc.getResponseCode() == 200) {
				InputStream dis = responsehc.getInputStream();

				// getPathOfDriver ignores the index, so both choices resolve to the same
				// directory.
				String filename = getPathOfDriver(context, isExternalStorageExist() ? 1 : 0)
						+ "/finance-android.apk";

				app_file = new File(filename);

				FileOutputStream output = new FileOutputStream(app_file);

				int len;
				byte buf[] = new byte[1024 * 10];

				// (totalsize + 500) / 1000 rounds the expected size to the nearest thousand:
				// 1,234,567 shows 1235.
				final String size_str = "" + (totalsize + 500) / 1000 + "";

				while (true) {
					len = dis.read(buf);
					if (len <= 0)
						break;

					size += len;
					if (len > 0)
						output.write(buf, 0, len);

					// Captured per chunk for the posted Runnable, which may run after size has
					// grown further.
					final int asize = size;
					handler.post(new Runnable() {
						public void run() {
							info.setMessage("" + (asize + 500) / 1000 + "/"
									+ size_str);
						}
					});
				}

				output.close();

				// 修改应用程序文件权限
				Runtime.getRuntime().exec(new String[] { "chmod", "644", app_file.getAbsolutePath() });
			} else {
				info.setTitle("行情服务器出错");
				responsehc.disconnect();

				app_file = null;
			}
		} catch (Exception e) {
		}
		return app_file;
	}

	/**
	 * 获取单只股票或基金的现价。
	 * 
	 * @param code
	 *            代码
	 * @param info
	 *            进度条
	 * @return 行情数据，失败时为null
	 */
	synchronized private static String[] getHqOfSingle(String code, ProgressDialog info) {
		// Fetches one quote from the list endpoint with the code appended and reads at most 1024
		// bytes. It takes the text between the first pair of double quotes and splits it on
		// commas. Example: a body containing x="A,1.5,2" yields {"A", "1.5", "2"}. Fewer than two
		// fields, a non-200 status or any exception gives null.
		try {
			String url_request;
			String data_server = "hq.sinajs.cn";
			
			if (info != null) {
				// The title shows the code without its first two characters.
				info.setTitle("" + code.substring(2) + "");
			}

			String ss[] = null;

			url_request = "/list=" + code;
			String requesturl = "http://" + data_server + url_request;
					
			HttpURLConnection responsehc = (HttpURLConnection) new URL(
					requesturl).openConnection();
			
			int status = responsehc.getResponseCode();
			if (status != 200) {
				if (info != null)
					info.setTitle("行情服务器出错");
				responsehc.disconnect();

				return null;
			} else {
				if (status == 200) {
					InputStream dis = responsehc.getInputStream();
					int size_count = 0;
					byte buf[] = new byte[1024];

					int ret;
					// Keeps reading until the buffer is full or the stream ends; anything past
					// 1024 bytes is ignored.
					while (size_count < 1024) {
						ret = dis.read(buf, size_count, 1024 - size_count);
						if (ret == -1)
							break;
						size_count += ret;
					}

					dis.close();

					String hq_str = new String(buf, 0, size_count, "");

					System.out.println("hq_str");
					System.out.println(hq_str);
					
					// Without a double quote, indexOf returns -1: the first substring keeps the
					// whole text, the second substring(0, -1) throws, and the catch returns null.
					hq_str = hq_str
							.substring(hq_str.indexOf('\"') + 1);

					hq_str = hq_str.substring(0, hq_str.indexOf('\"'));
					
					ss = Convertor.split(hq_str, ",");
				}
			}

			responsehc.disconnect();

			if (info != null)
				info.setTitle("" + code.substring(2) + "");

			if (ss.length < 2) 
			{
				ss = null;
			}

			return ss;
		} catch (SecurityException e) {
			// 没有网络连接权限!
		} catch (NullPointerException e) {
			// 不能检查网络连接状态!
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 获取官方存款利率。
	 * 
	 * @return 更新信息
	 */
	public static String getInterestrate() {
		// Expects a comma-separated list of at least 18 values: the first 7 update rate ids 1-7
		// and the next 11 update ids 13-23. Returns the success literal when the body is non-empty
		// and every update runs; an empty body, a non-200 status or any exception gives an empty
		// string.
		try {

			HttpGet request = new HttpGet(
					SINA_HOST + "/tomoney/php/client/getrate.php");
			HttpResponse response = new DefaultHttpClient().execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());

				if (result.length() > 0) {
					String rates[] = Convertor.split(result, ",");

					for (int i = 1; i <= 7; i++) {
						InterestRate rate = new InterestRate(i);
						rate.modifyInterestRate((int) (Convertor
								.stringToSum(rates[i - 1])));
					}
					// 更新13-23的定期存款
					for (int i = 13; i <= 23; i++) {
						InterestRate rate = new InterestRate(i);
						// rates[i - 13 + 7] maps id 13 to rates[7] and id 23 to rates[17]. A
						// shorter list throws once an index runs past its end, after earlier rates
						// were already written, and the method returns an empty string.
						rate.modifyInterestRate((int) (Convertor
								.stringToSum(rates[i - 13 + 7])));
					}

					return "操作成功完成！";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 把旧的数据格式升级为新的数据格式。
	 * 
	 * @param context
	 *            现场上下文
	 */
	public static void upgrade(Context context) {
		// Each step checks the version left by the step before, so one call walks an old database
		// forward. Example: version 2 runs upgradeFrom15To16 (now 6), then upgradeFrom16To20
		// because 6 < 8 (now 8), then upgradeFrom20To21 (now 10), then the version-10 block (now
		// 11). initDay and save run whatever the starting version.
		SQLiteDatabase db = database;

		if (RuntimeInfo.param.version == 2)
			upgradeFrom15To16(context);

		if (RuntimeInfo.param.version < 8)
			upgradeFrom16To20(context);

		// 从2.0升级到2.1，作了较大数据库结构调整。
		if (RuntimeInfo.param.version == 8)
			upgradeFrom20To21(context);

		// 修改信用卡利率存储方式，修改IMEI
		if (RuntimeInfo.param.version == 10) {
			// Runs only inside the version-10 block, which then sets version 11, so the rate
			// scaling is applied once per database.
			db.execSQL("update credit set rate=rate*10");

			// The imei is replaced with Param.getPhoneId when it is null, empty, or one of the
			// fixed placeholder forms tested here.
			if (RuntimeInfo.param.imei == null
					|| RuntimeInfo.param.imei.length() == 0
					|| RuntimeInfo.param.imei.equals("352345678901234")
					|| RuntimeInfo.param.imei.endsWith("0000000000")) {
				RuntimeInfo.param.imei = Param.getPhoneId(context);
			}

			RuntimeInfo.param.version = 11;
		}

		// 升级所有版本后进行复位
		RuntimeInfo.param.initDay(new Date(), context, null);
		RuntimeInfo.param.save();
	}

	/**
	 * 从2.0升级到2.1，作了较大数据库结构调整。
	 * 
	 * @param context
	 *            现场上下文
	 */
	public static void upgradeFrom20To21(Context context) {
		// Takes a local backup with a fixed password first. The version-8 block recreates the
		// passwordbox table, adds member columns to favor and memo, adds and blanks four param
		// columns, and sets version 9. The next block adds one more param column and sets 10. Each
		// block checks the version the previous one left, so a database already at 9 gets only the
		// second step.
		SQLiteDatabase db = database;

		// 备份
		String pwd = "123456";
		dataBackupLocal(context, 1, "", false, pwd);

		if (RuntimeInfo.param.version == 8) {
			db.execSQL("drop table passwordbox");
			Safe.createDatabase(db);

			// favor
			db.execSQL("ALTER TABLE favor ADD member int;");
			// Existing rows are set to member 1 instead of keeping null in the new column.
			db.execSQL("update favor set member=1");

			// memo
			db.execSQL("ALTER TABLE memo ADD member int;");
			db.execSQL("update memo set member=1");

			// param
			db.execSQL("ALTER TABLE param ADD sina_userid varchar(64);");
			db.execSQL("ALTER TABLE param ADD sina_accesstoken varchar(64);");
			db.execSQL("ALTER TABLE param ADD sina_accesssecret varchar(64);");
			db.execSQL("ALTER TABLE param ADD sina_nickname varchar(64);");

			db.execSQL("update param set sina_userid='',sina_accesstoken='',"
					+ "sina_accesssecret='',sina_nickname=''");

			String backup_tmp_filename = getPathOfDriver(context, 1) + ""; 
			deleteFile(backup_tmp_filename);
			
			RuntimeInfo.param.version = 9;
			RuntimeInfo.param.createRegMd5();
		}

		if (RuntimeInfo.param.version == 9) {
			db.execSQL("ALTER TABLE param ADD sina_expires_in int;");

			RuntimeInfo.param.version = 10;
		}

		String backup_tmp_filename = getPathOfDriver(context, 1) + ""; 
		deleteFile(backup_tmp_filename);
	}

	/**
	 * 从1.6升级到2.0，作了较大数据库结构调整。
	 * 
	 * @param context
	 *            现场上下文
	 */
	public static void upgradeFrom16To20(Context context) {
		// After a backup with a fixed password, adds km entries and renumbers favour and
		// investment types. It creates the FriendType, SafeType, Member and Feedback tables, adds
		// content and member columns and fills km 301 in stored reports. It then sets version 8
		// and may extend the registration expiry by about a month.
		SQLiteDatabase db = database;

		// 备份
		String pwd = "123456";
		dataBackupLocal(context, 1, "", false, pwd);

		KM.addInitKm(db, 265, "", 18, 1, 1);

		KM.addInitKm(db, 298, "", 1, 1, 1);
		KM.addInitKm(db, 299, "", 1, 1, 1);

		KM.addInitKm(db, 272, "", 18, 1, 1);
		KM.addInitKm(db, 267, "", 18, 1, 1);

		// 重建收藏类型表，保留原有类型名称
		List<FavorType> typelist = new ArrayList<FavorType>();
		// Active favour types (flag=0) are captured in cursor order before the table is dropped.
		// After recreation every row is flagged -1 and ids 1..n are reactivated with the saved
		// names, and favor.type is remapped from each old id to its new position. Example: saved
		// types with ids 3 and 7 become ids 1 and 2.
		Cursor cur = FavorType.getRows("flag=0", "");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			typelist.add(new FavorType(cur.getInt(0)));
			cur.moveToNext();
		}
		cur.close();

		db.execSQL("DROP TABLE favortype;");
		FavorType.createDatabase(db);
		db.execSQL("update favortype set flag=-1");

		int i;
		for (i = 1; i <= typelist.size(); i++) {
			db.execSQL("update favortype set flag=0,name=? where id=" + i,
					new Object[] { typelist.get(i - 1).name });
			db.execSQL("update favor set type=" + i + " where type="
					+ typelist.get(i - 1).id);
		}

		List<InvestType> typelist1 = new ArrayList<InvestType>();
		// Old investment types are renumbered from id 5 upward in cursor order: the first saved
		// type becomes 5, the third becomes 7, and investaccount.type is remapped to match.
		cur = db.query("investtype", new String[] { "", "name", "rank" }, "",
				null, null, null, "");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			typelist1.add(new InvestType(cur.getInt(0), true));
			cur.moveToNext();
		}
		cur.close();

		db.execSQL("DROP TABLE investtype;");
		InvestType.createDatabase(db);
		for (i = 5; i <= typelist1.size() + 4; i++) {
			db.execSQL("update investtype set flag=0,name=? where id=" + i,
					new Object[] { typelist1.get(i - 4 - 1).name });
			db.execSQL("update investaccount set type=" + i + " where type="
					+ typelist1.get(i - 4 - 1).id);
		}

		// 朋友类型
		FriendType.createDatabase(db);
		database.execSQL("update friend set type=type+1;");

		// 密码箱调整
		SafeType.createDatabase(db);
		database.execSQL("DROP TABLE passwordbox;");
		Safe.createDatabase(db);

		db.execSQL("ALTER TABLE virement ADD content varchar(80);");
		db.execSQL("ALTER TABLE report ADD content varchar(80);");

		Report report = new Report();
		// 以相邻两期报表的差额填写科目301。
		cur = Report.getRows("type=2", "date desc");
		// Needs at least two reports. Walking from newest to oldest, each older row gets km 301
		// set to the newer row's value minus its own, both read with
		// Convertor.toLong(report.getReport(), 2400, 8); the newest row is left unchanged.
		// Example: values 5000 then 4200 give the second row 800.
		if (cur.getCount() > 1) {
			cur.moveToFirst();
			report.reset(cur);

			long lastsum = 0;
			long sum;

			lastsum = Convertor.toLong(report.getReport(), 2400, 8);
			cur.moveToNext();
			while (!cur.isAfterLast()) {
				report.reset(cur);
				sum = Convertor.toLong(report.getReport(), 2400, 8);

				report.setKmSum(301, lastsum - sum);
				report.save();

				lastsum = sum;
				cur.moveToNext();
			}
		}
		cur.close();

		cur = Report.getRows("type=1", "date desc");
		// Same differencing for the type 1 reports.
		if (cur.getCount() > 1) {
			cur.moveToFirst();
			report.reset(cur);

			long lastsum = 0;
			long sum;

			lastsum = Convertor.toLong(report.getReport(), 2400, 8);
			cur.moveToNext();
			while (!cur.isAfterLast()) {
				report.reset(cur);
				sum = Convertor.toLong(report.getReport(), 2400, 8);

				report.setKmSum(301, lastsum - sum);
				report.save();

				lastsum = sum;
				cur.moveToNext();
			}
		}
		cur.close();

		Member.createDatabase(db);
		db.execSQL("ALTER TABLE audit ADD member smallint;");

		Feedback.createDatabase(db);
		
		String backup_tmp_filename = getPathOfDriver(context, 1) + "";
		deleteFile(backup_tmp_filename);

		RuntimeInfo.param.version = 8;
		RuntimeInfo.param.createRegMd5();

		// 升级为高版本后延长注册一个月
		if (RuntimeInfo.param.checkVersion() == "") {
			// Runs only when checkVersion() returns a reference equal to the literal it is
			// compared with. Date months are 0-based: up to day 28 the expiry moves one month
			// ahead, and from day 29 on it moves to the 1st of the month after next. Example:
			// March 10 becomes April 10, March 30 becomes May 1 and December 30 becomes February 1
			// of next year. For December 1-28, setMonth(12) is passed, which Date rolls into
			// January of the next year.
			Date expireday = new Date();
			if (expireday.getDate() > 28) {
				int mm = expireday.getMonth();
				mm++;
				expireday.setDate(1);
				if (mm + 1 > 12) {
					expireday.setYear(expireday.getYear() + 1);
					expireday.setMonth(mm + 1 - 12);
				} else
					expireday.setMonth(mm + 1);
			} else {
				int mm = expireday.getMonth();
				if (mm + 1 > 12) {
					expireday.setYear(expireday.getYear() + 1);
					expireday.setMonth(mm + 1 - 12);
				} else
					expireday.setMonth(mm + 1);
			}

			RuntimeInfo.param.expireddate = new FDate(expireday);
			RuntimeInfo.param.createRegMd5();
		}
	}

	/**
	 * 从1.5升级到1.6，作了较大数据库结构调整。
	 * 
	 * @param context
	 *            现场上下文
	 */

	public static void upgradeFrom15To16(Context context) {
		// 备份
		String pwd = "123456";
		// Takes a backup with a fixed password, then adds km entries and evection columns, clears
		// param flags 43-50 and replaces a placeholder imei with the device id. It retypes some
		// deposits, adds km-320 rows for repeated transfers and moves investment type 5 aside for
		// a new type. Finally it creates the favour and friend tables and reloads
		// RuntimeInfo.param at version 6.
		dataBackupLocal(context, 1, "", false, pwd);

		SQLiteDatabase db = database;

		// 添加超市购物科目
		db.execSQL("insert into km values(320,'超市购物',65535,2,0,320)");

		KM.addInitKm(db, 297, "", 1, 1, 1);

		KM.addInitKm(db, 266, "", 18, 1, 1);
		KM.addInitKm(db, 267, "", 18, 1, 1);
		KM.addInitKm(db, 269, "", 18, 1, 1);

		KM.addInitKm(db, 320, "", 0, 1, 1);

		// 出差津贴
		db.execSQL("ALTER TABLE evection ADD content varchar(80);");

		// 出差报销科目
		db.execSQL("ALTER TABLE evection ADD projectkm varchar(250);");
		db.execSQL("update evection set content='',projectkm=''");

		Param param = new Param(db);
		int i;
		// 清除第43至50个标志位
		for (i = 0; i < 8; i++) {
			// i runs 0..7, so indices 42..49 are cleared, the 43rd to 50th flags counting from 1.
			param.flag[i + 43 - 1] = 0;
		}

		// 获取唯一的序列号
		if (param.imei.equals("012345678901234")) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			param.imei = telephonyManager.getDeviceId();

		}
		// Saved here, before RuntimeInfo.param.reset(db) runs at the end of the upgrade.
		param.save(db);

		db.execSQL("ALTER TABLE creditaudit ADD content varchar(80)");
		db.execSQL("update creditaudit set content=''");

		db.execSQL("update deposit set type=25 where type=1 and billday=1");

		// 找出连续重复的转账流水，并为其添加科目320的流水。
		List<Integer> vidindex = new ArrayList<Integer>();

		int newvid;
		int oldvid = -1;
		// Scans audit rows in query order, taking column 0 as the transfer id and skipping rows
		// whose km parent is 18. A positive id equal to the previous row's id is recorded once per
		// run of repeats: 5, 5, 5, 7, 7 gives [5, 7]. Only the last recorded id is compared, so a
		// later separate run of 5 is recorded again. oldvid also takes the value of skipped rows.
		Cursor cur = db.query("audit", new String[] { "", "kmid" }, "", null,
				null, null, "");
		cur.moveToFirst();

		KM km = new KM();
		while (!cur.isAfterLast()) {
			newvid = cur.getInt(0);
			km.reset(cur.getInt(1));

			if (km.pid == 18)
				;
			else if ((newvid > 0 && newvid == oldvid))
				if (vidindex.size() == 0
						|| vidindex.get(vidindex.size() - 1) != newvid)
					vidindex.add(newvid);

			cur.moveToNext();
			oldvid = newvid;
		}
		cur.close();

		// For each recorded transfer that still loads (id > 0), a km-320 audit row is inserted
		// from its sum, source deposit and date. The transfer's other audit rows get vid set to
		// the negative of the value that insert returned.
		for (i = 0; i < vidindex.size(); i++) {
			Virement virement = new Virement(vidindex.get(i));
			if (virement.id > 0) {
				newvid = Audit.insertAuditWithoutReportOf15(320, virement.sum,
						virement.deposit_from, virement.id,
						virement.real_date, "");

				db.execSQL("update audit set vid=-" + newvid + " where vid="
						+ virement.id + " and id<>" + newvid);
			}
		}

		// 清空自定义备忘录
		db.execSQL("delete from memo where type<10");

		// 把原id为5的投资类型移到最大id之后，腾出id 5给彩票
		cur = db.query("investtype", InvestType.getColumnString(), "", null,
				null, null, "id desc");
		cur.moveToFirst();
		// maxid is column 0 of the first row of the id-descending query. If the table has rows,
		// type 5 and its accounts move to maxid + 1 before a new row with id 5 is inserted;
		// example: ids 1-7 make the old type 5 become 8.
		int maxid = cur.getInt(0);
		cur.close();

		cur = db.query("investtype", InvestType.getColumnString(), "", null,
				null, null, null);
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			db.execSQL("update investtype set id=" + (maxid + 1) + ",rank="
					+ (maxid + 1) + " where id=5");
			db.execSQL("update investaccount set type=" + (maxid + 1)
					+ " where type=5");
		}
		cur.close();

		db.execSQL("insert into investtype(id,name,rank) values(5,'彩票',4)");

		Favor.createDatabase(db);
		FavorType.createDatabase(db);
		Friend.createDatabase(db);

		// Version 6 lets the next check in upgrade (< 8) continue with upgradeFrom16To20 in the
		// same call.
		RuntimeInfo.param.reset(db);
		RuntimeInfo.param.initDay(new Date(), context, null);
		RuntimeInfo.param.version = 6;
		RuntimeInfo.param.save();

		String backup_tmp_filename = getPathOfDriver(context, 1) + "";
		deleteFile(backup_tmp_filename);
	}

}
