/*
 * Holds one user's profile fields, filled from JSON.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

public class UserBean {
    public String id;
    public String nickname;
    public int level;
    public String icon = "";//头像
    public String num = "";//分享数量
    public String is_follow = "";//是否关注


    /**
     * Any exception is swallowed, so a missing id, nickname or level, or a non-numeric level,
     * stops parsing there and leaves icon, num and is_follow at their previous values.
     */
    public void ParseJSONObject(JSONObject obj) {
        try {
            id = obj.getString("id");
            nickname = obj.getString("nickname");
            level = Integer.parseInt(obj.getString("level"));

            icon = obj.optString("header");
            num = obj.optString("goods");
            is_follow = obj.optString("is_follow");
        } catch (Exception e) {

        }
    }
}
