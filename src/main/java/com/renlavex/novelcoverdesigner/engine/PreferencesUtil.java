/*
 * Keeps one private SharedPreferences file behind a process-wide singleton so any component can
 * read and write typed values by string key. getInstance must be called with a Context before any
 * read or write. The first call opens the file, and later calls reuse it whatever Context they
 * pass. Getters without a default fall back to fixed values, and every setter writes synchronously
 * through its own editor. The public constants hold the key names used with these methods.
 */
package com.renlavex.novelcoverdesigner.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static PreferencesUtil mInstance = null;
    private static final String PREFERENCES_NAME = "com.renlavex.novelcoverdisigner";
    private SharedPreferences mPreferences;


    public static PreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PreferencesUtil.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (mInstance == null)
                    mInstance = new PreferencesUtil(context);
            }
        }
        return mInstance;
    }

    private PreferencesUtil(Context context) {
        // MODE_PRIVATE keeps the file to this app; the name constant fixes which file is used, so
        // changing it leaves values saved earlier in the old file unread.
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The one-argument getters fall back to an empty string, false, 0.6f, 0 or 0L when the key is
     * absent; getFloat's 0.6f is the only nonzero fallback.
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public float getFloat(String key) {
        return mPreferences.getFloat(key, 0.6f);
    }

    public float getFloat(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultInt) {
        return mPreferences.getInt(key, defaultInt);
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0l);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit() writes to disk on the calling thread before returning, and its success result
        // is discarded; each put opens a fresh editor, so several puts are separate writes rather
        // than one combined update.
        mPreferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).commit();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Removing an absent key has no effect; afterwards the getters return their defaults for that
     * key.
     */
    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }

    /**
     * 是否安装了标记
     */
    public static final String WYFC_ISFIRST_START = "wyfc_textfont_300_isfirst";
    /**
     * 是否安装了标记
     */
    public static final String WYFC_110_SFIRST_START = "wyfc_300_ad_isfirst";
    /**
     * 新版本第1次启动
     */
    public static final String NEWVERSION_FIRST_START_TIME = "wyfc_newversion_first_start_time";
    /**
     * wyfc_isfirst_showad
     */
    public static final String WYFC_ISFIRST_SHOW_AD = "wyfc_isfirst_showad";

    /**
     * 用户uid
     */
    public static final String UID = "uid";

    /**
     * 用户昵称
     */
    public static final String NICK_NAME = "nickname";
    /**
     * USER_ID and UID are different keys, so a value stored under one is not returned through the
     * other.
     */
    public static final String USER_ID = "userId";
    public static final String TEXT_STRING = "wyfc_textstring";
    public static final String TEXT_SIZE = "wyfc_textsize";
    public static final String TEXT_COLOR = "wyfc_textcolor";
    public static final String TEXT_FONT = "wyfc_textfont";
    public static final String SHAPE_SIZE = "wyfc_shapesize";
    public static final String SHAPE_COLOR = "wyfc_shapecolor";
    /**
     * The five rainbow_self_color keys are separate entries numbered 1 to 5.
     */
    public static final String WYFC_RAINBOW_SELF_COLOR1 = "wyfc_rainbow_self_color1";
    public static final String WYFC_RAINBOW_SELF_COLOR2 = "wyfc_rainbow_self_color2";
    public static final String WYFC_RAINBOW_SELF_COLOR3 = "wyfc_rainbow_self_color3";
    public static final String WYFC_RAINBOW_SELF_COLOR4 = "wyfc_rainbow_self_color4";
    public static final String WYFC_RAINBOW_SELF_COLOR5 = "wyfc_rainbow_self_color5";

    public static final String WYFC_ISSHOW_NEWS_S_FIRST_START = "wyfc_is_show_news_300";
    /**
     * 是否显示用户隐私政策
     */
    public static final String WYFC_ISSHOW_SHOWUSERPRIVACYPOLICY = "wyfc_isshow_showuserprivacypolicy";
}
