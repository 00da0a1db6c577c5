/*
 * Stand-in for the WeChat open API's web page object (no registry here serves it), written from
 * the app's caller (activity/PersonalSettingActivity).
 */
package com.tencent.mm.sdk.openapi;

/**
 * The address of a shared web page.
 */
public class WXWebpageObject {

    public String webpageUrl;
}
