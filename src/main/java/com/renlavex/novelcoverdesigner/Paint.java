/*
 * Subclass of android.graphics.Paint. Its (color, stroke) constructor sets up anti-aliased,
 * dithered stroke drawing with round joins and caps, and the other three constructors pass
 * straight to the superclass.
 */
package com.renlavex.novelcoverdesigner;

public class Paint extends android.graphics.Paint {
    public Paint(int color,int stroke) {
    	//抗锯齿
    	 super.setAntiAlias(true);  
    	 //防抖动
         super.setDither(true);  
         //设置颜色
         super.setColor(color);  
         super.setStyle(android.graphics.Paint.Style.STROKE);  
         super.setStrokeJoin(android.graphics.Paint.Join.ROUND);  
         super.setStrokeCap(android.graphics.Paint.Cap.ROUND);
         // One value sets both stroke width and text size: stroke 8 gives an 8 px line and text
         // size 8.
         super.setStrokeWidth(stroke);  
         super.setTextSize(stroke);	
	}    
    public Paint() {
    	super();
    }
    public Paint(android.graphics.Paint p) {
        super(p);
    }
    public Paint(int flags) {
        super(flags);
    }  
}
