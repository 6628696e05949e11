/*
 * Builds a cover image by copying a background bitmap onto a fresh bitmap of the same size, then
 * drawing the title and after it the author on top. It also draws wrapped text onto a canvas at a
 * start point scaled by a fixed factor. Both drawing methods are static, so they can be called
 * without the lazily built instance. During drawing, layout and style come from the
 * StyleController and StyleManager singletons.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 封面文字合成单例
 */
public class MMAIEngine {
    // 单例
    private static MMAIEngine mMMAIEngine;

    public static MMAIEngine getInstance(){
        if(mMMAIEngine == null){
            mMMAIEngine = new MMAIEngine();
        }
        return mMMAIEngine;
    }

    public static Bitmap drawNewBitmap(Bitmap backgroundBitmap,
                                 NovelTitle title,
                                 NovelAuthor novelAuthor){
        // Any exception during composition makes the method return null, so callers have to check
        // the result.
        try {
            // 合成新bitmap
            if (backgroundBitmap == null){
                // bitmap为null，新建一个透明背景
                backgroundBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            }
            // 获取图片的大小
            int width = backgroundBitmap.getWidth();
            int height = backgroundBitmap.getHeight();
            // 创建一个指定大小的新图片
            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);

            Paint mPaint = new Paint();
            mPaint.setDither(true);//防抖动
            mPaint.setFilterBitmap(true);//位图滤波
            // 先把底图画进去
            canvas.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                    new Rect(0, 0, width, height), mPaint);

            // title
            title.prepareElementTextSize(StyleController.getInstance());
            // Each element is placed against the full bitmap width and height after its text size
            // is set, and is drawn only after placement.
            title.prepareChildrenElement(StyleController.getInstance(), width, height);
            title.prepareSelfElement(StyleController.getInstance(), width, height);
            title.drawElement(StyleManager.getInstance(), canvas);

            // author
            novelAuthor.prepareElementTextSize(StyleController.getInstance());
            novelAuthor.prepareChildrenElement(StyleController.getInstance(), width, height);
            novelAuthor.prepareSelfElement(StyleController.getInstance(), width, height);
            // The author is drawn after the title, so where the two overlap the author ends up on
            // top.
            novelAuthor.drawElement(StyleManager.getInstance(), canvas);

            // 保存
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            // The returned bitmap is new; the background passed in is only read.
            return newBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scales the start point by getRATIO and takes the scaled left margin off both sides of the
     * wrap width: mStartX=10, mStartY=20 and w=300 give an origin of (30, 60) and a layout width
     * of 240.
     */
    public static void drawText(Canvas canvas, TextPaint paint, String content, int mStartX, int mStartY, int w) {
        // 按比例换算起始位置
        int startLeft = Math.round(mStartX * getRATIO());
        int startTop = Math.round(mStartY * getRATIO());
        // 宽度
        int viewWidth = w - startLeft * 2;
        // Lines wrap at viewWidth with 1.5 times line spacing and no extra spacing added.
        StaticLayout layout = new StaticLayout(content, paint, viewWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false);

        // The translation stays on the canvas after return, so later draws on the same canvas are
        // shifted by it unless the caller saves and restores around this call.
        canvas.translate(startLeft, startTop);
        layout.draw(canvas);
    }

    /**
     * A fixed scale factor applied to both start coordinates.
     */
    private static int getRATIO(){
        return 3;
    }
}
