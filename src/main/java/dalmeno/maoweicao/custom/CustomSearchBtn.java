/*
 * A LinearLayout button that shows and drives the download, update or launch state of one app in a
 * search list. InitView inflates the layout and caches the child views. InitData then stores the
 * item fields and draws the first look, either from the version code when no task exists or from
 * the download manager's task state. While the view is attached and its window is visible,
 * EventBus state and progress events redraw it through configWithData. Clicks go to UpdateStatus,
 * which reads the fields InitData stored, so InitView must run before InitData and InitData before
 * any click.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalmeno.download.newdownload.TKAppInfo;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskProgress;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskStateChanged;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.download.newdownload.TKDownloadTaskState;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.WebViewActivity;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.ResourceUtil;
import dalmeno.maoweicao.util.TKPM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomSearchBtn extends LinearLayout {
    /**
     * Item data set by InitData. gameId is the key used to find the task in TKDownloadManager and
     * to match incoming events, and configWithData overwrites it with the Id of the task it draws.
     */
    public String gameName, iconPath, gameUrl, appUrl, googleUrl, apkName, gameId;
    public long gameSize;
    public Context mContext;
    /**
     * Picks the branch when no task exists, in both InitData and UpdateStatus: above 0 means
     * update, exactly -2 means download, and any other value means the app is already installed
     * and is opened.
     */
    public int gameVersion;
    /**
     * Records whether this view is registered with EventBus, so register and unregister each run
     * only once per cycle.
     */
    public boolean isRegister=false;

    public CustomSearchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // InitView uses the context parameter directly, so it does not need mContext to be
        // assigned first.
        InitView(context);
        mContext = context;
    }

    public CustomSearchBtn(Context context) {
        super(context);
        InitView(context);
        mContext = context;
    }

    public TextView custom_search_size_text;
    public TextView custom_search_size_notice;
    public TextView custom_search_progress;
    public LinearLayout custom_search_download_layout;
    public ImageView custom_search_loading_anim;//下载中的动画
    public ProgressBar custom_search_progressbar;//进度条

    /**
     * Only the inner download layout listens for clicks, not the whole button.
     */
    public void InitView(Context context) {
        View.inflate(context, R.layout.custom_search_btn, this);

        custom_search_download_layout = (LinearLayout) findViewById(R.id.custom_search_download_layout);
        custom_search_progressbar = (ProgressBar) findViewById(R.id.custom_search_progressbar);
        custom_search_size_notice = (TextView) findViewById(R.id.custom_search_size_notice);
        custom_search_size_text = (TextView) findViewById(R.id.custom_search_size_text);
        custom_search_progress = (TextView) findViewById(R.id.custom_search_progress);
        custom_search_loading_anim = (ImageView) findViewById(R.id.custom_search_loading_anim);

        custom_search_download_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateStatus();
            }
        });
    }

    /**
     * An empty gamesize leaves gameSize and the size text as they were. A non-empty value must
     * parse as a long, or Long.valueOf throws NumberFormatException.
     */
    public void InitData(String gameid,String gamename, String iconpath, String gamesize, String gameurl,
                         String appurl, String googleurl, String apkname, int gameversion) {
        gameId=gameid;
        gameName = gamename;
        iconPath = iconpath;
        if (!gamesize.equals("")){
            gameSize = Long.valueOf(gamesize);
        }
        gameUrl = gameurl;
        appUrl = appurl;
        googleUrl = googleurl;
        gameVersion = gameversion;
        apkName = apkname;
        if (!gamesize.equals("")){
            custom_search_size_text.setText(CoouApi.getDataSize(Long.valueOf(gamesize)));
        }

        // An existing task for this id takes precedence over gameVersion when choosing the look.
        TKDownloadManager downloadManager = TKDownloadManager.Instance();
        TKDownloadTask task = downloadManager.getTaskById(gameId);
        if (task == null) {
            custom_search_progressbar.setVisibility(View.GONE);
            // 没有找到下载任务，根据版本号，确定显示更新按钮还是下载按钮
            if (gameVersion > 0) {//显示更新按钮

                custom_search_loading_anim.setVisibility(View.GONE);
                custom_search_progress.setVisibility(View.GONE);
                custom_search_size_notice.setText("更新");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
            } else if (gameVersion == -2) {//显示待下载按钮
                custom_search_loading_anim.setVisibility(View.GONE);
                custom_search_progress.setVisibility(View.GONE);
                custom_search_download_layout
                        .setBackgroundResource(R.drawable.suggestion_listview_download_bg);
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_size_text.setTextColor(Color.rgb(255, 255, 255));
                // An empty gameUrl means there is no direct download, so the label reads as a link
                // and a click opens a web page instead.
                if (gameUrl.equals("")) {
                    custom_search_size_notice.setText("链接");
                    custom_search_size_text.setVisibility(View.GONE);
                } else {
                    custom_search_size_notice.setText("下载");
                    custom_search_size_text.setVisibility(View.VISIBLE);
                    if (!gamesize.equals("")) {
                        custom_search_size_text.setText(CoouApi.getDataSize(Long.valueOf(gamesize)));
                    }
                }
            } else { //显示启动按钮
                custom_search_loading_anim.setVisibility(View.GONE);
                custom_search_progress.setVisibility(View.GONE);
                custom_search_size_notice.setText("打开");
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_size_notice.setTextColor(Color.rgb(0, 184, 206));
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
            }
        } else {
            // A Failed task is drawn as Paused, since a click resumes both. Connecting keeps the
            // look from the layout until an event arrives.
            if (task.getState() == TKDownloadTaskState.Paused || task.getState() == TKDownloadTaskState.Failed) {
                // The int cast drops any fraction, so 42.7 is shown as 42 on the progress bar.
                int percent = 0;
                if (task.getCompletePercent() != 0) {
                    percent = (int) task.getCompletePercent();
                }
                custom_search_size_notice.setVisibility(View.VISIBLE);
                custom_search_size_notice.setText("继续");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_progressbar.setVisibility(View.VISIBLE);
                custom_search_progressbar.setProgress(percent);
                custom_search_loading_anim.setVisibility(View.INVISIBLE);

            } else if (task.getState() == TKDownloadTaskState.Complete) {
                custom_search_size_notice.setVisibility(View.VISIBLE);
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);

                custom_search_size_notice.setText("安装");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_progressbar.setVisibility(View.GONE);
                custom_search_loading_anim.setVisibility(View.INVISIBLE);

            } else if (task.getState() == TKDownloadTaskState.Installed) {
                custom_search_loading_anim.setVisibility(View.GONE);
                custom_search_progressbar.setVisibility(View.GONE);
                custom_search_size_notice.setText("运行");
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_size_notice.setTextColor(Color.rgb(0, 184, 206));
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
            } else if (task.getState() == TKDownloadTaskState.Waiting) {
                custom_search_size_notice.setVisibility(View.VISIBLE);
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);

                custom_search_size_notice.setText("等待");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_progressbar.setVisibility(View.GONE);
                custom_search_loading_anim.setVisibility(View.INVISIBLE);
            } else if (task.getState() == TKDownloadTaskState.Downloading) {
                // Downloading is drawn by configWithData, which also starts the loading animation.
                configWithData(task);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && getParent()!=null &&!isRegister){
            EventBus.getDefault().register(this);
            isRegister=true;
        }
        if (((visibility == View.GONE) || (getParent()==null))&& isRegister){
            EventBus.getDefault().unregister(this);
            isRegister=false;
        }
    }

    /**
     * MAIN delivers on the UI thread, so the handler can touch views directly. The id test counts
     * two null ids as a match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskStateChanged msg) {
        if (msg.Id != null ? msg.Id.equals(gameId) : gameId == null) {
            configWithData(msg.task);
        }
    }

    /**
     * Shares its name with the state handler, but EventBus dispatches by parameter type, so this
     * one gets only progress events. The message holds a map of tasks keyed by id, and only this
     * button's entry is applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskProgress msg) {
        if (msg.tasks.containsKey(gameId)) {
            configWithData(msg.tasks.get(gameId));
        }
    }

    /**
     * Builds the download task from the stored fields and hands it to the manager, or to CoouApi
     * when the URL must be fetched first.
     */
    private void AddNewTask() {
        TKAppInfo app = TKAppInfo.createTestApp(gameName, iconPath,
                gameUrl, apkName, gameId,gameSize);
        // Slashes and backslashes become underscores so the name cannot add path segments. For
        // example, name "A/B" with id "7" gives "A_B7.apk".
        String fileName = (gameName + gameId + ".apk").replace('/', '_').replace('\\', '_');
        // The file is saved under the external storage root in maoweicao/Download.
        String savePath = Environment.getExternalStorageDirectory().
                toString() + "/maoweicao/Download" + "/"
                + fileName;
        TKDownloadTask newTask = new TKDownloadTask(
                app.Id, app.ApkUrl,
                savePath,
                app.TotalLength, app);
        //判断是否需要实时获取下载地址
        if (gameUrl.equals("reget")) {
            // The literal "reget" marks a link that is resolved at click time, so the task goes to
            // getNewUrl instead of straight into the manager.
            CoouApi.getInstance(mContext).getNewUrl(newTask);
        } else {
            TKDownloadManager.Instance().AddTask(newTask);
        }
    }

    /**
     * Handles a click in this order. With no gameUrl it opens a web page, preferring appUrl and
     * falling back to googleUrl. Otherwise it acts on the existing task, or, when there is none,
     * on gameVersion.
     */
    public void UpdateStatus() {
        if (gameUrl.equals("")) {
            if (!appUrl.equals("")) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("url", appUrl);
                intent.putExtra("gamename", gameName);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("url", googleUrl);
                intent.putExtra("gamename", gameName);
                mContext.startActivity(intent);
            }
        } else {
            // Looks up the task again on each click rather than caching it, so the action matches
            // the manager's current state.
            TKDownloadTask task = TKDownloadManager.Instance().getTaskById(
                    gameId);
            if (task == null) {
                if (gameVersion > 0) {//更新具体的应用
                    // A new download starts at once on Wi-Fi or when mobile-data downloads are
                    // allowed. Otherwise initDialog is shown for the app and nothing is queued
                    // here.
                    if (CoouApi.getInstance(mContext).isWifi(mContext)) {
                        AddNewTask();
                    } else if (CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()) {
                        // 不是wifi网络状态下当选择后，就可以实现下载
                        AddNewTask();
                    } else {
                        TKAppInfo app = TKAppInfo.createTestApp(gameName,
                                iconPath, gameUrl, apkName, gameId,gameSize);
                        CoouApi.getInstance(mContext).initDialog(mContext,app);
                    }
                } else if (gameVersion == -2) {//直接下载的应用程序

                    if (CoouApi.getInstance(mContext).isWifi(mContext)) {
                        AddNewTask();
                    } else if (CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()) {
                        // 不是wifi网络状态下当选择后，就可以实现下载
                        AddNewTask();
                    } else {
                        TKAppInfo app = TKAppInfo.createTestApp(gameName,
                                iconPath, gameUrl, apkName, gameId,gameSize);
                        CoouApi.getInstance(mContext).initDialog(mContext,app);
                    }

                } else {//启动已经下载了的应用程序
                    // Uses getContext(), which returns the context passed to the constructor, the
                    // same one stored in mContext.
                    TKPM.TryStartApplication(apkName, getContext());
                }
            } else {
                TKDownloadTaskState state = task.getState();
                // getCanPause is checked before the state, so any task that can pause is paused
                // first. A task in a state not listed below, such as Waiting when it cannot pause,
                // is left unchanged by the click.
                if (task.getCanPause()) {
                    TKDownloadManager.Instance().PauseTask(task);

                } else if (state == TKDownloadTaskState.Paused
                        || state == TKDownloadTaskState.Failed) {

                    // Resuming a paused or failed task uses the same network rule as a new
                    // download. The dialog used here is reInstallDialog rather than initDialog.
                    if (CoouApi.getInstance(mContext).isWifi(mContext)) {
                        TKDownloadManager.Instance().StartTask(task);
                    } else if (CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()) {
                        // 不是wifi网络状态下当选择后，就可以实现下载
                        TKDownloadManager.Instance().StartTask(task);
                    } else {
                        TKAppInfo app = TKAppInfo.createTestApp(gameName,
                                iconPath, gameUrl, apkName, gameId,gameSize);
                        CoouApi.getInstance(mContext).reInstallDialog(mContext,app);
                    }
                } else if (state == TKDownloadTaskState.Complete) {
                    // A finished download is installed from the task's file, and an installed app
                    // is launched by its apk name.
                    TKPM.TryInstallApplication(task, mContext);
                } else if (state == TKDownloadTaskState.Installed) {
                    TKPM.TryStartApplication(apkName, mContext);
                }
            }

        }
    }


    /**
     * Redraws the button for a task's current state. Events call it, and InitData calls it for a
     * task that is downloading. Because it sets gameId to task.Id, later events are matched
     * against that task.
     */
    public void configWithData(TKDownloadTask task) {
        int percent = 0;
        gameId = task.Id;
        switch (task.getState()) {
            case Downloading:
                // With a total size of 0 the percent stays 0, so the label reads "0%".
                if (task.getTotalSize() != 0) {
                    percent = (int) task.getCompletePercent();
                }
                custom_search_size_notice.setVisibility(View.VISIBLE);
                custom_search_size_notice.setText(percent + "%");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                // The drawable is looked up by name through ResourceUtil here, while the other
                // states use R.drawable directly.
                custom_search_download_layout.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "suggestion_listview_download_bg"));
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_progressbar.setVisibility(View.VISIBLE);
                custom_search_progressbar.setProgress(percent);

                custom_search_loading_anim.setVisibility(View.VISIBLE);
                // The loading background must be an AnimationDrawable for the cast below to
                // succeed. Each progress event sets the background again and restarts the
                // animation.
                custom_search_loading_anim.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "download_loading_anim"));
                AnimationDrawable animationDrawable = (AnimationDrawable) custom_search_loading_anim.getBackground();
                animationDrawable.start();
                break;
            case Waiting:
                custom_search_size_notice.setVisibility(View.VISIBLE);
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);

                custom_search_size_notice.setText("等待");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_progressbar.setVisibility(View.GONE);
                custom_search_loading_anim.setVisibility(View.INVISIBLE);
                break;
            // Failed shares the Paused look because a click resumes both.
            case Failed:
            case Paused:
                if (task.getTotalSize() != 0) {
                    percent = (int) task.getCompletePercent();
                }
                custom_search_size_notice.setVisibility(View.VISIBLE);
                custom_search_size_notice.setText("继续");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_progressbar.setVisibility(View.VISIBLE);
                custom_search_progressbar.setProgress(percent);
                custom_search_loading_anim.setVisibility(View.INVISIBLE);

                break;
            case Complete:
                custom_search_size_notice.setVisibility(View.VISIBLE);
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);

                custom_search_size_notice.setText("安装");
                custom_search_size_notice.setTextColor(Color.rgb(255, 255, 255));
                custom_search_progressbar.setVisibility(View.GONE);
                custom_search_loading_anim.setVisibility(View.INVISIBLE);
                break;
            case Installed:
                custom_search_loading_anim.setVisibility(View.GONE);
                custom_search_progressbar.setVisibility(View.GONE);
                custom_search_size_notice.setText("运行");
                custom_search_size_text.setVisibility(View.GONE);
                custom_search_size_notice.setTextColor(Color.rgb(0, 184, 206));

                custom_search_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
                break;
            // Any other state, such as Connecting, leaves the current look unchanged.
            default:
                break;
        }
    }
}
