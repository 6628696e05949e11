/*
 * Debug-gated logging and timing helpers built on android.util.Log: each output path checks
 * mHardDebugFlag through isForDebug, so setting it false silences log lines, toasts and checkpoint
 * recording. There are two timing schemes. start and endPrint share one pair of static timestamps.
 * time records named checkpoints per key and prints, then clears, them when print is true.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class LogUtils {
    private static LogUtils mInstance = null;
    private static Handler mUiHandler = null;

    /**
     * Public and non-final, so callers can turn all output off at runtime.
     */
    public static boolean mHardDebugFlag = true;// 是否是调试模式。
    // 所有的断点统计 key index
    private static HashMap<String, ArrayList<String>> mUseTimeStringList = new HashMap<String, ArrayList<String>>();
    // 所有的断点统计 key index
    private static HashMap<String, ArrayList<Long>> mUseTimeLongList = new HashMap<String, ArrayList<Long>>();

    public static LogUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LogUtils();
        }
        return mInstance;
    }

    public static boolean isForDebug() {
        return mHardDebugFlag;
    }

    public static void v(String tag, String msg) {
        if (isForDebug())
            Log.v(tag, (msg == null) ? "............" : msg);
    }

    public static void d(String tag, String msg) {
        if (isForDebug())
            Log.d(tag, (msg == null) ? "............" : msg);
    }

    public static void e(String tag, String msg) {
        if (isForDebug())
            Log.e(tag, (msg == null) ? "............" : msg);
    }

    public static void writeLog(String tag, String msg) {
        // Logs at error level and is gated by the same debug flag.
        e(tag, msg);

    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isForDebug())
            Log.e(tag, (msg == null) ? "............" : msg, tr);
    }

    private static final int MSG_DEBUG_TOAST = 78;

    public static void debugToast(String text) {
        // Without a handler, for example after destroy, the toast is dropped silently.
        if (isForDebug() && mUiHandler != null) {
            // obtain takes a pooled Message rather than allocating one.
            Message message = android.os.Message.obtain();
            message.what = MSG_DEBUG_TOAST;
            message.obj = text;
            mUiHandler.sendMessage(message);
        }
    }

    public static void destroy() {
        mUiHandler = null;
        mInstance = null;
    }

    /**
     * Shared by all callers, so overlapping start and endPrint pairs overwrite each other.
     */
    private static long mT1 = 0;
    private static long mT2 = 0;

    public static void start() {
        mT1 = System.currentTimeMillis();
    }

    // 与start配对使用
    public static void endPrint(String lGot) {
        mT2 = System.currentTimeMillis();
        // Prints elapsed milliseconds. Without a prior start, mT1 is still 0 and the full current
        // time is printed.
        LogUtils.v("time", lGot + " " + (mT2 - mT1));
    }

    private static final String KEY_USE_TIME = "UseTime";

    public static void time(String tag) {
        time(KEY_USE_TIME, tag, false);
    }

    public static void time(String tag, boolean print) {
        time(KEY_USE_TIME, tag, print);
    }

    public static void time(String key, String tag) {
        time(key, tag, false);
    }

    public static void time(String key, String tag, boolean print) {
        // 调用方式：
        // 统计每一步的耗时：
        // 耗时方法A的各个断点的耗时：LogUtils.time(tagname, "point1", false);
        // 耗时B的各个段的耗时：LogUtils.time(tagname, "point2", false);
        // 打印所有的耗时：在A或B的最后一句执行，最后一个参数传递true LogUtils.time(tagname,
        // "pointA", true);

        if (!isForDebug()) {
            return;
        }
        // The two maps are kept parallel per key: index j of the tag list matches index j of the
        // time list.
        ArrayList<String> msgList = mUseTimeStringList.get(key);
        if (msgList == null) {
            msgList = new ArrayList<String>();
            mUseTimeStringList.put(key, msgList);
        }
        msgList.add(tag);

        ArrayList<Long> timeList = mUseTimeLongList.get(key);
        if (timeList == null) {
            timeList = new ArrayList<Long>();
            mUseTimeLongList.put(key, timeList);
        }
        timeList.add(System.currentTimeMillis());
        if (print) {
            StringBuffer sb = new StringBuffer();
            // Example: checkpoints a, b, c at 100, 130, 180 print "total time:80 0 a 30 b 50 c".
            // The first segment is always 0, since it is measured from itself.
            long i = timeList.get(0);
            sb.append("total time:" + (timeList.get(timeList.size() - 1) - i)
                    + " ");
            for (int j = 0; j < msgList.size(); j++) {
                sb.append((timeList.get(j) - i) + " ");
                i = timeList.get(j);
                sb.append(msgList.get(j) + " ");
            }
            v(key, sb.toString());
            // The lists are emptied but the keys stay in both maps, so the next round starts from
            // a fresh first checkpoint.
            msgList.clear();
            timeList.clear();
        }
    }
}
