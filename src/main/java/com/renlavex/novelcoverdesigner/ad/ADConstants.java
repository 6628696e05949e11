package com.renlavex.novelcoverdesigner.ad;

/**
 * Description Ad常量
 */
public class ADConstants {
    /**
     * 广点通APPID
     */
    public static final String APPID = "YOUR_GDT_APP_ID";
    /**
     * 广点通开屏广告ID
     */
    public static final String SPLASHPOSID = "YOUR_GDT_SPLASH_POS_ID";
    /**
     *广点通banner2.0
     */
    public static final String ALL_BANNER_2_0 = "YOUR_GDT_BANNER_POS_ID";
}
