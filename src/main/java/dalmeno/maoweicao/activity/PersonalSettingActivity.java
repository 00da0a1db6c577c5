/*
 * Runs the settings screen. It has two toggles backed by flags on the CoouApi singleton, size
 * labels for the download folder and the app cache with buttons that empty them, a version check
 * through DataHub, and contact actions: open a Weibo page, copy a fixed string to the clipboard,
 * and share a web link to WeChat. onCreate looks up every view by resource name through
 * ResourceUtil, fills the size labels, starts the version check and sets the toggle images from
 * the stored flags before attaching listeners. After each delete, the same size helpers recompute
 * the labels, and every size passes through FormetFileSize. Sharing opens a popup whose two
 * buttons each start a background thread that decodes the icon, puts it on a colored background,
 * halves it and sends the request through the registered IWXAPI.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class PersonalSettingActivity extends Activity{
    
    /**
     * Holds the same object as this. It is kept so that anonymous listeners and callbacks can pass
     * the activity as a Context or call finish on it.
     */
    public Activity mContext;
    public View mainView;
    public Context appContext;
    public ImageView personal_setting_back;
    public ImageView personal_setting_wifi_switch;
    public ImageView personal_setting_auto_del_switch;
    public RelativeLayout personal_setting_del_cache, personal_setting_del_package,
            personal_setting_share, personal_setting_copy_qq, personal_setting_weibo_layout, personal_setting_version_layout;
    public TextView personal_setting_wechart_copy, personal_setting_weibo_copy,
            personal_setting_download_new_version, personal_setting_del_text, personal_setting_new_version,
            personal_setting_add_group, personal_setting_del_cache_text;
    
    /**
     * Created and registered in onCreate. The share handlers call isWXAppInstalled and sendReq on
     * it, so it must be set before the popup is shown.
     */
    public IWXAPI api;
    public PopupWindow sharePopWindow;
    /**
     * Page link carried by both the chat and the timeline share requests.
     */
    public final String WXUrl = "http://share.example/index/mobile";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(ResourceUtil.getLayoutId(mContext,
                "personal_setting_layout"));
        
        mainView = LayoutInflater
                .from(mContext)
                .inflate(
                        ResourceUtil.getLayoutId(mContext,
                                "personal_setting_layout"), null);
        
        appContext = this.getApplicationContext();
        // The app is registered with the same id used to create the API object, before any request
        // is sent through it.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        /** 所有变量初始化 */
        personal_setting_back = (ImageView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_back"));
        personal_setting_wifi_switch = (ImageView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_wifi_switch"));
        personal_setting_auto_del_switch = (ImageView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_auto_del_switch"));
        personal_setting_del_cache = (RelativeLayout)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_del_cache"));
        personal_setting_del_package = (RelativeLayout)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_del_package"));
        personal_setting_share = (RelativeLayout)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_share"));
        personal_setting_copy_qq = (RelativeLayout)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_copy_qq"));
        personal_setting_weibo_layout = (RelativeLayout)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_weibo_layout"));
        personal_setting_version_layout = (RelativeLayout)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_version_layout"));
        personal_setting_add_group = (TextView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_add_group"));
        personal_setting_wechart_copy = (TextView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_wechart_copy"));
        personal_setting_weibo_copy = (TextView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_weibo_copy"));
        personal_setting_download_new_version = (TextView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_download_new_version"));
        personal_setting_del_text = (TextView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_del_text"));
        personal_setting_new_version = (TextView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_new_version"));
        personal_setting_del_cache_text = (TextView)findViewById(ResourceUtil.getId(mContext,
                "personal_setting_del_cache_text"));
        
        //获得大小显示
        personal_setting_del_text.setText(getPackageTotalSize());
        // Both sizes are computed on the UI thread by listing directory entries. The labels are
        // set again by the delete handlers.
        personal_setting_del_cache_text.setText(getCacheLength());
        //检查更新
        checkVersion();
        //读取设置
        initSetting();
        
        //返回按钮事件
        personal_setting_back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                mContext.finish();
                
            }
        });
        //省钱模式控制按钮
        personal_setting_wifi_switch.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                // The stored flag is read before it is flipped. The animation chosen therefore
                // shows the new state of 省钱模式 (the inverse of the flag): opening when downloads
                // were allowed, closing when they were not.
                if (CoouApi.getInstance(mContext).isAllowDownload)
                {
                    CoouApi.getInstance(mContext).setAllowDownload(false);
                    personal_setting_wifi_switch.setBackgroundResource(ResourceUtil.getDrawableId(mContext,
                            "switch_open_anim"));
                    AnimationDrawable animationDrawable = (AnimationDrawable)personal_setting_wifi_switch.getBackground();
                    animationDrawable.start();
                } else
                {
                    CoouApi.getInstance(mContext).setAllowDownload(true);
                    personal_setting_wifi_switch.setBackgroundResource(ResourceUtil.getDrawableId(mContext,
                            "switch_close_anim"));
                    AnimationDrawable animationDrawable = (AnimationDrawable)personal_setting_wifi_switch.getBackground();
                    animationDrawable.start();
                }
                
            }
        });
        
        //联系我们-微博
        personal_setting_weibo_layout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://weibo.com/example_account "); //填写地址
                intent.setData(content_url);                                            //设置地址
                // A VIEW intent with an http URL lets the system choose a browser or app.
                // startActivity throws ActivityNotFoundException if nothing can handle it.
                startActivity(intent);
                
            }
        });
        
        //联系我们-分享
        personal_setting_share.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                sharePopWindow(arg0);
            }
        });
        //联系我们-qq群
        personal_setting_copy_qq.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                new MaterialDialog.Builder(mContext)
                        .backgroundColor(Color.WHITE)
                        .customView(R.layout.qq_share_join_us, false)
                        .show();
                // The string is copied as soon as the dialog opens, not through any control inside
                // the dialog.
                onClickCopy();
                
            }
        });
        //存储管理-自动删除
        personal_setting_auto_del_switch.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                // Unlike the wifi switch, flag and image match directly here: a true flag is
                // turned off and plays the close animation.
                if (CoouApi.getInstance(mContext).isDeletePackage())
                {
                    CoouApi.getInstance(mContext).setDeletePackage(false);
                    personal_setting_auto_del_switch.setBackgroundResource(ResourceUtil.getDrawableId(mContext,
                            "switch_close_anim"));
                    AnimationDrawable animationDrawable = (AnimationDrawable)personal_setting_auto_del_switch.getBackground();
                    animationDrawable.start();
                } else
                {
                    CoouApi.getInstance(mContext).setDeletePackage(true);
                    personal_setting_auto_del_switch.setBackgroundResource(ResourceUtil.getDrawableId(mContext,
                            "switch_open_anim"));
                    AnimationDrawable animationDrawable = (AnimationDrawable)personal_setting_auto_del_switch.getBackground();
                    animationDrawable.start();
                }
            }
        });
        //存储管理-删除安装包
        personal_setting_del_package.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                deleteDownloadPackage();
            }
        });
        //存储管理-删除缓存
        personal_setting_del_cache.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                deleteAppCache();
            }
        });
        
    }
    
    /**
     * Puts a fixed string on the system clipboard and confirms with a long toast. Only the QQ
     * group handler calls it.
     */
    public void onClickCopy(){
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText("123456789");
        Toast toast = Toast.makeText(this,"复制成功，快和我们一起愉快的玩耍吧。", Toast.LENGTH_LONG);
		toast.show();
    }
    
    /**
     * 删除下载的安装包
     */
    public void deleteDownloadPackage()
    {
        // Only entries directly under this folder are deleted. A subfolder that still holds files
        // fails File.delete and marks the run as incomplete.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/maoweicao/Download/");
        File[] mfile = file.listFiles();
        // When the folder is missing or is not a directory, listFiles returns null, so the method
        // returns with no toast and no label change.
        if (mfile == null)
        {
            return;
        }
        boolean deleted = true;
        for (int i = 0; i < mfile.length; i++)
        {
            if (!mfile[i].delete())
            {
                deleted = false;
            }
            
        }
        // When an entry could not be deleted, the size is measured again so that it still counts.
        Toast.makeText(mContext, "已清空下载安装包", Toast.LENGTH_SHORT).show();
        // On full success the label is set to the literal "0M" rather than going through
        // FormetFileSize.
        personal_setting_del_text.setText(deleted ? "0M" : getPackageTotalSize());
        
    }
    
    /**
     * 删除缓存
     */
    public void deleteAppCache()
    {
        // App缓存文件夹
        File file = new File("data/data/dalmeno.maoweicao/cache");
        // Each entry is deleted without checking the result. The label is then recomputed from
        // disk, so any entry that survived is still counted.
        File[] mFile = file.listFiles();
        if (mFile != null)
        {
            for (int i = 0; i < mFile.length; i++)
            {
                mFile[i].delete();
            }
        }
        Toast.makeText(mContext, "已清空缓存", Toast.LENGTH_SHORT).show();
        personal_setting_del_cache_text.setText(getCacheLength());
    }
    
    /**
     * 读取CoouAPi中的设置，并显示初始化控件
     */
    public void initSetting()
    {
        // The wifi image is the inverse of isAllowDownload, matching the click handler. The still
        // frame is used instead of an animation, so nothing animates when the screen opens.
        if (CoouApi.getInstance(mContext).isAllowDownload)
        {
            personal_setting_wifi_switch.setBackgroundResource(R.mipmap.single_choice_close0007);
        } else
        {
            personal_setting_wifi_switch.setBackgroundResource(R.mipmap.single_choice_open0007);
        }
        
        // The auto-delete image follows isDeletePackage directly: true shows the open frame.
        if (CoouApi.getInstance(mContext).isDeletePackage())
        {
            personal_setting_auto_del_switch.setBackgroundResource(R.mipmap.single_choice_open0007);
        } else
        {
            personal_setting_auto_del_switch.setBackgroundResource(R.mipmap.single_choice_close0007);
        }
    }
    
    /**
     * 获取安装包文件夹大小
     */
    public String getPackageTotalSize()
    {
        // Sums the lengths of the direct entries of the download folder, without walking nested
        // folders. For example, files of 3145728 and 1572864 bytes total 4718592, which is
        // formatted as "4.50M".
        long size = 0;
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/maoweicao/Download/");
        
        // Both the folder's existence and a nonzero directory length are checked before listing.
        // Otherwise the size stays 0 and the label reads "0MB".
        if (file.exists() && file.length() != 0)
        {
            File[] mFile = file.listFiles();
            if (mFile != null && mFile.length != 0)
            {
                for (int i = 0; i < mFile.length; i++)
                {
                    size += mFile[i].length();
                }
            }
            
        }
        
        return FormetFileSize(size);
    }
    
    /**
     * 版本检查，没有更新显示最新版本
     */
    public void checkVersion()
    {
        // The local version name is logged and sent to DataHub. The callback later compares it
        // with the server's "number" field.
        final String localVersion = getLocalVersion();
        Log.d("localVersion", localVersion);
        DataHub.Instance().CheckVersion(mContext, localVersion, new DataHub.DataHubCallback()
        {
            
            @Override
            public void onSuccessObj(JSONObject obj)
            {
                try
                {
                    JSONObject dataJson = obj.getJSONObject("data");
                    Log.d("CheckVersion", dataJson.toString());
                    // content, is_update and url are read and discarded. getString throws
                    // JSONException when a key is absent, which jumps to the catch block before
                    // any label is updated.
                    dataJson.getString("content");
                    dataJson.getString("is_update");
                    dataJson.getString("url");
                    String version = dataJson.getString("number");
                    personal_setting_new_version.setText("版本：" + version);
                    // Only equality is tested, so any difference, whether the server version is
                    // newer or older, shows the download prompt.
                    int comp = VersionComparison(localVersion, version);
                    if (comp == 0)
                    {
                        personal_setting_download_new_version.setText("已是最新版本");
                    } else
                    {
                        personal_setting_download_new_version.setText("点击下载最新版本");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onSuccess(JSONArray obj)
            {
                
            }
            
            @Override
            public void onFailed(String failedReason)
            {
                // On failure both labels get fixed fallback texts, and the version number is left
                // blank.
                personal_setting_new_version.setText("当前版本号：");
                personal_setting_download_new_version.setText("暂时无法获取版本号！");
            }
        });
    }
    
    /**
     * 获取本地软件版本号
     */
    public String getLocalVersion()
    {
        // Reads versionName from this package's PackageInfo. Any exception is printed, and a fixed
        // message is returned in place of a version.
        String versionName;
        try {
            // ---get the package info---
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e)
        {
            e.printStackTrace();
            versionName = "无法获取当前包版本号";
        }
        return versionName;
    }
    
    /**
     * 版本比较
     */
    public static int VersionComparison(String version1, String version2)
    {
        // Returns -1, 0 or 1 as version1 is lower, equal or higher. A null or empty argument
        // throws IllegalArgumentException.
        if (version1 == null || version1.length() == 0 || version2 == null || version2.length() == 0)
            throw new IllegalArgumentException("Invalid parameter!");
        // Walks both strings one dot-separated segment at a time and compares the segments as
        // integers. For example, "1.2.10" against "1.2.9" matches 1 and 2, then 10 beats 9 and
        // returns 1, where plain string order would put "10" first.
        int index1 = 0, index2 = 0;
        while (index1 < version1.length() && index2 < version2.length())
        {
            int[] number1 = getValue(version1, index1);
            int[] number2 = getValue(version2, index2);
            
            if (number1[0] < number2[0])
            {
                return -1;
            }
            if (number1[0] > number2[0])
            {
                return 1;
            } else
            {
                // Each index moves one past the dot that getValue stopped on, which is the start
                // of the next segment.
                index1 = number1[1] + 1;
                index2 = number2[1] + 1;
            }
        }
        // When one string has segments left, it ranks higher. For example, "1.2" against "1.2.0":
        // after two equal segments index1 is 4, past the length of 3, while index2 is 4, within
        // the length of 5, so the result is -1.
        if (index1 >= version1.length() && index2 >= version2.length())
        {
            return 0;
        }
        if (index1 < version1.length())
        {
            return 1;
        } else
        {
            return -1;
        }
    }
    
    /**
     * Returns {segment value, index of the terminating dot or the string length}. An empty
     * segment, as in "1..2" or a trailing dot, makes Integer.parseInt("") throw
     * NumberFormatException, and so does any non-digit text.
     */
    public static int[] getValue(String version, int index)
    {
        int[] value_index = new int[2];
        StringBuilder sb = new StringBuilder();
        while (index < version.length() && version.charAt(index) != '.')
        {
            sb.append(version.charAt(index));
            index++;
        }
        value_index[0] = Integer.parseInt(sb.toString());
        value_index[1] = index;
        return value_index;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are paired, so the analytics session
        // covers only the time the screen is in the foreground.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * 获取缓存大小
     */
    public String getCacheLength()
    {
        long size = 0;
        File file = new File("data/data/dalmeno.maoweicao/cache");
        
        // Same counting as getPackageTotalSize, applied to the cache path: only direct entries are
        // summed.
        if (file.exists() && file.length() != 0)
        {
            File[] mFile = file.listFiles();
            if (mFile.length != 0)
            {
                for (int i = 0; i < mFile.length; i++)
                {
                    size += mFile[i].length();
                }
            }
            
        }
        
        return FormetFileSize(size);
    }
    
    /**
     * 格式化文件大小
     */
    private String FormetFileSize(long fileS)
    {
        // The thresholds are binary: 1024, 1024² and 1024³ bytes. "#.00" always prints two
        // decimals, so 1536 bytes becomes 1.5 K and prints as "1.50K", and 500 bytes prints as
        // "500.00B". Zero is caught first and returns "0MB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0)
        {
            fileSizeString = "0MB";
        } else if (fileS < 1024)
        {
            fileSizeString = df.format((double)fileS) + "B";
        } else if (fileS < 1048576)
        {
            fileSizeString = df.format((double)fileS / 1024) + "K";
        } else if (fileS < 1073741824)
        {
            fileSizeString = df.format((double)fileS / 1048576) + "M";
        } else
        {
            fileSizeString = df.format((double)fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
    
    /**
     * Builds and shows the share popup only while the sharePopWindow field is null. The popup is
     * anchored to the clicked view.
     */
    public void sharePopWindow(View v)
    {
        // 一个自定义的布局，作为显示的内容  
        if (sharePopWindow == null) {  
            View contentView = LayoutInflater.from(mContext).inflate(  
                    ResourceUtil.getLayoutId(mContext, "share_pop_layout"), null);  
            RelativeLayout share_pop_cancel_layout = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,  
                    "share_pop_cancel_layout"));  
            RelativeLayout share_pop_wxpy = (RelativeLayout)contentView.findViewById(R.id.share_pop_wxpy);
            RelativeLayout share_pop_wxpyq = (RelativeLayout)contentView.findViewById(R.id.share_pop_wxpyq);
            View view = v;  
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeigh = dm.heightPixels;
            // The popup spans the full screen width and two sevenths of the height. On a
            // 1920-pixel-high screen that gives 548 rows after integer division, and the y offset
            // below is 1371.
            final PopupWindow mPopupWindow = new PopupWindow(contentView,  
                    screenWidth, screenHeigh * 2 / 7);  
            // -1 as an ARGB int is 0xFFFFFFFF, so the popup background is opaque white.
            ColorDrawable dw = new ColorDrawable(-1);  
            mPopupWindow.setBackgroundDrawable(dw); 
            // Focusable lets the popup take touch and key focus while it is shown.
            mPopupWindow.setFocusable(true); 
            // Sets this activity's window alpha to fully opaque.
            backgroundAlpha(1.0f);
            int xPos =0;  
            int yPos = screenHeigh * 5 / 7;  
            mPopupWindow.showAsDropDown(view, xPos, yPos);  
            share_pop_cancel_layout.setOnClickListener(new View.OnClickListener()  
            {  
  
                @Override  
                public void onClick(View view)  
                {  
                    mPopupWindow.dismiss();
                }  
            });  
            share_pop_wxpy.setOnClickListener(new View.OnClickListener()  
            {  
  
                @Override  
                public void onClick(View view)  
                {  
                    if(!api.isWXAppInstalled()){
                        Toast toast = Toast.makeText(mContext, "您尚未安装微信客户端", Toast.LENGTH_SHORT);
                        toast.show();
                    }else{
                        // Decoding, compositing and scaling the bitmap and sending the request all
                        // run off the UI thread.
                        new Thread(new Runnable() {//这里开启了一个子线程
                            @Override
                            public void run() {
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = WXUrl;
                                WXMediaMessage msg = new WXMediaMessage(webpage);

                                msg.title = "猫尾草 每天为您提供最好玩的游戏";
                                msg.description = "快来加入我们吧！";

                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                                
                                //压缩图片，原图上添加白色背景
                                thumb = compressImage(drawableBitmapOnWhiteBg(mContext,thumb));
                                // The icon is flattened onto white and then halved by
                                // compressImage before it is attached as the thumbnail.
                                msg.setThumbImage(thumb);
                                
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The current time in milliseconds gives each request its own
                                // transaction string.
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession是发送到会话，WXSceneTimeline是发送到朋友圈

                                api.sendReq(req);
                            }
                        }).start();
                    }
                }  
            });  
            share_pop_wxpyq.setOnClickListener(new View.OnClickListener()  
            {  
  
                @Override  
                public void onClick(View view)  
                {  
                    if(!api.isWXAppInstalled()){
                        Toast toast = Toast.makeText(mContext, "您尚未安装微信客户端", Toast.LENGTH_SHORT);
                        toast.show();
                    }else{
                        BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.girl);
                        
                        new Thread(new Runnable() {//这里开启了一个子线程
                            @Override
                            public void run() {
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = WXUrl;
                                WXMediaMessage msg = new WXMediaMessage(webpage);

                                msg.title = "猫尾草 每天为您提供最好玩的游戏";
                                msg.description = "快来加入我们吧！";

                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                                
                                //压缩图片，原图上添加灰色背景
                                thumb = compressImage(drawableBitmapOnGrayBg(mContext,thumb));
                                // Same as the chat share, but the icon is placed on the charity
                                // color resource.
                                msg.setThumbImage(thumb);
                                
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession是发送到会话，WXSceneTimeline是发送到朋友圈

                                api.sendReq(req);
                            }
                        }).start();
                    }
                }  
            });  
        }  
  
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of this activity's whole window: 1.0 is opaque, and lower values make
        // it more transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    
    /**
     * 给位图添背景颜色
     */
    public static Bitmap drawableBitmapOnGrayBg(Context context,Bitmap bitmap) {
        //这个方法，获取的是实际宽高
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        // The new ARGB_8888 bitmap has the source's size, so the icon drawn at 0,0 covers it
        // exactly. Transparent icon pixels then show the fill color.
        Canvas canvas = new Canvas(newBitmap);
        //背景色
        canvas.drawColor(context.getResources().getColor(R.color.charity));
        Paint bitmapPaint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        return newBitmap;
    }
    
    /**
     * Same composition as drawableBitmapOnGrayBg, filled with the white color resource instead.
     */
    public static Bitmap drawableBitmapOnWhiteBg(Context context,Bitmap bitmap) {
        //这个方法，获取的是实际宽高
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        //背景色
        canvas.drawColor(context.getResources().getColor(R.color.white));
        Paint bitmapPaint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        return newBitmap;
    }
    
    /**
     * Scales both sides by 0.5 with filtering on. A 144×144 image becomes 72×72, a quarter of the
     * original pixel count.
     */
    public static Bitmap compressImage(Bitmap image) {
        Matrix matrix = new Matrix(); 
        matrix.setScale(0.5f,0.5f); 
        Bitmap bm = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image 
                                        .getHeight(), matrix, true); 
        return bm;
    }
}
