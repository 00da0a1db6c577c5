/*
 * Read-only model of one downloadable tool. ParseJsonObject fills it once from a tool-list entry,
 * using the same pt_* keys as game entries.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONObject;

/**
 * 工具箱里的一个工具（可下载的应用），取自工具列表的一项，键同游戏项：
 * id、pt_name、pt_intro（简介）、pt_des（说明，HTML）、pt_pack、pt_copy（版本）、pt_pic、pt_apk_url。
 */
public class ToolBoxBean {
    /**
     * Every field is null until ParseJsonObject runs. After that, any missing key becomes ""
     * through optString.
     */
    private String toolId;
    private String toolName;
    private String toolDesc;
    private String content;
    private String packageName;
    private String toolVersion;
    private String imageUrl;
    private String downloadUrl;

    public void ParseJsonObject(JSONObject json) {
        toolId = json.optString("id");
        toolName = json.optString("pt_name");
        toolDesc = json.optString("pt_intro");
        // content keeps pt_des as raw HTML, so it has to be rendered rather than shown as plain
        // text.
        content = json.optString("pt_des");
        packageName = json.optString("pt_pack");
        // pt_copy carries the version string, which is stored as toolVersion.
        toolVersion = json.optString("pt_copy");
        imageUrl = json.optString("pt_pic");
        downloadUrl = json.optString("pt_apk_url");
    }

    public String getToolId() {
        return toolId;
    }

    public String getToolName() {
        return toolName;
    }

    public String getToolDesc() {
        return toolDesc;
    }

    public String getContent() {
        return content;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToolVersion() {
        return toolVersion;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
