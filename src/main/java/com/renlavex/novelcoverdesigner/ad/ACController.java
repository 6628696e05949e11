/*
 * Decides whether ads may be shown by counting calls in a stored preference counter, so that the
 * first three calls suppress ads.
 */
package com.renlavex.novelcoverdesigner.ad;

import com.renlavex.novelcoverdesigner.engine.PreferencesUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

/**
 * Description : 广告控制类
 */
public class ACController {

    /**
     * 是否显示广告，前三次启动不显示广告
     * @return
     */
    public static boolean getCanShowAD() {
        int notShowTimes = PreferencesUtil.getInstance(StaticUtils.mApplicationContext)
                .getInt("4003guanggao_notshow_ad_times", 0);
        // Stored values 0, 1 and 2 return false and store 1, 2 and 3; from the fourth call on, the
        // value stays at 3 and true is returned.
        if (notShowTimes < 3) {
            PreferencesUtil.getInstance(StaticUtils.mApplicationContext)
                    .putInt("4003guanggao_notshow_ad_times", notShowTimes + 1);
            return false;
        }
        return true;
    }

}
