/*
 * Stand-in for the WeChat open API's factory (no registry here serves it), written from the app's
 * callers (application/DownloadApplication, activity/PersonalSettingActivity).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPIStandIn(context);
    }
}
