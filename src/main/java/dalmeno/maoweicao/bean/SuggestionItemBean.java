/*
 * Mutable row model for the topic-suggestion form. Both fields start as "", so blank rows need no
 * null checks.
 */
package dalmeno.maoweicao.bean;

/**
 * 推荐专题时的一行：填入的游戏名和它的图标地址，空行都是""。
 */
public class SuggestionItemBean {
    private String content = "";
    private String iconUrl = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
