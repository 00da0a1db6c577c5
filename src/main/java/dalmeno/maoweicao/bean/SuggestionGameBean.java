/*
 * Holds one recommended game and fills itself from a JSON object with pt_ prefixed keys.
 * ParseJsonObject reads every key into locals first and then derives four values. The ad id is
 * read only for ads, the display picture is the first gallery entry, the type text joins tag names
 * with "|", and the date is turned from Unix seconds into yyyy.MM.dd. Only after all of that does
 * it call the setters. A second constructor lets callers build a display-only item without JSON.
 */
package dalmeno.maoweicao.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐游戏Bean
 */
public class SuggestionGameBean {

    public String appid;                       // 推荐游戏ID
    public String IconUrl;                     // 推荐游戏图标
    public String gameName;                    // 推荐游戏名字
    public String gameDate;                    // 推荐游戏日期
    public String gameDesc;                    // 推荐游戏描述
    public String downloadUrl;                 // 推荐游戏下载链接
    public String downloadNum;                 // 推荐游戏下载量
    /**
     * Filled by ParseJsonObject with the first entry of pt_pics2, or "" when that array is empty.
     */
    public String picUrl;                      // 推荐游戏图片地址(第一张显示的)
    public String gameSize;                    // 推荐游戏大小
    /**
     * Tag names joined with "|", for example "Action|Puzzle". It is empty when there are no tags.
     */
    public String gametypes;                   // 游戏所属的类型
    /**
     * Filled from collect_count, not from a field called stars.
     */
    public String stars;                       // 游戏喜欢数量
    public String comments;                    // 游戏评论数量
    public String apkName;                     // 游戏包名
    /**
     * Holds the raw is_ad text. Only the value "1" makes ParseJsonObject read an ad id.
     */
    public String is_add;                      // 游戏是否是广告
    public String add_id;                      // 游戏广告的id
    public String appleStoreUrl;               // 游戏苹果商店地址
    public String googleUrl;                   // 游戏谷歌商店地址
    public String gameVersion;                 // 游戏版本号

    public SuggestionGameBean()
    {

    }

    /**
     * Sets only these seven display fields, in this parameter order. Note that the date comes
     * before the name and the size comes last. All other fields stay null.
     */
    public SuggestionGameBean(String IconUrl, String gameDate, String gameName, String picUrl, String gameDesc, String downloadUrl, String gamesize){
        this.IconUrl = IconUrl;
        this.gameDate = gameDate;
        this.gameName = gameName;
        this.picUrl = picUrl;
        this.gameDesc = gameDesc;
        this.downloadUrl = downloadUrl;
        this.gameSize = gamesize;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public String getGameDate() {
        return gameDate;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getGametypes() {
        return gametypes;
    }

    public void setGametypes(String gametypes) {
        this.gametypes = gametypes;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    public String getAdd_id() {
        return add_id;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
    }

    public String getAppleStoreUrl() {
        return appleStoreUrl;
    }

    public void setAppleStoreUrl(String appleStoreUrl) {
        this.appleStoreUrl = appleStoreUrl;
    }

    public String getGoogleUrl() {
        return googleUrl;
    }

    public void setGoogleUrl(String googleUrl) {
        this.googleUrl = googleUrl;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    /**
     * A JSONException from any missing key is printed and leaves the bean unchanged, because no
     * setter runs before every read is done. A non-numeric pt_time throws NumberFormatException,
     * which this catch does not cover.
     */
    public void ParseJsonObject(JSONObject Json){
        try{
            String appid = Json.getString("id");                                // 游戏ID
            String gameName = Json.getString("pt_name");                        // 游戏名字
            String fileSize = Json.getString("pt_size");                        // 游戏大小
            String downloadUrl = Json.getString("pt_apk_url");                  // 下载地址
            String downloadNum = Json.getString("pt_down_num");                 // 下载数量
            String iconUrl = Json.getString("pt_pic");                          // 游戏图标url
            String date = Json.getString("pt_time");                            // 游戏更新时间
            String stars = Json.getString("collect_count");                     // 游戏收藏数量
            String commentNum = Json.getString("comment_count");                // 游戏评论数量
            String apkName = Json.getString("pt_pack");                         // 游戏包名
            String appStoreURL = Json.getString("pt_apk_appleurl");             // 游戏苹果商店地址
            String gooleURL = Json.getString("pt_apk_googleurl");               // 游戏谷歌商店地址
            JSONArray picJson = Json.getJSONArray("pt_pics2");                  // 游戏展示图片
            String version = Json.getString("pt_copy");                         // 游戏版本号

            String is_ad = Json.getString("is_ad");                             // 是否是广告类型
            // Non-ad entries may omit ad_id entirely. They store "" here instead.
            String ad_id = "";                                                  // 广告ID(如果是广告则有)
            // Exact match on "1". For example, "0", "" or "true" all skip the ad_id read.
            if(is_ad.equals("1")){
                ad_id = Json.getString("ad_id");
            }

            String imageUrl = "";                                               // 游戏展示图片url地址(默认显示第一张的截图地址)
            if(picJson!=null&&picJson.length()!=0){
                // Takes element 0 as text. A two-entry gallery ["a.jpg","b.jpg"] yields "a.jpg".
                imageUrl = picJson.get(0).toString();
            }

            JSONArray tagsJson = Json.getJSONArray("pt_tags");                  // 游戏分类
            String gameType = "";
            // Every tag must be an object with a name key, or the parse aborts. For example, three
            // tags A, B, C build "A|B|C", one tag builds "A", and no tags leave "".
            if(tagsJson!=null&&tagsJson.length()!=0){
                if(tagsJson.length() == 1){
                    gameType = tagsJson.getJSONObject(0).getString("name");
                }
                else {
                    for (int j = 0; j < tagsJson.length(); j++) {
                        // The last tag gets no separator, so the string never ends with "|".
                        if (j == tagsJson.length() - 1) {
                            gameType = gameType + tagsJson.getJSONObject(j).getString("name");
                        } else {
                            gameType = gameType + tagsJson.getJSONObject(j).getString("name") + "|";
                        }
                    }
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // pt_time is in seconds and is multiplied by 1000 for Date. For example, "86400"
            // formats as 1970.01.02 in UTC, and the default time zone is used.
            Long timestamp = Long.parseLong(date);
            date = sdf.format(new Date(timestamp*1000))+"";

            // Read after the date conversion, so a bad pt_time throws before pt_des is read at
            // all.
            String desc = Json.getString("pt_des");

            // All setters run together here, after every read has succeeded.
            setPicUrl(imageUrl);
            setAppid(appid);
            setGameName(gameName);
            setGameSize(fileSize);
            setDownloadUrl(downloadUrl);
            setDownloadNum(downloadNum);
            setIconUrl(iconUrl);
            setGameDate(date);
            setGameDesc(desc);
            setGametypes(gameType);
            setStars(stars);
            setComments(commentNum);
            setApkName(apkName);
            setIs_add(is_ad);
            setAdd_id(ad_id);
            setAppleStoreUrl(appStoreURL);
            setGoogleUrl(gooleURL);
            setGameVersion(version);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }
}
