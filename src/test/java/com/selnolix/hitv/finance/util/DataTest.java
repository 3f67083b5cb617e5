/*
 * Exercises DBTool's data jobs: restoring a phone data file built in the backup folder with older
 * table layouts, refusing files from another device or an unsupported version, talking to a local
 * server process for rates, backup sizes and an app download, and listing backup files. Every test
 * first points the static database at the app's own database and reloads Param. Afterwards,
 * results are read from the database and from the main screen's list.
 */
package com.selnolix.hitv.finance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.selnolix.hitv.finance.R;
import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.model.InterestRate;
import com.selnolix.hitv.finance.model.Param;
import com.selnolix.hitv.finance.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

/** DBTool's data jobs: restoring phone data of an older version, network jobs and menu lists. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	Application app = RuntimeEnvironment.getApplication();
	Handler handler = new Handler(Looper.getMainLooper());

	@Before
	public void open() {
		DBTool.database = DBTool.getDatabase(app);
		RuntimeInfo.param = new Param();
	}

	// A data file as saved by version 2.0 (data version 8) of the phone app, in the backup folder.
	File oldDataFile(String name, String imei, int version) {
		// The file is placed in the backup folder of driver 1, where the restore looks up files by
		// name.
		File file = new File(DBTool.getPathOfDriver(app, 1), name);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The current database is saved and put back around onCreate, so building the file cannot
		// leave DBTool.database pointing at it.
		SQLiteDatabase current = DBTool.database;
		new DatabaseHelper(app, name).onCreate(db);
		DBTool.database = current;
		// The favor, memo and param tables are recreated in an older layout, without the columns
		// that the upgrade must add.
		db.execSQL("drop table favor");
		db.execSQL("create table favor(id integer PRIMARY KEY AUTOINCREMENT, friendid int, type smallint, sum int, auditid int, date int, content varchar(80))");
		db.execSQL("drop table memo");
		db.execSQL("create table memo(id integer PRIMARY KEY AUTOINCREMENT, type smallint, account_id int, sum int, kmid smallint, flag smallint, date int, content varchar(40))");
		db.execSQL("drop table param");
		db.execSQL("create table param(id integer PRIMARY KEY, imei varchar(32), flag blob, infopwd blob, version smallint, lastdate int, expireddate int, password varchar(64), regmd5 varchar(64))");
		// The param row carries the given imei and version. The restore checks the imei against
		// this device and the version against what it supports.
		db.execSQL("insert into param values(1,?,?,?,?,?,?,'','')", new Object[] { imei, new byte[50], new byte[16],
				version, System.currentTimeMillis(), System.currentTimeMillis() });
		db.execSQL("insert into credit values(null,'借款',1,10000,0,0,490,0,0,1,0,'')");
		db.execSQL("update member set name='奶奶',flag=0 where id=3");
		// The file is closed before the restore opens it.
		db.close();
		return file;
	}

	@Test
	public void phoneDataOfOlderVersionIsRestoredAndUpgraded() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		oldDataFile("phone.db", RuntimeInfo.param.imei, 8);
		assertEquals("操作成功完成！", DBTool.dataRestoreSymbianData(app, handler, 1, "phone.db"));
		assertEquals(11, RuntimeInfo.param.version);
		assertEquals(11, new Param().version);
		Cursor c = DBTool.database.rawQuery("select rate from credit", null);
		c.moveToFirst();
		// The stored rate is 490 and reads back as 4900 after the upgrade, ten times the old
		// value.
		assertEquals(4900, c.getInt(0));
		c.close();
		// These queries fail if a column is missing, so running them proves the upgrade added the
		// new columns.
		DBTool.database.rawQuery("select favor.member, memo.member from favor, memo", null).close();
		DBTool.database.rawQuery("select sina_userid, sina_expires_in from param", null).close();
		// Posted UI updates only run once the main looper is idled, so the list is checked after
		// that.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ((android.view.ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(1);
		assertEquals("奶奶", ((String[]) list.getAdapter().getItem(3))[0]);
	}

	@Test
	public void phoneDataOfAnotherDeviceOrVersionOneIsRefused() {
		oldDataFile("other.db", "another-phone", 8);
		assertEquals("您没有恢复权限!", DBTool.dataRestoreSymbianData(app, handler, 1, "other.db"));
		oldDataFile("first.db", RuntimeInfo.param.imei, 1);
		assertEquals("不支持1.0版本的数据恢复!", DBTool.dataRestoreSymbianData(app, handler, 1, "first.db"));
		assertEquals("文件名称不能为空!", DBTool.dataRestoreSymbianData(app, handler, 1, ""));
		// Only the first entry is checked: a file name followed by "(" and digits.
		assertTrue(DBTool.getBackupFileList(DBTool.getPathOfDriver(app, 1)).get(0).matches("(other|first)\\.db\\(\\d+"));
		assertEquals(Arrays.asList("/junziaicai"), DBTool.getDriverList());
	}

	@Test
	public void networkJobsAgainstTheServer() throws Exception {
		Path data = Files.createTempDirectory("server");
		Path stubs = new File(System.getProperty("stubs.dir")).toPath();
		Files.copy(stubs.resolve("data/rates.txt"), data.resolve("rates.txt"));
		Files.copy(stubs.resolve("data/finance-android.apk"), data.resolve("finance-android.apk"));
		Files.createDirectories(data.resolve("backups"));
		Files.write(data.resolve("backups/phone-1.bak"), new byte[2600]);
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				stubs.resolve("FinanceServer.java").toString(), "80", data.toString()).redirectErrorStream(true).start();
		try {
			// Blocks until the server prints its first line, so no request is sent before it is
			// listening.
			assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().contains("listening"));

			assertEquals("操作成功完成！", DBTool.getInterestrate());
			assertEquals(35, new InterestRate(1).rate);
			assertEquals(230, new InterestRate(7).rate);
			assertEquals(275, new InterestRate(13).rate);
			assertEquals(325, new InterestRate(23).rate);

			// The 2600-byte backup reports "3" and a backup that does not exist reports "0", so
			// restoring phone-2 is refused.
			assertEquals("3", DBTool.getBackupNetSize("phone-1"));
			assertEquals("0", DBTool.getBackupNetSize("phone-2"));
			assertEquals("您没有在网络备份过!", DBTool.dataRestoreNet(app, null, handler, "phone-2", 0));

			File apk = DBTool.downloadApplication(app, handler, null, 57);
			// The downloaded file must match the served apk byte for byte.
			assertEquals(new String(Files.readAllBytes(data.resolve("finance-android.apk"))),
					new String(Files.readAllBytes(apk.toPath())));
			// Waits for every other child process of this JVM to exit, so the permission check
			// sees the final state of the file.
			ProcessHandle.current().children().filter(p -> p.pid() != server.pid()).forEach(p -> p.onExit().join());
			assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		} finally {
			// The server is stopped even if an assertion fails, so its port is free for later
			// runs.
			server.destroy();
		}
	}
}
