/*
 * Shows the splash screen, prepares shared services, and decides when to hand over to
 * MainActivity. On creation it shows either a cached ad image from external storage or a bundled
 * drawable, starts fetching newer ad data when online, and asks for phone-state and storage
 * permissions. Once those are granted, it logs in and checks the server version. A delayed jump
 * goes through mRunnable via scheduleJump, which removes any pending jump before queuing a new
 * one, while a tap on a cached ad jumps at once. A newer server version opens an update dialog
 * whose cancel path delays the jump by 2 seconds; otherwise the jump waits 5 seconds.
 */
package dalmeno.maoweicao.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dalmeno.download.newdownload.TKDownloadDB;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SplashAdBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomUpdateBtn;
import dalmeno.maoweicao.custom.FitImageView;
import dalmeno.maoweicao.custom.UpdatePopuwindow;
import dalmeno.maoweicao.icoouhttp.ICInternetEngine;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.MPermissionUtils;
import dalmeno.maoweicao.util.PreferencesUtils;
import dalmeno.maoweicao.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, UpdatePopuwindow.cancelUpdateListener {

    /**
     * Same object as this, set in onCreate; callbacks and the runnable use it to finish the
     * screen.
     */
    public Activity mActivity;
    private SplashAdBean adBean;
    public CoouApi dalmenoApi;//maoweicao的api
    /**
     * Relative path under the external storage root where the downloaded ad image is cached; the
     * folder field is built from it when the activity is constructed.
     */
    private String SPLASH_FOLDER_NAME = "/com.dalmeno.appdemo/wallpaper/";
    private File folder = new File(Environment.getExternalStorageDirectory(), SPLASH_FOLDER_NAME);//即getExternalStoragePublicDirectory(SPLASH_FOLDER_NAME)
    /**
     * Base name of the cached ad file; the reader and the downloader both use folder/splash.jpg,
     * so they must stay in step.
     */
    private String PICNAME = "splash";
    /**
     * Custom image view that is given explicit pixel sizes through setSize, because the shown
     * image switches between the cached ad and the bundled drawable.
     */
    private FitImageView splash;
    public View mainView;
    public Context mContext;

    public UpdatePopuwindow mUpdatePopuwindow;
    /**
     * Points at this activity after onCreate; the update dialog's non-forced cancel button calls
     * it, which lands in cancelUpdate.
     */
    public UpdatePopuwindow.cancelUpdateListener listener;

    @Override
    public void cancelUpdate() {
        // A user who declines an optional update waits 2 seconds before the main screen opens,
        // instead of the usual 5.
        scheduleJump(2000);
    }

    /**
     * Used only as the queue for delayed posts of mRunnable; the weak reference keeps a queued
     * message from pinning the activity, and handleMessage adds no behaviour of its own.
     */
    private static class SplashHandler extends Handler {       // 将该类声明为静态的
        // 持有弱引用SplashActivity,GC回收时会被回收掉.
        private final WeakReference<SplashActivity> mActivity;

        public SplashHandler(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = mActivity.get();
            super.handleMessage(msg);
        }
    }

    private SplashHandler splashHandler = new SplashHandler(this);

    /** Opens the main screen after delayMillis; a jump already queued is replaced, so only one runs. */
    private void scheduleJump(long delayMillis) {
        // Removing first matters because several paths schedule a jump (offline onResume, version
        // check, cancelled update); without it MainActivity could be started more than once.
        splashHandler.removeCallbacks(mRunnable);
        splashHandler.postDelayed(mRunnable, delayMillis);
    }

    /**
     * The single delayed jump target: starts MainActivity and finishes the splash so that Back
     * does not return here.
     */
    private final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            Intent in = new Intent();
            in.setClass(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(in);
            mActivity.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // initView runs before the permission request, so the splash image and the ad fetch go
        // ahead even while the permission prompt is showing.
        initView();

        listener = this;//更新监听

        //初始化asynchttputils
        ICInternetEngine.getIntance(getApplicationContext());
        // Request code 1 ties this request to the result forwarded in onRequestPermissionsResult;
        // login and the version check start only after both permissions are granted, and the
        // denial branch itself schedules no jump.
        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The API instance is created lazily, on the first grant.
                if (dalmenoApi == null) {
                    dalmenoApi = CoouApi.getInstance(getApplicationContext());
                }
                dalmenoApi.getUserInfo();
                dalmenoApi.login();
                UserInfo.getUserInfo();//拿取userinfo
                // The version check decides the jump timing: it either opens an update dialog or
                // queues a 5-second jump.
                CheckVersion(SplashActivity.this);
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(SplashActivity.this);
            }
        });
        //分享
        ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APPKEY");


    }

    /**
     * Sets the layout, paints the splash image, then restores download state; TKDownloadDB
     * receives the application context before TKDownloadManager loads its state, and that order is
     * kept here.
     */
    private void initView() {
        setContentView(R.layout.splash_layout);//开屏页
        splash = (FitImageView) findViewById(R.id.splash);

        mainView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "splash_layout"), null);//获取布局资源的实例化方法，不过作用不大

        updateView();
        //加载下载状态
        TKDownloadDB.SetApplicationContext(this.getApplicationContext());
        TKDownloadManager.Instance().LoadState();

    }

    /**
     * Chooses the image. Online, a cached ad at folder/splash.jpg is shown and made clickable;
     * offline, or with no cached ad, the bundled mao_ad drawable is shown. Each getNetPicBitMap
     * call decodes the file again.
     */
    private void updateView() {
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.mao_ad);
        if (getNetPicBitMap() != null) {//有本地图片
            splash.setImageBitmap(getNetPicBitMap());
            //设置view的宽度，由于老版本不支持Scale且点击事件没法点，所以只能用老招数 自定义view
            splash.setSize(getNetPicBitMap().getWidth(), getNetPicBitMap().getHeight());
            splash.setOnClickListener(this);
        }

        // Offline, the bundled drawable is shown. If a cached ad exists, the click listener set
        // just above is removed, so tapping the bundled image does not jump to the main screen.
        if (!InternetUtil.checkNetWorkStatus(mActivity)) {//无网络
            splash.setImageBitmap(bmp);
            Bitmap b = getNetPicBitMap();
            if (b != null) {
                splash.setSize(bmp.getWidth(), bmp.getHeight());
                splash.setOnClickListener(null);
            }
        } else {//有网络
            if (getNetPicBitMap() != null) {
                splash.setImageBitmap(getNetPicBitMap());
                splash.setSize(getNetPicBitMap().getWidth(), getNetPicBitMap().getHeight());
                splash.setOnClickListener(this);
            } else {
                splash.setImageBitmap(bmp);
                splash.setSize(bmp.getWidth(), bmp.getHeight());//固定大小 应该没事儿
            }
            // The ad request only refreshes the cache for a later launch, because this launch has
            // already chosen its image.
            getAdImage();
        }
    }

    /**
     * Returns the decoded cached ad, or null when the file is absent or cannot be decoded.
     */
    public Bitmap getNetPicBitMap() {
        File picFile = new File(folder + "/" + PICNAME + ".jpg");
        Bitmap bitmap = null;
        if (picFile.isFile() && picFile.exists()) {//从缓存图片中加载
            bitmap = BitmapFactory.decodeFile(picFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * 获取广告图片
     */
    private void getAdImage() {
        // The fetched ad JSON is mapped to SplashAdBean. Only status 1 leads to caching, and
        // onSuccess and onFailed leave the current cache untouched.
        DataHub.Instance().GetAdImageData(mActivity, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                Gson gson = new Gson();
                adBean = gson.fromJson(obj.toString(), SplashAdBean.class);
                //如果当前广告状态是开启，并且后台返回地址和缓存地址不同，则去除缓存地址，
                //然后更新缓存地址为后台返回地址，并且更新图片
                if (adBean.getStatus() == 1) {
                    //1. 创建或获取文件夹
                    //2，比较地址，如果不同，则清空地址，如果相同啥都不干
                    //3，更新地址，更新图片
                    if (!folder.exists() || !folder.isDirectory()) {
                        folder.mkdirs();
                    }
                    // Only the first entry of the returned data list is used; its image URL is
                    // compared with the URL stored under the preference key pic.
                    final String getImageUrl = adBean.getData().get(0).getImage();
                    // When the URL equals the stored one, nothing is downloaded, so an unchanged
                    // ad costs one request and no image transfer.
                    if (!getImageUrl.equals(PreferencesUtils.getString(SplashActivity.this, "pic"))) {

                        // Old cached files are removed on the calling thread before the background
                        // download starts, so getNetPicBitMap returns null until the new file is
                        // written.
                        RecursionDeleteFile(folder);

                        // The download runs on a new thread because HttpURLConnection blocks; the
                        // preferences pic, links and appid are written before the download begins.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PreferencesUtils.putString(SplashActivity.this, "pic", getImageUrl);
                                PreferencesUtils.putString(SplashActivity.this, "links", adBean.getData().get(0).getUrl());
                                PreferencesUtils.putString(SplashActivity.this, "appid", adBean.getData().get(0).getAppid());
                                // A null result means the download failed, so the stored URL is
                                // cleared. On the next launch the empty stored value differs from
                                // the server URL, which triggers a retry.
                                if (DownloadPicFile(PICNAME, getImageUrl) == null) {
                                    PreferencesUtils.putString(SplashActivity.this, "pic", "");
                                }
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }

    /**
     * Deletes every file beneath the given path but keeps the directories themselves, so the cache
     * folder survives for the next download.
     */
    public static void RecursionDeleteFile(File file) {

        if (file.isFile()) {

            file.delete();

            return;

        }

        // Reached only for directories; each entry recurses, so files at any depth are removed.
        File[] childFile = file.listFiles();

        // 目录不存在或无法读取时为null
        if (childFile == null) {
            return;
        }

        for (File f : childFile) {

            RecursionDeleteFile(f);

        }
    }

    /**
     * Streams fileurl into folder/fileName.jpg through a 4 KB buffer and returns that file. After
     * any exception it deletes the partly written file and returns null. It blocks, so it is
     * called from a worker thread.
     */
    private File DownloadPicFile(String fileName, String fileurl) {
        File file = null;
        OutputStream output = null;//保存图片
        HttpURLConnection urlConn = null;
        InputStream input = null;

        try {
            //创建一个url对象
            URL url = new URL(fileurl);
            urlConn = (HttpURLConnection) url.openConnection();
            //得到输入流
            input = urlConn.getInputStream();
           file = new File(folder + "/" + fileName + ".jpg");//开始下载
            output = new FileOutputStream(file);
            //读取大文件
            byte[] buffer = new byte[4 * 1024];

            int length;
            //这里去读取那个流，输出的流我们不需要判断什么因为你的输出流是刚刚new出来的不需要重置。
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();

        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
                file = null;
            }

        } finally {

            // Close errors are only printed, so that input close and disconnect still run.
            try {

                output.close();

            } catch (Exception e) {

                e.printStackTrace();

            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }

        }
        // A non-null result means the whole stream was copied, since the read loop ends only when
        // read returns -1.
        return file;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash: {
                // The pending delayed jump is removed first; otherwise mRunnable would start
                // MainActivity a second time after the tap.
                splashHandler.removeCallbacks(mRunnable);
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                mActivity.finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets MPermissionUtils call the grant or denial listener registered in
        // onCreate.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 检查版本，在权限获取后调用
     *
     * @param context
     */
    public void CheckVersion(Context context) {
        // The installed versionName is sent with the request and later compared with data.number
        // from the reply.
        final String number = getLocalVersion();
        DataHub.Instance().CheckVersion(context, number, new DataHub.DataHubCallback() {

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onSuccessObj(JSONObject obj) {
                try {
                    //对比版本
                    JSONObject dataJson = obj.getJSONObject("data");
                    String content = dataJson.getString("content");//更新内容
                    String isUpdate = dataJson.getString("is_update");//是否强制更新
                    String downloadUrl = dataJson.getString("url");//下载地址
                    String version = dataJson.getString("number");//当前服务器版本
                    // The local version is the first argument here. For example, local 1.2 against
                    // server 1.10 compares segment 2 with 10 and gives -1.
                    int comp = VersionComparison(number, version);//-1服务器高，0相同，1客户端高
                    // Only a lower local version opens the dialog. Equal or higher versions go
                    // straight to the delayed jump, and no jump is queued while the dialog is
                    // open.
                    if (comp < 0) {
                        showUpdateWindow(content, isUpdate, downloadUrl, version, listener);
                    } else {
                        scheduleJump(5000);//延时5s
                    }
                } catch (JSONException e) {
                    // Missing fields fall back to the same 5-second jump, as does a failed
                    // request, so a bad reply still moves on to the main screen.
                    e.printStackTrace();
                    scheduleJump(5000);
                }
            }

            @Override
            public void onFailed(String failedReason) {
                scheduleJump(5000);
            }
        });
    }

    /**
     * 获取本地应用版本号
     */
    public String getLocalVersion() {
        // If the package lookup fails, a non-numeric placeholder text is returned instead of
        // throwing.
        String localVersion = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            localVersion = "无法获取当前包版本号";
        }
        return localVersion;
    }

    /**
     * 比较版本
     *
     * @param 返回-1：version_server < version_local</br>
     * 返回0：version_server = version_local</br>
     * 返回1：version_server > version_local</br>
     * @throws IllegalArgumentException
     */
    public static int VersionComparison(String version_server, String version_local)
            throws IllegalArgumentException {
        // Compares dot-separated numeric segments from left to right; null or empty input is
        // rejected rather than treated as version 0.
        if (version_server == null || version_server.length() == 0 || version_local == null
                || version_local.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }
        int index_server = 0;
        int index_local = 0;
        // Starts at -1, so when only the second string still has segments after the loop, the
        // second string counts as greater. For example, 2.0 vs 2.0.1 match on 2 and 0; the first
        // string is then used up, and -1 is returned.
        int result = -1;
        //这里逐段获取版本号，例如2.0.1版本号，依次获取到2、0和1
        while (index_server < version_server.length()
                && index_local < version_local.length()) {
            int[] value_indexs_server = getValue(version_server, index_server);
            int[] value_indexs_local = getValue(version_local, index_local);
            //这里开始，第一位就比较2，4先比较2，如果2比4小返回-1，比4大返回1
            if (value_indexs_server[0] < value_indexs_local[0]) {
                //2<4
                return -1;
            } else if (value_indexs_server[0] > value_indexs_local[0]) {
                //2>4
                return 1;
            } else {
                //2=4//这个版本号相同不下结论。index继续读取下一个版本号
                index_server = value_indexs_server[1] + 1;
                // Adding one steps over the dot. After the last segment, the index becomes length
                // + 1, which ends the loop.
                index_local = value_indexs_local[1] + 1;
            }
        }//直到小版本全部比较，比较出大小
        // If both strings are used up, every segment matched. Leftover segments in the first
        // string make it greater, so 2.0.1 vs 2.0 gives 1.
        if (index_server >= version_server.length()
                && index_local >= version_local.length()) {
            result = 0;
        } else if (index_server < version_server.length()) {
            result = 1;
        }
        return result;
    }

    /**
     * 根据版本名返回版本号
     *
     * @param return int[0]值 int[1]位数</br>
     */
    public static int[] getValue(String version, int index) {
        // Reads characters from index up to the next dot or the end of the string. It returns the
        // segment's value and the position where reading stopped, which is either the dot position
        // or the length.
        int[] value_index = new int[2];
        StringBuilder sb = new StringBuilder();
        while (index < version.length() && version.charAt(index) != '.') {
            sb.append(version.charAt(index));
            index++;
        }
        // An empty or non-digit segment, as in 2..1 or 1.0a, makes parseInt throw
        // NumberFormatException.
        value_index[0] = Integer.parseInt(sb.toString());
        value_index[1] = index;
        return value_index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果网络不可用，则延时跳转
        if (!SplashActivity.isNetworkAvailable(this)) {
            // An offline start still reaches the main screen after 5 seconds. Repeated resumes,
            // for example after the permission prompt closes, re-queue the jump rather than adding
            // a second one.
            scheduleJump(5000);//延时
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping the queued jump stops MainActivity from being started by a destroyed splash,
        // for example after Back is pressed during the delay.
        splashHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Returns true only when an active network exists, reports itself connected, and is in state
     * CONNECTED.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the update dialog with the release notes rendered from HTML. When is_update is "1",
     * the exit button ends the process; otherwise it dismisses the dialog and resumes the 2-second
     * jump through listener.
     */
    public void showUpdateWindow(String content, final String isUpdate, String downloadUrl, String version, UpdatePopuwindow.cancelUpdateListener cancellistener) {
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this).backgroundColor(Color.WHITE).customView(R.layout.version_check_layout, false).show();
        Button version_exit_btn = (Button) materialDialog.findViewById(R.id.version_exit_btn);
        TextView version_update_notice = (TextView) materialDialog.findViewById(R.id.version_update_notice);
        TextView version_update_title = (TextView) materialDialog.findViewById(R.id.version_update_title);
        CustomUpdateBtn version_download_btn = (CustomUpdateBtn) materialDialog.findViewById(R.id.version_download_btn);
        if (isUpdate.equals("1")) {//强制更新按钮“退出”
            version_exit_btn.setText("退出");
        } else {
            version_exit_btn.setText("暂不更新");//非强制更新按钮“暂不更新”
            version_update_title.setText("当前有版本更新，快来体验最新版。");
        }

        version_update_notice.setText(Html.fromHtml(content));

        version_exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpdate.equals("1")) {//强制更新按钮“退出”
                    // System.exit ends the whole process, so a forced update leaves no way into
                    // the app without updating.
                    System.exit(0);
                } else {
                    materialDialog.dismiss();
                    listener.cancelUpdate();//更新状态取消，进入app
                }
            }
        });

        // The download button is given the server's download URL; its click listener is then
        // replaced by the empty one below.
        version_download_btn.InitData("0", "maoweicao", "", downloadUrl);

        //禁用重复点击
        version_download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
