/*
 * Runs the start-up sequence in order. It shows a splash text, sets up UIAdapter, opens the
 * database into DBTool.database and loads Param into RuntimeInfo.param. If the stored data version
 * is below 11, it runs DBTool.upgrade. It then starts LoginActivity when a password is set;
 * otherwise it runs Param.initDay for today and moves straight to MainActivity.
 */
package com.selnolix.hitv.finance.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.selnolix.hitv.finance.R;
import com.selnolix.hitv.finance.context.RuntimeInfo;
import com.selnolix.hitv.finance.model.Param;
import com.selnolix.hitv.finance.util.DBTool;

import java.util.Date;

/**
 * 欢迎窗口:打开数据库,读取参数,有登陆口令时进入登陆窗口,否则进入主窗口。
 */
public class WelcomeActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RuntimeInfo.welcome = this;
		TextView tv = new TextView(this);
		tv.setText(R.string.hello);
		tv.setBackgroundResource(R.drawable.welcomebg);
		setContentView(tv);

		UIAdapter.initParams(this);
		// The order matters: Param is built only after the shared connection is set, and the
		// upgrade check reads the version Param has just loaded.
		DBTool.database = DBTool.getDatabase(this);
		RuntimeInfo.param = new Param();
		if (RuntimeInfo.param.version < 11)
			DBTool.upgrade(this);

		Intent intent = new Intent();
		// 登陆窗口负责关闭欢迎窗口
		if (RuntimeInfo.param.password.length() > 0) {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Day-start processing runs on this branch with this activity and a Handler created on
			// the main thread, before MainActivity is started.
			RuntimeInfo.param.initDay(new Date(), this, new Handler());
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			// On this branch the welcome screen closes itself and clears RuntimeInfo.welcome. On
			// the login branch it stays open and stays registered.
			finish();
			RuntimeInfo.welcome = null;
		}
	}
}
