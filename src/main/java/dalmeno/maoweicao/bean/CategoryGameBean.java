/*
 * Holds one game record from a server JSON object, including a download count, and fills it in
 * PasreJSONObject. Unlike the other parsers here, every key is read with getString or
 * getJSONArray, so each one is required. All pt_tags names are joined with no cap, and no
 * ChartTypeBean list is kept. Values are gathered into locals first and stored through the setters
 * only at the end, so a failing record sets none of them. The failure is then rethrown as
 * IllegalArgumentException.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Modular CategoryActivity used in a one of the bean object is parsed from the
 * server the return data
 * 
 */

public class CategoryGameBean {

    // The game icon url
    private String gameImageUrl;

    // Game title
    private String gameName;

    // Game size
    private String gameSize;

    // Game downloads the number of
    private String downloadNum;

    // The game download url
    private String downloadUrl;

    public String appid;

    private String apkName;

    private String googleUrl;

    private String appStoreUrl;

    /**
     * Set by PasreJSONObject to every tag name joined by "|", or to an empty string when pt_tags
     * is an empty array.
     */
    private String gameType;

    private String gameVersion;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGameImageUrl() {
        return gameImageUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameSize() {
        return gameSize;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setGameImageUrl(String gameImageUrl) {
        this.gameImageUrl = gameImageUrl;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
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
     * parsing the JSON object to get the bean
     * 
     * @param obj
     */
    public void PasreJSONObject(JSONObject obj) {
        try {

            String appid = obj.getString("id");

            String appName = obj.getString("pt_name");
            String filesize = obj.getString("pt_size");
            String downloadNum = obj.getString("pt_down_num");
            String downloadUrl = obj.getString("pt_apk_url");
            String iconUrl = obj.getString("pt_pic");
            String apkName = obj.getString("pt_pack");
            // getJSONArray throws if pt_tags is missing or not an array, so a record without tags
            // fails as a whole.
            JSONArray tagsJson = obj.getJSONArray("pt_tags");
            String appStoreURL = obj.getString("pt_apk_appleurl");
            String googleURL = obj.getString("pt_apk_googleurl");
            String version = obj.getString("pt_copy");
            // Starts empty so that an empty tag array, which skips the loop below, still stores an
            // empty string.
            String gameType = "";
            // A single tag is taken as it is, with no separator.
            if(tagsJson.length() == 1){
                JSONObject chaObj = tagsJson.getJSONObject(0);
                gameType = chaObj.getString("name");
            }else {
                // Every tag is joined, with "|" after all but the last: names A, B and C give
                // "A|B|C".
                for(int j = 0; j < tagsJson.length(); j++){
                    if(j == tagsJson.length() - 1){
                        JSONObject chaObj = tagsJson.getJSONObject(j);
                        String cata = chaObj.getString("name");
                        gameType = gameType + cata;
                    } else {
                        JSONObject chaObj = tagsJson.getJSONObject(j);
                        String cata = chaObj.getString("name") + "|";
                        gameType = gameType + cata;
                    }
                }
            }
            setAppid(appid);
            setGameName(appName);
            setDownloadUrl(downloadUrl);
            setGameSize(filesize);
            setGameType(gameType);
            setGameImageUrl(iconUrl);
            setDownloadNum(downloadNum);
            setDownloadUrl(downloadUrl);
            setApkName(apkName);
            setAppStoreUrl(appStoreURL);
            setGoogleUrl(googleURL);
            setGameVersion(version);

        } catch (Exception e) {
            // Wraps any failure, such as a missing key or a non-object tag element, and keeps the
            // original exception as the cause; the caller has to catch it or it propagates.
            throw new IllegalArgumentException("Malformed category game record", e);
        }
    }

}
