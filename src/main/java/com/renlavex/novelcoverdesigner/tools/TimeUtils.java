/*
 * Formats the current local time as year, month, day, 24-hour hour, minute and second, joined by
 * underscores.
 */
package com.renlavex.novelcoverdesigner.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 返回现在时间
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return sdFormat.format(new Date(System.currentTimeMillis()));
    }
}
