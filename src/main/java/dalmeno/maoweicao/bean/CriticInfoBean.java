/*
 * Holds a commenting user's profile fields and fills them from a server JSON object in
 * PasreJSONObject.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

/**
 *
 * This bean application is parsed from the server returns data
 *
 */

public class CriticInfoBean {

    // 发布评论用户id
    public String uid;

    // 评论昵称
    public String userNickname;

    // 用户头像
    public String userIcon;

    // 用户签名
    public String userDesc;

    // 是否已经关注
    public String isFollow;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * 解析json对象获取bean
     *
     * @param obj
     */
    public void PasreJSONObject(JSONObject obj) {
        // Any exception is swallowed without logging, and the method returns with the bean
        // unchanged.
        try {
            // All five keys are required and are read into locals first, so the setters run only
            // if every read succeeds. The key names differ from the fields: id goes to uid, text
            // to userDesc and header to userIcon.
            String uid = obj.getString("id");

            String userNickname = obj.getString("nickname");
            String userDesc = obj.getString("text");
            // is_follow is kept as its raw string rather than turned into a boolean.
            String isFollow = obj.getString("is_follow");
            String userIcon = obj.getString("header");
            setUserDesc(userDesc);
            setIsFollow(isFollow);
            setUid(uid);
            setUserNickname(userNickname);
            setUserIcon(userIcon);
        } catch (Exception e) {
        }
    }

}
