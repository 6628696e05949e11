/*
 * A bottom bar for editing the focused text on the canvas. It holds an input field, a new-text
 * control, and seven tabs, each paired by index with a panel in one container. The fields are set
 * only in initView, so every other method needs initView to have run first. Every edit in the
 * field is pushed to the shared MainCanvasView through setFontText. selectTab keeps exactly one
 * panel visible.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;

/**
 * 文字菜单栏: the focused text's field, the new-text control and the tabs of the text panels
 * (font, colour, size, shadow, rainbow, direction, position).
 */
public class TextChangeBottomBar extends LinearLayout {
	private EditText mInputText;
	private TextView mNewText;
	private FrameLayout mContainer;
	/**
	 * These two arrays are parallel: tab i opens panel i. The loops bound both by mTabs.length, so
	 * the arrays must stay the same size.
	 */
	private final View[] mTabs = new View[7];
	private final View[] mPanels = new View[7];

	public TextChangeBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the bar. The panels get the activity's context, since their dialogs need one.
	 */
	public void initView(Context context, final MainCanvasView mainCanvasView) {
		// Inflating with attachToRoot true makes the layout's views children of this bar, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.textchangebottombar, this, true);
		mInputText = (EditText) findViewById(R.id.etinputText);
		mNewText = (TextView) findViewById(R.id.newtext);
		mContainer = (FrameLayout) findViewById(R.id.container);
		mInputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This fires after every change, including the setText in setInfo. Loading the
				// focused text into the field therefore also sends it back to the canvas.
				mainCanvasView.setFontText(s.toString());
			}
		});
		mNewText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Using the control turns it white, which undoes the red set by
				// firstStartShowNewRed.
				mNewText.setTextColor(Color.WHITE);
				mainCanvasView.addTextInfoAndShowDialog();
			}
		});
		mTabs[0] = findViewById(R.id.ziti);
		mTabs[1] = findViewById(R.id.yanse);
		mTabs[2] = findViewById(R.id.daxiao);
		mTabs[3] = findViewById(R.id.texiao);
		// Unlike the other tabs, the rainbow tab is looked up by its tag, not by an id.
		mTabs[4] = findViewWithTag("caihong");
		mTabs[5] = findViewById(R.id.fangxiang);
		mTabs[6] = findViewById(R.id.weizhi);
		// All seven panels act on the same canvas view. They are built once here and reused on
		// every tab switch.
		mPanels[0] = new FontStyleChangeView(context, mainCanvasView);
		mPanels[1] = new FontColorChangeView(context, mainCanvasView);
		mPanels[2] = new FontSizeChangeView(context, mainCanvasView);
		mPanels[3] = new FontTexiaoChangeView(context, mainCanvasView);
		mPanels[4] = new FontRainBowChangeView(context, mainCanvasView);
		mPanels[5] = new FontDirectorChangeView(context, mainCanvasView);
		mPanels[6] = new FontPosChangeView(context, mainCanvasView);
		for (int i = 0; i < mTabs.length; i++) {
			// Every panel is added to the one container. From here on, visibility alone decides
			// which panel shows.
			mContainer.addView(mPanels[i]);
			final int index = i;
			mTabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		// The bar opens on the font tab, so a panel is visible from the start.
		selectTab(0);
	}

	private void selectTab(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			// For example, selectTab(2) selects the size tab and shows its panel. The other six
			// tabs are deselected and their panels set to GONE, so hidden panels take no space.
			mTabs[i].setSelected(i == index);
			mPanels[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	/** On the first run the new-text control shows red until it is used. */
	public void firstStartShowNewRed() {
		mNewText.setTextColor(Color.RED);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showBar() {
		setVisibility(View.VISIBLE);
	}

	public void dismissBar() {
		setVisibility(View.GONE);
	}

	/** Puts the focused text into the field, the cursor after it. */
	public void setInfo(CharSequence info) {
		mInputText.setText(info);
		// The cursor goes to the end of the text: for "abc" it lands at position 3.
		mInputText.setSelection(mInputText.length());
	}
}
