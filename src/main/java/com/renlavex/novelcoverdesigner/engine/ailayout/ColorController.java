package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Color;

import com.renlavex.novelcoverdesigner.tools.LogUtils;

/**
 * Picks a text and background color pair by template index; the two tables must stay the same
 * length.
 */
public class ColorController {
	private static ColorController mColorController;
	private int mIndex = 0;
	private int mAuthorIndex = 0;
	private int[] sTextColor = {
			Color.BLACK,//模板1 
			Color.WHITE,//模板2 
			Color.BLACK,//模板3
			Color.BLACK,//模板4
			Color.BLACK,//模板5
			Color.WHITE,//模板6
			Color.BLUE,//模板7
			Color.BLUE,//模板8
			Color.BLUE,//模板9
			Color.WHITE,//模板10
			Color.WHITE,//模板11 
			Color.WHITE, //模板12 
			Color.WHITE,//模板13
			Color.WHITE,//模板14
			Color.WHITE,//模板15
			Color.BLACK,//模板16
			Color.BLACK,//模板17
			Color.WHITE,//模板18 
			Color.WHITE,//模板19 
			Color.WHITE //模板20
	};

	private int[] sBGColor = {
			0xfff2e7ca,//模板1
			0xff2f373a,//模板2
			0xfff1fafa,//模板3
			0xffe8ffe8,//模板4
			0xffe8e8ff,//模板5
			0xff8080c0,//模板6
			0xffe8d098,//模板7
			0xffefefda,//模板8
			0xfff2f1d7,//模板9
			0xff336699,//模板10
			0xff6699cc,//模板11
			0xff66cccc,//模板12
			0xffb45b3e,//模板13
			0xff479ac7,//模板14
			0xff00b271,//模板15
			0xfffbfbea,//模板16 
			0xffd5f3f4,//模板17 
			0xffd7fff0,//模板18 
			0xfff0dad2,//模板19 
			0xffddf3ff //模板20
	};

	public static ColorController getInstance() {
		if (mColorController == null) {
			mColorController = new ColorController();
		}
		return mColorController;
	}

	public void random() {
		// Math.random() * 21 gives 0..20, one past the last of the 20 entries; the getters clamp
		// 20 onto the last template.
		mIndex = (int) (Math.random() * 21);
		mAuthorIndex = (int) (Math.random() * 21);
		LogUtils.d("ColorController","random" + mIndex);
	}

	public int getTextColor() {
		if (mIndex >= sTextColor.length) {
			mIndex = sTextColor.length - 1;
		}
		return sTextColor[mIndex];
	}

	public int getBGColor() {
		if (mIndex >= sBGColor.length) {
			mIndex = sBGColor.length - 1;
		}
		return sBGColor[mIndex];
	}

	/**
	 * The author color is taken from the background table, using its own independent index.
	 */
	public int getAuthorColor() {
		if (mAuthorIndex >= sBGColor.length) {
			mAuthorIndex = sBGColor.length - 1;
		}
		return sBGColor[mAuthorIndex];
	}
}
