/*
 * Wraps android.util.Log behind the static isDeBug switch. While it is true, each call forwards to
 * the Log method of the same level; otherwise nothing is logged. Overloads take an explicit tag, a
 * numeric selector for one of three fixed tags, or no tag, in which case TAG is used.
 */
package dalmeno.maoweicao.util;

import android.util.Log;

/**
 * Log统一管理类
 * 
 */
public class TLog {

	// 是否需要打印bug
	private static Boolean isDeBug = true;
	// log标签
	private static String TAG = "Test";
	/**
	 * TAG2 and TAG3 are read only by the overloads that take an int selector.
	 */
	private static String TAG2 = "Spe";
	private static String TAG3 = "aboutUI";

	// 下面是传入自定义tag的函数
	public static void i(String tag, String msg) {
		if (isDeBug)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isDeBug)
			Log.w(tag, msg);
	}
	public static void e(String tag, String msg) {
		if (isDeBug)
			Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDeBug)
			Log.d(tag, msg);
	}

	/**
	 * logType 1, 2 and 3 pick TAG, TAG2 and TAG3. Any other value matches no case and logs
	 * nothing, so i(4, msg) is dropped.
	 */
	public static void i(int logType, String msg) {
		if (isDeBug)
			switch (logType) {
			case 1:
				Log.i(TAG, msg);
				break;
			case 2:
				Log.i(TAG2, msg);
				break;
			case 3:
				Log.i(TAG3, msg);
				break;
			}
	}

	public static void w(int logType, String msg) {
		if (isDeBug)
			switch (logType) {
			case 1:
				Log.w(TAG, msg);
				break;
			case 2:
				Log.w(TAG2, msg);
				break;
			case 3:
				Log.w(TAG3, msg);
				break;
			}
	}

	public static void e(int logType, String msg) {
		if (isDeBug)
			switch (logType) {
			case 1:
				Log.e(TAG, msg);
				break;
			case 2:
				Log.e(TAG2, msg);
				break;
			case 3:
				Log.e(TAG3, msg);
				break;
			}
	}

	public static void d(int logType, String msg) {
		if (isDeBug)
			switch (logType) {
			case 1:
				Log.d(TAG, msg);
				break;
			case 2:
				Log.d(TAG2, msg);
				break;
			case 3:
				Log.d(TAG3, msg);
				break;
			}
	}

	/**
	 * Calls without a tag always use TAG, the same as logType 1.
	 */
	public static void i(String msg) {
		if (isDeBug) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (isDeBug) {
			Log.w(TAG, msg);
		}
	}
	public static void e(String msg) {
		if (isDeBug) {
			Log.e(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isDeBug) {
			Log.d(TAG, msg);
		}
	}

}
