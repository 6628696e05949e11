/*
 * Holds per-element text style values and turns them into a Paint on demand, taking the title or
 * author typeface from StyleController.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 
 * @Description CSS样式基类
 * 
 */
public class CSSStyle {
	public int mStyleId = 100;
	// Element property
	public int mTextSize = 30;
	public int mColor = Color.BLACK;
	public int mTextSkewX = 0;
	// Element alpha
	public int mAlpha = 255;
	private Paint mPaint = null;
	Typeface mTypeFace = Typeface.DEFAULT;

	public CSSStyle() {
	}

	/**
	 *获取画笔，每次调用都新建
	 */
	public Paint getPaint(int titleOrAuthor) {
		// mPaint keeps only the latest Paint, so changes a caller makes to it, such as alpha,
		// don't reach the next call.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		mPaint.setTextSize(mTextSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(mColor);

		// 0 selects the title typeface; any other value selects the author typeface.
		if (titleOrAuthor == 0) {
			// 书名
			mTypeFace = StyleController.getInstance().getTitleTypeface();
		} else {
			// 作者
			mTypeFace = StyleController.getInstance().getAuthorTypeface();
		}
		// With no typeface from StyleController, the bold default set above stays.
		if (mTypeFace != null && mTypeFace != mPaint.getTypeface()) {
			mPaint.setTypeface(mTypeFace);
		}
		return mPaint;
	}
}
