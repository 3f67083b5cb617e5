package com.selnolix.hitv.finance.context;

import com.selnolix.hitv.finance.model.Audit;
import com.selnolix.hitv.finance.model.Param;
import com.selnolix.hitv.finance.view.MainActivity;
import com.selnolix.hitv.finance.view.WelcomeActivity;

import java.util.Vector;

/**
 * 
 * 程序运行过程中使用的信息，一律放在这里
 *
 */
public class RuntimeInfo {
	
	
	// 流水
	public static Vector<Audit> auditlist = null;
	
	// 主窗口
	public static MainActivity main = null;
	
	// 欢迎窗口
	public static WelcomeActivity welcome = null;
	
	// 参数
	public static Param param = null;
	// 最后执行的SQL语句
	public static String sql;
	
	// 各科目统计数
	public static long[] sum;

	// 是否已插入密钥
	public static boolean hasDigitalKey = false;
}
