/*
 * Static helpers cache the screen size, the SDK version and an application context, and show
 * toasts and format byte sizes. mApplicationContext is set from outside and used as-is by the
 * helpers that take no context. Screen width and height are each computed on their first read and
 * reused afterwards. The height leaves out a bottom-bar dimension.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.content.Context;
import android.widget.Toast;
import android.view.WindowManager;

import com.renlavex.novelcoverdesigner.R;

/**
 * 此类包含几个常用静态变量与静态方法
 * 
 */
public class StaticUtils {


	/**
	 * 应用上下文
	 */
	public static Context mApplicationContext;

	/**
	 * 屏幕尺寸
	 */
	private static int mScreenWidth;
	/**
	 * 屏幕尺寸
	 */
	private static int mScreenHeight;

	/**
	 * android sdk版本
	 */
	public static int mSdkVersion = -1;

	/**
	 * 渠道号
	 */
	public String mChannelId = "";


	/**
	 * 获取屏幕宽度与高度
	 * 
	 */
	public static void getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();

		int bottombar = 0;
		if(context != null){
			bottombar = context.getResources().getDimensionPixelSize(R.dimen.bottombar_height);
		}
		// Display height minus the bottombar_height resource, e.g. 1920 - 144 = 1776.
		mScreenHeight = windowManager.getDefaultDisplay().getHeight() - bottombar;
	}

	/**
	 * 获得屏幕宽度
	 */
	public static int getScreenWidth(Context context) {

		if (context == null) {
			context = mApplicationContext;
		}

		// With no context available it returns 0 and leaves the cache empty, so a later call tries
		// again.
		if (context == null) {
			return 0;
		}

		// Measured only while the cache is empty (0 or less); a positive value is never refreshed.
		if (mScreenWidth <= 0) {
			getScreenSize(context);
		}
		return mScreenWidth;
	}

	/**
	 * 获得屏幕高度
	 */
	public static int getScreenHeight(Context context) {

		if (context == null) {
			context = mApplicationContext;
		}

		// Same lazy caching as the width: once positive, the stored height is returned unchanged.
		if (mScreenHeight <= 0) {
			getScreenSize(context);
		}
		return mScreenHeight;
	}

	/**
	 * 获得android sdk版本
	 */
	public static int getSdkVersion() {
		// -1 means not read yet; the SDK string is parsed once and then cached.
		if (-1 == mSdkVersion) {
			mSdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		}
		return mSdkVersion;
	}


	/**
	 * 获取屏幕密度
	 */
	public static float getScreenDensity() {
		return mApplicationContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * 显示提示信息
	 */
	public static void showToast(String msg) {
		Toast.makeText(mApplicationContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String msg) {
		Toast.makeText(mApplicationContext, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(String text) {
		Toast.makeText(mApplicationContext, text, Toast.LENGTH_LONG).show();
	}

	public static String getSizeFromInt(long size) {
		// Bytes to megabytes with two decimals, e.g. 1572864 / 1024 / 1024 = 1.5, giving "1.50M";
		// the decimal separator follows the default locale.
		return String.format("%.2fM",((double) size /1024f /1024f));
	}
}
