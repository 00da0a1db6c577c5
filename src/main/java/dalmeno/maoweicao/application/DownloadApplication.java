/*
 * Sets up process-wide services when the app starts. It registers for push messages, creates and
 * registers the WeChat API object, obtains the CoouApi singleton and runs its user-info, folder
 * and login calls, and then starts analytics. The application context is stored statically for
 * getAppContext and passed to TKDownloadDB. Low-memory listeners are kept as weak references and
 * notified from onLowMemory, and a static helper configures the shared image loader.
 */
package dalmeno.maoweicao.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import dalmeno.download.newdownload.TKDownloadDB;
import dalmeno.maoweicao.core.CoouApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import user.UserInfo;

public class DownloadApplication extends Application {
	public static final  String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
	public static final  String UMENG_CHANNEL = "dalmeno";
	public CoouApi dalmenoApi;
	public IWXAPI wxapi;
	public static RefWatcher globalLeakWatcher;
	/**
	 * Stays null until onCreate assigns it, so getAppContext returns null before that point.
	 */
	private static Context _context;

	public DownloadApplication() {
	}

	public void onCreate() {
		super.onCreate();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
				public void onSuccess(String s) {
					Log.d("mytoken",s);
				}

			@Override
			public void onFailure(String s, String s1) {
				Log.d(s,s1);
			}
		});
		wxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		// Obtained only if not already set, so the field keeps the first instance.
		if(dalmenoApi == null){
			dalmenoApi = CoouApi.getInstance(this.getApplicationContext());
		}
		dalmenoApi.getUserInfo();
		dalmenoApi.createFolder();
		dalmenoApi.login();
		UserInfo.getUserInfo();
		_context = this.getApplicationContext();
		TKDownloadDB.SetApplicationContext(this.getApplicationContext());

		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplicationContext(), UMENG_APPKEY, UMENG_CHANNEL));
		MobclickAgent.setScenarioType(getAppContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);

		Log.d("DownloadApplication","DownloadApplication");

		super.onCreate();
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	public static Context getAppContext(){
		return _context;
	}

	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Weak references keep registration from holding listeners alive; cleared entries are pruned
	 * only while unregistering or dispatching.
	 */
	private ArrayList<WeakReference<OnLowMemoryListener>>mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();


	public interface OnLowMemoryListener {
		public void onLowMemoryReceived();
	}

	/**
	 * Duplicates are not checked, so a listener registered twice is called twice per low-memory
	 * event.
	 */
	public void registerOnLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
		if (onLowMemoryListener != null) {
			mLowMemoryListeners.add(new WeakReference<DownloadApplication.OnLowMemoryListener>(onLowMemoryListener));
		}
	}

	public void unregisterOnLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
		if (onLowMemoryListener != null) {
			int i = 0;
			// The index advances only when nothing is removed, because remove shifts the next
			// entry into slot i; this drops every match as well as any cleared reference.
			while (i < mLowMemoryListeners.size()) {
				final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
				if (listener == null || listener == onLowMemoryListener) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		int i = 0;
		// Uses the same index pattern, calling live listeners in registration order and discarding
		// cleared ones.
		while (i < mLowMemoryListeners.size()) {
			final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
			if (listener == null) {
				mLowMemoryListeners.remove(i);
			} else {
				listener.onLowMemoryReceived();
				i++;
			}
		}
	}

	/**
	 * 图片显示引擎布局参数设定
	 * @param context 上下文
	 */
	public static void initImageLoader(Context context) {

		// Nothing here calls this, so ImageLoader stays uninitialized until some caller runs it
		// with a context.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY);//设置线程的优先级
		config.threadPoolSize(3);
		// 20 * 1024 * 1024 = 20,971,520 bytes of memory cache.
		config.memoryCacheSize(20*1024*1024); // 20M	内存缓存大小
		config.denyCacheImageMultipleSizesInMemory();//同一地址不同尺寸只保存一份到内存中
		config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());//用URI的HASHCODE生成保存的文件名
		// 100 * 1024 * 1024 = 104,857,600 bytes of disk cache.
		config.diskCacheSize(100*1024*1024); // 100 M
		config.tasksProcessingOrder(QueueProcessingType.FIFO);//任务按先进先出顺序处理
		ImageLoader.getInstance().init(config.build());
	}
}
