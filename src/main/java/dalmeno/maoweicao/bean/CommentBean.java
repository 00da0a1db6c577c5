/*
 * One game comment. ParseJsonObject fills it from server JSON, and the list code later reads and
 * updates it through accessors. Every field starts non-null, and optString never returns null, so
 * parsing leaves no field null.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

/**
 * 游戏的一条评论。键：id、uid、content（HTML）、created（秒）、good、is_good（"1" 我已点赞）、is_follow、
 * user{nickname,header}、puser{nickname}（回复的对象，不是回复时为{}）。
 * isVisiable是界面上操作栏的展开状态（"1" 展开），解析后为"0"。
 */
public class CommentBean {
    private String id = "";
    private String uid = "";
    private String content = "";
    private String time = "0";
    private String good = "0";
    private String is_good = "0";
    private String is_follow = "";
    private String isVisiable = "0";
    private String user_nickname = "";
    private String user_header = "";
    private String puser_nickname = "";

    /**
     * Keys absent from json get the optString fallbacks: "" for text, "0" for created, good and
     * is_good. A missing user or puser object leaves those nicknames and the header untouched, so
     * re-parsing onto the same bean keeps the old values.
     */
    public void ParseJsonObject(JSONObject json) {
        setId(json.optString("id"));
        setUid(json.optString("uid"));
        setContent(json.optString("content"));
        setTime(json.optString("created", "0"));
        setGood(json.optString("good", "0"));
        setIs_good(json.optString("is_good", "0"));
        // is_follow has no setter, so parsing is the only place it changes.
        is_follow = json.optString("is_follow");
        // Reset on every parse, so a re-parsed comment shows its toolbar collapsed.
        setIsVisiable("0");
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            setUser_nickname(user.optString("nickname"));
            setUser_header(user.optString("header"));
        }
        JSONObject puser = json.optJSONObject("puser");
        if (puser != null) {
            // For a comment that is not a reply, puser is {}, and optString turns the missing
            // nickname into "".
            setPuser_nickname(puser.optString("nickname"));
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getIs_good() {
        return is_good;
    }

    public void setIs_good(String is_good) {
        this.is_good = is_good;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getIsVisiable() {
        return isVisiable;
    }

    public void setIsVisiable(String isVisiable) {
        this.isVisiable = isVisiable;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_header() {
        return user_header;
    }

    public void setUser_header(String user_header) {
        this.user_header = user_header;
    }

    public String getPuser_nickname() {
        return puser_nickname;
    }

    public void setPuser_nickname(String puser_nickname) {
        this.puser_nickname = puser_nickname;
    }
}
