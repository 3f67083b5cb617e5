/*
 * Builds a full-screen login screen in code: a table with the last login date, today's date, a
 * masked password field and two buttons, inside a horizontally centred scroll view. Button clicks
 * go through onClick to loginAction or exit. loginAction counts non-empty attempts and checks each
 * against RuntimeInfo.param, and the third wrong entry leads to a dialog that quits. After a
 * correct password, returnToMain may ask for confirmation, then runs initDay and opens
 * MainActivity. Both quitting and moving on finish this activity and any welcome activity held in
 * RuntimeInfo.
 */
package com.selnolix.hitv.finance.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnolix.hitv.finance.context.Function;
import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.util.FDate;

import java.util.Date;

/**
 * 登陆处理类
 * 
 * 功能：密码验证，三次输入错误后退出<br>
 * 
 */
public class LoginActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Id of the password field. It must differ from the button ids MENU_EXIT and MENU_FORM_OK so
	 * that findViewById returns the EditText.
	 */
	private static final int ID_NEW_PWD = 1073745952;

	static private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * Static, so it is shared across instances; loginForm resets it to 0 each time the form is
	 * built.
	 */
	static int count = 0; //验证密码次数

	/**
	 * These three are set in onCreate before loginForm runs, because addTextView and
	 * addEditPassword read them for every row.
	 */
	TableLayout layout = null;
	TableLayout.LayoutParams layout_param = null;
	TableRow.LayoutParams tr_layout_param = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ScrollView mainlayout = new ScrollView(this);
		setContentView(mainlayout);

		RelativeLayout r_layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams r_layout_param = new RelativeLayout.LayoutParams(
				WC, WC);
		// -1 is RelativeLayout.TRUE, which turns the centring rule on.
		r_layout_param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		mainlayout.addView(r_layout);

		layout = new TableLayout(this);
		r_layout.addView(layout, r_layout_param);

		layout.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		// 布局方式
		layout_param = new TableLayout.LayoutParams(WC, WC);
		layout_param.topMargin = 5;
		layout_param.leftMargin = 5;
		// The value column is 70% of the edit width, e.g. a 320-wide portrait screen gives 160 * 7
		// / 10 = 112.
		tr_layout_param = new TableRow.LayoutParams(
				UIAdapter.getEditWidth() * 7 / 10, WC);
		tr_layout_param.leftMargin = 20;
		tr_layout_param.rightMargin = 20;
		loginForm();
	}

	public void onWindowFocusChanged(boolean hasFocus){}

	public void onClick(View view) {
		switch (view.getId()) {
		case Function.MENU_EXIT:
			exit();
			break;
		case Function.MENU_FORM_OK:
			loginAction();
			break;
		}
	}

	void loginForm() {
		count = 0;
		addTextView("上次登陆", RuntimeInfo.param.lastdate.toString());
		addTextView("当前日期", new FDate(new Date()).toString());
		addEditPassword(ID_NEW_PWD, "密码");

		Button ok = new Button(this);
		ok.setText("登陆");
		ok.setId(Function.MENU_FORM_OK);
		ok.setOnClickListener(this);
		Button cancel = new Button(this);
		cancel.setText("退出");
		cancel.setId(Function.MENU_EXIT);
		cancel.setOnClickListener(this);
		LinearLayout.LayoutParams bn_layout_param = new LinearLayout.LayoutParams(
				WC, WC, 1);
		bn_layout_param.bottomMargin = 5;
		bn_layout_param.topMargin = 5;
		bn_layout_param.leftMargin = 5;
		bn_layout_param.rightMargin = 15;
		LinearLayout l_layout = new LinearLayout(this);
		l_layout.setOrientation(LinearLayout.HORIZONTAL);
		l_layout.addView(ok, bn_layout_param);
		l_layout.addView(cancel, bn_layout_param);
		layout.addView(l_layout);
	}

	void loginAction() {
		String newpwd = getEditString(ID_NEW_PWD);
		// An empty entry only shows a note and does not use up an attempt.
		if (newpwd.length() == 0) {
			showNote("输入不允许为空！");
		} else {
			count++;
			if (RuntimeInfo.param.checkPassword(newpwd)) {
				returnToMain();
			} else {
				// Checked with == right after the increment, so the third wrong entry triggers it;
				// the app quits only once the dialog is confirmed.
				if (count == 3) {
					showExitNote("三次输入错误密码,软件将退出！");
				} else {
					showNote("密码错误！");
					// Clears the field so the next attempt starts blank.
					setEditString(ID_NEW_PWD, "");
				}
			}
		}
	}

	void addTextView(String title, String text) {
		TableRow tr = new TableRow(this);
		layout.addView(tr, layout_param);

		TextView tv_title = new TextView(this);
		tv_title.setTextSize(UIAdapter.getTextSize());
		tv_title.setText(title);
		tr.addView(tv_title);

		TextView tv_text = new TextView(this);
		tv_text.setTextSize(UIAdapter.getTextSize());
		tv_text.setText(text);
		tr.addView(tv_text, tr_layout_param);
	}

	void addEditPassword(int control_id, String title) {
		TableRow tr = new TableRow(this);
		layout.addView(tr, layout_param);

		TextView tv_title = new TextView(this);
		tv_title.setTextSize(UIAdapter.getTextSize());
		tv_title.setText(title);
		tr.addView(tv_title);

		EditText et = new EditText(this);
		et.setTextSize(UIAdapter.getTextSize());
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		tr.addView(et, tr_layout_param);
		// getEditString and setEditString look the field up by this id.
		et.setId(control_id);
	}

	void setEditString(int control_id, String str) {
		EditText et = findViewById(control_id);
		et.setText(str);
	}

	String getEditString(int control_id) {
		EditText et = findViewById(control_id);
		return et.getText().toString();
	}

	void showNote(String err) {
		new AlertDialog.Builder(this)
				.setTitle("提示信息 ")
				.setMessage(err)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Unlike showNote, confirming this dialog calls exit.
	 */
	void showExitNote(String err) {
		new AlertDialog.Builder(this)
				.setTitle("提示信息 ")
				.setMessage(err)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								exit();
							}
						}).show();
	}

	// 退出按钮处理
	public void exit(){
		// Also finishes the welcome activity if one is recorded, then clears the reference so a
		// later call skips it.
		this.finish();
		if(RuntimeInfo.welcome != null){
			RuntimeInfo.welcome.finish();
			RuntimeInfo.welcome = null;
		}
	}
	
	void returnToMain() {
		final Date now = new Date();
		final LoginActivity activity = this;
		// Created on the UI thread and handed to initDay together with the activity.
		final Handler handler = new Handler();
		FDate fnow = new FDate(now);
		// Prompts when more than one calendar month lies between the stored month and now,
		// ignoring days. With the same year, months 3 against 2 differ by 1, so there is no
		// prompt. With the next year, month 1 against month 11 gives 1 + 12 - 11 = 2, so it
		// prompts. Any gap of two or more years always prompts.
		if ((fnow.getYear() == RuntimeInfo.param.lastdate.getYear() && fnow
				.getMonth()
				- RuntimeInfo.param.lastdate.getMonth() > 1)
				|| (fnow.getYear() == RuntimeInfo.param.lastdate.getYear() + 1
						&& fnow.getMonth() + 12
								- RuntimeInfo.param.lastdate.getMonth() > 1)
				|| fnow.getYear() > RuntimeInfo.param.lastdate.getYear() + 1) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity)
					.setTitle("确认信息 ").setMessage("距离上次登陆超过1个月,请确认?");
			alert.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							// initDay runs only on confirmation; the negative button quits without
							// it.
							RuntimeInfo.param.initDay(now, activity, handler);
							returnToMainWithoutInit();
						}
					});
			alert.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							exit();
						}
					});
			alert.show();

		} else {
			RuntimeInfo.param.initDay(now, activity, handler);
			returnToMainWithoutInit();
		}
	}

	void returnToMainWithoutInit() {

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// Finishing here and the welcome activity below leaves MainActivity as the screen the user
		// returns to.
		finish();
		if(RuntimeInfo.welcome != null){
			RuntimeInfo.welcome.finish();
			RuntimeInfo.welcome = null;
		}
	}	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back quits the app through exit. Other keys return false without calling the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK ) {
	    	exit();
	        return true;
	    }
	    return false;
	}   	

}
