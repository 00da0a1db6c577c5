/*
 * Each static method passes the message unchanged to the TLog method of the same level.
 */
package dalmeno.maoweicao.log;

import dalmeno.maoweicao.util.TLog;

/**
 * 应用的日志入口，转交给TLog（同样受TLog的调试开关控制，标签"Test"）
 */
public class DalmenoLog {

	public static void d(String msg) {
		TLog.d(msg);
	}

	public static void w(String msg) {
		TLog.w(msg);
	}

	public static void e(String msg) {
		TLog.e(msg);
	}
}
