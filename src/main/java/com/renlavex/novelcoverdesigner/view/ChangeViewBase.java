/*
 * FrameLayout base for the font setting panels, adding only a one-argument constructor.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ChangeViewBase extends FrameLayout {

	public ChangeViewBase(Context context) {
		super(context);
	}

}
