/*
 * Defines the contract for cover layout elements: report width and height, take a text size,
 * compute style and position from the parent's dimensions, then draw at an origin on a Canvas. In
 * AuthorChar the measured size depends on the text size, so the size step has to run before
 * measuring or drawing.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Canvas;

/**
 * 
 * @Description Element抽象类
 * 
 */
public interface IElement {

	/**
	 * Start-position codes 1 to 5 and layout-direction codes 100 to 102 lie in separate ranges, so
	 * a value from one group is never mistaken for the other.
	 */
	public static final int START_POS_LEFT_TOP = 1;
	public static final int START_POS_LEFT_BOTTOM = 2;
	public static final int START_POS_RIGHT_TOP = 3;
	public static final int START_POS_RIGHT_BOTTOM = 4;
	public static final int START_POS_CENTER = 5;

	public static final int LAYOUT_DIRECTION_HORIZONTAL = 100;
	public static final int LAYOUT_DIRECTION_VERTICAL = 101;
	public static final int LAYOUT_DIRECTION_X = 102;
	
	public int getWidth(MeasureTextHelper tu);

	public int getHeight(MeasureTextHelper tu);

	/**
	 * 计算元素本身和所有子元素的样式
	 * 
	 * @parentWidth 父较自身总宽度，以此实现百分比
	 * @parentHeight 父较自身总高度，以此实现百分比
	 */
	public void prepareElement(StyleController styleController, float parentWidth,
			float parentHeight);

	/**
	 * 设置字体大小
	 * @param styleController 
	 * @param contentTextSize
	 *            字号大小
	 * @return void
	 */
	public void prepareElementTextSize(StyleController styleController, int contentTextSize);

	/**
	 * 安放元素自身和子元素位置
	 *
	 * @parentWidth 父较自身总宽度，以此实现百分比
	 * @parentHeight 父较自身总高度，以此实现百分比
	 */
	public void prepareElementPos(StyleController styleController, float parentWidth,
			float parentHeight);

	/**
	 * 渲染元素自身和子元素
	 */
	public void drawElement(int cx, int cy, StyleManager stylemgr, Canvas canvas);

}
