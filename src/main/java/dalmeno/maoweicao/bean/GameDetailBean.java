/*
 * Holds the full detail record of one game as public fields, each paired with a getter and setter
 * that read or write the field directly, with no checks or conversion. Nothing here parses JSON.
 * Callers fill the bean either through the setters or by assigning the fields. Lists and nested
 * objects (gallery URLs, category maps, related JSON objects, banner beans, user info) are stored
 * as the exact references passed in. A caller that later changes a list it handed over therefore
 * changes what this bean returns.
 */
package dalmeno.maoweicao.bean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import user.UserInfo;

/**
 * 新的游戏详细信息Bean
 */
public class GameDetailBean {

    public String appid;               // 游戏ID
    public List<String> imageUrl;      // 视频游戏多张展示图
    public String iconUrl;             // 视频游戏图标
    public String gameName;            // 游戏名字
    /**
     * Each map is one category entry. Nothing in this class fixes its keys, so readers must use
     * whatever keys the code that filled the list chose.
     */
    public List<Map<String,String>> gameType;     // 游戏分类
    /**
     * The field name starts with a capital letter, unlike its neighbours. Code that touches the
     * field directly must write GameSize, while the accessors are getGameSize and setGameSize.
     */
    public String GameSize;            // 游戏大小
    public String downloadUrl;         // 游戏下载地址
    public String company;             // 游戏开发商
    public String gameVersion;         // 游戏版本号
    /**
     * Kept as raw JSON objects rather than beans, so each reader pulls its own keys out.
     */
    public List<JSONObject> related;   // 游戏相关
    public String gameScore;           // 游戏评分
    public String gameDesc;            // 游戏简介
    public String date;                // 游戏开发日期
    public String downloadNum;         // 游戏下载量
    public String user;                // 用户ID
    /**
     * A string flag, not a boolean. Its accessors are isAddFav() and setAddFav(), not the usual
     * getIsAddFav/setIsAddFav pair.
     */
    public String isAddFav;                // 游戏是否已添加收藏
    public String apkName;             // apk包名
    public String videoUrl;            // 视频游戏地址
    public String isShowVideo;         // 视频是否存在
    public String advice;              // 游戏建议
    public String language;            // 游戏开发语言
    /**
     * A single string, separate from the gameType list above. The two are filled independently and
     * are never kept in sync here.
     */
    public String gameTypes;           // 分类游戏类型
    public String bigclass;            // 游戏所属的大分类
    public String futureOrder;         // 期货订单状态
    public String orderStatus;
    public UserInfo userInfo;          // 用户信息
    public String appStoreUrl;         // 期货游戏 苹果商店地址
    public String googleUrl;           // 期货游戏 谷歌市场地址

    /**
     * Each banner entry carries its own App or Subject kind in its type field.
     */
    public List<ImageBannerBean> adList;   // 游戏专题列表

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getImageUrl.
     */
    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public List<Map<String,String>> getGameType() {
        return gameType;
    }

    public void setGameType(List<Map<String,String>> gameType) {
        this.gameType = gameType;
    }

    public String getGameSize() {
        return GameSize;
    }

    /**
     * Writes the capitalised GameSize field that getGameSize reads.
     */
    public void setGameSize(String gameSize) {
        GameSize = gameSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public List<JSONObject> getRelated() {
        return related;
    }

    public void setRelated(List<JSONObject> related) {
        this.related = related;
    }

    public String getGameScore() {
        return gameScore;
    }

    public void setGameScore(String gameScore) {
        this.gameScore = gameScore;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    /**
     * Returns the raw string despite the is- prefix, so callers must compare its text rather than
     * test it as a boolean.
     */
    public String isAddFav() {
        return isAddFav;
    }

    /**
     * Writes the same isAddFav field that isAddFav() reads.
     */
    public void setAddFav(String addFav) {
        isAddFav = addFav;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getIsShowVideo() {
        return isShowVideo;
    }

    public void setIsShowVideo(String isShowVideo) {
        this.isShowVideo = isShowVideo;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getBigclass() {
        return bigclass;
    }

    public void setBigclass(String bigclass) {
        this.bigclass = bigclass;
    }

    public String getFutureOrder() {
        return futureOrder;
    }

    public void setFutureOrder(String futureOrder) {
        this.futureOrder = futureOrder;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getGoogleUrl() {
        return googleUrl;
    }

    public void setGoogleUrl(String googleUrl) {
        this.googleUrl = googleUrl;
    }

    public String getGameTypes() {
        return gameTypes;
    }

    public void setGameTypes(String gameTypes) {
        this.gameTypes = gameTypes;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<ImageBannerBean> getAdList() {
        return adList;
    }

    public void setAdList(List<ImageBannerBean> adList) {
        this.adList = adList;
    }
}
