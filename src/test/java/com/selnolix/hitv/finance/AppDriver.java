/*
 * Drives the app end to end under Robolectric and prints each screen. start resolves the launcher
 * activity and builds it. It keeps following getNextStartedActivity until nothing more is started,
 * and it types the password whenever LoginActivity appears. dialog runs the queued main-looper
 * work, then prints and dismisses the dialog left showing. print walks a view tree, listing
 * adapter rows and labels. run calls start twice, setting the password through the main menu in
 * between, so the second start has to pass the login screen.
 */
package com.selnolix.hitv.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolix.hitv.finance.context.Function;
import com.selnolix.hitv.finance.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Starts the app in Robolectric from the manifest's launcher activity and prints every screen:
 * first start, setting a login password (-Dpassword, default 1234), a second start through the
 * login screen, then each tab of the main screen. Run: mvn test -Dtest=AppDriver
 */
@RunWith(RobolectricTestRunner.class)
public class AppDriver {
	/**
	 * The same value fills both password fields and, on the second start, the login field.
	 */
	String password = System.getProperty("password", "1234");

	@Test
	public void run() throws Exception {
		Activity main = start();
		// A RoboMenuItem carrying only the item id is enough, because onOptionsItemSelected
		// compares nothing else.
		main.onOptionsItemSelected(new RoboMenuItem(Function.MENU_SYSTEM_PASSWORD));
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's custom view is MainActivity's vertical form, so children 0 and 1 are the
		// two password fields in order.
		ViewGroup fields = (ViewGroup) shadowOf(form).getView();
		((EditText) fields.getChildAt(0)).setText(password);
		((EditText) fields.getChildAt(1)).setText(password);
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Prints and closes the note returned by modifyPassword.
		dialog();
		main.finish();
		main = start();
		// Child 0 of mainlayout is the HorizontalScrollView and its child 0 is the row of tab
		// buttons, as initTab builds them.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(0)).getChildAt(0);
		// The loop starts at 1 because tab 0, the member list, is already shown when the main
		// screen opens. Each click refills the shared adapter before printing.
		for (int i = 1; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			print("Main screen, tab " + ((Button) tabs.getChildAt(i)).getText(), main.findViewById(R.id.mainlayout), "  ");
		}
	}

	// Launches the MAIN/LAUNCHER activity and follows the activities it starts up to the main screen.
	Activity start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if no activity in the package answers the launcher intent.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = null;
		while (intent != null) {
			// setup() drives the activity through create, start and resume, so a startActivity
			// made in onCreate is already recorded when it returns.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), "  ");
			if (activity instanceof LoginActivity) {
				System.out.println("  (typing the password and pressing 登陆)");
				((EditText) find(activity.getWindow().getDecorView(), EditText.class)).setText(password);
				activity.findViewById(11).performClick();
				dialog();
			}
			// Returns null when the activity started nothing, which ends the loop, so whatever was
			// built last is returned.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	void dialog() {
		// Running queued main-thread work first lets a dialog posted during the click show before
		// it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, and checking isShowing keeps the same dialog
		// from being printed twice.
		if (d != null && d.isShowing()) {
			System.out.println("Dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
			d.dismiss();
		}
	}

	/**
	 * A depth-first search in child order that returns the first view of the type, or null.
	 */
	static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	static void print(String title, View v, String indent) {
		if (title != null)
			System.out.println("== " + title + " ==");
		// AdapterView is tested before ViewGroup because it is one. Its rows come from the
		// adapter, not from child views, so rows print even before layout. String[] rows, as
		// FinanceAdapter holds them, are joined with bars.
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				System.out.println(indent + "| " + (row instanceof String[] ? String.join(" | ", (String[]) row) : row));
			}
		} else if (v instanceof TextView) {
			// Button is a TextView subclass, so it is told apart inside this branch and shown in
			// brackets.
			System.out.println(indent + (v instanceof Button ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(null, ((ViewGroup) v).getChildAt(i), indent);
		}
	}
}
