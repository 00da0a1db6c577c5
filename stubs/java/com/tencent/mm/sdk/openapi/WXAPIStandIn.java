/*
 * Stand-in implementation of the WeChat open API (no registry here serves it). WeChat is another
 * app on the device: "installed" is answered by the package manager, and a request sent to it is
 * kept in lastReq, where a run or a test reads what was shared.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIStandIn implements IWXAPI {

    /** The last request sent through any api; sendReq is called from worker threads. */
    public static volatile SendMessageToWX.Req lastReq;

    private final Context context;

    WXAPIStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        return true;
    }
}
