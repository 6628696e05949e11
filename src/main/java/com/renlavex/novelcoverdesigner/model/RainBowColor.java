/*
 * Supplies five-colour palettes chosen by mIndex. Index 0 delegates to CoverDesignerManager's own
 * colours, 1 to 9 return fixed combinations, and any other value falls back to red, yellow, green,
 * blue and purple. Every colour is resolved from application resources while the instance is being
 * created, so StaticUtils.mApplicationContext must already be set, or construction throws a
 * NullPointerException.
 */
package com.renlavex.novelcoverdesigner.model;

import android.content.Context;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

public class RainBowColor 
{
	/**
	 * Field initializers run in declaration order, so this must stay above the colour fields that
	 * call getResources on it.
	 */
	private Context mContext = StaticUtils.mApplicationContext;
	
	int color1 = mContext.getResources().getColor(R.color.red);
	int color2 = mContext.getResources().getColor(R.color.yellow);
	int color3 = mContext.getResources().getColor(R.color.green);
	int color4 = mContext.getResources().getColor(R.color.blue);
	int color5 = mContext.getResources().getColor(R.color.purple);
	
	/**
	 * color7 resolves the same yellow resource as color2.
	 */
	int color6 = mContext.getResources().getColor(R.color.lightyellow);
	int color7 = mContext.getResources().getColor(R.color.yellow);
	int color8 = mContext.getResources().getColor(R.color.snow);
	int color9 = mContext.getResources().getColor(R.color.floralwhite);
	int color10 = mContext.getResources().getColor(R.color.lemonchiffon);
	int color11 = mContext.getResources().getColor(R.color.cornsilk);
	int color12 = mContext.getResources().getColor(R.color.seashell);
	int color13 = mContext.getResources().getColor(R.color.lavenderblush);
	int color14 = mContext.getResources().getColor(R.color.papayawhip);
	int color15 = mContext.getResources().getColor(R.color.blanchedalmond);
	int color16 = mContext.getResources().getColor(R.color.mistyrose);
	int color17 = mContext.getResources().getColor(R.color.bisque);
	int color18 = mContext.getResources().getColor(R.color.moccasin);
	int color19 = mContext.getResources().getColor(R.color.navajowhite);
	int color20 = mContext.getResources().getColor(R.color.peachpuff);
	int color21 = mContext.getResources().getColor(R.color.gold);
	int color22 = mContext.getResources().getColor(R.color.pink);
	int color23 = mContext.getResources().getColor(R.color.lightpink);
	int color24 = mContext.getResources().getColor(R.color.orange);
	int color25 = mContext.getResources().getColor(R.color.lightsalmon);
	int color26 = mContext.getResources().getColor(R.color.darkorange);
	int color27 = mContext.getResources().getColor(R.color.coral);
	int color28 = mContext.getResources().getColor(R.color.hotpink);
	int color29 = mContext.getResources().getColor(R.color.tomato);
	int color30 = mContext.getResources().getColor(R.color.orangered);
	int color31 = mContext.getResources().getColor(R.color.deeppink);
	int color32 = mContext.getResources().getColor(R.color.fuchsia);
	int color33 = mContext.getResources().getColor(R.color.magenta);
	int color34 = mContext.getResources().getColor(R.color.oldlace);
	int color35 = mContext.getResources().getColor(R.color.lightgoldenrodyellow);
	int color36 = mContext.getResources().getColor(R.color.linen);
	int color37 = mContext.getResources().getColor(R.color.antiquewhite);
	int color38 = mContext.getResources().getColor(R.color.salmon);
	int color39 = mContext.getResources().getColor(R.color.ghostwhite);
	int color40 = mContext.getResources().getColor(R.color.mintcream);
	
	/**
	 * Used only by preset 9.
	 */
	int skyblue = mContext.getResources().getColor(R.color.skyblue);
	int colorgray = mContext.getResources().getColor(R.color.gray);
	
	
	/**
	 * Public and unchecked; any int is accepted, and values outside 0 to 9 select the default
	 * palette.
	 */
	public int mIndex = 0;
	
	public int[] getRainbowColors(Context context)
	{
		// The context argument is used only on this path; the fixed presets ignore it and use the
		// resources read at construction.
		if(mIndex == 0){
			return CoverDesignerManager.getInstance(). getSelfRainbowColors(context);
		}
		
		if(mIndex == 1){
			// Each call returns a new array, so a caller may modify it without changing later
			// results.
			return new int[]{color22,color16,color6,color4,color11};
		}
		if(mIndex == 2){
			// Presets can repeat a colour, as here and in preset 5, so the five entries are not
			// always distinct.
			return new int[]{color31,color39,color9,color29,color39};
		}
		if(mIndex == 3){
			return new int[]{color4,color37,color7,color18,color22};
		}
		if(mIndex == 4){
			return new int[]{color13,color27,color5,color7,color16};
		}
		if(mIndex == 5){
			return new int[]{color15,color35,color25,color15,color5};
		}
		if(mIndex == 6){
			return new int[]{color17,color22,color33,color16,color6};
		}
		if(mIndex == 7){
			return new int[]{color28,color38,color18,color8,color26};
		}
		if(mIndex == 8){
			return new int[]{color19,color29,color39,color2,color6};
		}
		if(mIndex == 9){
			return new int[]{color40,color30,color20,skyblue,colorgray};
		}
		
		// Example: mIndex 10 or -1 lands here and gets the basic five rainbow colours.
		return new int[]{color1,color2,color3,color4,color5};
	}
}
