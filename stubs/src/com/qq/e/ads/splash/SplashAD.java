package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent splash ad. No ad service is reached and no ad is ever served: every
 * fetch answers onNoAD on the main thread, so the splash goes on to the home screen.
 */
public class SplashAD {
    private final SplashADListener mListener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }
}
