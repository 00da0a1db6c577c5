/*
 * A singleton client for the app server's API, with one public method per endpoint. Each method
 * turns its arguments into name/value pairs. post or upload then adds the token and sends them
 * through the shared Volley queue, and listener decodes the reply and calls exactly one
 * DataHubCallback method. Whether the caller gets the whole JSON object or only the data array is
 * fixed per endpoint by the OBJ or ARR flag it passes. The token is read when each request is
 * built, so requests built before setToken carry the old value.
 */
package dalmeno.maoweicao.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用服务器的接口。每个方法向 HttpConstant.DOMAIN + "/" + 方法名 POST 一次表单(另带 token),
 * 应答 {"status":1,"data":...} 按调用方的用法交出:整个应答给 onSuccessObj,或 data 数组给 onSuccess;
 * {"status":0,"msg":...} 的 msg 或网络错误的说明给 onFailed。回调都在主线程。
 */
public class DataHub {

    /**
     * Each response or network error leads to exactly one of these calls. onSuccess is used only
     * for ARR endpoints, and onSuccessObj only for OBJ ones.
     */
    public interface DataHubCallback {
        void onSuccess(JSONArray array);

        void onSuccessObj(JSONObject obj);

        /**
         * Receives the server's msg, a parse-failure note, or a text describing an HTTP or
         * connection error.
         */
        void onFailed(String failedReason);
    }

    // 交付方式:整个应答 / data 数组
    private static final boolean OBJ = false;
    /**
     * Passed as the arr argument of listener: true hands over the data array, false the whole
     * reply object.
     */
    private static final boolean ARR = true;

    /**
     * Created lazily by Instance() and kept for the whole process, so the token below is shared by
     * every caller.
     */
    private static DataHub mInstance;
    /**
     * Starts empty; form sends an empty string whenever this is empty or null.
     */
    private String mToken = "";

    public static synchronized DataHub Instance() {
        if (mInstance == null) {
            mInstance = new DataHub();
        }
        return mInstance;
    }

    /**
     * Affects only requests built after this call; requests already queued keep the token they
     * were built with.
     */
    public void setToken(String token) {
        mToken = token;
    }

    /** 表单参数:成对的 名字, 值;null 发成空串;最后加上 token */
    private Map<String, String> form(Object... kv) {
        // LinkedHashMap keeps the pairs in argument order. Because token is put last, a
        // caller-supplied "token" pair would be overwritten. Example: form("page", 2, "uid", null)
        // gives page=2, then uid="", then token.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            // String.valueOf turns ints into decimal text, so page 2 is sent as "2".
            map.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        }
        map.put("token", mToken == null ? "" : mToken);
        return map;
    }

    private ResponseListener<String> listener(final boolean arr, final DataHubCallback cb) {
        return new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject obj;
                JSONArray data = null;
                try {
                    obj = new JSONObject(response);
                    // optInt yields 0 when status is missing or not a number, so such replies
                    // count as failures. msg falls back to a fixed text when it is absent.
                    if (obj.optInt("status") != 1) {
                        cb.onFailed(obj.optString("msg", "请求失败"));
                        return;
                    }
                    if (arr) {
                        // getJSONArray throws when data is missing or is not an array, which ends
                        // in the parse-failure callback.
                        data = obj.getJSONArray("data");
                    }
                } catch (JSONException e) {
                    cb.onFailed("数据解析失败");
                    return;
                }
                // Reached only when status is 1 and, for ARR, when data parsed as an array.
                if (arr) {
                    cb.onSuccess(data);
                } else {
                    cb.onSuccessObj(obj);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is present when the server answered with an error status; for
                // example, 500 gives a message ending in (500). It is null for timeouts and lost
                // connections.
                cb.onFailed(error.networkResponse != null ? "服务器错误(" + error.networkResponse.statusCode + ")" : "网络连接失败,请检查网络");
            }
        };
    }

    private void queue(Context ctx, Request<String> request) {
        // Caching is off, so every call reaches the server.
        request.setShouldCache(false);
        // 很多请求会改动服务器数据,超时后不重发
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // Initialized from ctx before each add instead of relying on setup done elsewhere.
        VolleyUtil.initialize(ctx);
        VolleyUtil.getRequestQueue().add(request);
    }

    /** 一次表单 POST 到 DOMAIN/name */
    private void post(Context ctx, String name, boolean arr, DataHubCallback cb, Object... kv) {
        // Parameters are built once here and returned by getParams each time Volley asks for them.
        final Map<String, String> params = form(kv);
        ResponseListener<String> l = listener(arr, cb);
        // The same listener object handles both success and error.
        queue(ctx, new StringRequest(Request.Method.POST, HttpConstant.DOMAIN + "/" + name, l, l) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    /** multipart POST 到 DOMAIN/name:本地图片(空路径跳过)和其它字段,OBJ 方式交付 */
    private void upload(Context ctx, String name, String[] paths, DataHubCallback cb, Object... kv) {
        List<FileParams> files = new ArrayList<FileParams>();
        for (String path : paths) {
            // Null and empty paths are dropped; for example, {"a.jpg", "", "b.jpg"} uploads two
            // files in that order.
            if (path != null && !path.equals("")) {
                files.add(new FileParams(path));
            }
        }
        // form(kv) adds the token to the text fields here as well.
        queue(ctx, new PostUploadRequest(HttpConstant.DOMAIN + "/" + name, form(kv), files, listener(OBJ, cb)));
    }

    // ---- 账号 ----

    public void UserLogin(Context ctx, String account, String pwd, DataHubCallback cb) {
        // OBJ, so the caller reads the login result from the full reply object.
        post(ctx, "UserLogin", OBJ, cb, "account", account, "password", pwd);
    }

    public void UserRegister(Context ctx, String flag, String machine_id, String username, String pwd, String code, DataHubCallback cb) {
        post(ctx, "UserRegister", OBJ, cb, "flag", flag, "machine_id", machine_id, "username", username, "password", pwd, "code", code);
    }

    /** 发送验证码(注册、找回或修改密码) */
    public void ForgetPwd(Context ctx, String account, DataHubCallback cb) {
        post(ctx, "ForgetPwd", OBJ, cb, "account", account);
    }

    public void FindPassword(Context ctx, String account, String code, String password, DataHubCallback cb) {
        post(ctx, "FindPassword", OBJ, cb, "account", account, "code", code, "password", password);
    }

    public void ModifyUserInfo(Context ctx, String flag, String content, DataHubCallback cb) {
        post(ctx, "ModifyUserInfo", OBJ, cb, "flag", flag, "content", content);
    }

    /** 上传头像(本地图片路径) */
    public void ModifyUserInfoTest(Context ctx, String picPath, DataHubCallback cb) {
        // Only the token is sent besides the file, and an empty picPath sends no file at all.
        upload(ctx, "ModifyUserInfoTest", new String[]{picPath}, cb);
    }

    /** uid 为 "0" 时是自己 */
    public void GetUserCount(Context ctx, String uid, DataHubCallback cb) {
        post(ctx, "GetUserCount", OBJ, cb, "uid", uid);
    }

    // ---- 关注、粉丝、排行 ----

    /** action "1" 关注, "0" 取消关注 */
    public void ConcernReuqest(Context ctx, String uid, String action, String targetUid, DataHubCallback cb) {
        post(ctx, "ConcernReuqest", OBJ, cb, "uid", uid, "action", action, "target_uid", targetUid);
    }

    public void GetFansList(Context ctx, String uid, int page, DataHubCallback cb) {
        // ARR: a reply whose data is not an array reaches onFailed instead of onSuccess.
        post(ctx, "GetFansList", ARR, cb, "uid", uid, "page", page);
    }

    public void GetFollowList(Context ctx, String uid, int page, DataHubCallback cb) {
        post(ctx, "GetFollowList", ARR, cb, "uid", uid, "page", page);
    }

    public void RankList(Context ctx, String typeId, int page, DataHubCallback cb) {
        post(ctx, "RankList", ARR, cb, "type_id", typeId, "page", page);
    }

    // ---- 发现、游戏列表、分类、排行榜 ----

    public void FindDataList(Context ctx, DataHubCallback cb) {
        // Sends only the token.
        post(ctx, "FindDataList", ARR, cb);
    }

    public void AppList(Context ctx, String action, String category, String excludeAds, int page, DataHubCallback cb) {
        // page is sent as decimal text; the other arguments go as given, with null sent as an
        // empty string.
        post(ctx, "AppList", ARR, cb, "action", action, "category", category, "exclude_ads", excludeAds, "page", page);
    }

    public void CategoryList(Context ctx, String type, DataHubCallback cb) {
        post(ctx, "CategoryList", ARR, cb, "type", type);
    }

    /** flag "classid" 按分类, "tag" 按标签 */
    public void CategoryAppList(Context ctx, String flag, String id, String type, int page, DataHubCallback cb) {
        post(ctx, "CategoryAppList", ARR, cb, "flag", flag, "id", id, "type", type, "page", page);
    }

    public void GetChartTypes(Context ctx, DataHubCallback cb) {
        post(ctx, "GetChartTypes", OBJ, cb);
    }

    public void GetChartTypeDetail(Context ctx, String typeId, int page, DataHubCallback cb) {
        post(ctx, "GetChartTypeDetail", ARR, cb, "type_id", typeId, "page", page);
    }

    public void GameDetail(Context ctx, String appid, DataHubCallback cb) {
        post(ctx, "GameDetail", OBJ, cb, "appid", appid);
    }

    // ---- 专题及其评论 ----

    public void ThemeList(Context ctx, int page, DataHubCallback cb) {
        post(ctx, "ThemeList", ARR, cb, "page", page);
    }

    public void ThemeDetail(Context ctx, String themeId, DataHubCallback cb) {
        // OBJ: the caller gets the whole reply, not only data.
        post(ctx, "ThemeDetail", OBJ, cb, "theme_id", themeId);
    }

    public void GetThemeCommentData(Context ctx, int page, String themeId, DataHubCallback cb) {
        // Paginated yet OBJ, so the caller extracts the list from the reply itself.
        post(ctx, "GetThemeCommentData", OBJ, cb, "page", page, "theme_id", themeId);
    }

    public void CommitThemeComment(Context ctx, String themeId, String puid, String star, String content, DataHubCallback cb) {
        post(ctx, "CommitThemeComment", OBJ, cb, "theme_id", themeId, "puid", puid, "star", star, "content", content);
    }

    public void ThemeCommentGood(Context ctx, String commentId, DataHubCallback cb) {
        post(ctx, "ThemeCommentGood", OBJ, cb, "comment_id", commentId);
    }

    public void ThemeReportComment(Context ctx, String commentId, DataHubCallback cb) {
        post(ctx, "ThemeReportComment", OBJ, cb, "comment_id", commentId);
    }

    // ---- 游戏评论 ----

    public void GameCommentList(Context ctx, String appid, int page, DataHubCallback cb) {
        post(ctx, "GameCommentList", OBJ, cb, "appid", appid, "page", page);
    }

    public void CommitComment(Context ctx, String appid, String puid, String star, String content, DataHubCallback cb) {
        // puid and star are passed through as text. CommitThemeComment sends the same fields with
        // theme_id in place of appid.
        post(ctx, "CommitComment", OBJ, cb, "appid", appid, "puid", puid, "star", star, "content", content);
    }

    public void CommentGood(Context ctx, String commentId, DataHubCallback cb) {
        post(ctx, "CommentGood", OBJ, cb, "comment_id", commentId);
    }

    public void ReportComment(Context ctx, String commentId, DataHubCallback cb) {
        post(ctx, "ReportComment", OBJ, cb, "comment_id", commentId);
    }

    public void PersonalCommentList(Context ctx, String uid, int page, DataHubCallback cb) {
        post(ctx, "PersonalCommentList", ARR, cb, "uid", uid, "page", page);
    }

    // ---- 预约、收藏、推荐 ----

    public void GetAppointData(Context ctx, int page, DataHubCallback cb) {
        post(ctx, "GetAppointData", ARR, cb, "page", page);
    }

    /** 预约 / 取消预约(切换) */
    public void OrderApp(Context ctx, String appid, DataHubCallback cb) {
        post(ctx, "OrderApp", OBJ, cb, "appid", appid);
    }

    public void PersonalMyCollect(Context ctx, DataHubCallback cb) {
        post(ctx, "PersonalMyCollect", ARR, cb);
    }

    public void CollectGame(Context ctx, String appid, DataHubCallback cb) {
        post(ctx, "CollectGame", OBJ, cb, "appid", appid);
    }

    public void CancellCollectGame(Context ctx, String appid, DataHubCallback cb) {
        post(ctx, "CancellCollectGame", OBJ, cb, "appid", appid);
    }

    public void PersonalSelectList(Context ctx, String uid, int page, DataHubCallback cb) {
        post(ctx, "PersonalSelectList", ARR, cb, "uid", uid, "page", page);
    }

    public void GetRecommendGame(Context ctx, String uid, int page, DataHubCallback cb) {
        post(ctx, "GetRecommendGame", ARR, cb, "uid", uid, "page", page);
    }

    public void GetRecommendTheme(Context ctx, String uid, int page, DataHubCallback cb) {
        post(ctx, "GetRecommendTheme", ARR, cb, "uid", uid, "page", page);
    }

    public void SuggestionGame(Context ctx, String advise, String appname, String comment, String phone, String appid, DataHubCallback cb) {
        // Every field goes through form, so an omitted phone or appid is sent as an empty string
        // rather than left out.
        post(ctx, "SuggestionGame", OBJ, cb, "advise", advise, "appname", appname, "comment", comment, "phone", phone, "appid", appid);
    }

    /** appids: JSON 数组文本,如 ["12",null,"15"] */
    public void SuggestThemeRequest(Context ctx, String name, String desc, String appids, DataHubCallback cb) {
        post(ctx, "SuggestThemeRequest", OBJ, cb, "name", name, "desc", desc, "appids", appids);
    }

    public void GetMySuggestionTheme(Context ctx, int page, DataHubCallback cb) {
        post(ctx, "GetMySuggestionTheme", ARR, cb, "page", page);
    }

    // ---- 搜索 ----

    public void SearchFirstList(Context ctx, String keyword, int page, DataHubCallback cb) {
        post(ctx, "SearchFirstList", ARR, cb, "keyword", keyword, "page", page);
    }

    /** appid: 游戏 id, "0" 按关键字搜索, "-1" 推荐 */
    public void GetSearchDetail(Context ctx, String appid, String keyword, DataHubCallback cb) {
        post(ctx, "GetSearchDetail", ARR, cb, "appid", appid, "keyword", keyword);
    }

    public void GetSearchKeyWord(Context ctx, DataHubCallback cb) {
        post(ctx, "GetSearchKeyWord", ARR, cb);
    }

    // ---- 消息 ----

    /** type "1" 通知, "2" 消息, "3" 提醒 */
    public void GetMessageData(Context ctx, int page, String type, DataHubCallback cb) {
        post(ctx, "GetMessageData", ARR, cb, "page", page, "type", type);
    }

    public void SetMessageSee(Context ctx, String msgId, DataHubCallback cb) {
        // Message endpoints take the id as text and deliver the whole reply.
        post(ctx, "SetMessageSee", OBJ, cb, "msg_id", msgId);
    }

    public void DeleteMessage(Context ctx, String msgId, DataHubCallback cb) {
        post(ctx, "DeleteMessage", OBJ, cb, "msg_id", msgId);
    }

    // ---- 工具箱、版本、启动广告、反馈 ----

    public void GetToolBoxData(Context ctx, int page, DataHubCallback cb) {
        post(ctx, "GetToolBoxData", ARR, cb, "page", page);
    }

    public void CheckVersion(Context ctx, String version, DataHubCallback cb) {
        post(ctx, "CheckVersion", OBJ, cb, "version", version);
    }

    public void GetAdImageData(Context ctx, DataHubCallback cb) {
        post(ctx, "GetAdImageData", OBJ, cb);
    }

    /** picPaths: 本地图片路径,空串为空位 */
    public void CommitBugAdviseRequest(Context ctx, String content, String phone, String[] picPaths, DataHubCallback cb) {
        // upload drops blank entries in picPaths, so the remaining files keep their array order
        // without gaps.
        upload(ctx, "CommitBugAdviseRequest", picPaths, cb, "content", content, "phone", phone);
    }

    // ---- 论坛 ----

    public void GetForumData(Context ctx, DataHubCallback cb) {
        post(ctx, "GetForumData", OBJ, cb);
    }

    public void GetForumIndexThemeData(Context ctx, int page, DataHubCallback cb) {
        // ARR: onSuccess receives just this page's data array.
        post(ctx, "GetForumIndexThemeData", ARR, cb, "page", page);
    }

    /** type 1 游戏版块, 2 可发帖的全部版块 */
    public void GetForumPlateData(Context ctx, int type, int page, DataHubCallback cb) {
        post(ctx, "GetForumPlateData", ARR, cb, "type", type, "page", page);
    }

    /** essence 0 全部, 1 只要精华 */
    public void GetForumThemeData(Context ctx, int plateId, int page, int pageSize, int essence, DataHubCallback cb) {
        // Paginated like GetThemeDetailMsgData but delivered as OBJ, so the caller reads data from
        // the whole reply.
        post(ctx, "GetForumThemeData", OBJ, cb, "plate_id", plateId, "page", page, "page_size", pageSize, "essence", essence);
    }

    public void GetThemeDetailData(Context ctx, int themeId, String order, DataHubCallback cb) {
        // order is sent as given; null becomes an empty string.
        post(ctx, "GetThemeDetailData", OBJ, cb, "theme_id", themeId, "order", order);
    }

    public void GetThemeDetailMsgData(Context ctx, int themeId, int page, int pageSize, String order, DataHubCallback cb) {
        post(ctx, "GetThemeDetailMsgData", ARR, cb, "theme_id", themeId, "page", page, "page_size", pageSize, "order", order);
    }

    /** type 1 赞, 2 踩(再点一次撤销) */
    public void PostThemeSupportData(Context ctx, int themeId, int type, DataHubCallback cb) {
        post(ctx, "PostThemeSupportData", OBJ, cb, "theme_id", themeId, "type", type);
    }

    public void PostReplyCommentSupportData(Context ctx, int replyId, int type, DataHubCallback cb) {
        // Same form shape as PostThemeSupportData, keyed by reply_id instead of theme_id.
        post(ctx, "PostReplyCommentSupportData", OBJ, cb, "reply_id", replyId, "type", type);
    }

    /** replyId 0 回帖(新楼层),否则回复该楼层或楼中回复 */
    public void ReplyThemeData(Context ctx, int themeId, int replyId, String content, DataHubCallback cb) {
        // int ids reach the server as decimal text; for example, a replyId of 0 is sent as "0".
        post(ctx, "ReplyThemeData", OBJ, cb, "theme_id", themeId, "reply_id", replyId, "content", content);
    }

    public void PostDeleteForumTheme(Context ctx, String themeId, DataHubCallback cb) {
        // themeId is a String here while most forum calls take int ids; both reach the server as
        // text.
        post(ctx, "PostDeleteForumTheme", OBJ, cb, "theme_id", themeId);
    }

    public void PostDeleteForumReply(Context ctx, String replyId, DataHubCallback cb) {
        post(ctx, "PostDeleteForumReply", OBJ, cb, "reply_id", replyId);
    }

    public void AddThemeData(Context ctx, int plateId, String title, String content, DataHubCallback cb) {
        // The ids and texts go as form fields, and a null title or content is sent as an empty
        // string.
        post(ctx, "AddThemeData", OBJ, cb, "plate_id", plateId, "title", title, "content", content);
    }

}
