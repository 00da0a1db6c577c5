/*
 * A download/update button for one game apk that mirrors and drives the download manager task
 * whose id is gameId. InitData stores the game's details and draws the task's current state. A
 * click runs UpdateStatus, which queues, pauses, resumes, installs or launches depending on the
 * task state and the Wi-Fi policy in CoouApi. While the view is visible and attached, EventBus
 * queue, state and progress messages for this gameId reach configWithData, which redraws the
 * label, progress bar and loading animation.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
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

import java.io.File;
import java.io.IOException;

import dalmeno.download.newdownload.TKAppInfo;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskProgress;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskQueueChanged;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskStateChanged;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.download.newdownload.TKDownloadTaskState;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.TKPM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomUpdateBtn extends LinearLayout {
    public TextView custom_update_loading_text;
    public ImageView custom_update_loading;
    public ProgressBar custom_update_progressbar;
    public FrameLayout custom_update_download_layout;
    public Context mContext;



    public TKDownloadTaskState Status;
    public Object Id;
    public String gameId;
    public String apkName;
    public long gameSize;
    public String gameName;
    public int gameVersion;
    public String downloadUrl;
    public boolean isRegister=false;
    /**
     * InitView uses the passed context, so calling it before mContext is assigned works.
     */
    public CustomUpdateBtn(Context context) {
        super(context);
        InitView(context);
        mContext=context;
    }

    public CustomUpdateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        mContext=context;
    }

    public void InitView(Context context){
        View.inflate(context,R.layout.custom_update_btn,this);
        custom_update_download_layout= (FrameLayout) findViewById(R.id.custom_update_download_layout);
        custom_update_progressbar= (ProgressBar) findViewById(R.id.custom_update_progressbar);
        custom_update_loading_text= (TextView) findViewById(R.id.custom_update_loading_text);
        custom_update_loading= (ImageView) findViewById(R.id.custom_update_loading);
        // The whole download area acts as the button; every click goes through UpdateStatus.
        custom_update_download_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateStatus();
            }
        });
    }

    /**
     * The view subscribes to download events only while its window is visible and it is attached.
     * Hiding or detaching it unsubscribes it.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // isRegister prevents a second register call, which EventBus rejects with an exception for
        // an already registered subscriber.
        if(visibility==View.VISIBLE&&getParent()!=null&&!isRegister)
        {
            EventBus.getDefault().register(this);
            isRegister=true;
        }
        else if(visibility!=View.VISIBLE||getParent()==null)
        {
            EventBus.getDefault().unregister(this);
            isRegister=false;
        }
    }

    /**
     * gamesize is parsed as a long: "" keeps the previous size (0 at first), and non-numeric text
     * throws NumberFormatException. Only three cases are drawn here: no task, Paused and Complete.
     * Other states keep the current look until an event arrives.
     */
    public void InitData(String gameid,String gamename,String gamesize,String downloadurl){
        gameId=gameid;
        gameName=gamename;
        if(!gamesize.equals("")) {
            gameSize = Long.valueOf(gamesize);
        }
        downloadUrl=downloadurl;
        TKDownloadTask task= TKDownloadManager.Instance().getTaskById(gameId);
        // With no task the button offers "更新" on the normal background.
        if(task==null){
            custom_update_loading.setVisibility(View.GONE);
            custom_update_progressbar.setVisibility(View.GONE);
            custom_update_loading_text.setText("更新");
            custom_update_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
        }
        else if(task.getState()== TKDownloadTaskState.Paused){
            int progress = 0;
            // A zero total size keeps progress at 0. Otherwise the cast drops any fraction, so
            // 42.9 shows as 42.
            if (task.getTotalSize() != 0)
            {
                progress = (int) task.getCompletePercent();
            }
            custom_update_progressbar.setVisibility(View.VISIBLE);
            custom_update_progressbar.setProgress(progress);
            custom_update_loading_text.setText("继续");
            custom_update_loading_text.setTextColor(Color.rgb(255, 255, 255));
            custom_update_loading.setVisibility(View.INVISIBLE);
        }
        else if(task.getState()== TKDownloadTaskState.Complete)
        {
            custom_update_loading.setVisibility(View.GONE);
            custom_update_progressbar.setVisibility(View.GONE);
            custom_update_loading_text.setText("安装");
            custom_update_loading_text.setTextColor(Color.rgb(255, 255, 255));
            custom_update_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
        }
    }

    /**
     * MAIN thread mode delivers these handlers on the UI thread, where the view updates in
     * configWithData are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnQueueChangedEvent(TKDownloadMessageTaskQueueChanged msg)
    {
        // TextUtils.equals also handles null ids; events for other games are ignored.
        if (TextUtils.equals(msg.Id, gameId))
        {
            configWithData(msg.task);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskStateChanged msg)
    {
        if (TextUtils.equals(msg.Id, gameId))
        {
            configWithData(msg.task);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskProgress msg)
    {
        // A progress message carries many tasks in a map keyed by id; only this game's entry is
        // used.
        if (msg.tasks.containsKey(gameId))
        {
            configWithData(msg.tasks.get(gameId));
        }
    }

    private void AddNewTask()
    {
        // Saves under external storage in /maoweicao/Download/ as gameName followed by gameId and
        // ".apk". For example, "Foo" and "12" give .../maoweicao/Download/Foo12.apk.
        TKAppInfo app = TKAppInfo.createTestApp(gameName, "", downloadUrl, apkName, gameId,gameSize);
        String path = Environment.getExternalStorageDirectory().toString();
        String saveFolder = path + "/maoweicao/Download/";
        String savePath =saveFolder+gameName+gameId+".apk";
        // If the name parts resolve outside the folder (for example through "../"), the method
        // returns without queuing anything and without any message.
        if (!isInsideFolder(saveFolder, savePath)) {
            return;
        }
        TKDownloadTask newTask = new TKDownloadTask(app.Id, app.ApkUrl, savePath, gameSize, app);
        TKDownloadManager.Instance().AddTask(newTask);
    }

    /**
     * Canonical paths resolve "." and ".." before comparing. Appending the separator stops
     * "/x/Download2/a.apk" from matching the folder "/x/Download". An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * With no task it queues a new one. Otherwise it acts on the task's state: pause, resume,
     * install or launch.
     */
    public void UpdateStatus(){
        TKDownloadTask task = TKDownloadManager.Instance().getTaskById(gameId);
        if(task==null){
            // Downloads start directly on Wi-Fi, or off Wi-Fi when CoouApi permits it. Otherwise
            // initDialog gets the app info and no task is queued here.
            if(CoouApi.getInstance(mContext).isWifi(mContext)){
                AddNewTask();
            }
            else
            {
                if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
                    AddNewTask();
                }
                else{
                    TKAppInfo app = TKAppInfo.createTestApp(gameName, "", downloadUrl, apkName, gameId,gameSize);
                    CoouApi.getInstance(mContext).initDialog(mContext,app);
                }
            }
        }
        else{
            TKDownloadTaskState state = task.getState();
            // getCanPause is checked first, so any pausable task is paused whatever its state.
            if (task.getCanPause())
            {
                TKDownloadManager.Instance().PauseTask(task);
            }
            else if (state == TKDownloadTaskState.Paused || state == TKDownloadTaskState.Failed)
            {
                if(CoouApi.getInstance(mContext).isWifi(mContext)){
                    TKDownloadManager.Instance().StartTask(task);
                }
                else{
                    if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
                        TKDownloadManager.Instance().StartTask(task);
                    }
                    else{
                        TKAppInfo app = TKAppInfo.createTestApp(gameName, "", downloadUrl, apkName, gameId,gameSize);
                        // Resuming off Wi-Fi without permission shows reInstallDialog instead of
                        // starting the task.
                        CoouApi.getInstance(mContext).reInstallDialog(mContext,app);
                    }
                }
            }
            else if (state == TKDownloadTaskState.Complete)
            {
                TKPM.TryInstallApplication(task, mContext);
            }
            else if (state == TKDownloadTaskState.Installed)
            {
                // Installed games are launched by apkName. States not matched above do nothing on
                // click.
                TKPM.TryStartApplication(apkName, mContext);
            }
        }
    }

    /**
     * Replaces gameId with the task's id. The task's user object must be a TKAppInfo, or the cast
     * throws.
     */
    public void configWithData(TKDownloadTask task){
        gameId=task.Id;
        int progress=0;
        TKAppInfo app =(TKAppInfo) task.getUserObject();
        Log.d("suggestiondownload", app.Name+task.getState());
        switch (task.getState()) {
            case Complete:
                //安装
                custom_update_loading.setVisibility(View.GONE);
                custom_update_progressbar.setVisibility(View.GONE);
                custom_update_loading_text.setText("安装");
                custom_update_loading_text.setTextColor(Color.rgb(255, 255, 255));
                custom_update_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
                // Each Complete event also starts an install attempt, besides the click path in
                // UpdateStatus.
                TKPM.TryInstallApplication(task, mContext);
                break;
            case Downloading:
                if (task.getTotalSize() != 0)
                {
                    progress = (int) task.getCompletePercent();
                }
                custom_update_loading_text.setText(progress +"%");
                custom_update_progressbar.setVisibility(View.VISIBLE);
                custom_update_progressbar.setProgress(progress);
                custom_update_loading.setVisibility(View.VISIBLE);
                custom_update_loading.setBackgroundResource(R.drawable.download_loading_anim);
                // The cast needs download_loading_anim to be an animation-list; any other drawable
                // type would throw ClassCastException here.
                AnimationDrawable animationDrawable = (AnimationDrawable) custom_update_loading.getBackground();
                animationDrawable.start();
                break;
            case Installed:
                //已安装
                custom_update_loading.setVisibility(View.GONE);
                custom_update_progressbar.setVisibility(View.GONE);
                custom_update_loading_text.setText("打开");
                custom_update_download_layout.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
                custom_update_loading_text.setTextColor(Color.rgb(0, 184, 206));
                break;
            case Failed:
            // Failed and Paused draw the same "继续" state, matching UpdateStatus, which resumes
            // both.
            case Paused:
                if (task.getTotalSize() != 0)
                {
                    progress = (int) task.getCompletePercent();
                }
                custom_update_progressbar.setVisibility(View.VISIBLE);
                custom_update_progressbar.setProgress(progress);
                custom_update_loading_text.setText("继续");
                custom_update_loading_text.setTextColor(Color.rgb(255, 255, 255));
                custom_update_loading.setVisibility(View.INVISIBLE);
                break;
            case Waiting:
                custom_update_loading_text.setText("等待");
                custom_update_progressbar.setVisibility(View.VISIBLE);
                // Progress is not computed for Waiting, so the bar shows 0.
                custom_update_progressbar.setProgress(progress);
                custom_update_loading.setVisibility(View.VISIBLE);
                custom_update_loading.setBackgroundResource(R.drawable.download_loading_anim);
                AnimationDrawable animationWaitingDrawable = (AnimationDrawable) custom_update_loading.getBackground();
                animationWaitingDrawable.start();
                break;
            // Other states leave the view as it is.
            default:
                break;
        }
    }
}
