/*
 * Reads this app's package name, version code and version name. Both version getters go through
 * getPackageInfo, which asks the PackageManager for the app's own package with no flags.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's package facts from the PackageManager.
 */
public class PackageUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** 0 when the package cannot be read. */
    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** "" when the package cannot be read. */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
