/*
 * Holder for one installed app in the uninstall list: name, package, version, icon, size and
 * selection flag. The list code reads and writes it only through accessors.
 */
package dalmeno.maoweicao.bean;

import android.graphics.drawable.Drawable;

/**
 * 本机已安装的一个应用（卸载管理）。appSize为0表示还没查到大小。
 */
public class AppInfoBean {
    private String appName;
    private String packageName;
    private String appVersion;
    private Drawable appIcon;
    /**
     * Stays at the long default 0 until setAppSize is called, which is the "not known yet" value.
     */
    private long appSize;
    /**
     * Defaults to false, so every new entry starts unselected.
     */
    private boolean isSelected; // 编辑模式下是否选中

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
