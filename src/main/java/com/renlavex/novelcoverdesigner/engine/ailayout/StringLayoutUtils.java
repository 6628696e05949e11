package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.text.TextUtils;

public class StringLayoutUtils {

    /**
     * Created on first use with no locking and shared by all calls.
     */
    private static GdiMeasureImpl GDI_MEASURE_IMPL = null;

    /**
     * Null or empty strings return 0 without touching the measurer. The font size set here stays
     * on the shared instance.
     */
    public static int getStringWidth(String string,int pointSize){
        if (TextUtils.isEmpty(string)) {
            return 0;
        } else {
            GdiMeasureImpl gdiMeasure = GDI_MEASURE_IMPL();
            gdiMeasure.setFontSize(pointSize);
            final int width = gdiMeasure.getStringWidthInt(string);

            return width;
        }

    }

    private static GdiMeasureImpl GDI_MEASURE_IMPL() {
        if (null == GDI_MEASURE_IMPL) {
             GDI_MEASURE_IMPL = new GdiMeasureImpl();
        }
        return GDI_MEASURE_IMPL;
    }

    /**
     * A new measurer on each call. Height comes from a fixed two-char sample, so it depends only
     * on pointSize.
     */
    public static int getStringHeight(int pointSize){
        GdiMeasure g=new GdiMeasureImpl();
        g.setFontSize(pointSize);
        QSize q=new QSize();
        g.getStringWidthHeight("高度",q);

        return q.mHeight;
    }

}
