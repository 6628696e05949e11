/*
 * Measures text at a point size with GdiMeasureImpl. Width reuses one lazily created shared
 * measurer and resets its font size on each call, while height builds a fresh measurer and reads
 * the height of a fixed two-character sample.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.text.TextUtils;

public class StringLayoutUtils {

    private static GdiMeasureImpl sGdiMeasure = null;

    public static int getStringWidth(String string,int pointSize){
        // A null or empty string returns 0 without creating the measurer.
        if (TextUtils.isEmpty(string)) {
            return 0;
        } else {
            GdiMeasureImpl gdiMeasure = getGdiMeasure();
            gdiMeasure.setFontSize(pointSize);
            return gdiMeasure.getStringWidthInt(string);
        }

    }

    private static GdiMeasureImpl getGdiMeasure() {
        if (null == sGdiMeasure) {
             sGdiMeasure = new GdiMeasureImpl();
        }
        return sGdiMeasure;
    }

    public static int getStringHeight(int pointSize){
        GdiMeasure g=new GdiMeasureImpl();
        g.setFontSize(pointSize);
        QSize q=new QSize();
        g.getStringWidthHeight("高度",q);

        return q.mHeight;
    }

}
