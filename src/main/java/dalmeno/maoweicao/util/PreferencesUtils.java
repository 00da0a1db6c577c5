/*
 * Stores and reads single string values through ShareFileUtil; a put wraps the pair in a one-entry
 * map for ShareFileUtil's batch setter.
 */
package dalmeno.maoweicao.util;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

/**
 * 单个字符串的存取，存在ShareFileUtil的同一个文件里；没有的键读出""
 */
public class PreferencesUtils {

	public static String getString(Activity context, String key) {
		return ShareFileUtil.getSingerSting(context, key);
	}

	public static void putString(Context context, String key, String value) {
		ShareFileUtil.setSharePerence(context, Collections.singletonMap(key, value));
	}
}
