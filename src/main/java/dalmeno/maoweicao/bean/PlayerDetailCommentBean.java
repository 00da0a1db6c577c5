/*
 * Holds one comment written by a user on a game and is filled from a JSON object by
 * ParseJsonObject. Every field starts as an empty string or "0", so getters return non-null values
 * even before parsing.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

/**
 * 某个用户写的一条游戏评论，带游戏的名字和图标。键：id（评论id）、appid、pt_name、pt_pic、content（HTML）、
 * good（赞数）、is_good（"1" 我已点赞）、created（秒）、puser{nickname}（回复的对象，不是回复时为{}）。
 */
public class PlayerDetailCommentBean {
    public String appid = "";
    public String commentid = "";
    /**
     * commentNum holds the like count (the "good" key), not a reply count. It stays a string and
     * defaults to "0" when the key is missing.
     */
    public String commentNum = "0";
    private String gameName = "";
    private String iconUrl = "";
    private String commentContent = "";
    private String commentDate = "";
    /**
     * clickYes keeps the raw is_good string, where "1" means already liked. isClickYes returns
     * that string, not a boolean.
     */
    private String clickYes = "0";
    private String puserNickname = "";

    public void ParseJsonObject(JSONObject json) {
        commentid = json.optString("id");
        appid = json.optString("appid");
        setGameName(json.optString("pt_name"));
        iconUrl = json.optString("pt_pic");
        setCommentContent(json.optString("content"));
        // The second argument is the fallback for a missing key, so an absent like count or liked
        // flag reads as "0" rather than "".
        setCommentNum(json.optString("good", "0"));
        setClickYes(json.optString("is_good", "0"));
        setCommentDate(json.optString("created"));
        // optJSONObject returns null when puser is absent, and an empty puser object gives "" for
        // nickname. Either way puserNickname stays empty for comments that are not replies.
        JSONObject puser = json.optJSONObject("puser");
        if (puser != null) {
            puserNickname = puser.optString("nickname");
        }
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String isClickYes() {
        return clickYes;
    }

    public void setClickYes(String clickYes) {
        this.clickYes = clickYes;
    }

    public String getPuserNickname() {
        return puserNickname;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }
}
