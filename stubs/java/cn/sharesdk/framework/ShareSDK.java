/*
 * Stand-in for the outside share SDK (no registry here serves it), written from its one caller
 * (activity/SplashActivity). The app shares through the WeChat API only, so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context, String appKey) {
    }
}
