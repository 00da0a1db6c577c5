/*
 * Shows one game's download state as a tappable icon or percentage, and acts on taps. InitData
 * stores the game's fields and draws the first look: from the download manager's record if there
 * is one, otherwise from gameVersion and gameUrl. Each tap goes to UpdateStatus, which opens a web
 * page, queues or resumes a download behind a Wi-Fi check, pauses, installs or launches the app.
 * While its window is visible the view listens on EventBus, and state and progress messages for
 * its gameId repaint it through configWithData. InitData must run before any tap, because
 * UpdateStatus reads the strings it sets.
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

public class CustomCategoryBtn extends LinearLayout {
	public RelativeLayout custom_category_download_layout;
	public ImageView custom_category_download_btn;
	public TextView custom_category_download_text;
	public Context mContext;
	/**
	 * Key used to find this game's task in the download manager and to filter EventBus messages;
	 * configWithData overwrites it with the task's Id.
	 */
	public String gameId;
	public String gameName;
	public String iconPath;
	/**
	 * Stays 0 when InitData receives an empty size string.
	 */
	public long gameSize;
	/**
	 * An empty value means there is no direct download, so a tap opens a web page instead; the
	 * value "reget" makes AddNewTask ask CoouApi for a fresh URL before downloading.
	 */
	public String gameUrl;
	public String appUrl;
	public String googleUrl;
	/**
	 * When no task exists, a value above 0 or exactly -2 is treated as downloadable; any other
	 * value launches the installed app on tap.
	 */
	public int gameVersion;
	public String apkName;
	/**
	 * Tracks the EventBus subscription so that repeated visible callbacks do not register the view
	 * twice.
	 */
	public boolean isRegister = false;
	public CustomCategoryBtn(Context context,  AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
        // The click listener set in InitView reads mContext only at click time, so assigning it
        // after InitView still works.
        mContext = context;
	}
	public CustomCategoryBtn(Context context) {
		super(context);
		InitView(context);
        mContext = context;
	}
	
	public void InitView(Context context){
		View.inflate(context, R.layout.custom_category_btn, this);
		custom_category_download_layout = (RelativeLayout) findViewById(R.id.custom_category_download_layout);
		custom_category_download_btn = (ImageView) findViewById(R.id.custom_category_download_btn);
		custom_category_download_text = (TextView) findViewById(R.id.custom_category_download_text);

		custom_category_download_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateStatus();
			}
		});
	}
	

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        
        // Registers with EventBus once, while the window is visible and the view is attached. When
        // hidden or detached it unregisters and clears the flag, so no events arrive while hidden.
        if (visibility == View.VISIBLE && getParent() != null && !isRegister)
        {
			EventBus.getDefault().register(this);
			isRegister = true;
        }
        else if (visibility != View.VISIBLE || getParent() == null)
        {
    		EventBus.getDefault().unregister(this);
    		isRegister = false;
        }
    }
    
    /**
     * Runs on the main thread, so it can change views directly; messages for other games are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskStateChanged msg) {

    	if (TextUtils.equals(msg.Id, gameId))
    		configWithData(msg.task);
    }

    /**
     * A progress message carries a map keyed by task id, and only this game's entry repaints the
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStateChangedEvent(TKDownloadMessageTaskProgress msg) {

    	if (msg.tasks.containsKey(gameId))
    		configWithData(msg.tasks.get(gameId));
    	
    }
	/**
	 * Builds the app info and task, saving the file under external storage; for example, gameName
	 * "Foo" and gameId "12" give .../maoweicao/Download/Foo12.apk.
	 */
	private void AddNewTask()
	{
		TKAppInfo t = TKAppInfo.createTestApp(gameName, iconPath,gameUrl,apkName,gameId,gameSize);
		String path = Environment.getExternalStorageDirectory().toString() + "/maoweicao/Download/" + gameName+gameId+".apk";
		TKDownloadTask new_t = new TKDownloadTask(t.Id, t.ApkUrl, path, t.TotalLength, t);
        // The "reget" value hands the task to CoouApi.getNewUrl instead of queuing it directly
        // with the manager.
        if (gameUrl.equals("reget"))
        	CoouApi.getInstance(mContext).getNewUrl(new_t);
    	else
    		TKDownloadManager.Instance().AddTask(new_t);
	}
	/**
	 * Stores the row's data and paints the initial state; gamesize is a decimal byte count as a
	 * string.
	 */
	public void InitData(String gameid,String gamename,String iconpath,String gamesize,String gameurl,String appurl,String googleurl,String apkname,int gameversion){
		gameId = gameid;
		gameName = gamename;
		iconPath = iconpath;
		// An empty string skips parsing; any other text must be a valid long, or Long.valueOf
		// throws NumberFormatException.
		if (!gamesize.equals(""))
		gameSize = Long.valueOf(gamesize);
		gameUrl = gameurl;
		appUrl = appurl;
		googleUrl = googleurl;
		gameVersion = gameversion;
		apkName = apkname;
		// An existing task's state takes priority over the version-based icon choice below.
		TKDownloadTask record = TKDownloadManager.Instance().getTaskById(gameId);
    	if ( record == null )
    	{
    		// With no task: a version above 0 shows the download icon; -2 shows the connection
    		// icon when gameUrl is empty and the download icon otherwise; any other version shows
    		// the install icon.
    		if (gameVersion>0) {
    			custom_category_download_btn.setVisibility(View.VISIBLE);
    			custom_category_download_btn.setImageResource(R.mipmap.category_download_icon);
    			custom_category_download_text.setVisibility(View.GONE);
			}else  if (gameVersion == -2) {
				custom_category_download_btn.setVisibility(View.VISIBLE);
		    	custom_category_download_text.setVisibility(View.GONE);
				if (gameUrl.equals("")) {
					custom_category_download_btn.setImageResource(R.mipmap.connection_light_green);
				}else {
					custom_category_download_btn.setImageResource(R.mipmap.category_download_icon);
				}
			}else {
				custom_category_download_btn.setVisibility(View.VISIBLE);
		    	custom_category_download_text.setVisibility(View.GONE);
			 	custom_category_download_btn.setImageResource(R.mipmap.category_grid_install_icon);
			}
    	}
    	else
    	{
		    // A state matched by none of the branches below leaves the views as an earlier call
		    // set them.
		    if( record.getState() == TKDownloadTaskState.Paused || record.getState() == TKDownloadTaskState.Failed)
	    	{
		    	custom_category_download_btn.setVisibility(View.VISIBLE);
		    	custom_category_download_btn.setImageResource(ResourceUtil.getMipmapId(mContext, "category_download_icon"));
		    	custom_category_download_text.setVisibility(View.GONE);

	    	}
		    
		    if( record.getState() == TKDownloadTaskState.Complete)
	    	{
		    	custom_category_download_btn.setVisibility(View.VISIBLE);
		    	custom_category_download_btn.setImageResource(ResourceUtil.getMipmapId(mContext, "category_grid_install_icon"));
		    	custom_category_download_text.setVisibility(View.GONE);
	    	}
		    else if( record.getState() == TKDownloadTaskState.Installed)
	    	{
		    	custom_category_download_btn.setVisibility(View.VISIBLE);
		    	custom_category_download_btn.setImageResource(ResourceUtil.getMipmapId(mContext, "category_grid_install_icon"));
		    	custom_category_download_text.setVisibility(View.GONE);
	    	}
	    	else if( record.getState() == TKDownloadTaskState.Waiting)
	    	{
		    	int val = 0;
		    	if (record.getTotalSize() != 0)
		    		val = (int)record.getCompletePercent();
		    	custom_category_download_btn.setVisibility(View.GONE);
		    	custom_category_download_text.setVisibility(View.VISIBLE);
		    	custom_category_download_text.setText("0%");
	    	}
	    	else if( record.getState() == TKDownloadTaskState.Downloading || record.getState() == TKDownloadTaskState.Connecting)
	    	{
		    	configWithData(record);
	    	}
    	}
	}
	/**
	 * Decides the tap action from gameUrl first, then from the task record or, if there is none,
	 * from gameVersion.
	 */
	public void UpdateStatus() {
		// With no direct download URL, appUrl is opened in WebViewActivity, or googleUrl when
		// appUrl is empty too.
		if (gameUrl.equals("")) {
			if (!appUrl.equals("")) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("url", appUrl);
				intent.putExtra("gamename", gameName);
				mContext.startActivity(intent);
			}else {
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("url", googleUrl);
				intent.putExtra("gamename", gameName);
				mContext.startActivity(intent);
			}
		} else {
			
	    	TKDownloadTask record = TKDownloadManager.Instance().getTaskById(gameId);
	    	
	    	if ( record == null )
	    	{
	    		// A new download starts only on Wi-Fi or when mobile downloads are allowed;
	    		// otherwise CoouApi.initDialog asks the user with the app info.
	    		if (gameVersion>0) {
	    			if(CoouApi.getInstance(mContext).isWifi(mContext)){
		    			AddNewTask();
		    		}else if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
		    			AddNewTask();
		    		}else{
		    			TKAppInfo t = TKAppInfo.createTestApp(gameName, iconPath,gameUrl,apkName,gameId,gameSize);
		    			CoouApi.getInstance(mContext).initDialog(mContext,t);
		    		}
				}else if (gameVersion == -2) {
		    		if(CoouApi.getInstance(mContext).isWifi(mContext)){
		    			AddNewTask();
		    		}else if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
		    			AddNewTask();
		    		}else{
		    			TKAppInfo t = TKAppInfo.createTestApp(gameName, iconPath,gameUrl,apkName,gameId,gameSize);
		    			CoouApi.getInstance(mContext).initDialog(mContext,t);
		    		}
				}else {
					TKPM.TryStartApplication(apkName,getContext());
				}
	    	}
	    	else
	    	{
	    		TKDownloadTaskState state = record.getState();
	    		
	    		// getCanPause is checked first, so a running task is paused whatever its state;
	    		// Paused or Failed tasks resume behind the same network check, and reInstallDialog
	    		// is shown otherwise.
	    		if (record.getCanPause())
	    		{
	    			TKDownloadManager.Instance().PauseTask(record);
	    		}
	    		else if ( state == TKDownloadTaskState.Paused ||
	    				  state == TKDownloadTaskState.Failed)
	    		{	
	    			if(CoouApi.getInstance(mContext).isWifi(mContext)){
	    				TKDownloadManager.Instance().StartTask(record);
		    		}else if(CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()){
		    			TKDownloadManager.Instance().StartTask(record);
		    		}else{
		    			TKAppInfo t = TKAppInfo.createTestApp(gameName, iconPath,gameUrl,apkName,gameId,gameSize);
		    			CoouApi.getInstance(mContext).reInstallDialog(mContext,t);
		    		}
	    		}
	    		else if ( state == TKDownloadTaskState.Complete)
	    		{
	    			TKPM.TryInstallApplication(record, mContext);
	    		}
	    		else if ( state == TKDownloadTaskState.Installed)
	    		{
	    			TKPM.TryStartApplication(apkName,mContext);
	    		}
	    	}	
		}

	}
	/**
	 * Maps a task's state onto the icon or the percentage text; the percent is truncated to an
	 * int, so 45.7 shows as "45%", and a zero total size keeps it at 0.
	 */
	public void configWithData(TKDownloadTask task)
	{
		// Overwrites gameId, so later tap lookups and event filters follow this task's id.
		gameId = task.Id;
    	int val = 0;
    	switch (task.getState()) {
    	
		case Downloading:
	    	if (task.getTotalSize() != 0)
	    		val = (int)task.getCompletePercent();
	    	custom_category_download_btn.setVisibility(View.GONE);
	    	custom_category_download_text.setVisibility(View.VISIBLE);
	    	custom_category_download_text.setText(val+"%");
			break;
		case Waiting:
	    	if (task.getTotalSize() != 0)
	    		val = (int)task.getCompletePercent();
	    	custom_category_download_btn.setVisibility(View.GONE);
	    	custom_category_download_text.setVisibility(View.VISIBLE);
	    	custom_category_download_text.setText("0%");
			break;
		case Connecting: 
	    	if (task.getTotalSize() != 0)
	    		val = (int)task.getCompletePercent();
	    	custom_category_download_btn.setVisibility(View.GONE);
	    	custom_category_download_text.setVisibility(View.VISIBLE);
	    	custom_category_download_text.setText("0%");
			break;
		case Failed:
		case Paused:
	    	custom_category_download_btn.setVisibility(View.VISIBLE);
	    	custom_category_download_btn.setImageResource(ResourceUtil.getMipmapId(mContext, "category_download_icon"));
	    	custom_category_download_text.setVisibility(View.GONE);
			break;
		case Complete:
	    	custom_category_download_btn.setVisibility(View.VISIBLE);
	    	custom_category_download_btn.setImageResource(ResourceUtil.getMipmapId(mContext, "category_grid_install_icon"));
	    	custom_category_download_text.setVisibility(View.GONE);
			break;
		case Installed:
	    	custom_category_download_btn.setVisibility(View.VISIBLE);
        	custom_category_download_btn.setImageResource(ResourceUtil.getMipmapId(mContext, "category_grid_install_icon"));
        	custom_category_download_text.setVisibility(View.GONE);
			break;
		default:
			break;
		} 
	}
}
