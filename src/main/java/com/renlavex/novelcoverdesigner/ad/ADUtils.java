/*
 * Inserts a banner ad into a caller-supplied container and starts loading it, keeping the
 * container hidden until an ad arrives. The banner listener only writes log lines, except that a
 * received ad makes the container visible. The container and the banner are both sized to the
 * screen width with a height derived from it, then the refresh setting is applied and the load
 * begins.
 */
package com.renlavex.novelcoverdesigner.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

/**
 * Description : 广告工具类
 */

public class ADUtils {

    public static void addGdtBanner(Activity activity, final ViewGroup llAd) {
        // A null container returns at once, so no banner view is created or loaded.
        if (llAd == null) {
            return;
        }
        // Hidden before loading because onNoAD only logs, so when no ad is delivered the container
        // stays collapsed.
        llAd.setVisibility(View.GONE);
        final UnifiedBannerView gdtBanner = new UnifiedBannerView(activity, ADConstants.APPID,
                ADConstants.ALL_BANNER_2_0, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.writeLog("GdtUtil", "onNoAD");
            }
            @Override
            public void onADReceive() {
                LogUtils.writeLog("GdtUtil", "onADReceive");
                llAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onADExposure() {
                LogUtils.writeLog("GdtUtil","onADExposure");
            }
            @Override
            public void onADClosed() {
                LogUtils.writeLog("GdtUtil","onADClosed");
            }
            @Override
            public void onADClicked() {
                LogUtils.writeLog("GdtUtil","onADClicked");
            }
            @Override
            public void onADLeftApplication() {
                LogUtils.writeLog("GdtUtil","onADLeftApplication");
            }
            @Override
            public void onADOpenOverlay() {
                LogUtils.writeLog("GdtUtil","onADOpenOverlay");
            }
            @Override
            public void onADCloseOverlay() {
                LogUtils.writeLog("GdtUtil","onADCloseOverlay");
            }
        });
        int width = MethodsUtil.getScreenWidth();
        // Height is the width divided by 6.4 and rounded, e.g. a width of 1080 gives 168.75, which
        // rounds to 169.
        int height = Math.round(width/6.4f);
        // Any exception while resizing the container or adding the banner is only printed; the
        // refresh setting and the load still run afterwards.
        try {
            llAd.getLayoutParams().width = width;
            llAd.getLayoutParams().height = height;
            llAd.addView(gdtBanner, new LinearLayout.LayoutParams(
                    width, height));
        } catch (Exception e) {
            e.printStackTrace();
        }
        gdtBanner.setRefresh(30);
        gdtBanner.loadAD();
    }
}
