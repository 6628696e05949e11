/*
 * Panel that inflates font_poschange_view into itself and keeps the canvas reference; no listeners
 * are attached in code.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

public class FontPosChangeView extends ChangeViewBase {

	/**
	 * The canvas reference is stored but not used by this class.
	 */
	MainCanvasView mMainCanvasView;
	
	public FontPosChangeView(Context context,MainCanvasView view) {
		super(context);
		mMainCanvasView = view;
		LayoutInflater.from(StaticUtils.mApplicationContext).inflate(
				R.layout.font_poschange_view, this, true);
		
	}

}
