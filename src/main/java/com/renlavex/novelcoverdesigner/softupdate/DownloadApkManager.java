/*
 * Queues APK downloads through the system DownloadManager and starts installation of each finished
 * file. startDownloadApk checks the URL, refuses a URL that is already queued, builds a target
 * path under ConstantsUtil.DOWNLOAD_APK_DIR, enqueues the request and records it in two
 * collections. The receiver registered in the constructor handles completion broadcasts: it looks
 * up the download id, starts installation if the file exists and removes the entry from both
 * collections. The collections are filled together at enqueue and cleared together on completion.
 * ConstantsUtil.init and StaticUtils.mApplicationContext must be set before the first call.
 */
package com.renlavex.novelcoverdesigner.softupdate;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.DeviceInfoManager;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DownloadApkManager {
    public static final String APP = "app";
    /**
     * URLs currently queued; a URL stays here from enqueue until its completion broadcast, which
     * blocks queuing the same URL twice.
     */
    private Set<String> downloadUrls = new HashSet<>();
    /**
     * Maps each DownloadManager id to its model; completion broadcasts whose id is not in this map
     * are ignored.
     */
    private HashMap<Long, ModelApp> downloadArray = new HashMap<>();
    private DownloadBroadcastReceiver downloadReceiver = new DownloadBroadcastReceiver();   // 下载完成广播接收器
    public static DownloadApkManager instance;

    /**
     * Lazily creates one shared instance; that first construction is what registers the completion
     * receiver.
     */
    public static DownloadApkManager getInstance() {
        if (instance == null) {
            synchronized (DownloadApkManager.class) {
                if (instance == null) {
                    instance = new DownloadApkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers on the application context, so completion broadcasts arrive whichever screen is
     * open; each new instance registers another receiver.
     */
    public DownloadApkManager() {
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        StaticUtils.mApplicationContext.registerReceiver(downloadReceiver, intentFilter);
    }

    public boolean startDownloadApk(ModelApp modelapp) {
        // A null or empty URL returns false without a toast.
        if (modelapp.getDownloadUrl() == null || modelapp.getDownloadUrl().length() == 0) {
            return false;
        }
        if (downloadUrls.contains(modelapp.getDownloadUrl())) {
            StaticUtils.showToast("正在下载中,请稍候");
            return false;
        }
        DownloadManager downloadManager = (DownloadManager) StaticUtils.mApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(modelapp.getDownloadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 设置下载目录
        String savePath = ConstantsUtil.DOWNLOAD_APK_DIR;
        File dir = new File(savePath);
        dir.mkdirs();
        // Example: name "cover" gives "<APP_SAVE_DIR>/APK/cover.apk".
        String apkPath = savePath + modelapp.getName() + ".apk";
        File apk = new File(apkPath);
        // Rejects names that resolve outside the APK folder; a name such as "../x" makes the
        // canonical path leave the directory, so nothing is queued.
        if (!isInsideDir(dir, apk)) {
            return false;
        }
        // Removes a leftover file, so a file at this path on completion comes from this download.
        if (apk.exists()) {
            apk.delete();
        }
        // The receiver reads this path back to find the file to install.
        modelapp.setLocalPath(apkPath);
        request.setDestinationUri(Uri.fromFile(apk));
        //设置下载进度在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 将下载请求加入下载队列
        long downloadId = downloadManager.enqueue(request);
        downloadArray.put(downloadId, modelapp);
        downloadUrls.add(modelapp.getDownloadUrl());
        StaticUtils.showToast("已加入下载");
        return true;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." parts. The trailing separator stops
     * "/a/APK" from matching "/a/APKX/f". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An id of -1 or an id queued elsewhere has no map entry and returns early.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //查找下载任务对应的app
            ModelApp modelApp = downloadArray.get(downloadId);
            if (modelApp == null) {
                return;
            }
            String localPath = modelApp.getLocalPath();
            File apkfile = new File(localPath);
            // A missing file skips installation, but the entries are still removed so the same URL
            // can be queued again.
            if (apkfile.exists()) {
                installApp(context, localPath);
            }
            //下载进程结束后,将app实例移除下载队列
            downloadArray.remove(downloadId);
            //将url同步从正在下载的url集合中移除
            downloadUrls.remove(modelApp.getDownloadUrl());
        }
    }

    /**
     * Reads the package name from the downloaded archive; any exception, including a null result,
     * gives "".
     */
    public String getPackageName(Context context, ModelApp modelapp) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(modelapp.getLocalPath(), PackageManager.GET_ACTIVITIES);
            return info.packageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * From Android N a content URI from the FileProvider with authority "<package>.fileprovider"
     * is used with read permission granted; older versions get a file URI. FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context, such as the receiver's, start the installer.
     */
    public static void installApp(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (DeviceInfoManager.getSDKint() >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(StaticUtils.mApplicationContext, StaticUtils.mApplicationContext.getPackageName() + ".fileprovider", new File(apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
