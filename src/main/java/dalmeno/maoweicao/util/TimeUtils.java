/*
 * Formats forum timestamps in the device's time zone, building a new SimpleDateFormat on each call
 * because its instances are not thread-safe.
 */
package dalmeno.maoweicao.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 论坛时间的显示格式
 */
public class TimeUtils {

	/**
	 * 毫秒时间戳转成"yyyy-MM-dd HH:mm"
	 */
	public static String milliseconds2String(long milliseconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(milliseconds));
	}
}
