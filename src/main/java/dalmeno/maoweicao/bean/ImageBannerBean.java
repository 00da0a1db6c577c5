/*
 * Holds one header banner: an id, an image address, a link, and whether it points to an App or a
 * Subject.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

/**
 * 游戏详细中第一个Head部分的广告图片所用的Bean
 */
public class ImageBannerBean {
    public enum ImageBannerType {
        App,
        Subject,
    }

    public String id;                               // 游戏或作者ID
    public String url;                              // 图片地址
    public String internetUrl;                        // 作者完整地址 (如果是游戏则此处为空)
    public ImageBannerType type = ImageBannerType.App;      // 作者或游戏类型

    /**
     * Reads appid, image and url in that order. A missing key stops the reads and leaves the later
     * fields as they were, but type is still assigned because it sits outside the try.
     */
    public void ParseJsonObject(JSONObject obj, ImageBannerType type)
    {
        try{
            this.id = obj.getString("appid");
            this.url = obj.getString("image");
            this.internetUrl = obj.getString("url");
        }catch (Exception e) {

        }
        this.type = type;
    }
}
