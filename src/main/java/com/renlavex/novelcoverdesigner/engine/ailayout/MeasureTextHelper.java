/*
 * Measures text width with a Paint it is given, using either the advance width or the tight glyph
 * bounds, whichever is wider for 中, and caches that character's width. Characters in the CJK
 * ideograph range U+4E00 to U+9FA5 all get the cached width, while other text is measured on each
 * call. Since mode and the cache are computed only in the constructor and refresh, refresh must
 * run again after the Paint's size or typeface changes.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

/**
 * 
 * @Description 文本辅助类
 * 
 */
public class MeasureTextHelper {
	private final String TAG = "MeasureTextHelper";
	/**
	 * Paint类
	 */
	Paint mPaint;
	/**
	 * 用于获取文字边界宽高
	 */
	Rect mRect;
	/**
	 * true 表示measureText测量出来的单字宽度小于单字的边界宽度
	 */
	boolean mode;

	/**
	 * 单字宽度
	 */
	public float mCharWidth;

	public MeasureTextHelper(Paint paint) {
		mPaint = paint;
		mRect = new Rect();
		mPaint.getTextBounds("中", 0, 1, mRect);
		float measureW = mPaint.measureText("中");
		if (measureW < mRect.width()) {
			mode = true;
		} else {
			mode = false;
		}
		// refresh repeats the mode check above and also sets mCharWidth.
		refresh();
	}

	/**
	 * 获得字符显示宽度
	 */
	public float getWidth(char registerChar) {
		if (registerChar >= 19968 && registerChar <= 40869) {
			// 处理中文单字宽度
			return mCharWidth;
		} else if (mode) {
			mPaint.getTextBounds(String.valueOf(registerChar), 0, 1, mRect);
			return mRect.width();
		} else {
			return mPaint.measureText(String.valueOf(registerChar));
		}
	}

	/**
	 * 字符数组测量宽度，
	 */
	public float getWidth(char[] textRegister, int registerIndex, int len) {
		// A single ideograph returns the cached width; longer runs are measured in full.
		if (len == 1) {
			int codePoint = Character.codePointAt(textRegister, registerIndex);
			if (codePoint >= 19968 && codePoint <= 40869) {
				return mCharWidth;
			}
		}
		if (mode) {
			mPaint.getTextBounds(textRegister, registerIndex, len, mRect);
			return mRect.width();
		} else {
			return mPaint.measureText(new String(textRegister, registerIndex,
					len));
		}
	}

	/**
	 * 字符串文本显示宽度
	 */
	public float getWidth(String registerText) {
		// Unlike the char overloads, strings get no ideograph shortcut.
		if (mode) {
			mPaint.getTextBounds(registerText, 0, registerText.length(), mRect);
			return mRect.width();
		} else {
			return mPaint.measureText(registerText);
		}
	}

	public void refresh() {
		float measureW = mPaint.measureText("中");
		mPaint.getTextBounds("中", 0, 1, mRect);
		// For example, advance 30 with bounds 32 gives mode true and mCharWidth 32, while advance
		// 30 with bounds 28 gives mode false and mCharWidth 30, so the larger of the two is kept.
		if (measureW < mRect.width()) {
			mode = true;
		} else {
			mode = false;
		}
		Log.w("Reader", "measureW:" + measureW + ", rw:" + mRect.width());
		if (mode) {
			mCharWidth = mRect.width();
		} else {
			mCharWidth = measureW;
		}
	}
}
