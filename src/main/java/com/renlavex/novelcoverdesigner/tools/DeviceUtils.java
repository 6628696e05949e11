/*
 * Detects MIUI and Flyme builds and reads Android system properties through reflection. Each check
 * stores its result in a static field together with a done flag, and later calls return the stored
 * value. The flag stays unset when the build strings do not match and the application context is
 * null, so that check runs again on the next call. The reflection helpers return null for a
 * missing class or method.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtils {

    private static boolean mMIUISCheckFinished;
    private static boolean isMIUI;
    private static boolean isMIUIV8;
    private static boolean mMIUIV8SCheckFinished;
    private static boolean isMIUIV9;
    private static boolean mMIUIV9SCheckFinished;
    private static boolean isFlymeV4;
    private static boolean mFlymeV4checkFinished;
    private static boolean isFlyme;
    private static boolean mFlymeCheckFinished;

    public static boolean isMIUI() {
        if (!mMIUISCheckFinished) {
            isMIUI = checkMIUI();
        }
        return isMIUI;
    }

    public static boolean isFlyme() {
        if (!mFlymeCheckFinished) {
            isFlyme = checkFlyme();
        }
        return isFlyme;
    }


    /**
     * 检测是否是Flyme
     *
     * @return
     */
    private static boolean checkFlyme() {
        // Matches "flyme" in Build.ID first; otherwise an installed com.meizu.systemwallpaper
        // package counts. getPackageInfo throws when that package is missing, and the empty catch
        // leaves the result false.
        boolean flyme = Build.ID.trim().toLowerCase().contains("flyme");
        if (!flyme) {
            Context context = StaticUtils.mApplicationContext;
            if (context != null) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo("com.meizu.systemwallpaper", 0);

                    if (info != null) {
                        flyme = true;
                    }
                } catch (Exception e) {

                } finally {
                    mFlymeCheckFinished = true;
                }
            }
        } else {
            mFlymeCheckFinished = true;
        }
        return flyme;
    }

    /**
     * 检测是否是MIUI
     *
     * @return
     */
    private static boolean checkMIUI() {
        // Tries in order Build.ID, manufacturer and host, then an installed com.miui.backup
        // package; the first match wins.
        boolean miui = Build.ID.trim().toLowerCase().contains("miui");
        if (!miui) {
            miui = Build.MANUFACTURER.trim().toLowerCase().contains("xiaomi");
        }
        if (!miui) {
            miui = Build.HOST.trim().toLowerCase().contains("miui");
        }
        if (!miui) {
            Context context = StaticUtils.mApplicationContext;
            if (context != null) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo("com.miui.backup", 0);

                    if (info != null) {
                        miui = true;
                    }
                } catch (Exception e) {

                } finally {
                    mMIUISCheckFinished = true;
                }
            }
        } else {
            mMIUISCheckFinished = true;
        }
        return miui;
    }

    public static int getSdkVersion() {
        if (-1 == sSdkVersion) {
            sSdkVersion = Integer.parseInt(Build.VERSION.SDK);
        }
        return sSdkVersion;
    }

    static int sSdkVersion = -1;

    /**
     * The result is cached only on MIUI builds; elsewhere each call returns false through the
     * cached isMIUI check.
     */
    public static boolean isMIUIV8() {
        if (!mMIUIV8SCheckFinished) {
            if (isMIUI()) {
                isMIUIV8 = checkMIUIVersion(8);
                mMIUIV8SCheckFinished = true;
            }
        }
        return isMIUIV8;
    }

    public static boolean isMIUIV9() {
        if (!mMIUIV9SCheckFinished) {
            if (isMIUI()) {
                isMIUIV9 = checkMIUIVersion(9);
                mMIUIV9SCheckFinished = true;
            }
        }
        return isMIUIV9;
    }

    /**
     * True when the MIUI version is at least id, so "V12" counts as both V8 and V9. An empty or
     * null property gives false.
     */
    private static boolean checkMIUIVersion(int id) {
        String systemProperty = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(systemProperty)) {
            // All the digits of a name such as "V9" or "V12" make the version.
            String ss = systemProperty.replaceAll("\\D", "");
            int ver = Integer.parseInt(ss);
            Log.d("TMYMIUI", "ver=" + ver);
            return ver >= id;
        }
        return false;
    }

    /**
     * Calls the static SystemProperties.get(String) through reflection, so the instance is null. A
     * missing class or method makes the helpers return null.
     */
    public static String getSystemProperty(String keyName) {
        Class systemPropertiesClass = tryClassForName("android.os.SystemProperties");
        Method getMethod = tryGetMethod(systemPropertiesClass, "get", String.class);
        String value = tryInvoke(getMethod, null, keyName);
        return value;
    }

    private static <T> T tryInvoke(Method method, Object instance,
                                   Object... args) {
        try {
            // An exception thrown inside the invoked method is rethrown wrapped in a
            // RuntimeException. Any other failure, such as a null method, returns null.
            return (T) method.invoke(instance, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method tryGetMethod(Class<?> clazz, String methodName,
                                       Class<?>... parameters) {
        try {
            // A null class throws inside the try and gives null.
            return clazz.getDeclaredMethod(methodName, parameters);
        } catch (Exception e) {
            return null;
        }
    }

    private static Class<?> tryClassForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }


    public static String getMIUISystemProperty() {
        String systemProperty = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(systemProperty)) {
            // Returns the fixed text "NUKNOW" when the property is null or empty.
            return "NUKNOW";
        } else {
            return systemProperty;
        }
    }
}
