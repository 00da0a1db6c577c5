/*
 * Stand-in for the push registration callback of the outside Umeng push SDK (no registry here
 * serves it), written from its caller (application/DownloadApplication).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
