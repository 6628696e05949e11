/*
 * Holds one character with its own style as a layout element, storing any space character as a
 * plain ' '. Width and height come from StringLayoutUtils at mCSSStyle.mTextSize, so
 * prepareElementTextSize should run before measuring. prepareElement records the offset that
 * drawElement adds to the start point. prepareElementPos does nothing.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TitleChar extends BaseElement{

	public CSSStyle mCSSStyle = new CSSStyle();
	
	private char[] mElement = new char[1];
	
	public TitleChar(char c){
		// Character.isSpaceChar is true for any Unicode space, line or paragraph separator, and
		// each becomes an ASCII space.
		if(Character.isSpaceChar(c)){
			mElement[0] = ' ';
		}else{
			mElement[0] = c;
		}
	}


	
	@Override
	public int getWidth(MeasureTextHelper measureTextHelper) {
		String s = ""+mElement[0];
		return StringLayoutUtils.getStringWidth(s, mCSSStyle.mTextSize);
	}

	@Override
	public int getHeight(MeasureTextHelper measureTextHelper) {
		return StringLayoutUtils.getStringHeight(mCSSStyle.mTextSize);
	}

	@Override
	public void drawElement(int startX, int startY, StyleManager sm, Canvas canvas) {
		Paint paint = mCSSStyle.getPaint(0);
		if(mCSSStyle.mAlpha != 255){
			paint.setAlpha(mCSSStyle.mAlpha);
			canvas.drawText(mElement,0,1, startX + x, startY + y, paint);
		}else{
			canvas.drawText(mElement,0,1, startX + x, startY + y, paint);
		}
	}




	@Override
	public void prepareElementPos(StyleController sc,float x, float y) {
		
		
	}



	@Override
	public void prepareElementTextSize(StyleController sc,int textSize) {
		mCSSStyle.mTextSize = textSize;
	}



	@Override
	public void prepareElement(StyleController sc,float x, float y) {
		this.x = x;
		this.y = y;
		
	}


	

}
