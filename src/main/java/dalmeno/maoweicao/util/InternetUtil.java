/*
 * Reports whether a network is connected by delegating to the splash screen's static check, so
 * both places use one rule.
 */
package dalmeno.maoweicao.util;

import android.content.Context;

import dalmeno.maoweicao.activity.SplashActivity;

/**
 * 网络状态工具类
 */
public class InternetUtil {

	/**
	 * 当前是否有已连接的网络；与SplashActivity.isNetworkAvailable是同一个判断
	 */
	public static boolean checkNetWorkStatus(Context context) {
		return SplashActivity.isNetworkAvailable(context);
	}
}
