/*
 * Panel with two radio buttons that set the canvas's text direction.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

/**
 * Orientation panel; each radio button sends its code straight to setFocusDirector, per the
 * comments below.
 */
public class FontDirectorChangeView extends ChangeViewBase {

	MainCanvasView mMainCanvasView;
	
	public FontDirectorChangeView(Context context,MainCanvasView view) {
		super(context);
		mMainCanvasView = view;
		// Inflating into this view with attach set is what makes the two radio buttons findable
		// below.
		LayoutInflater.from(StaticUtils.mApplicationContext).inflate(
				R.layout.font_directorchange_view, this, true);
		// Click listeners fire on every tap, so tapping an already checked button sends its code
		// to the canvas again.
		RadioButton vin = (RadioButton) findViewById(R.id.orientation_v);
		vin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1: 竖排
				mMainCanvasView.setFocusDirector(1);
			}
		});
		RadioButton hin = (RadioButton) findViewById(R.id.orientation_h);
		hin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 0: 横排
				mMainCanvasView.setFocusDirector(0);
			}
		});
	}

}
