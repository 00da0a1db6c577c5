/*
 * Lists the user-installed (non-system) apps for an uninstall screen. Each row shows the app's
 * icon, name and formatted size, plus either an uninstall button or a selection checkbox,
 * depending on flag. The constructor builds the row list from PackageManager and then requests
 * each package's size by reflectively calling getPackageSizeInfo with a PkgSizeObserver. The
 * results arrive later, are posted to the UI thread, are written into the matching bean, and
 * trigger notifyDataSetChanged so the rows redraw with their sizes.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.bean.AppInfoBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UninstallAdapter extends BaseAdapter {
	public Activity mContext;
	/**
	 * Read only when a row is bound, and setFlag does not refresh the list, so visible rows change
	 * mode only after the next notifyDataSetChanged.
	 */
	public int flag=0; // 0:表示非点击卸载 1：表示点击卸载事件
	public List<AppInfoBean> list=new ArrayList<>();
	/**
	 * Holds the most recent size sum computed by an observer callback; it is written only inside
	 * the UI-thread runnable.
	 */
	public long appSize=0;

	public UninstallAdapter (Activity context) {
		super();
		this.mContext=context;
		// The list must be filled before any size query runs, because each result is written into
		// this list by package name.
		list=getAllAppInfo();
		for (int i=0;i<list.size();i++){
			try {
				// Each query is wrapped on its own, so a failure for one package still lets the
				// remaining packages be queried.
				queryPacakgeSize(list.get(i).getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Returns the live list rather than a copy, so selection changes made through it are what
	 * getView draws.
	 */
	public  List<AppInfoBean> getDataList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder=null;
		// The ViewHolder is itself the row view and tags itself, so a recycled row is re-bound
		// without inflating the layout again.
		if(convertView == null){
			viewHolder=new ViewHolder(mContext);
			convertView=viewHolder;
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		viewHolder.setUninstallInfo(list.get(position),position);
		return convertView;
	}

	public class ViewHolder extends LinearLayout{
		public ImageView uninstall_app_select_checkbox;
		public ImageView uninstall_app_image;
		public TextView uninstall_app_name;
		public TextView uninstall_app_size;
		public Button uninstall_app_uninstall_btn;
		public LinearLayout uninstall_app_checkbox_layout;
		public ViewHolder(Context context) {
			super(context);
			InitView(context);
		}
		public ViewHolder(Context context,AttributeSet attrs) {
			super(context,attrs);
			InitView(context);
		}
		void InitView(Context context) {
			// The layout and view ids are resolved by name at runtime through ResourceUtil.
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "uninstall_list_item_layout"), this);
			uninstall_app_select_checkbox=(ImageView) findViewById(ResourceUtil.getId(context, "uninstall_app_select_checkbox"));
			uninstall_app_image=(ImageView) findViewById(ResourceUtil.getId(mContext, "uninstall_app_image"));
			uninstall_app_name=(TextView) findViewById(ResourceUtil.getId(mContext, "uninstall_app_name"));
			uninstall_app_size=(TextView) findViewById(ResourceUtil.getId(mContext, "uninstall_app_size"));
			uninstall_app_uninstall_btn=(Button) findViewById(ResourceUtil.getId(mContext, "uninstall_app_uninstall_btn"));
			uninstall_app_checkbox_layout=(LinearLayout)findViewById(ResourceUtil.getId(mContext, "uninstall_app_checkbox_layout"));
		}
		public void setUninstallInfo(AppInfoBean bean,int pos){
			uninstall_app_image.setImageDrawable(bean.getAppIcon());
			uninstall_app_name.setText(bean.getAppName());
			Log.d("appSize"+pos,""+bean.getAppSize());
			// Until the observer stores a size, the bean's size is still unset, so a row can first
			// show the formatted value of that and then update after notifyDataSetChanged.
			String size=formateFileSize(bean.getAppSize());
				uninstall_app_size.setText(size);
			// Flag 0 shows the uninstall button; any other value shows the checkbox, whose image
			// reflects bean.isSelected().
			if(flag==0){
				uninstall_app_checkbox_layout.setVisibility(GONE);
				uninstall_app_uninstall_btn.setVisibility(VISIBLE);
			}else {
				uninstall_app_checkbox_layout.setVisibility(VISIBLE);
				uninstall_app_uninstall_btn.setVisibility(GONE);
				if (bean.isSelected()) {
					uninstall_app_select_checkbox.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
				} else {
					uninstall_app_select_checkbox.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
				}
			}
			// The listener is replaced on every bind, so a recycled row always acts on the package
			// it currently displays.
			uninstall_app_uninstall_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// ACTION_DELETE with a package: URI asks the system to show its
								// uninstall screen; nothing is removed directly here.
								Uri uri = Uri.parse("package:" + bean.getPackageName());
								Intent intent = new Intent(Intent.ACTION_DELETE, uri);
								mContext.startActivity(intent);
							}
						});
						thread.start();
					} catch (Exception e) {
					}
				}
			});
		}
	}

	public void setFlag(int flag) {
		this.flag=flag;
	}

	/**
	 * Builds one bean per non-system package with selection cleared; the size is left for the
	 * observer to fill in.
	 */
	public List<AppInfoBean> getAllAppInfo(){
		List<AppInfoBean> mlist=new ArrayList<>();
		AppInfoBean bean;
		PackageManager packageManager=mContext.getPackageManager();
		List<PackageInfo> appList=getAllApps(mContext);
		for (int i=0;i<appList.size();i++){
			PackageInfo packageInfo=appList.get(i);
			bean=new AppInfoBean();
			bean.setAppIcon(packageManager.getApplicationIcon(packageInfo.applicationInfo));
			bean.setAppName(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
			bean.setPackageName(packageInfo.applicationInfo.packageName);
			bean.setSelected(false);
			bean.setAppVersion(packageInfo.versionName);
			mlist.add(bean);
		}
		return mlist;
	}

	public static List<PackageInfo> getAllApps(Context context) {
		List<PackageInfo> apps = new ArrayList<>();
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> packlist = pManager.getInstalledPackages(0);

		for (int i = 0; i < packlist.size(); i++) {
			PackageInfo pak = packlist.get(i);
			// 只保留非系统应用
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(pak);
			}
		}
		return apps;
	}

	/**
	 * A null name is skipped, while a reflection or invoke failure is logged and rethrown to the
	 * caller.
	 */
	public void queryPacakgeSize(String pkgName) throws Exception { 
		if ( pkgName != null ) { 
			PackageManager pm = mContext.getPackageManager();
			try {
				Class<?> [] types = new Class[]{ String.class ,IPackageStatsObserver.class}; 
				// The method is looked up on the PackageManager's runtime class by its signature
				// (String, IPackageStatsObserver); the size is delivered to the observer rather
				// than returned.
				Method mothod  = pm.getClass().getMethod("getPackageSizeInfo",types);
				mothod.invoke(pm , pkgName ,new PkgSizeObserver());
			} catch (Exception ex) { 
				ex.printStackTrace();
			   throw ex;
			} 
	    }
	 }

	/**
	 * One observer is created per query; its callback hops to the UI thread before touching the
	 * list and the adapter.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub{
        @Override
        public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded)
                throws RemoteException {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
						// For example, a dataSize of 2,000,000 plus a codeSize of 5,000,000 gives
						// 7,000,000 bytes; the cache size is not added.
						appSize=pStats.dataSize+pStats.codeSize;
						// Each result goes to the row whose package name matches
						// pStats.packageName.
						for (AppInfoBean bean : list) {
							if (pStats.packageName != null && pStats.packageName.equals(bean.getPackageName())) {
								bean.setAppSize(appSize);
							}
						}
						// Runs once per result, so with N packages the list can redraw up to N
						// times.
						notifyDataSetChanged();
				}
			});
        }
    }
	/**
	 * Formatter picks a unit suited to the byte count and formats it for the context's locale.
	 */
	private String formateFileSize(long size){
		String appSize=Formatter.formatFileSize(mContext, size);
		return appSize;
	}
}
