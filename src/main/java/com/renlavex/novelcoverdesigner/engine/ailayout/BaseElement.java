/*
 * Gives layout elements a shared x/y position and default behaviour of zero width and height with
 * empty prepare and draw steps. prepareElementTextSize and prepareElementPos are left to
 * subclasses, which is why the class is abstract.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Canvas;

/**
 * 
 * @Description 基本元素
 * 
 */
public abstract class BaseElement implements IElement {
	// Element position
	public float x = 0;
	public float y = 0;

	/**
	 * 获取元素宽度
	 * 
	 */
	@Override
	public int getWidth(MeasureTextHelper measureutil) {
		return 0;
	}

	/**
	 * 获取元素高度
	 * 
	 */
	@Override
	public int getHeight(MeasureTextHelper measureutil) {
		return 0;
	}

	/**
	 * 选择样式，通过StyleController类布局
	 */
	@Override
	public void prepareElement(StyleController styleController,
			float parentWidth, float parentHeight) {
	}

	/**
	 * 渲染元素
	 */
	@Override
	public void drawElement(int cx, int cy, StyleManager stylemgr, Canvas canvas) {
	}

}
