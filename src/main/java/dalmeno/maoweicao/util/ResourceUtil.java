/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 when nothing matches.
 */
package dalmeno.maoweicao.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 按名字查找应用的资源（布局、控件id、图片、样式、颜色）
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getMipmapId(Context context, String name) {
		return getIdentifier(context, name, "mipmap");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	/**
	 * Returns the colour value itself, not its resource id: the caller hands it to setTextColor.
	 */
	public static int getColorId(Context context, String name) {
		// A name with no colour resource gives id 0, and ContextCompat.getColor then throws
		// Resources.NotFoundException.
		return ContextCompat.getColor(context, getIdentifier(context, name, "color"));
	}

	/**
	 * A renamed or misspelt resource is not caught at compile time, as an R constant would be; it
	 * only shows up at run time as 0.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
