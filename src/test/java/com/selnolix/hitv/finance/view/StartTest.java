/*
 * Starts the app the way a user would and checks the start-up paths: the launcher opens either the
 * main screen or the login screen, depending on whether a password is set. The tests cover the
 * first start, setting a password and logging in, the exit after three wrong passwords, catching
 * up on monthly plans missed since the last login, and expiry of an unregistered copy. Dialog
 * texts are read only after the main looper is idled, because the app posts them.
 */
package com.selnolix.hitv.finance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.selnolix.hitv.finance.R;
import com.selnolix.hitv.finance.context.Function;
import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.model.Deposit;
import com.selnolix.hitv.finance.model.Memo;
import com.selnolix.hitv.finance.model.Param;
import com.selnolix.hitv.finance.model.Report;
import com.selnolix.hitv.finance.util.DBTool;
import com.selnolix.hitv.finance.util.FDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// Starts the launcher and returns the activity it opens next.
	Activity start() {
		// The launcher's next intent decides which activity comes next; that activity is then
		// built with the same intent, so any extras it carries are passed on.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Class<? extends Activity> type = next.getComponent().getClassName().endsWith("LoginActivity")
				? LoginActivity.class : MainActivity.class;
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static String dialogMessage() {
		// Idling first runs posted work, so the dialog the last action showed is the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void firstStartCreatesDatabaseAndShowsMainScreen() {
		MainActivity main = (MainActivity) start();
		assertTrue(RuntimeInfo.main == main);
		assertEquals(11, RuntimeInfo.param.version);
		assertEquals("现金", new Deposit(1).name);
		// The list is child 1 of mainlayout and the tab row is inside child 0. Clicking the view
		// with id LIST_INVEST_TYPE changes what the same list shows.
		ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(1);
		assertEquals("家庭", ((String[]) list.getAdapter().getItem(1))[0]);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(0)).getChildAt(0);
		assertEquals(7, tabs.getChildCount());
		main.findViewById(Function.LIST_INVEST_TYPE).performClick();
		assertEquals("保险", ((String[]) list.getAdapter().getItem(1))[0]);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void passwordIsSetTwiceAndThenAskedAtLogin() {
		MainActivity main = (MainActivity) start();
		assertEquals(Function.ERROR_CAN_NOT_BE_NULL, RuntimeInfo.param.modifyPassword("", ""));
		assertEquals(Function.ERROR_PASSWORD_NOT_SAME, RuntimeInfo.param.modifyPassword("abc", "abd"));
		main.onOptionsItemSelected(new RoboMenuItem(Function.MENU_SYSTEM_PASSWORD));
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup fields = (ViewGroup) shadowOf(form).getView();
		((EditText) fields.getChildAt(0)).setText("secret");
		((EditText) fields.getChildAt(1)).setText("secret");
		// Both fields hold the same text, so saving succeeds and reports OKAY.
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Function.OKAY, dialogMessage());

		// With a password set, starting again opens the login screen, and RuntimeInfo.welcome is
		// held until login succeeds.
		LoginActivity login = (LoginActivity) start();
		assertTrue(RuntimeInfo.welcome != null);
		EditText pwd = (EditText) login.findViewById(1073745952);
		login.findViewById(11).performClick();
		assertEquals("输入不允许为空！", dialogMessage());
		pwd.setText("wrong");
		login.findViewById(11).performClick();
		assertEquals("密码错误！", dialogMessage());
		// A wrong password clears the field.
		assertEquals("", pwd.getText().toString());
		pwd.setText("secret");
		login.findViewById(11).performClick();
		// The right password starts the main screen and clears RuntimeInfo.welcome.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(RuntimeInfo.welcome);
	}

	@Test
	public void thirdWrongPasswordEndsTheApp() {
		start();
		RuntimeInfo.param.modifyPassword("secret", "secret");
		LoginActivity login = (LoginActivity) start();
		// The launcher is saved now, because it must also finish once the exit dialog is
		// confirmed.
		Activity welcome = RuntimeInfo.welcome;
		for (int i = 0; i < 3; i++) {
			((EditText) login.findViewById(1073745952)).setText("nope");
			login.findViewById(11).performClick();
		}
		assertEquals("三次输入错误密码,软件将退出！", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing() && welcome.isFinishing());
	}

	@Test
	public void dayStartPostsMissedMonthlyPlansAndMovesLastDate() {
		start();
		new Deposit(1).addSum(100000);
		// A monthly expense plan on the 1st, last login two months ago.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -2);
		c.set(Calendar.DAY_OF_MONTH, 1);
		Date first = c.getTime();
		DBTool.database.execSQL("insert into memo values(null,?,1,1000,19,1,?,'房租',1)",
				new Object[] { Memo.MEMO_USER_DEFINED_MONTH, first.getTime() });
		RuntimeInfo.param.lastdate = new FDate(first);
		// initDay posts every occurrence of the plan that falls after lastdate.
		RuntimeInfo.param.initDay(new Date(), null, null);
		// Postings on the 1st of last month and of this month.
		assertEquals(100000 - 2000, new Deposit(1).sum);
		assertEquals(1000, new Report(2, FDate.now()).getKmSum(19));
		assertEquals(1000, new Report(2, FDate.now()).getKmSum(3));
		assertEquals(1000, new Report(2, FDate.now()).getKmSum(2));
		// The new last date is saved, as a freshly read Param shows, and the memo's date moves
		// past today, so the same occurrences are not posted again.
		assertEquals(FDate.now(), new Param().lastdate);
		Memo memo = new Memo(1);
		assertTrue(memo.date.getValue() > FDate.now().getValue());
	}

	@Test
	public void unregisteredCopyExpires() {
		start();
		Param param = RuntimeInfo.param;
		assertEquals("", param.checkVersion());
		// A copy that expired two days ago is refused, and setting flag[49] to 1 lifts the
		// refusal.
		param.expireddate = new FDate(new Date(System.currentTimeMillis() - 86400000L * 2));
		assertEquals(Function.ERROR_SOFT_EXPIRED, param.checkVersion());
		param.flag[49] = 1;
		assertEquals("", param.checkVersion());
		assertFalse(Param.MODE == 4);
	}
}
