/*
 * Stand-in for the WeChat open API's share request (no registry here serves it), written from the
 * app's caller (activity/PersonalSettingActivity).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    /** Shares message to a chat (WXSceneSession) or to moments (WXSceneTimeline). */
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
