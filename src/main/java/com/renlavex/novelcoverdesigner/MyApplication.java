/*
 * Process-wide setup run once when the application object is created: it stores the application
 * context in StaticUtils, initialises ConstantsUtil and stores a fixed string value. On API 28 and
 * up it first uses reflection to set ActivityThread's private field mHiddenApiWarningShown to
 * true.
 */
package com.renlavex.novelcoverdesigner;

import android.app.Application;
import android.os.Build;

import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends Application {
    public static MyApplication instance;
    private String value;

    private static final String VALUE = "Harvey";


    @Override
    public void onCreate() {
        super.onCreate();

        disableAPIDialog();
        StaticUtils.mApplicationContext = this.getApplicationContext();
        ConstantsUtil.init();

        this.setValue(VALUE);
    }



    private void disableAPIDialog() {
        // Below API 28 nothing is changed.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            //获取主线程对象
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");

            mHiddenApiWarningShown.setAccessible(true);//私有属性也可以访问

            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // Any reflection failure is printed and startup continues normally.
            e.printStackTrace();
        }

    }




    public void setValue(String value) {
        this.value = value;
    }


    public String getValue() {
        return this.value;
    }
}
