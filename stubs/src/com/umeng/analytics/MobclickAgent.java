package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Umeng analytics and its online parameters. No analytics are sent. The online
 * parameters are this machine's setting: the plain file stubs/res/umeng_online_config.properties,
 * which points host, serverurl and searchurl at the server replacement (stubs/src/stubserver).
 */
public class MobclickAgent {

    public static final String CONFIG_FILE = "/umeng_online_config.properties";

    private static Properties sParams;
    private static UmengOnlineConfigureListener sListener;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Reads the parameters again and hands them to the listener. */
    public static void updateOnlineConfig(Context context) {
        sParams = null;
        if (sListener != null) {
            sListener.onDataReceived(new JSONObject(params()));
        }
    }

    /** The parameter's value, or "" when it is not set. */
    public static String getConfigParams(Context context, String key) {
        return params().getProperty(key, "");
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        sListener = listener;
    }

    public static synchronized Properties params() {
        if (sParams == null) {
            Properties p = new Properties();
            try (InputStream in = MobclickAgent.class.getResourceAsStream(CONFIG_FILE)) {
                if (in != null) {
                    p.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sParams = p;
        }
        return sParams;
    }
}
