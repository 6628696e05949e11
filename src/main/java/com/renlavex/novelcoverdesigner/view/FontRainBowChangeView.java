/*
 * Builds a grid of ten RainBowColor entries and hands them to AdapterRainBowGrid, which acts as
 * both the grid's adapter and its item click listener, together with the MainCanvasView passed in.
 * The list is filled before the layout is inflated, so the adapter gets all ten entries at once,
 * and this class never changes the list afterwards.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.control.GridViewWithHeaderAndFooter;
import com.renlavex.novelcoverdesigner.model.RainBowColor;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class FontRainBowChangeView  extends ChangeViewBase {
	GridViewWithHeaderAndFooter mMyGridView;
	AdapterRainBowGrid mAdapterRainBowGrid;
	MainCanvasView mMainCanvasView;
	List<RainBowColor> mItems;

	public FontRainBowChangeView(Context context, MainCanvasView mainCanvasView) {
		super(context);
		mMainCanvasView = mainCanvasView;
		mItems = new ArrayList<RainBowColor>();
		{
			// The first entry keeps the mIndex a new RainBowColor starts with, and the other nine
			// set mIndex to 1 through 9 explicitly.
			RainBowColor m = new RainBowColor();
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 1;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 2;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 3;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 4;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 5;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 6;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 7;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 8;
			mItems.add(m);
		}
		{
			RainBowColor m = new RainBowColor();
			m.mIndex = 9;
			mItems.add(m);
		}
		// Reuses the font style layout and its fontGridView id, inflated through the application
		// context and attached directly under this view.
		LayoutInflater.from(StaticUtils.mApplicationContext).inflate(R.layout.font_stylechange_view, this,
				true);
		mMyGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.fontGridView);
		mAdapterRainBowGrid = new AdapterRainBowGrid(mItems, this.getContext(), mMainCanvasView);
		mMyGridView.setAdapter(mAdapterRainBowGrid);
		// The adapter doubles as the click listener, so a tap on a cell is handled by the same
		// object that was given the item list and the canvas.
		mMyGridView.setOnItemClickListener(mAdapterRainBowGrid);
		mMyGridView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

}
