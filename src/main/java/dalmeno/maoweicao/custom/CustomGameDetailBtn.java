/*
 * Floating download button for a game detail screen that shows and drives one download task, keyed
 * by gameId. InitData stores the game fields and draws a first icon and label, taken from the
 * download manager's current task or, when there is none, from gameVersion. While the view is
 * visible and attached it is registered on the default EventBus, and state-change and progress
 * events for the same id redraw it through configWithData. A click runs UpdateStatus, which opens
 * a web page, queues, pauses or resumes a download, installs the APK or launches the app,
 * depending on the URLs, the task state and the network.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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
import dalmeno.maoweicao.util.ResourceUtil;
import dalmeno.maoweicao.util.TKPM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomGameDetailBtn extends LinearLayout{
	/**
	 * Tracks whether this view is currently subscribed, so register and unregister each run once
	 * per cycle; greenrobot EventBus throws if the same subscriber registers twice.
	 */
	public boolean isRegister = false;
	public Context mContext;
	public ImageView custom_game_detail_float_btn_download_img;
	public TextView custom_game_detail_float_text;
	public RelativeLayout custom_game_detail_float_layout;
	public CompleteListener listener;
	public String gameId;
	public Object Id;
	public String gameName;
	public String iconPath;
	public long gameSize;
	public String gameUrl;
	public String appUrl;
	public String googleUrl;
	public String apkName;
	/**
	 * Above 0 selects the update path, -2 the fresh-download path, and any other value treats the
	 * game as installed.
	 */
	public int gameVersion;
	
	public CustomGameDetailBtn(Context context) {
		super(context);
		InitView(context);
		// InitView takes the context as a parameter because mContext is still null while it runs.
		mContext = context;
	}

	public CustomGameDetailBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
		mContext = context;
	}

	/**
	 * setCompleteListener keeps a single listener, and a second call replaces the first.
	 */
	public interface CompleteListener{
		void complete();
	}
	
	public void setCompleteListener(CompleteListener mlistener){
		listener = mlistener;
	}
	
	public void InitView(Context context){
		 inflate(context, R.layout.custom_gamedetail_download_btn,this); 
		 custom_game_detail_float_layout = (RelativeLayout) findViewById(R.id.custom_game_detail_float_layout);
		 custom_game_detail_float_btn_download_img = (ImageView) findViewById(R.id.custom_game_detail_float_btn_download_img);
		 custom_game_detail_float_text = (TextView) findViewById(R.id.custom_game_detail_float_text);
		 // The whole layout is the touch target, so every click runs UpdateStatus against the task
		 // state at that moment.
		 custom_game_detail_float_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateStatus();
			}
		});
	}
	
	/**
	 * Must run before the first click: until then gameUrl is null, and UpdateStatus would throw on
	 * gameUrl.equals.
	 */
	public void InitData(String gameid, String gamename, String iconpath, String gamesize, String gameurl, 
			String appurl, String googleurl,String apkname, int gameversion){
		gameId = gameid;
		gameName = gamename;
		iconPath = iconpath;
		// An empty size string leaves gameSize at its previous value (0 on a fresh view); a
		// non-numeric one makes Long.valueOf throw NumberFormatException.
		if(!gamesize.equals("")){
			gameSize = Long.valueOf(gamesize);
		}
		gameUrl = gameurl;
		appUrl = appurl;
		googleUrl = googleurl;
		gameVersion = gameversion;
		apkName = apkname;
		// An existing task outranks gameVersion, which is only consulted when the manager has no
		// task with this id.
		TKDownloadTask task =TKDownloadManager.Instance().getTaskById(gameId);
		if(task==null){
			if(gameVersion>0){
				custom_game_detail_float_text.setVisibility(View.VISIBLE);
				custom_game_detail_float_text.setText("更新");
				custom_game_detail_float_btn_download_img.setImageResource(R.mipmap.game_detail_download_white);
			}else if (gameVersion==-2){
				// An empty gameUrl means the game is reached through a web page, so the link icon
				// replaces the size label; UpdateStatus follows the same rule.
				if(gameUrl.equals("")){
					custom_game_detail_float_text.setVisibility(View.GONE);
					custom_game_detail_float_btn_download_img.setImageResource(R.mipmap.connection_white);
				}else{
					if(!(gameSize+"").equals("")){
						custom_game_detail_float_text.setText(CoouApi.getDataSize(gameSize));
					}
					custom_game_detail_float_text.setVisibility(View.VISIBLE);
					custom_game_detail_float_btn_download_img.setImageResource(R.mipmap.game_detail_download_white);
				}
			}else{
				custom_game_detail_float_btn_download_img.setVisibility(View.VISIBLE);
				custom_game_detail_float_btn_download_img.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_float_install_img"));
				custom_game_detail_float_text.setVisibility(View.GONE);
			}
			
		}else{
			// Only Paused, Complete, Installed and Waiting are drawn here; any other state keeps
			// the inflated layout until an event reaches configWithData.
			if(task.getState()==TKDownloadTaskState.Paused){
				custom_game_detail_float_text.setVisibility(View.VISIBLE);
				custom_game_detail_float_btn_download_img.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_start_download_img"));
				if(!(gameSize+"").equals("")){
					custom_game_detail_float_text.setText(CoouApi.getDataSize(gameSize));
				}
			}else if(task.getState()==TKDownloadTaskState.Complete){
				custom_game_detail_float_btn_download_img.setVisibility(View.VISIBLE);
				custom_game_detail_float_btn_download_img.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_float_install_img"));
				custom_game_detail_float_text.setVisibility(View.GONE);
				
			}else if(task.getState()==TKDownloadTaskState.Installed){
				custom_game_detail_float_btn_download_img.setVisibility(View.VISIBLE);
				custom_game_detail_float_btn_download_img.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_float_install_img"));
				custom_game_detail_float_text.setVisibility(View.GONE);
				
			}else if(task.getState()==TKDownloadTaskState.Waiting){
				custom_game_detail_float_text.setVisibility(View.VISIBLE);
				custom_game_detail_float_text.setText("0%");
				custom_game_detail_float_btn_download_img.setVisibility(View.GONE);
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

		// INVISIBLE leaves the subscription in place; only GONE or losing the parent unregisters
		// it.
		if ((visibility == GONE || getParent() == null)) {
			if (isRegister) {
				EventBus.getDefault().unregister(this);
				isRegister = false;
			}
		}
	}	
	
	/**
	 * ThreadMode.MAIN delivers on the UI thread, which the view setters in configWithData need.
	 * Only events whose Id matches gameId are handled.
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
	 * Builds a task with gameSize as its expected length. Example: gameName "Foo" and gameId "12"
	 * save to <external storage>/maoweicao/Download/Foo12.apk. The gameUrl value "reget" passes
	 * the task to CoouApi.getNewUrl instead of queuing it directly.
	 */
	private void AddNewTask(){
		TKAppInfo app = TKAppInfo.createTestApp(
    			gameName, iconPath, gameUrl, apkName, gameId, gameSize);
		String savePath = Environment.getExternalStorageDirectory().toString()+"/maoweicao/Download/"+ gameName + gameId +".apk";
    	TKDownloadTask newTask  = new TKDownloadTask(app.Id, app.ApkUrl, savePath,gameSize, app);
    	if(gameUrl.equals("reget") ){
    		CoouApi.getInstance(mContext).getNewUrl(newTask);
		}else{
			TKDownloadManager.Instance().AddTask(newTask);
		}
	}
	
	/**
	 * Without gameUrl it opens WebViewActivity, preferring appUrl and falling back to googleUrl
	 * when appUrl is empty. Otherwise the task decides: no task starts a download, or launches the
	 * app when gameVersion marks it installed; a pausable task is paused, Paused or Failed is
	 * resumed, Complete installs and Installed launches.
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
	    		// getCanPause is checked first, so whenever the task reports it can pause, the
	    		// click pauses it and the state branches are skipped.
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
	 * event filtering uses the task's id. Failed is drawn as Paused, since a click resumes both;
	 * unlisted states leave the views unchanged.
	 */
	public void configWithData(TKDownloadTask task){
		gameId = task.Id;
		int progress = 0;
		switch (task.getState()) {
		case Downloading: 	
			// With a total size of 0 the label stays at 0%; otherwise the int cast drops any
			// fraction, so 42.7 shows as 42%.
			if(task.getTotalSize()!=0){
				progress = (int)task.getCompletePercent();
	        }
			custom_game_detail_float_text.setVisibility(View.VISIBLE);
			custom_game_detail_float_text.setText(progress+"%");
			custom_game_detail_float_btn_download_img.setVisibility(View.GONE);
	        break;
			
		// Waiting draws the same percent label as Downloading, with the icon hidden.
		case Waiting:
			if(task.getTotalSize()!=0){
				progress = (int)(task.getCompletePercent());
	        }
			custom_game_detail_float_text.setVisibility(View.VISIBLE);
			custom_game_detail_float_text.setText(progress+"%");
			custom_game_detail_float_btn_download_img.setVisibility(View.GONE);
			break;
		case Failed:
		case Paused:
			custom_game_detail_float_btn_download_img.setVisibility(View.VISIBLE);
			custom_game_detail_float_text.setVisibility(View.VISIBLE);
			custom_game_detail_float_btn_download_img.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_start_download_img"));
			if(!(gameSize+"").equals("")){
				custom_game_detail_float_text.setText(CoouApi.getInstance(mContext).getDataSize(gameSize));
			}
			break;
		case Complete:
			custom_game_detail_float_btn_download_img.setVisibility(View.VISIBLE);
			custom_game_detail_float_btn_download_img.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_float_install_img"));
			custom_game_detail_float_text.setVisibility(View.GONE);
			break;
		case Installed:
			custom_game_detail_float_btn_download_img.setVisibility(View.VISIBLE);
			custom_game_detail_float_btn_download_img.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_float_install_img"));
			custom_game_detail_float_text.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
}
