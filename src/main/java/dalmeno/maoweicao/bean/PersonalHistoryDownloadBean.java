/*
 * Wraps a download-manager entry for the history list and exposes the inherited isSetgradding flag
 * as isGrading.
 */
package dalmeno.maoweicao.bean;

/**
 * 下载历史的一项：即下载管理的游戏信息，isGrading()表示已经评过分。
 */
public class PersonalHistoryDownloadBean extends DownLoadGameBean {

    public boolean isGrading() {
        return isSetgradding();
    }
}
