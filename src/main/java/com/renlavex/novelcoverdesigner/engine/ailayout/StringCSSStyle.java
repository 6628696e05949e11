package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Paint;

/**
 * Layout and draw settings shared by title and author. Position and direction codes are IElement's.
 */
public class StringCSSStyle {
    //样式ID，决定了系统包含哪些样式
    public int mStyleId=100;
    //字符颜色，跟系统提供的调色板有关系
    public int mColor=0xfff2e7ca;
    //透明百分比
    public int mAlpha=255;
    //padding
    public int mPaddingLeft=10;
    public int mPaddingTop=10;
    public int mPaddingRight=10;
    public int mPaddingBottom=20;
    //填充画笔
    private Paint mPaint=null;
    //字号
    public int mTextSize=50;
    //布局区域
    public int mLayoutPos= IElement.START_POS_LEFT_TOP;
    //布局方式
    public int mLayoutDirection=IElement.LAYOUT_DIRECTION_VERTICAL;
    //横向间距
    public int mLinSpaceX=10;
    //列间距
    public int mLinSpaceY=10;



    /**
     * Built once. Color and alpha 200 come from mColor at the first call, and later changes to
     * mColor do not reach this Paint.
     */
    public Paint getPaint() {
        if(mPaint==null) {
            mPaint=new Paint();
            mPaint.setColor(mColor);
            mPaint.setAlpha(200);
        }
        return mPaint;
    }
}
