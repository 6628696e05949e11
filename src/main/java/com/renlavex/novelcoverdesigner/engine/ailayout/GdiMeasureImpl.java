/*
 * Implements GdiMeasure with a single anti-aliased Paint. setFontSize and setFontTypeface change
 * the paint and then refresh the MeasureTextHelper. Widths come from that helper and heights from
 * the paint's font metrics, so each measurement reflects the latest setter calls.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 
 * @Description 用Paint测量文字宽高
 * 
 */
public class GdiMeasureImpl extends GdiMeasure {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final MeasureTextHelper mHelper = new MeasureTextHelper(mPaint);

	@Override
	public int getStringWidthInt(String word) {
		return Math.round(mHelper.getWidth(word));
	}

	@Override
	public short getStringWidth(String word) {
		// Narrowing to short wraps any width above 32767.
		return (short) getStringWidthInt(word);
	}

	/**
	 * Width as getStringWidthInt; height is the font's line height, ascent to descent, rounded up.
	 */
	@Override
	public void getStringWidthHeight(String word, QSize size) {
		size.mWidth = getStringWidthInt(word);
		size.mHeight = getCharHeight();
	}

	@Override
	public short getCharWidth() {
		return (short) Math.round(mHelper.mCharWidth);
	}

	@Override
	public short getCharHeight() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The ascent is negative, so with an ascent of -28 and a descent of 7 the height is 35.
		return (short) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	public void setFontSize(int fontSize) {
		mPaint.setTextSize(fontSize);
		mHelper.refresh();
	}

	@Override
	public void setFontTypeface(boolean bold, boolean italic) {
		// Bold plus italic gives Typeface.BOLD_ITALIC, and neither gives NORMAL.
		int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
		mHelper.refresh();
	}

	@Override
	public void setUnderline(boolean underline) {
		mPaint.setUnderlineText(underline);
	}

	@Override
	public int breakText(String cbString, int maxWidth, float[] measuredWidth) {
		// Counts how many leading characters fit within maxWidth, measuring forward. When
		// measuredWidth is not null, its first slot gets the width of those characters.
		return mPaint.breakText(cbString, true, maxWidth, measuredWidth);
	}
}
