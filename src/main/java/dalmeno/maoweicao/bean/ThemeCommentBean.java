/*
 * Extends the shared comment parsing with topic-comment fields. The base class parses the common
 * keys first, then this class reads theme_id, puid and the nested user and puser objects.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

/**
 * 专题的一条评论：同CommentBean，另有theme_id、puid和user/puser的id、level（puser还有header）。
 */
public class ThemeCommentBean extends CommentBean {
    /**
     * These extra fields have no initializer, so they stay null until ParseJsonObject sets them.
     */
    private String theme_id;
    private String puid;
    private String user_id;
    private String user_level;
    private String puser_id;
    private String puser_header;
    private String puser_level;

    @Override
    public void ParseJsonObject(JSONObject json) {
        // Calling super first fills the inherited fields; the setters below only add to them and
        // never overwrite them.
        super.ParseJsonObject(json);
        setTheme_id(json.optString("theme_id"));
        setPuid(json.optString("puid"));
        // When user or puser is missing, their fields stay null. When the object is present but
        // lacks a key, optString gives "" instead, so callers can see both null and "".
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            setUser_id(user.optString("id"));
            setUser_level(user.optString("level"));
        }
        JSONObject puser = json.optJSONObject("puser");
        if (puser != null) {
            setPuser_id(puser.optString("id"));
            // Only the replied-to user's header is read; user has no header field here.
            setPuser_header(puser.optString("header"));
            setPuser_level(puser.optString("level"));
        }
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public void setPuser_id(String puser_id) {
        this.puser_id = puser_id;
    }

    public void setPuser_header(String puser_header) {
        this.puser_header = puser_header;
    }

    public void setPuser_level(String puser_level) {
        this.puser_level = puser_level;
    }
}
