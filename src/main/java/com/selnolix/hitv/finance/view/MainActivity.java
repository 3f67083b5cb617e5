/*
 * Builds the main screen in code: a horizontally scrolling bar with one button per tab name sits
 * above a ListView fed by a single shared FinanceAdapter. Each button's view id is its
 * Function.LIST_ constant. onClick stores that id in current, and refresh switches on it so that
 * the matching model class fills the adapter and the index list. The options menu opens a dialog
 * with two password fields whose text goes to Param.modifyPassword. Both the menu's exit item and
 * the back key finish the activity.
 */
package com.selnolix.hitv.finance.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnolix.hitv.finance.R;
import com.selnolix.hitv.finance.context.Function;
import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.model.EvectionKm;
import com.selnolix.hitv.finance.model.Favor;
import com.selnolix.hitv.finance.model.FavorType;
import com.selnolix.hitv.finance.model.FriendType;
import com.selnolix.hitv.finance.model.InvestType;
import com.selnolix.hitv.finance.model.Member;
import com.selnolix.hitv.finance.model.Plan;

import java.util.ArrayList;
import java.util.List;

/**
 * 主窗口:每个列表一个标签页,菜单中可设置登陆口令和退出。
 */
public class MainActivity extends Activity implements View.OnClickListener {
	static private final int FP = ViewGroup.LayoutParams.MATCH_PARENT;
	static private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * TAB_NAMES and TAB_LISTS are parallel arrays and must keep the same length and order: button
	 * i shows TAB_NAMES[i] and opens TAB_LISTS[i].
	 */
	static final String[] TAB_NAMES = { "成员", "好友类别", "人情类别", "人情统计", "投资品种", "出差科目", "理财计划" };
	static final int[] TAB_LISTS = { Function.LIST_MEMBER, Function.LIST_FRIEND_TYPE, Function.LIST_FAVOR_TYPE,
			Function.LIST_FAVOR_STAT, Function.LIST_INVEST_TYPE, Function.LIST_EVECTION_KM, Function.LIST_PLAN };

	LinearLayout mainlayout = null;
	LinearLayout tabs = null;
	FinanceAdapter adapter = null;
	// 列表每一行对应的编号
	List<Integer> index = new ArrayList<Integer>();
	/**
	 * The screen starts on the member list; refresh highlights the button whose id equals this
	 * value.
	 */
	int current = Function.LIST_MEMBER;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view is built, so code reached from here on can find this activity
		// through RuntimeInfo.
		RuntimeInfo.main = this;
		setContentView(R.layout.main);
		mainlayout = findViewById(R.id.mainlayout);
		adapter = new FinanceAdapter(this);
		// initTab must run after the adapter exists, because it binds the ListView to the adapter
		// and ends by filling it through refresh.
		initTab();
		changeBackground();
	}

	public void initTab() {
		// Clearing first lets initTab be called again without stacking a second bar and list. tabs
		// is replaced, so refresh only sees the new buttons.
		mainlayout.removeAllViews();
		tabs = new LinearLayout(this);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			Button tab = new Button(this);
			tab.setText(TAB_NAMES[i]);
			// onClick reads this id back as the list to show.
			tab.setId(TAB_LISTS[i]);
			tab.setOnClickListener(this);
			tabs.addView(tab);
		}
		HorizontalScrollView bar = new HorizontalScrollView(this);
		bar.addView(tabs);
		mainlayout.addView(bar);
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		// MATCH_PARENT on both axes lets the list take all the space below the tab bar.
		mainlayout.addView(list, new LinearLayout.LayoutParams(FP, FP));
		refresh();
	}

	public void onClick(View view) {
		// Only the tab buttons register this listener, so the id is always one of TAB_LISTS.
		current = view.getId();
		refresh();
	}

	// 从数据库重新填写当前列表
	public void refresh() {
		// Every button is repainted, not just the old and new ones, so exactly one tab shows the
		// touched background.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.setBackgroundResource(tab.getId() == current ? R.drawable.titlebgtouched : R.drawable.titlebg);
		}
		// An id that matches no case leaves the adapter and index as they were.
		switch (current) {
		case Function.LIST_MEMBER:
			Member.fillList(adapter, index);
			break;
		case Function.LIST_FRIEND_TYPE:
			FriendType.fillList(adapter, index);
			break;
		case Function.LIST_FAVOR_TYPE:
			FavorType.fillList(adapter, index);
			break;
		case Function.LIST_FAVOR_STAT:
			Favor.getStatAdapter(adapter, index);
			break;
		case Function.LIST_INVEST_TYPE:
			InvestType.fillList(adapter, index);
			break;
		case Function.LIST_EVECTION_KM:
			EvectionKm.fillList(adapter, index);
			break;
		case Function.LIST_PLAN:
			Plan.fillList(adapter, index);
			break;
		}
	}

	public void changeBackground() {
		mainlayout.setBackgroundResource(R.drawable.main);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected matches on these item ids, and the order argument puts the
		// password item first.
		menu.add(0, Function.MENU_SYSTEM_PASSWORD, 0, "登陆口令");
		menu.add(0, Function.MENU_EXIT, 1, "退出");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Other item ids are ignored but still reported as handled by returning true.
		if (item.getItemId() == Function.MENU_SYSTEM_PASSWORD)
			passwordForm();
		else if (item.getItemId() == Function.MENU_EXIT)
			finish();
		return true;
	}

	// 输入两次新口令
	void passwordForm() {
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText pwd = new EditText(this);
		final EditText pwd2 = new EditText(this);
		pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		form.addView(pwd, new LinearLayout.LayoutParams(FP, WC));
		form.addView(pwd2, new LinearLayout.LayoutParams(FP, WC));
		// The dialog does not compare the two fields itself. Both strings go to
		// Param.modifyPassword, and the message it returns is shown in a second dialog.
		new AlertDialog.Builder(this).setTitle("设置登陆口令").setView(form)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						showNote(RuntimeInfo.param.modifyPassword(pwd.getText().toString(), pwd2.getText().toString()));
					}
				}).setNegativeButton("取消", null).show();
	}

	void showNote(String note) {
		new AlertDialog.Builder(this).setTitle("提示信息 ").setMessage(note).setPositiveButton("确认", null).show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once instead of taking the default handling, and returning
		// true marks the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
