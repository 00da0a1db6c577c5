/*
 * Lazily created singleton that ties app-wide services together: startup login with a remembered
 * account or as a guest, restoring the saved user into UserInfo and DataHub, two persisted
 * download settings, the mobile-data confirm dialog before starting or resuming downloads,
 * resolving deferred "reget" download URLs, and comparing installed app versions against server
 * versions. The two settings are read from the SETTING preferences once in the constructor, then
 * kept in fields that the setters update together with the file. The installed-app map is built on
 * the first status check and is refreshed only when updateAllAppInfos is called.
 */
package dalmeno.maoweicao.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalmeno.download.newdownload.TKAppInfo;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.maoweicao.activity.PersonalAccountActivity;
import dalmeno.maoweicao.activity.SplashActivity;
import dalmeno.maoweicao.adapter.UninstallAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.dao.AccountSQLDao;
import dalmeno.maoweicao.receiver.AppInstallReceiver;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.SetNetIcon;
import user.UserInfo;

/**
 * APP的公共接口：登录与用户状态、下载设置、移动网络下载提示、本地应用状态，以及几个通用小工具。
 * 只持有Application的Context；显示界面的方法由调用者传入自己的Context。
 */
public class CoouApi implements DalmenoApi {

    /**
     * The single shared instance, created under the class lock by getInstance.
     */
    private static CoouApi instance;

    // 设置保存在这个文件里
    private static final String SETTING_FILE = "SETTING";

    /**
     * Holds the application context when one is available, so keeping it in a static singleton
     * does not keep an Activity alive.
     */
    private Context mContext;

    /**
     * 移动网络下是否允许下载（设置页"省钱模式"关闭时为true）
     */
    public boolean isAllowDownload;

    /**
     * Mirror of the isDeletePackage preference. It is read through isDeletePackage and written
     * through setDeletePackage, which keeps the field and the file in step.
     */
    private boolean deletePackage;

    // 已安装应用：包名 -> versionName
    private Map<String, String> appInfos;

    /**
     * Loads both settings once; each defaults to false when the file has no value yet.
     */
    private CoouApi(Context context) {
        mContext = context;
        SharedPreferences sp = mContext.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        isAllowDownload = sp.getBoolean("isAllowDownload", false);
        deletePackage = sp.getBoolean("isDeletePackage", false);
    }

    /**
     * Synchronized so two threads cannot create two instances. The first caller's context is used
     * and later contexts are ignored; if getApplicationContext returns null, the given context is
     * used instead.
     */
    public static synchronized CoouApi getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new CoouApi(app != null ? app : context);
        }
        return instance;
    }

    /**
     * 启动时登录：有记住的账号（lastlogin为"true"）就用它登录，否则游客登录
     */
    @Override
    public void login() {
        // Walks all remembered accounts and logs in with the first one whose lastlogin is the
        // string "true". An empty table or no match falls through to guest login.
        List<Map<String, String>> list = new AccountSQLDao(mContext).findAll();
        for (Map<String, String> map : list) {
            if ("true".equals(map.get("lastlogin"))) {
                accountLogin(map.get("username"), map.get("password"));
                // Returning here ends the loop, so only one login runs.
                return;
            }
        }
        guestLogin();
    }

    private void guestLogin() {
        // When the guest login finishes, the callback saves the resulting user to preferences
        // through saveUserInfo.
        PersonalAccountActivity.guestLogin(mContext, new Runnable() {

            @Override
            public void run() {
                PersonalAccountActivity.saveUserInfo(mContext);
            }
        });
    }

    /**
     * 账号登录，像PersonalLoginActivity那样填写UserInfo；登录失败时改为游客登录
     */
    private void accountLogin(final String account, final String pwd) {
        // The login is asynchronous and results arrive in the callback, so login() returns before
        // UserInfo is filled.
        DataHub.Instance().UserLogin(mContext, account, pwd, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {
                // getString throws on any missing key, so one absent field abandons the rest and
                // falls back to guest login. Fields already set by then stay set.
                try {
                    JSONObject dataJson = obj.getJSONObject("data");
                    String token = dataJson.getString("token");
                    // DataHub receives the token before any user field is read, so it keeps the
                    // token even if later parsing fails.
                    DataHub.Instance().setToken(token);
                    JSONObject userJson = dataJson.getJSONObject("user");
                    UserInfo userInfo = UserInfo.getUserInfo();
                    String id = userJson.getString("id");
                    String nickname = userJson.getString("nickname");
                    userInfo.setToken(token);
                    userInfo.setMachine_id(userJson.getString("machine_id"));
                    userInfo.setId(id);
                    userInfo.setRole(userJson.getString("role"));
                    userInfo.setPhone(userJson.getString("phone"));
                    userInfo.setEmail(userJson.getString("email"));
                    // The stored password is the one the caller passed in, not a value from the
                    // response.
                    userInfo.setPassword(pwd);
                    userInfo.setHeader(userJson.getString("header"));
                    userInfo.setNote(userJson.getString("text"));
                    JSONObject roleinfo = userJson.optJSONObject("roleinfo");
                    // A missing or empty roleinfo object clears the official icon and title rather
                    // than leaving values from a previous user.
                    if (roleinfo != null && roleinfo.length() != 0) {
                        userInfo.setOffical_icon(roleinfo.getString("icon"));
                        userInfo.setOffical_title(roleinfo.getString("title"));
                    } else {
                        userInfo.setOffical_icon("");
                        userInfo.setOffical_title("");
                    }
                    // An empty nickname becomes 游客 followed by the id; for example, id 123 gives
                    // 游客123.
                    if (nickname != null && !nickname.equals("")) {
                        userInfo.setNickname(nickname);
                    } else {
                        userInfo.setNickname("游客" + id);
                    }
                    userInfo.setLevel(userJson.getString("level"));
                    userInfo.setUsername(account);
                } catch (JSONException e) {
                    e.printStackTrace();
                    guestLogin();
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                // Any server or network failure switches to guest login.
                guestLogin();
            }
        });
    }

    /**
     * 从"USERINFO"恢复上次保存的用户（PersonalAccountActivity.saveUserInfo写入），并设置DataHub的token
     */
    public UserInfo getUserInfo() {
        // Each key falls back to the value already in the UserInfo singleton, so a missing
        // preference keeps the in-memory value instead of clearing it.
        SharedPreferences sp = mContext.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        UserInfo userInfo = UserInfo.getUserInfo();
        userInfo.setId(sp.getString("id", userInfo.getId()));
        userInfo.setRole(sp.getString("role", userInfo.getRole()));
        userInfo.setMachine_id(sp.getString("machine_id", userInfo.getMachine_id()));
        userInfo.setEmail(sp.getString("email", userInfo.getEmail()));
        userInfo.setPhone(sp.getString("phone", userInfo.getPhone()));
        userInfo.setPassword(sp.getString("password", userInfo.getPassword()));
        userInfo.setNickname(sp.getString("nickname", userInfo.getNickname()));
        userInfo.setLevel(sp.getString("level", userInfo.getLevel()));
        userInfo.setToken(sp.getString("token", userInfo.getToken()));
        userInfo.setUsername(sp.getString("username", userInfo.getUsername()));
        userInfo.setNote(sp.getString("note", userInfo.getNote()));
        userInfo.setHeader(sp.getString("header", userInfo.getHeader()));
        // DataHub gets whatever token results, which is the in-memory one when none was saved.
        DataHub.Instance().setToken(userInfo.getToken());
        return userInfo;
    }

    /**
     * 创建 maoweicao、Download、Icon 文件夹
     */
    public void createFolder() {
        TKDownloadTask.creatFolder();
    }

    public void NoConnection(Context context) {
        Toast.makeText(context, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
    }

    public boolean isWifi(Context context) {
        return AppInstallReceiver.isWifi(context);
    }

    /**
     * Reads the cached field, not the preferences file.
     */
    public boolean isAccessDownloadWithoutWifi() {
        return isAllowDownload;
    }

    public void setAllowDownload(boolean allow) {
        isAllowDownload = allow;
        // commit writes synchronously, so the setting is on disk when the call returns.
        mContext.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("isAllowDownload", allow).commit();
    }

    /**
     * 安装后是否自动删除安装包
     */
    public boolean isDeletePackage() {
        return deletePackage;
    }

    public void setDeletePackage(boolean delete) {
        deletePackage = delete;
        mContext.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("isDeletePackage", delete).commit();
    }

    /**
     * 移动网络下新下载的提示，继续则像按钮的AddNewTask那样添加任务
     */
    public void initDialog(Context context, final TKAppInfo app) {
        // The dialog shows the size only when TotalLength is positive. Confirming builds the save
        // path and queues a new task.
        showDialog(context, app.TotalLength, new Runnable() {

            @Override
            public void run() {
                // Slashes and backslashes in the name and id become underscores, so the file name
                // cannot create subfolders; for example, name "A/B" with id 7 gives "A_B7.apk".
                String fileName = (app.Name + app.Id + ".apk").replace('/', '_').replace('\\', '_');
                String savePath = Environment.getExternalStorageDirectory().toString() + "/maoweicao/Download/" + fileName;
                TKDownloadTask newTask = new TKDownloadTask(app.Id, app.ApkUrl, savePath, app.TotalLength, app);
                // 需要实时获取下载地址
                if ("reget".equals(app.ApkUrl)) {
                    // This task only carries the save path and app info. getNewUrl queues a
                    // separate task that has the real URL.
                    getNewUrl(newTask);
                } else {
                    TKDownloadManager.Instance().AddTask(newTask);
                }
            }
        });
    }

    /**
     * 移动网络下继续已暂停或失败的下载的提示
     */
    public void reInstallDialog(Context context, final TKAppInfo app) {
        showDialog(context, app.TotalLength, new Runnable() {

            @Override
            public void run() {
                // Resumes the existing task looked up by app id instead of creating a new one.
                TKDownloadManager.Instance().StartTaskById(app.Id);
            }
        });
    }

    /**
     * 下载列表里的同一提示
     */
    public void startDialog(Context context, final TKDownloadTask task) {
        // The size is known only when the task's user object is a TKAppInfo. Otherwise it is 0,
        // and the dialog then shows no size.
        long size = task.getUserObject() instanceof TKAppInfo ? ((TKAppInfo) task.getUserObject()).TotalLength : 0;
        showDialog(context, size, new Runnable() {

            @Override
            public void run() {
                TKDownloadManager.Instance().StartTask(task);
            }
        });
    }

    private void showDialog(Context context, long size, final Runnable onContinue) {
        // A non-positive size is passed as "", so the dialog leaves it out; for example, 0 gives
        // "" and 2048 gives "2048".
        final CustomDialog dialog = new CustomDialog(context, size > 0 ? String.valueOf(size) : "");
        dialog.setConfirmOnclickListener(new CustomDialog.onConfirmOnclickListener() {

            @Override
            public void onConfirmClick() {
                // The dialog is dismissed before the action runs, so it closes even if the action
                // throws.
                dialog.dismiss();
                onContinue.run();
            }
        });
        dialog.setCancleOnclickListener(new CustomDialog.onCancelOnclickListener() {

            @Override
            public void onCancelClick() {
                // Cancel only closes the dialog; no task is queued or started.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 下载地址为"reget"的游戏：从游戏详情取得真正的下载地址，再添加下载任务
     */
    public void getNewUrl(final TKDownloadTask task) {
        // Looks up the game by the task's id. The task passed in is only a carrier and is never
        // added itself.
        DataHub.Instance().GameDetail(mContext, task.Id, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {
                try {
                    String url = obj.getJSONObject("data").getString("pt_apk_url");
                    // An empty URL, or another "reget", counts as a failure, so no task is queued
                    // without a real address.
                    if (url.equals("") || url.equals("reget")) {
                        Toast.makeText(mContext, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The cast requires a TKAppInfo user object, which initDialog supplies. ApkUrl
                    // is updated in place on that shared app info.
                    TKAppInfo app = (TKAppInfo) task.getUserObject();
                    app.ApkUrl = url;
                    // The new task carries the real URL and keeps the original id and save path.
                    TKDownloadTask newTask = new TKDownloadTask(task.Id, url, task.getSavePath(), app.TotalLength, app);
                    TKDownloadManager.Instance().AddTask(newTask);
                } catch (JSONException e) {
                    // A malformed response is only logged; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                Toast.makeText(mContext, "获取下载地址失败：" + failedReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 本地应用状态：-2 未安装；>0 已安装但比服务器版本旧（可更新）；0 已安装
     */
    public int checkAppStatus(String apkName, String serverVersion) {
        // The installed-app map is built on the first check and then reused. Call
        // updateAllAppInfos after installs or uninstalls, or the result will not reflect them.
        if (appInfos == null) {
            updateAllAppInfos();
        }
        // A null package name, or one that is not installed, returns -2.
        if (apkName == null || !appInfos.containsKey(apkName)) {
            return -2;
        }
        try {
            // The comparison result is clamped at 0, so an installed app that is equal or newer
            // reports 0 and only a positive result means an update; for example, -1 becomes 0.
            return Math.max(SplashActivity.VersionComparison(serverVersion, appInfos.get(apkName)), 0);
        } catch (RuntimeException e) {
            // 版本号为空或不是数字
            return 0;
        }
    }

    /**
     * 刷新已安装应用列表（安装、卸载之后）
     */
    public void updateAllAppInfos() {
        // Builds a new map and assigns it only at the end, so checkAppStatus never reads a partly
        // filled map.
        Map<String, String> infos = new HashMap<String, String>();
        for (PackageInfo info : UninstallAdapter.getAllApps(mContext)) {
            infos.put(info.packageName, info.versionName);
        }
        appInfos = infos;
    }

    public static String getDataSize(long size) {
        return AppBean.getDataSize(size);
    }

    /**
     * 同getDataSize，但不带小数
     */
    public static String getIntDataSize(long size) {
        // Negative sizes are treated as 0 bytes.
        if (size < 0) {
            size = 0;
        }
        // The #### pattern drops the fraction and rounds with DecimalFormat's default half-even
        // mode. For example, 1536 bytes (1.5 KB) and 2560 bytes (2.5 KB) both give "2KB".
        DecimalFormat formater = new DecimalFormat("####");
        if (size < 1024) {
            // Below 1024 the raw count is shown with a bytes suffix; for example, 500 gives
            // "500bytes".
            return size + "bytes";
        } else if (size < 1048576) {
            return formater.format(size / 1024.0f) + "KB";
        } else if (size < 1073741824) {
            return formater.format(size / 1024.0f / 1024.0f) + "MB";
        }
        // Sizes of 1073741824 bytes or more are shown in GB, the largest unit.
        return formater.format(size / 1024.0f / 1024.0f / 1024.0f) + "GB";
    }

    public void setNetIcon(Context context, String url, ImageView imageView) {
        SetNetIcon.setNetIcon(context, url, imageView);
    }

    /**
     * 评论头像
     */
    public void setTempNetIcon(Context context, String url, ImageView imageView) {
        // Uses the same loader as setNetIcon.
        SetNetIcon.setNetIcon(context, url, imageView);
    }

    /**
     * 缩小选取的图片，长边最多480像素
     */
    public Bitmap comp(Bitmap bitmap) {
        // A null bitmap gives null.
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A bitmap whose longer side is at most 480 is returned as the same object, not a copy.
        if (max <= 480) {
            return bitmap;
        }
        // Both sides are scaled by the same factor and rounded, with a minimum of 1 pixel, and
        // filtering is on for smoother results. For example, 1920x1080 scales by 0.25 to 480x270.
        float scale = 480f / max;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
