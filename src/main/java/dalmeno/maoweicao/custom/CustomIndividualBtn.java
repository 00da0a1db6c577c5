/*
 * List button with a status label and a percent text that shows and controls the download of one
 * game, keyed by gameId. InitData stores the game fields and draws a label from the download
 * manager's task or, with no task, from gameVersion; a Downloading task is handed straight to
 * configWithData. While the view is visible and attached it subscribes to the default EventBus,
 * and matching state and progress events redraw it. A click runs UpdateStatus, which chooses
 * between a web page, a new or resumed download, a pause, installing and launching.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import dalmeno.maoweicao.util.TKPM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomIndividualBtn extends LinearLayout{
	/**
	 * Set only by InitData; until it runs the String fields are null, and a click would throw on
	 * gameUrl.equals.
	 */
	public String gameId;
	public String gameName;
	public String iconPath;
	public long gameSize;
	public String gameUrl;
	public String appUrl;
	public String googleUrl;
	public String apkName;
	public int gameVersion;
	
	/**
	 * Tracks whether this view is subscribed, so register and unregister each run once per cycle;
	 * greenrobot EventBus throws if the same subscriber registers twice.
	 */
	public boolean isRegister = false;
	public Context mContext;
	public RelativeLayout custom_individual_download_layout;
	public TextView custom_individual_download_status;
	/**
	 * After any handled draw exactly one of status and percent is visible: percent only while
	 * Downloading, status in every other case.
	 */
	public TextView custom_individual_download_percent;
	
	public CustomIndividualBtn(Context context) {
		super(context);
		InitView(context);
		mContext = context;
	}

	public CustomIndividualBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
		// InitView receives the context directly because mContext is still null while it runs.
		mContext = context;
	}

	
	public void InitView(Context context){
		 inflate(context, R.layout.custom_individual_btn,this); 
		 custom_individual_download_layout = (RelativeLayout) findViewById(R.id.custom_individual_download_layout);
		 custom_individual_download_status = (TextView) findViewById(R.id.custom_individual_download_status);
		 custom_individual_download_percent = (TextView) findViewById(R.id.custom_individual_download_percent);
		 // The whole layout is the touch target, so every click runs UpdateStatus against the
		 // current task state.
		 custom_individual_download_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateStatus();
			}
		});
	}
	
	/**
	 * Stores the game fields and draws the initial label. With no task, gameVersion > 0 means an
	 * update, -2 means not yet installed, and any other value is treated as installed. An existing
	 * task for gameId overrides those branches. A Failed task is drawn as Paused, since a click
	 * resumes both; a Connecting task keeps the label it had until an event arrives.
	 */
	public void InitData(String gameid, String gamename, String iconpath, String gamesize, String gameurl, 
			String appurl, String googleurl,String apkname, int gameversion){
		gameId = gameid;
		gameName = gamename;
		iconPath = iconpath;
		// An empty size string keeps gameSize at its previous value (0 on a fresh view); a
		// non-numeric one makes Long.valueOf throw NumberFormatException.
		if(!gamesize.equals("")){
			gameSize = Long.valueOf(gamesize);
		}
		gameUrl = gameurl;
		appUrl = appurl;
		googleUrl = googleurl;
		gameVersion = gameversion;
		apkName = apkname;
		// When a task with this id exists it decides the label and gameVersion is ignored.
		TKDownloadTask task =TKDownloadManager.Instance().getTaskById(gameId);
		if(task==null){
			if(gameVersion>0){
				custom_individual_download_status.setVisibility(View.VISIBLE);
				custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
				custom_individual_download_status.setText("更新");
				custom_individual_download_percent.setVisibility(View.GONE);
				custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
			}else if (gameVersion==-2){
				custom_individual_download_status.setVisibility(View.VISIBLE);
				custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
				custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
				custom_individual_download_percent.setVisibility(View.GONE);
				
				// An empty gameUrl gets the link label, matching UpdateStatus, which then opens a
				// web page instead of downloading.
				if(gameUrl.equals("")){
					custom_individual_download_status.setText("链接");
				}else{
					custom_individual_download_status.setText("下载");
				}

			}else{
				custom_individual_download_status.setVisibility(View.VISIBLE);
				// The installed look pairs the open background with text colour rgb(0, 184, 206);
				// every other label uses the download background with white text.
				custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
				custom_individual_download_status.setText("运行");
				custom_individual_download_status.setTextColor(Color.rgb(0, 184, 206));
				custom_individual_download_percent.setVisibility(View.GONE);
			}
			
		}else{
			if(task.getState()==TKDownloadTaskState.Paused||task.getState()==TKDownloadTaskState.Failed){
				custom_individual_download_status.setVisibility(View.VISIBLE);
				custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);;
				custom_individual_download_percent.setVisibility(View.GONE);
				custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
				custom_individual_download_status.setText("继续");
				
			}else if(task.getState()==TKDownloadTaskState.Complete){
				custom_individual_download_status.setVisibility(View.VISIBLE);
				custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
				custom_individual_download_status.setText("安装");
				custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
				custom_individual_download_percent.setVisibility(View.GONE);
				
			}else if(task.getState()==TKDownloadTaskState.Installed){
				custom_individual_download_status.setVisibility(View.VISIBLE);
				custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
				custom_individual_download_status.setText("运行");
				custom_individual_download_status.setTextColor(Color.rgb(0, 184, 206));
				custom_individual_download_percent.setVisibility(View.GONE);
				
			}else if(task.getState()==TKDownloadTaskState.Waiting){
				custom_individual_download_status.setVisibility(View.VISIBLE);
				custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
				custom_individual_download_percent.setVisibility(View.GONE);
				custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
				custom_individual_download_status.setText("等待");
			}else if(task.getState()==TKDownloadTaskState.Downloading){
				// Downloading goes through configWithData, so the percent view and its 0% rule
				// live in one place.
				configWithData(task);
			}
		}
		
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Subscribing needs both a visible window and a parent, so a detached view never receives
		// events.
		if (visibility == VISIBLE && getParent() != null) {
			if (isRegister == false) {
				EventBus.getDefault().register(this);
				isRegister = true;

			}
		}

		// INVISIBLE keeps the subscription; only GONE or losing the parent unregisters it.
		if ((visibility == GONE || getParent() == null)) {
			if (isRegister) {
				EventBus.getDefault().unregister(this);
				isRegister = false;
			}
		}
	}	
	
	/**
	 * ThreadMode.MAIN delivers on the UI thread, which the view setters need. Only events whose Id
	 * matches gameId are handled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnStateChangedEvent(TKDownloadMessageTaskStateChanged msg){
		if(TextUtils.equals(msg.Id, gameId)){
			configWithData(msg.task);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnStateChangedEvent(TKDownloadMessageTaskProgress msg){
		if(msg.tasks.containsKey(gameId)){
			configWithData(msg.tasks.get(gameId));
		}
	}
	
	/**
	 * Builds a task whose expected length is app.TotalLength from TKAppInfo, not gameSize
	 * directly. Example: gameName "Foo" and gameId "12" save to <external
	 * storage>/maoweicao/Download/Foo12.apk. The gameUrl value "reget" passes the task to
	 * CoouApi.getNewUrl instead of queuing it.
	 */
	private void AddNewTask(){
		TKAppInfo app = TKAppInfo.createTestApp(
    			gameName, iconPath, gameUrl, apkName, gameId, gameSize);
		String savePath = Environment.getExternalStorageDirectory().toString()+"/maoweicao/Download/"+ gameName + gameId+".apk";
    	TKDownloadTask newTask  = new TKDownloadTask(app.Id, app.ApkUrl, savePath, app.TotalLength, app);
    	if(gameUrl.equals("reget") ){
    		CoouApi.getInstance(mContext).getNewUrl(newTask);
		}else{
			TKDownloadManager.Instance().AddTask(newTask);
		}
	}
	
	/**
	 * Without gameUrl it opens WebViewActivity with appUrl, or googleUrl when appUrl is empty.
	 * Otherwise: no task starts a download for gameVersion above 0 or equal to -2 and launches the
	 * app for any other value; a pausable task is paused, Paused or Failed is resumed, Complete
	 * installs and Installed launches.
	 */
	public void UpdateStatus(){
		if(gameUrl.equals("")){
			if(!appUrl.equals("")){
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("url", appUrl);
                intent.putExtra("gamename", gameName);
                mContext.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("url", googleUrl);
                intent.putExtra("gamename", gameName);
                mContext.startActivity(intent);
			}
		}else{
			TKDownloadTask task =TKDownloadManager.Instance().getTaskById(gameId);
	    	if(task==null){
	    		if(gameVersion>0){
	    			// The download starts at once on Wi-Fi or when downloads without Wi-Fi are
	    			// allowed; otherwise CoouApi.initDialog is shown with the app info.
	    			if (CoouApi.getInstance(mContext).isWifi(mContext)) {
						AddNewTask();
					}else{
						if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
							AddNewTask();
						}else{
							TKAppInfo app = TKAppInfo.createTestApp(
									gameName, iconPath, gameUrl, apkName, gameId, gameSize);
							CoouApi.getInstance(mContext).initDialog(mContext, app);
						}
					}
	    		}else if (gameVersion==-2){
	    			if (CoouApi.getInstance(mContext).isWifi(mContext)) {
						AddNewTask();
					}else{
						if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
							AddNewTask();
						}else{
							TKAppInfo app = TKAppInfo.createTestApp(
									gameName, iconPath, gameUrl, apkName, gameId, gameSize);
							CoouApi.getInstance(mContext).initDialog(mContext, app);
						}
					}
				}else{
					TKPM.TryStartApplication(apkName, getContext());
				}
	    	}else{
	    		TKDownloadTaskState state = task.getState();
	    		// getCanPause is checked before any state, so whenever the task reports it can
	    		// pause, the click pauses it and the other branches are skipped.
	    		if(task.getCanPause()){
	    			TKDownloadManager.Instance().PauseTask(task);
				}else if(state== TKDownloadTaskState.Paused|| state==TKDownloadTaskState.Failed){
					if (CoouApi.getInstance(mContext).isWifi(mContext)) {
						TKDownloadManager.Instance().StartTask(task);
					}else{
						if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
							TKDownloadManager.Instance().StartTask(task);
						}else{
							TKAppInfo app = TKAppInfo.createTestApp(
									gameName, iconPath, gameUrl, apkName, gameId, gameSize);
							// Resuming off Wi-Fi without permission shows reInstallDialog, not the
							// initDialog used for new tasks.
							CoouApi.getInstance(mContext).reInstallDialog(mContext, app);
						}
					}
				}else if(state== TKDownloadTaskState.Complete){
					TKPM.TryInstallApplication(task, mContext);
				}else if(state== TKDownloadTaskState.Installed){
					TKPM.TryStartApplication(apkName, mContext);
				}
	    	}
		}
	}
	
	/**
	 * Redraws from a task delivered by an event. gameId is overwritten with task.Id, so later
	 * event filtering uses the task's id. Downloading shows only the percent view, and every other
	 * handled state hides it and shows the status label. Failed is drawn as Paused, since a click
	 * resumes both; unlisted states leave the views unchanged.
	 */
	public void configWithData(TKDownloadTask task){
		gameId = task.Id;
		int progress = 0;
		switch (task.getState()) {
		case Downloading: 	
			custom_individual_download_status.setVisibility(View.GONE);
			custom_individual_download_percent.setVisibility(View.VISIBLE);
			// With a total size of 0 the text stays at 0%; otherwise the int cast drops any
			// fraction, so 42.7 shows as 42%.
			if(task.getTotalSize()!=0){
				progress = (int)task.getCompletePercent();
	        }
			custom_individual_download_percent.setText(progress+"%");
	        break;
			
		// Waiting shows only the status label; unlike Downloading, no percent is drawn.
		case Waiting:
			custom_individual_download_status.setVisibility(View.VISIBLE);
			custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
			custom_individual_download_percent.setVisibility(View.GONE);
			custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
			custom_individual_download_status.setText("等待");
			break;
		case Failed:
		case Paused:
			custom_individual_download_status.setVisibility(View.VISIBLE);
			custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
			custom_individual_download_percent.setVisibility(View.GONE);
			custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
			custom_individual_download_status.setText("继续");
			break;
		case Complete:
			custom_individual_download_status.setVisibility(View.VISIBLE);
			custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_bg);
			custom_individual_download_status.setText("安装");
			custom_individual_download_status.setTextColor(Color.rgb(255, 255, 255));
			custom_individual_download_percent.setVisibility(View.GONE);
			break;
		case Installed:
			custom_individual_download_status.setVisibility(View.VISIBLE);
			custom_individual_download_status.setBackgroundResource(R.drawable.suggestion_listview_download_open_bg);
			custom_individual_download_status.setText("运行");
			custom_individual_download_status.setTextColor(Color.rgb(0, 184, 206));
			custom_individual_download_percent.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
