/*
 * Holds one app record from a server JSON object, with the fields and parsing of AppBean plus the
 * is_future and order_status strings, and a static byte-count formatter. ParseJSONObject reads
 * every key into locals. It builds a "|"-joined label and a ChartTypeBean list from at most the
 * first four pt_tags entries, then calls the setters together at the end. Exceptions are printed
 * and swallowed, so a bad record leaves the bean partly or wholly unfilled instead of failing the
 * caller.
 */
package dalmeno.maoweicao.bean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Application bean object,parsing data form the server.
 *
 */

public class AppointBean  {
    public String gameIconUrl;// 游戏图标url

    public String gameName;// 游戏名

    /**
     * Set by ParseJSONObject to up to four tag names joined by "|"; setGameType stores null as an
     * empty string.
     */
    public String gameType;// 游戏类型

    public String gameSize;// 游戏大小

    public String gameDes;// 游戏描述

    public String downloadUrl;// 游戏下载地址

    public String appid;// 应用属性id

    public String apkName;// apk在后台保存的名字

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * At most four ChartTypeBean entries from pt_tags; a completed parse always stores a list,
     * empty when there are no tags.
     */
    public List<ChartTypeBean> apptags;// 应用属性分类

    public String categoryName;// 应用属性名称

    public String appstoreUrl;// app store地址

    public String googleUrl;// google地址

    public String gameVersion;

    /**
     * Copied as a raw string from the pt_future key; nothing here interprets its value.
     */
    public String is_future;

    /**
     * Copied as a raw string from the order_status key, with no interpretation here.
     */
    public String order_status;

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType==null?"":gameType;
    }

    public String getGameDes() {
        return gameDes;
    }

    public void setGameDes(String gameDes) {
        this.gameDes = gameDes;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public List<ChartTypeBean> getApptags() {
        return apptags;
    }

    public void setApptags(List<ChartTypeBean> apptags) {
        this.apptags = apptags;
    }

    public String getAppstoreUrl() {
        return appstoreUrl;
    }

    public void setAppstoreUrl(String appstoreUrl) {
        this.appstoreUrl = appstoreUrl;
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

    public String getIs_future() {
        return is_future;
    }

    public void setIs_future(String is_future) {
        this.is_future = is_future;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    /**
     * Same parsing as AppBean, plus pt_future and order_status. Both are read with optString, so a
     * missing one is stored as an empty string. Other parse exceptions are only
     * printed.
     */
    public void ParseJSONObject(JSONObject obj) {
        try {
            // getString throws when id, pt_name, pt_apk_url, pt_apk_appleurl or pt_apk_googleurl
            // is missing, and because no setter has run yet the bean keeps its earlier values.
            String appid = obj.getString("id");

            String appName = obj.getString("pt_name");
            String filesize = obj.optString("pt_size");
            String downloadUrl = obj.getString("pt_apk_url");
            String appStoreURL = obj.getString("pt_apk_appleurl");
            String gooleURL = obj.getString("pt_apk_googleurl");
            String iconUrl = obj.optString("pt_pic");
            String appDesc = obj.optString("pt_des");
            String apkName = obj.optString("pt_pack");
            String version = obj.optString("pt_copy");
            String is_future = obj.optString("pt_future");
            String order_status = obj.optString("order_status");

            // Null when pt_tags is missing or not an array, which skips both tag blocks below.
            JSONArray tagsJson = obj.optJSONArray("pt_tags");
            if(tagsJson != null && tagsJson.length() != 0){
                StringBuilder categoryname = new StringBuilder();
                int tags_count;
                // Caps the tags at four: an array of seven yields four names.
                if(tagsJson.length() > 4) {
                    tags_count = 4;
                }else {
                    tags_count = tagsJson.length();
                }
                for(int j = 0;j < tags_count;j++){
                    JSONObject chartTypeJSONObj = tagsJson.getJSONObject(j);
                    categoryname.append(chartTypeJSONObj.getString("name") + "|");
                }
                // Cuts the final "|", so tags X and Y become "X|Y". The field is written here,
                // ahead of the setters, so it stays changed even if the tag-list pass below
                // throws; with no tags it keeps its earlier value.
                gameType = categoryname.substring(0,categoryname.length() - 1);
            }

            List<ChartTypeBean> typeBeanList = new ArrayList<ChartTypeBean>();
            // A second pass over the same capped range. Each ChartTypeBean swallows its own
            // JSONException, but a non-object element makes getJSONObject throw here and end the
            // whole parse.
            if(tagsJson != null && tagsJson.length() != 0){
                int tags_count;
                if(tagsJson.length() > 4) {
                    tags_count = 4;
                }else {
                    tags_count = tagsJson.length();
                }
                for(int i = 0;i < tags_count;i++){
                    ChartTypeBean chartTypeBean = new ChartTypeBean();
                    chartTypeBean.ParseJSONObject(tagsJson.getJSONObject(i));
                    typeBeanList.add(chartTypeBean);
                }
            }

            setAppid(appid);
            setGameName(appName);
            setDownloadUrl(downloadUrl);
            setGameSize(filesize);
            // Re-stores the field's current value, turning null into an empty string.
            setGameType(gameType);
            setGameIconUrl(iconUrl);
            setDownloadUrl(downloadUrl);
            setGameDes(appDesc);
            setApkName(apkName);
            setApptags(typeBeanList);
            setAppstoreUrl(appStoreURL);
            setGoogleUrl(gooleURL);
            setGameVersion(version);
            setIs_future(is_future);
            setOrder_status(order_status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param size 数据大小
     */
    public static String getDataSize(long size) {
        // Negative sizes are clamped, giving 0bytes.
        if (size<0) {
            size = 0;
        }
        // Always two decimals: 2621440 bytes is 2.5 MB and prints as 2.50MB.
        DecimalFormat formater=new DecimalFormat("####.00");

        String s;
        // Each tier is a power of 1024; under 1024 the count prints as a whole number, such as
        // 10bytes.
        if (size < 1024) {
            s =   size  + "bytes";
        }   else   if (size < 1048576) {
            float kbsize = size / 1024.0f;
            s=formater.format(kbsize) +  "KB";
        }   else   if (size < 1073741824) {
            float mbsize = size / 1024.0f / 1024.0f;
            s=formater.format(mbsize) +  "MB";
        }   else   if (size < 1099511627776L) {
            // Covers 1024 cubed up to just under 1024 to the fourth; 3221225472 bytes gives
            // 3.00GB.
            float gbsize = size / 1024.0f / 1024.0f / 1024.0f;
            s=formater.format(gbsize) +  "GB";
        }   else  {
            // Returned for 1024 to the fourth power bytes and above, since no larger unit exists
            // here.
            s =  "size: error";
        }
        return s;
    }
}
