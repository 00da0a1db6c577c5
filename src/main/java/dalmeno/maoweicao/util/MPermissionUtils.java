/*
 * Runs Android runtime permission requests for an Activity and reports the outcome to one
 * listener. requestPermissionsResult calls the listener at once when nothing is missing. Otherwise
 * it stores the request code and listener in static fields and asks the system for only the
 * missing permissions. The Activity must forward its onRequestPermissionsResult to the second
 * method, which matches the stored code, clears the pending state and calls granted or denied.
 * Only one request can be pending, because a later call replaces the stored listener.
 */
package dalmeno.maoweicao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已有全部权限时立即回调授权，否则向系统申请，
 * 结果经Activity的onRequestPermissionsResult转回这里再回调监听
 */
public class MPermissionUtils {

	/**
	 * -1 means no request is pending; it is set back to -1 once a result is handled.
	 */
	private static int mRequestCode = -1;
	private static OnPermissionListener mOnPermissionListener;

	public interface OnPermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		mRequestCode = requestCode;
		mOnPermissionListener = listener;
		ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
	}

	/**
	 * 由Activity的onRequestPermissionsResult调用；全部授权才算授权
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Ignores results for other request codes and repeated deliveries, since the listener is
		// cleared after its first use.
		if (requestCode != mRequestCode || mOnPermissionListener == null) {
			return;
		}
		OnPermissionListener listener = mOnPermissionListener;
		mOnPermissionListener = null;
		mRequestCode = -1;
		// An empty result array, which the system delivers when the request is interrupted, counts
		// as denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			listener.onPermissionGranted();
		} else {
			listener.onPermissionDenied();
		}
	}

	/**
	 * 提示缺少权限，可前往应用设置页授权
	 */
	public static void showTipsDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示信息")
				.setMessage("当前应用缺少必要权限，该功能暂时无法使用。如需使用，请点击【确定】前往设置中心进行授权。")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + context.getPackageName()));
						context.startActivity(intent);
					}
				}).show();
	}
}
