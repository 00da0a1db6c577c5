/*
 * Holds one game from a search result and fills itself from a JSON object whose keys use a pt_
 * prefix. Every key is read into a local first and the setters run only afterwards. As a result, a
 * missing key or a bad size leaves the bean exactly as it was. The size is the only value
 * converted, from text to a long.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

public class SearchResultBean {
    public String appid;                   // 搜索结果游戏ID
    public String gameImage;               // 搜索结果游戏图标
    public String gameName;                // 搜索结果游戏名
    public String gameType;                // 搜索结果游戏分类
    public String gameDesc;                // 搜索结果游戏描述
    /**
     * Parsed from the pt_size string with Long.valueOf. For example, "1048576" becomes 1048576L,
     * while a value such as "1.5" or "" throws and aborts the whole parse.
     */
    public long gameSize;                // 搜索结果游戏大小,
    public String gameDownloadUrl;         // 搜索结果游戏下载地址
    public String apkName;                 // 搜索结果游戏包名
    public String appStoreUrl;             // 搜索结果游戏苹果地址
    public String googleUrl;               // 搜索结果游戏谷歌地址
    public String gameVersion;             // 搜索结果游戏版本号

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGameImage() {
        return gameImage;
    }

    public void setGameImage(String gameImage) {
        this.gameImage = gameImage;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public long getGameSize() {
        return gameSize;
    }

    public void setGameSize(long gameSize) {
        this.gameSize = gameSize;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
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
     * The catch takes any Exception, so both a JSONException from a missing key and a
     * NumberFormatException from pt_size end here quietly. Mapping to note: pt_pic fills
     * gameImage, pt_apk_appleurl fills appStoreUrl, and pt_copy fills gameVersion.
     */
    public void ParseJsonObject(JSONObject obj)
    {
        try{
            String appid = obj.getString("id");
            String gameImage = obj.getString("pt_pic");
            String gameName = obj.getString("pt_name");

            String gameDesc = obj.getString("pt_intro");
            long gameSize = Long.valueOf(obj.getString("pt_size"));
            String gameDownloadUrl = obj.getString("pt_apk_url");
            String apkName = obj.getString("pt_pack");
            String appUrl = obj.getString("pt_apk_appleurl");
            String googleurl = obj.getString("pt_apk_googleurl");
            String version = obj.getString("pt_copy");

            setAppid(appid);
            setGameImage(gameImage);
            setGameName(gameName);
            setGameDesc(gameDesc);
            setGameSize(gameSize);
            setGameDownloadUrl(gameDownloadUrl);
            setApkName(apkName);
            setAppStoreUrl(appUrl);
            setGoogleUrl(googleurl);
            setGameVersion(version);
        }
        catch (Exception e)
        {

        }
    }
}
