/*
 * Stand-in for the screen-size helper of the outside video player library (no registry here
 * serves it), written from the app's caller (activity/GameVideoActivity).
 */
package com.android.tedcoder.wkvideoplayer.util;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DensityUtil {

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
