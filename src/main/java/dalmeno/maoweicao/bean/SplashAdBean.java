/*
 * Has no setters, so it is filled by Gson reflection and its field names must match the response
 * keys exactly.
 */
package dalmeno.maoweicao.bean;

import java.util.List;

/**
 * 开屏广告（Gson解析整个应答）：status为1表示广告开启，data里第一项是要显示的广告。
 */
public class SplashAdBean {
    private int status;
    /**
     * Gson leaves data null when the response lacks the key, so check both null and size before
     * reading the first entry.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image; // 广告图片地址
        private String url;   // 点击打开的链接
        private String appid; // 对应的游戏id

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getAppid() {
            return appid;
        }
    }
}
