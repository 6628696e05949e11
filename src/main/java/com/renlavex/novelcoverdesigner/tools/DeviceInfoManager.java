/*
 * Reports the running Android API level from Build.VERSION.SDK_INT.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.os.Build;

public class DeviceInfoManager {
    public static int getSDKint() {
        return Build.VERSION.SDK_INT;
    }
}
