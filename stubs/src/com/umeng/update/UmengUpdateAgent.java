package com.umeng.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for Umeng's update agent: downloads the update's APK with the system DownloadManager
 * into the app's external files, finds it there and hands it to the installer.
 */
public class UmengUpdateAgent {

    private static File apkFile(Context context, UpdateResponse response) {
        return new File(context.getExternalFilesDir(null), "update_" + response.version + ".apk");
    }

    /** The APK of this update when it is already on the device, else null. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        File file = apkFile(context, response);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(response.path));
        request.setDestinationUri(Uri.fromFile(apkFile(context, response)));
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public static void startInstall(Context context, File file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
