/*
 * Holds app-wide storage paths and storage helpers. init must run after
 * StaticUtils.mApplicationContext is set. It first lets checkSDCard choose a storage root, then
 * derives every directory path from it. It passes the app root to MethodsUtil.cleanDir, recreates
 * the folders and marks the image cache with .nomedia. The path fields stay null until init has
 * run.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ConstantsUtil {
    public final static boolean DEBUG_MODE = false;
    public static final int HTTP_REQUEST_COUNT = 20; //每页加载HTTP请求的数量
    /**
     * Default root; checkSDCard keeps it when external storage is mounted and otherwise replaces
     * it.
     */
    private static String sdcardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data";
    public static String APP_SAVE_DIR;     //APP文件保存根目录
    public static String DOWNLOAD_IMAGE_DIR;  //图片缓存文件目录＿使用sd卡下的公共文件目录
    public static String YINZHANG_IMAGE_DIR;  //印章的图片缓存文件目录＿使用sd卡下的公共文件目录
    public static String APP_SAVE_DIR_PIC = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String LOG_DIR;         //日志文件目录
    public static String IMAGE_CACHE_DIR; //图片缓存文件目录
    public static String DOWNLOAD_FONT_DIR; //字体下载目录
    public static String DOWNLOAD_APK_DIR;  //app下载目录
    public static String WEBVIEW_IMAGE_STYLE = "<body style=\"margin: 0; padding: 0;background-color: #EEF2EE\"><img src=\"%s\" width=\"%d\" /></body>";
    public static String DATABASE_BACKUP_DIR;       //数据库备份文件目录
    private static boolean isSDCardExist;


    public static void init() {
        //1. 检查SD卡的路径
        checkSDCard();
        //2,生成app存储路径
        APP_SAVE_DIR = sdcardRootPath + "/" + StaticUtils.mApplicationContext.getApplicationInfo().packageName;
        // The picture folders hang off the external storage root directly, not off sdcardRootPath,
        // so they stay there even when the fallback root is used.
        APP_SAVE_DIR_PIC = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + StaticUtils.mApplicationContext.getApplicationInfo().packageName;
        LOG_DIR = APP_SAVE_DIR + "/Logs/";
        IMAGE_CACHE_DIR = APP_SAVE_DIR + "/ImagesCache/";
        DATABASE_BACKUP_DIR = APP_SAVE_DIR + "/Database/";
        DOWNLOAD_IMAGE_DIR = APP_SAVE_DIR_PIC + "/DownloadImage/";
        YINZHANG_IMAGE_DIR = APP_SAVE_DIR_PIC + "/YINZHANG/";
        DOWNLOAD_FONT_DIR = APP_SAVE_DIR + "/DownloadFont/";
        DOWNLOAD_APK_DIR = APP_SAVE_DIR + "/APK/";

        try {
            MethodsUtil.createDir(sdcardRootPath);
            // The app root goes to cleanDir before any subfolder is created again. An exception
            // from any call here skips the remaining folders without report.
            MethodsUtil.cleanDir(APP_SAVE_DIR);
            MethodsUtil.createDir(APP_SAVE_DIR);
            MethodsUtil.createDir(LOG_DIR);
            MethodsUtil.createDir(IMAGE_CACHE_DIR);
            MethodsUtil.createDir(DATABASE_BACKUP_DIR);
            MethodsUtil.createDir(DOWNLOAD_IMAGE_DIR);
            MethodsUtil.createDir(YINZHANG_IMAGE_DIR);
            MethodsUtil.createDir(DOWNLOAD_FONT_DIR);
            MethodsUtil.createDir(DOWNLOAD_APK_DIR);
        } catch (Exception e) {
        }

        //生成.nomedia文件
        File nomedia = new File(IMAGE_CACHE_DIR + ".nomedia");
        // A .nomedia file tells the Android media scanner to skip the image cache folder;
        // createNewFile does nothing when the file already exists.
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查SD 卡路径
     */
    private static void checkSDCard() {
        // A mounted external storage keeps the default root. Otherwise the vold.fstab mount table
        // is scanned for the first usable mount.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isSDCardExist = true;
        } else {
            //遍历所有的sd路径
            long availableSpace = 0;
            File file = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
            BufferedReader bufferedReader;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("dev_mount")) {
                        // Fields are split on single spaces and the third is taken as the mount
                        // path. Example: "dev_mount sdcard /mnt/sdcard auto" gives "/mnt/sdcard".
                        String[] lineElements = line.split(" ");
                        if (lineElements.length > 2) {
                            String element = lineElements[2];
                            sdcardRootPath = element;
                            availableSpace = getAvailableStorage(element);
                            if (availableSpace > 0) {
                                isSDCardExist = true;
                                bufferedReader.close();
                                return;
                            }
                        }
                    }
                }
                bufferedReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If no candidate has free space, or the table cannot be read, the app's internal
            // files directory is used and isSDCardExist stays false.
            sdcardRootPath = StaticUtils.mApplicationContext.getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Free bytes are available blocks times block size; 1000 blocks of 4096 bytes give 4,096,000.
     * Any exception returns 0, which checkSDCard treats as unusable.
     */
    public static long getAvailableStorage(String path) {
        //获取可用的存储空间
        try {
            StatFs stats = new StatFs(path);
            long availableBlocks = stats.getAvailableBlocks();
            long size = stats.getBlockSize();
            long sdCardAvailableSpace = availableBlocks * size;
            Log.i("StorageLog", "getAvailableStorage:" + sdCardAvailableSpace);
            return sdCardAvailableSpace;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(StaticUtils.mApplicationContext);
        builder.setTitle("提示");
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        // The builder gets the application context rather than an activity, so the window is given
        // the system alert type before it is shown.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Reflects checkSDCard's result and stays false until init has run.
     */
    public static boolean isSDCardExist() {
        return isSDCardExist;
    }

    public static String getSDCardRootPath() {
        return sdcardRootPath;
    }
}
