/*
 * Declares the text-measuring operations a font backend must supply: string and character sizes,
 * font size and style switches, and breaking a string against a maximum width.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

/**
 * 
 * @Description 测量文字宽度
 * 
 */

public abstract class GdiMeasure {
	public abstract int getStringWidthInt(String word);

	public abstract short getStringWidth(String word);

	public abstract void getStringWidthHeight(String word, QSize size);

	public abstract short getCharWidth();

	public abstract short getCharHeight();

	public abstract void setFontSize(int fontSize);

	public abstract void setFontTypeface(boolean bold, boolean italic);

	public abstract void setUnderline(boolean underline);

	public abstract int breakText(String cbString, int maxWidth,
			float[] measuredWidth);
}
