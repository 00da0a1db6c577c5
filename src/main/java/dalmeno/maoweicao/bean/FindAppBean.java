/*
 * Holds a reduced app record (id, name, icon and tags) from a server JSON object. ParseJSONObject
 * stores each value through its setter as soon as it is read. It builds a "|"-joined label and a
 * ChartTypeBean list from at most the first four pt_tags entries. Any exception is printed and
 * swallowed, so earlier fields stay set when a later read fails. FindSubjectBean creates one of
 * these for each element of its list array.
 */
package dalmeno.maoweicao.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shared applied object
 *
 */

public class FindAppBean {
    public String gameIconUrl;// 游戏图标url

    public String gameName;// 游戏名

    public String gameType;// 游戏类型

    public String appid;// 应用属性id

    public List<ChartTypeBean> apptags;// 应用属性分类

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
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

    public List<ChartTypeBean> getApptags() {
        return apptags;
    }

    public void setApptags(List<ChartTypeBean> apptags) {
        this.apptags = apptags;
    }

    public void ParseJSONObject(JSONObject obj) {
        try {
            // id and pt_name are required; because the setter runs at once, a missing pt_name
            // still leaves the new appid stored.
            String appid = obj.getString("id");
            setAppid(appid);

            String appName = obj.getString("pt_name");
            setGameName(appName);

            // optString gives an empty string when pt_pic is absent.
            String iconUrl = obj.optString("pt_pic");
            setGameIconUrl(iconUrl);

            JSONArray tagsJson = obj.optJSONArray("pt_tags");
            if(tagsJson != null && tagsJson.length() != 0){
                StringBuilder categoryname = new StringBuilder();
                int tags_count;
                // Only the first four tags count; a fifth and later ones are ignored.
                if(tagsJson.length() > 4) {
                    tags_count = 4;
                }else {
                    tags_count = tagsJson.length();
                }
                for(int j = 0;j < tags_count;j++){
                    JSONObject chartTypeJSONObj = tagsJson.getJSONObject(j);
                    categoryname.append(chartTypeJSONObj.getString("name") + "|");
                }
                // Strips the final "|": names A, B, C and D give "A|B|C|D". With no tags this is
                // skipped and the field keeps its earlier value, which setGameType then stores
                // unchanged, null included.
                gameType = categoryname.substring(0,categoryname.length() - 1);
            }
            setGameType(gameType);

            // A new list replaces apptags on each completed call; it is empty when pt_tags is
            // missing or empty.
            List<ChartTypeBean> typeBeanList = new ArrayList<ChartTypeBean>();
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
            setApptags(typeBeanList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
