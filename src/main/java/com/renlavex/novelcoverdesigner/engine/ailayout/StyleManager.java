/*
 * Process-wide singleton that holds CSSStyle entries by index, with index NORMAL_PAINT as the
 * normal style. getStyle returns null for an index outside the list, while getNormalStyle reads
 * index NORMAL_PAINT directly.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;

public class StyleManager {

    public static final int NORMAL_PAINT=0;

    private ArrayList<CSSStyle> mStyleList=new ArrayList<CSSStyle>();

    private static StyleManager mStyleManager=null;

    public static StyleManager getInstance(){
        if(mStyleManager==null){
            mStyleManager=new StyleManager();
        }
        return mStyleManager;
    }

    public CSSStyle getNormalStyle(){
        return mStyleList.get(NORMAL_PAINT);
    }

    public CSSStyle getStyle(int pos){
        if(pos<0 || pos>=mStyleList.size())
        {
            return null;
        }
        return mStyleList.get(pos);
    }

    /**
     * Builds a new anti-aliased, kerned TextPaint on each call, with size 75, the bold default
     * typeface and a fixed opaque color, whatever pos is.
     */
    public Paint  getStylePaintTest(int pos){
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(75);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.argb(255, 94, 38, 18));
        return paint;
    }








}
