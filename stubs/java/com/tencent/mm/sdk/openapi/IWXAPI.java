/*
 * Stand-in for the WeChat open API (no registry here serves it), written from the app's callers
 * (application/DownloadApplication, activity/PersonalSettingActivity). WeChat itself is another
 * app on the device; see WXAPIStandIn.
 */
package com.tencent.mm.sdk.openapi;

/**
 * The app's handle to WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Whether WeChat (package com.tencent.mm) is installed on the device. */
    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
