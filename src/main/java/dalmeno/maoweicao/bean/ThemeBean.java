/*
 * Holds one game theme and fills part of itself from a JSON object. ParseJsonObject reads the id,
 * the name, the creation time (converted from Unix seconds to yyyy.MM.dd), and the image list into
 * a String array. It calls the setters only after every read has succeeded. The author info and
 * game list are not read by ParseJsonObject and come only through their setters.
 */
package dalmeno.maoweicao.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "id": "游戏专题 ID"
 * "name": "专题分类名称"
 * "images": 专题关联游戏ID,
 * "created": "创建时间戳",
 * "themeDesc": "专题描述",
 * "userInfo":"发表用户信息",
 * "themeGames":"此专题中的游戏列表",
 */

public class ThemeBean {

    public String id;
    public String themeName;
    public String themeDesc;
    public String[] images;
    public String created;
    public CriticInfoBean userInfo;
    public List<CategoryGameBean> themeGames;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public List<CategoryGameBean> getThemeGames() {
        return themeGames;
    }

    public void setThemeGames(List<CategoryGameBean> themeGames) {
        this.themeGames = themeGames;
    }

    public CriticInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CriticInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Any exception, whether from a missing key or a non-numeric created value, is swallowed.
     * Because every read comes before the first setter, a failed parse leaves the bean as it was.
     */
    public void ParseJsonObject(JSONObject obj){
        try{
            String id = obj.getString("id");
            String themeName = obj.getString("name");
            String created = obj.getString("created");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Long timestamp = Long.parseLong(created);
            // Seconds are multiplied by 1000 and formatted in the default time zone. For example,
            // "0" gives 1970.01.01 in UTC.
            created = sdf.format(new Date(timestamp * 1000)) + "";

            JSONArray imageJson = obj.getJSONArray("images");
            // The array length matches the JSON array. For example, ["a","b"] gives a String[2]
            // holding "a" and "b".
            String[] images = new String[imageJson.length()];
            if(imageJson != null && imageJson.length() != 0){
                for(int j=0;j<imageJson.length();j++){
                    images[j] = imageJson.get(j).toString();
                }
                // Called only for a non-empty list, so an empty images array leaves the previous
                // images value (null on a fresh bean).
                setImages(images);
            }

            setId(id);
            setThemeName(themeName);
            setCreated(created);

        }
        catch (Exception e){

        }
    }


}
