/*
 * Hands a downloaded APK to the system package installer, or launches an installed app by package
 * name. When the file or the launch entry is missing, it shows a toast instead.
 */
package dalmeno.maoweicao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

import dalmeno.download.newdownload.TKDownloadTask;

/**
 * 安装下载好的APK（交给系统安装器）、打开已安装的应用。
 */
public class TKPM {

    /**
     * 用系统安装器打开任务保存的APK；API 24起经FileProvider给出content地址。文件不在时提示重新下载。
     */
    public static void TryInstallApplication(TKDownloadTask task, Context ctx) {
        String path = task.getSavePath();
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            Toast.makeText(ctx, "安装包不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(ctx, "dalmeno.maoweicao.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because ctx may not be an Activity; the read grant lets the installer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }

    /**
     * 打开已安装的应用；没有启动入口（未安装）时提示。
     */
    public static void TryStartApplication(String packageName, Context ctx) {
        Intent intent = packageName == null ? null : ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(ctx, "无法打开该应用", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
