/*
 * Reacts to system broadcasts about package installs and removals, notification button clicks,
 * boot, and Wi-Fi or connectivity changes, tying them to the download task list. On install it
 * refreshes CoouApi's app list and matches the package to a download task by its ApkName. It may
 * then delete the downloaded file, and it removes the task before saving the list. On removal it
 * marks any matching task Complete, saves, and relays the package name as a local "delete"
 * broadcast. Losing the network pauses every task that is not Complete, and a boot or a button
 * click starts an activity.
 */
package dalmeno.maoweicao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import dalmeno.download.newdownload.TKAppInfo;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskStateChanged;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.download.newdownload.TKDownloadTaskState;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.SplashActivity;
import dalmeno.maoweicao.core.CoouApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听应用安装或卸载的广播
 */


public class AppInstallReceiver extends BroadcastReceiver {
    /**
     * Custom action checked in onReceive; a matching intent opens the game detail screen for its
     * appid extra.
     */
    public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
    public InstallListener mInstallListener;
    /**
     * Counts Wi-Fi state broadcasts for this receiver object only.
     */
    public int intCount=0;

    @Override
    public void onReceive(Context context, Intent intent) {

        context.getPackageManager();

        // Every branch compares getAction() directly, so the intent must carry an action.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // 安装的时候
            String packageName = intent.getData().getSchemeSpecificPart();
            // Falls back to the whole data string when the scheme-specific part is null or empty.
            if (packageName == null || packageName.length() == 0) {
                packageName = intent.getDataString();
            }

            Toast.makeText(context, "安装成功"+packageName, Toast.LENGTH_LONG).show();

            // 安装完成后，刷新本地应用列表
            CoouApi.getInstance(context).updateAllAppInfos();

            String APPName = "";
            // The package name is matched against each task's ApkName, and the returned Name is
            // the text that file names are searched for.
            APPName = FindTheFile(packageName);
            // Only installs that match a known download task touch the task list; any other
            // install stops after the toast and the refresh.
            if (!APPName.equals("")) {
                if (CoouApi.getInstance(context).isDeletePackage()) {
                    deleteFile(context, APPName);
                }
                    // The task is looked up again by package name, separately from the FindTheFile
                    // scan.
                    TKDownloadTask task = TKDownloadManager.Instance().GetDownloadTaskByPkgName(packageName);
                    // Order: notify EventBus subscribers, remove the task, then save the task
                    // list.
                    TKDownloadMessageTaskStateChanged m = new TKDownloadMessageTaskStateChanged(task);
                    EventBus.getDefault().post(m);
                    if (task.getState() == TKDownloadTaskState.Complete
                            && !CoouApi.getInstance(context).isDeletePackage()) {
                        // 保留安装包：已完成的任务只移除，取消时下载器的重置会删掉已存的文件
                        TKDownloadManager.Instance().OnTaskCanceled(task);
                    } else {
                        // Any other state, or when installed packages are deleted anyway, goes
                        // through CancelTaskById.
                        TKDownloadManager.Instance().CancelTaskById(task.Id);
                    }
                    TKDownloadManager.Instance().saveTasksWithoutLock();
            }
        }

        if (intent.getAction().equals(ACTION_BUTTON)) {
            Intent intents = new Intent();
            intents.setClass(context, GameDetailActivity.class);// 设置目标activity
            intents.putExtra("appid", intent.getStringExtra("appid"));
            // NEW_TASK is needed because a receiver's context is not an activity.
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intents);
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            // 卸载完成应该重新获取一次所有的应用信息
            CoouApi.getInstance(context).updateAllAppInfos();

            String packageName = intent.getData().getSchemeSpecificPart();
            // An empty package name skips the task update but still sends the local broadcast
            // below.
            if (!packageName.equals("")) {
                TKDownloadTask task = TKDownloadManager.Instance().GetDownloadTaskByPkgName(packageName);
                if (task != null) {
                    // The removed app's task is set to Complete, the state the install branch
                    // checks, and the change is saved at once.
                    task.setState(TKDownloadTaskState.Complete);
                    TKDownloadManager.Instance().saveTasksWithoutLock();
                }
            }

            // Local broadcast with action "delete" and extra pkname lets in-process listeners
            // react to the uninstall.
            Intent mIntent = new Intent();
            mIntent.putExtra("pkname", packageName);
            mIntent.setAction("delete");
            LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
        }

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Log.d("开机自启动", "进行调用啦～");

            // Opens the splash screen after boot; NEW_TASK is needed again because no activity is
            // calling.
            Intent i = new Intent(context, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            intCount = intCount + 1;
            System.out.print("intCount================" + intCount);
            Parcelable parcelableExtra = intent
                    .getParcelableExtra("networkInfo");
            // Without a networkInfo extra this branch does nothing.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                // Any state other than CONNECTED, including CONNECTING, pauses downloads.
                if (!isConnected) {
                    List<TKDownloadTask> __tasks = TKDownloadManager.Instance().AllTasks();
                    for (int i = 0; i < __tasks.size(); i++) {
                        // Complete tasks are skipped, so only unfinished downloads are paused.
                        if (__tasks.get(i).getState() != TKDownloadTaskState.Complete) {
                            TKDownloadManager.Instance().PauseTask(__tasks.get(i));
                        }
                    }
                }
            }
        }

        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkInfo info = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // Types 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE; other
                    // connected types log nothing.
                    if (info.getType() == 1 || info.getType() == 0) {
                        Log.i("TAG", info.getType() + "连上");
                    }

                } else {
                    // Reached when the state is not CONNECTED or the network is not available; it
                    // runs the same pause loop as the Wi-Fi branch.
                    Log.i("TAG", info.getType() + "断开");

                    List<TKDownloadTask> __tasks = TKDownloadManager.Instance().AllTasks();
                    for (int i = 0; i < __tasks.size(); i++) {
                        if (__tasks.get(i).getState() != TKDownloadTaskState.Complete) {
                            TKDownloadManager.Instance().PauseTask(__tasks.get(i));
                        }
                    }
                }
            }
        }

    }

    /**
     * 根据applicationid寻找资源文件的名称
     */
    public String FindTheFile(String AppID) {
        // Null or empty input returns "", which onReceive treats as no match.
        if (AppID == null) return "";
        if (AppID.length() == 0) return "";

        String name = "";
        List<TKDownloadTask> _downloadTask = new ArrayList<TKDownloadTask>();
        _downloadTask = TKDownloadManager.Instance().AllTasks();
        // The loop does not stop at a match, so when several tasks share the ApkName the last
        // one's Name wins. Each task's user object must be a TKAppInfo for the cast to succeed.
        if (_downloadTask != null && _downloadTask.size() > 0) {
            for (int i = 0; i < _downloadTask.size(); i++) {
                if (((TKAppInfo) _downloadTask.get(i).getUserObject()).ApkName != null) {
                    if (((TKAppInfo) _downloadTask.get(i).getUserObject()).ApkName.equals(AppID)) {
                        // 获取跟applicationid相同的applicationname
                        name = ((TKAppInfo) _downloadTask.get(i).getUserObject()).Name;
                    }
                }
            }
        }
        return name;
    }

    /**
     * 安装完成后删除资源文件
     */
    public void deleteFile(Context context, String APPName) {
        // Only files directly under maoweicao/Download on external storage are checked; subfolders
        // are not searched.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/maoweicao/Download/");


        // listFiles returns null when the folder is missing or unreadable, and the check below
        // covers that case.
        File[] mFile = file.listFiles();
        if (mFile != null && mFile.length != 0) {
            for (int i = 0; i < mFile.length; i++) {
                // Substring match: every file whose name contains APPName is deleted, so a name
                // "Go" would also remove "GoFast.apk".
                if (mFile[i].getName().contains(APPName)) {
                    if (mFile[i].delete()) {
                        // 弹出删除的文件名
                        Toast.makeText(context, "删除安装包" + APPName, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    public void setmInstallListener(InstallListener mInstallListener) {
        this.mInstallListener = mInstallListener;
    }

    /**
     * True only when the active network is Wi-Fi; with no active network it returns false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Set through setmInstallListener; implementers supply onInstall.
     */
    public interface InstallListener {
        void onInstall();
    }

}
