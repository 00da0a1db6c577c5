/*
 * A download-or-open button for one game in a list, whose label, colours, progress bar and spinner
 * follow that game's download task. InitData stores the game's fields, then sets the first look,
 * either from the task held by TKDownloadManager or, when there is no task, from gameVersion. A
 * tap calls UpdateStatus, which opens a web page, adds, pauses or resumes a download, installs the
 * APK or launches the app. While the button is visible and attached, EventBus messages for the
 * same gameId are sent to configWithData, which redraws the button. InitData must run before the
 * first tap, because UpdateStatus reads gameUrl and appUrl without null checks.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalmeno.download.newdownload.TKAppInfo;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskProgress;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskQueueChanged;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskStateChanged;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.download.newdownload.TKDownloadTaskState;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.WebViewActivity;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.TKPM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomSuggestionBtn extends LinearLayout{
    public FrameLayout custom_suggestion_download_layout;
    public ProgressBar custom_suggestion_progressbar;
    public TextView custom_suggestion_loading_text;
    public ImageView custom_suggestion_loading;
    /**
     * Keeps the button from registering with EventBus twice (EventBus throws when one subscriber
     * registers twice) and stops it unregistering when it was never registered.
     */
    public boolean isRegister = false;
    public Context mContext;
    public Object Id;
    public String gameId;
    public String gameName;
    public String iconPath;
    public String appUrl;//第三方游戏的页面
    public String googleUrl;//第三方游戏地址
    /**
     * An empty gameUrl makes a tap open a web page instead of downloading. The value "reget" makes
     * AddNewTask ask CoouApi for a fresh URL instead of queueing the task directly.
     */
    public String gameUrl,apkName;
    /**
     * Chooses the look and the tap action when no task exists: above zero means update, -2 means
     * download or link, and any other value means the app is treated as installed and is opened.
     */
    public int gameVersion;
    public long gameSize;
    public TKDownloadTaskState Status;
    public CustomSuggestionBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        mContext = context;
    }
    public CustomSuggestionBtn( Context context) {
        super(context);
        InitView(context);
        mContext = context;
    }


    /**
     * Inflates the layout with this view as its parent, keeps references to the four child views,
     * and sends every tap on the download area to UpdateStatus.
     */
    public void InitView(Context context){
        View.inflate(context, R.layout.custom_suggestion_btn, this);
        custom_suggestion_download_layout = (FrameLayout)findViewById(R.id.custom_suggestion_download_layout);
        custom_suggestion_progressbar = (ProgressBar)findViewById(R.id.custom_suggestion_progressbar);
        custom_suggestion_loading_text = (TextView) findViewById(R.id.custom_suggestion_loading_text);
        custom_suggestion_loading = (ImageView)findViewById(R.id.custom_suggestion_loading);
        custom_suggestion_download_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateStatus();
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if(visibility == VISIBLE && getParent()!=null && isRegister == false) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }

        if((visibility == GONE || getParent() == null) &&  isRegister == true) {
            EventBus.getDefault().unregister(this);
            isRegister = false;
        }
    }

    /**
     * Expects non-null strings. An empty gamesize leaves gameSize at its earlier value (0 on first
     * use), and a non-numeric one makes Long.valueOf throw NumberFormatException.
     */
    public void InitData(String gameid,String gamename,String iconpath,String gamesize,String gameurl,String appurl,
                         String googleurl,String apkname,int gameversion){
        this.gameId = gameid;
        this.gameName = gamename;
        this.iconPath = iconpath;
        if(!gamesize.equals("")) {
            this.gameSize = Long.valueOf(gamesize);
        }
        this.gameUrl = gameurl;
        this.appUrl = appurl;
        this.googleUrl = googleurl;
        this.gameVersion = gameversion;
        this.apkName = apkname;
        // A task that already exists, perhaps started from another screen, takes priority over
        // gameVersion in choosing the look.
        TKDownloadTask task = TKDownloadManager.Instance().getTaskById(gameId);
        if(task == null)
        {
            if(gameVersion>0){
                custom_suggestion_loading.setVisibility(View.GONE);
                custom_suggestion_progressbar.setVisibility(View.GONE);
                // Shows the update label with the size that CoouApi formats from gameSize in
                // bytes.
                custom_suggestion_loading_text.setText("更新 " + " " + CoouApi.getInstance(mContext).getDataSize(gameSize));
                custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
            }else if (gameVersion == -2 ){
                custom_suggestion_loading.setVisibility(View.GONE);
                custom_suggestion_progressbar.setVisibility(View.GONE);
                custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
                custom_suggestion_loading_text.setTextColor(Color.rgb(255,255,255));
                // With no download URL the button reads "link", which matches UpdateStatus opening
                // appUrl or googleUrl in WebViewActivity.
                if(gameUrl.equals("")) {
                    custom_suggestion_loading_text.setText("链接");
                    custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
                    custom_suggestion_loading_text.setTextColor(Color.rgb(255,255,255));

                }else if(!(gamesize+"").equals("")) {
                    custom_suggestion_loading_text.setText("下载 " + " " + CoouApi.getInstance(mContext).getDataSize(gameSize));
                }else{
                    custom_suggestion_loading_text.setText("下载");
                }
            }else{
                custom_suggestion_loading.setVisibility(View.GONE);
                custom_suggestion_progressbar.setVisibility(View.GONE);
                custom_suggestion_loading_text.setText("打开");
                custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
                custom_suggestion_loading_text.setTextColor(Color.rgb(0,184,206));
            }

            // Stops here so the state checks below never run against a null task.
            return;
        }

        if(task.getState() == TKDownloadTaskState.Paused || task.getState() == TKDownloadTaskState.Failed)
        {
            // Stays 0 when the total size is unknown. Otherwise the task's percentage is cut to an
            // int, for example 40 MB of 100 MB gives 40.
            int p = 0;
            if(task.getTotalSize() != 0)
            {
                p = (int)task.getCompletePercent();
            }
            custom_suggestion_progressbar.setVisibility(View.VISIBLE);
            custom_suggestion_progressbar.setProgress(p);
            custom_suggestion_loading_text.setText("继续");
            custom_suggestion_loading_text.setTextColor(Color.rgb(255,255,255));
            custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
            // INVISIBLE rather than GONE keeps the spinner's space, so the label does not shift
            // when a resumed download shows the spinner again.
            custom_suggestion_loading.setVisibility(View.INVISIBLE);
        }
        else if(task.getState() == TKDownloadTaskState.Downloading) {
            custom_suggestion_loading_text.setTextColor(Color.rgb(255,255,255));
            custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
            // Leaves the percent label, bar and spinner to configWithData, so the first draw
            // matches later progress events.
            configWithData(task);
        }
        else if(task.getState() == TKDownloadTaskState.Complete) {
            custom_suggestion_loading.setVisibility(View.GONE);
            custom_suggestion_progressbar.setVisibility(View.GONE);
            custom_suggestion_loading_text.setText("安装");
            custom_suggestion_loading_text.setTextColor(Color.rgb(255,255,255));
            custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
        }
        else if(task.getState() == TKDownloadTaskState.Installed) {
            custom_suggestion_loading.setVisibility(View.GONE);
            custom_suggestion_progressbar.setVisibility(View.GONE);
            custom_suggestion_loading_text.setText("打开");
            custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
            custom_suggestion_loading_text.setTextColor(Color.rgb(0,184,206));
        }
        else if(task.getState() == TKDownloadTaskState.Waiting) {
            int p = 0;
            if(task.getTotalSize() != 0)
            {
                p = (int)task.getCompletePercent();
            }
            // On this first draw the bar shows the stored percentage. Later Waiting events through
            // configWithData reset it to 0.
            custom_suggestion_loading_text.setText("等待");
            custom_suggestion_progressbar.setVisibility(View.VISIBLE);
            custom_suggestion_progressbar.setProgress(p);
            custom_suggestion_loading.setVisibility(View.VISIBLE);
            custom_suggestion_loading.setBackgroundResource(R.drawable.download_loading_anim);
            // The cast works only because download_loading_anim is an animation drawable. start()
            // plays its frames until the background is replaced.
            AnimationDrawable animationWaitingDrawable = (AnimationDrawable) custom_suggestion_loading.getBackground();
            animationWaitingDrawable.start();
        }

    }

    /**
     * Handlers run on the main thread so they may touch views. TextUtils.equals lets a null Id or
     * gameId through without throwing, and two nulls count as a match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnQueueChangedEvent(TKDownloadMessageTaskQueueChanged msg) {
        if(TextUtils.equals(msg.Id, this.gameId)) {
            configWithData(msg.task);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskStateChanged msg) {
        if(TextUtils.equals(msg.Id, this.gameId)) {
            configWithData(msg.task);
        }
    }

    /**
     * Has the same name as the handler above but takes a different message type, so EventBus keys
     * it by parameter type. One progress message carries many tasks in a map keyed by id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskProgress msg) {
        if(msg.tasks.containsKey(this.gameId)) {
            configWithData(msg.tasks.get(this.gameId));
        }
    }

    private void AddNewTask(){
        TKAppInfo app = TKAppInfo.createTestApp(gameName, iconPath, gameUrl,apkName,gameId,gameSize);
        // The file name joins the game name and id, for example gameName "Tank" with gameId "12"
        // gives .../maoweicao/Download/Tank12.apk.
        String savePath = Environment.getExternalStorageDirectory().toString()
                + "/maoweicao/Download/" +gameName +gameId+ ".apk";
        TKDownloadTask newTask = new TKDownloadTask(app.Id, app.ApkUrl, savePath, app.TotalLength, app);
        if(gameUrl.equals("reget")) {
            // A "reget" URL is not downloaded as is. The new task goes to CoouApi.getNewUrl, which
            // takes over adding it.
            CoouApi.getInstance(mContext).getNewUrl(newTask);
        }else {
            TKDownloadManager.Instance().AddTask(newTask);
        }
    }

    public void UpdateStatus() {
        // Without a download URL, a tap opens appUrl in WebViewActivity, and falls back to
        // googleUrl when appUrl is empty.
        if(gameUrl.equals("")) {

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
        }else {
            TKDownloadTask task = TKDownloadManager.Instance().getTaskById(gameId);
            if (task == null) {
                // Update (above 0) and download (-2) follow the same rule: start at once on Wi-Fi
                // or when mobile-data downloads are allowed, otherwise show CoouApi's dialog for
                // the app.
                if (gameVersion > 0) {
                    if (CoouApi.getInstance(mContext).isWifi(mContext)) {
                        AddNewTask();
                    } else {
                        if (CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()) {
                            AddNewTask();
                        } else {
                            TKAppInfo app = TKAppInfo.createTestApp(gameName, iconPath, gameUrl, apkName, gameId, gameSize);
                            CoouApi.getInstance(mContext).initDialog(mContext, app);
                        }
                    }
                } else if (gameVersion == -2) {
                    if (CoouApi.getInstance(mContext).isWifi(mContext)) {
                        AddNewTask();
                    } else {
                        if (CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()) {
                            AddNewTask();
                        } else {
                            TKAppInfo app = TKAppInfo.createTestApp(gameName, iconPath, gameUrl, apkName, gameId, gameSize);
                            CoouApi.getInstance(mContext).initDialog(mContext, app);
                        }
                    }
                } else {
                    // Any other gameVersion with no task means the game counts as installed, so
                    // the tap launches the package named apkName.
                    TKPM.TryStartApplication(apkName, getContext());
                }

            } else {
                TKDownloadTaskState state = task.getState();
                // getCanPause is checked before the state, so a task that can pause is paused
                // whatever its state, and the next tap resumes it.
                if (task.getCanPause()) {
                    TKDownloadManager.Instance().PauseTask(task);
                } else if ((state == TKDownloadTaskState.Paused || state == TKDownloadTaskState.Failed)) {
                    if (CoouApi.getInstance(mContext).isWifi(mContext)) {
                        TKDownloadManager.Instance().StartTask(task);
                    } else {
                        if (CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()) {
                            TKDownloadManager.Instance().StartTask(task);
                        } else {
                            TKAppInfo app = TKAppInfo.createTestApp(gameName, iconPath, gameUrl, apkName, gameId, gameSize);
                            // Resuming on mobile data without permission shows reInstallDialog
                            // rather than the initDialog used for a first download.
                            CoouApi.getInstance(mContext).reInstallDialog(mContext, app);
                        }
                    }
                } else if (state == TKDownloadTaskState.Complete) {
                    // A finished download installs the APK. An installed one is launched. Other
                    // states that cannot pause (for example Waiting) do nothing on tap.
                    TKPM.TryInstallApplication(task, mContext);
                } else if (state == TKDownloadTaskState.Installed) {
                    TKPM.TryStartApplication(apkName, mContext);
                }
            }
        }

    }


    public void configWithData(TKDownloadTask task) {
        // Takes the task's Id as gameId, so later event filtering and taps follow this task. The
        // log line requires the task's user object to be a TKAppInfo.
        this.gameId = task.Id;
        int p = 0;
        Log.d("suggestiondownload", ((TKAppInfo)task.getUserObject()).Name+"" + task.getState() );
        switch (task.getState()) {
            case Downloading:
                p = 0;
                if(task.getTotalSize() != 0) {
                    p = (int)task.getCompletePercent();
                }
                // The label shows the whole percent, for example "40%", and the bar uses the same
                // value.
                custom_suggestion_loading_text.setText(p+"%");
                custom_suggestion_progressbar.setVisibility(View.VISIBLE);
                custom_suggestion_progressbar.setProgress(p);
                custom_suggestion_loading.setVisibility(View.VISIBLE);
                custom_suggestion_loading.setBackgroundResource(R.drawable.download_loading_anim);
                AnimationDrawable animationWaitingDrawable = (AnimationDrawable) custom_suggestion_loading.getBackground();
                animationWaitingDrawable.start();
                break;
            case Waiting:
                // Waiting always draws an empty bar with the spinner running, whatever was
                // downloaded before.
                p = 0;
                custom_suggestion_loading_text.setText("等待");
                custom_suggestion_progressbar.setVisibility(View.VISIBLE);
                custom_suggestion_progressbar.setProgress(p);
                custom_suggestion_loading.setVisibility(View.VISIBLE);
                custom_suggestion_loading.setBackgroundResource(R.drawable.download_loading_anim);
                AnimationDrawable animationDrawable1 = (AnimationDrawable) custom_suggestion_loading.getBackground();
                animationDrawable1.start();
                break;
            case Failed:
            // Failed and Paused share one look, because UpdateStatus resumes both the same way.
            case Paused:
                p = 0;
                if(task.getTotalSize() != 0)
                {
                    p = (int)task.getCompletePercent();
                }
                custom_suggestion_progressbar.setVisibility(View.VISIBLE);
                custom_suggestion_progressbar.setProgress(p);
                custom_suggestion_loading_text.setText("继续");
                custom_suggestion_loading_text.setTextColor(Color.rgb(255,255,255));
                custom_suggestion_loading.setVisibility(View.INVISIBLE);
                break;
            case Complete:
                custom_suggestion_loading.setVisibility(View.GONE);
                custom_suggestion_progressbar.setVisibility(View.GONE);
                custom_suggestion_loading_text.setText("安装");
                custom_suggestion_loading_text.setTextColor(Color.rgb(255,255,255));
                custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
                break;
            case Installed:
                custom_suggestion_loading.setVisibility(View.GONE);
                custom_suggestion_progressbar.setVisibility(View.GONE);
                custom_suggestion_loading_text.setText("打开");
                custom_suggestion_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
                custom_suggestion_loading_text.setTextColor(Color.rgb(0,184,206));
                break;
            // Any other state leaves the views unchanged.
            default:
                break;
        }

    }
}
