package com.renlavex.novelcoverdesigner.tools;

import android.content.Context;

public class ResourceUtils {
    /**
     * dp to pixels, rounded: 30dp at density 3 gives 90.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
