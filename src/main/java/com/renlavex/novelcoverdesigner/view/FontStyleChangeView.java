/*
 * Shows a grid of fonts to choose from by feeding one list to AdapterFontStyleGrid, which is both
 * the adapter and the item click listener alongside the MainCanvasView. The list always has the
 * same shape: a system-font entry and a second built-in font, then whatever FontDownDao reports as
 * downloaded, then an entry for downloading more fonts and one for picking a local file. It is
 * built in the constructor and rebuilt on each window focus change, so newly downloaded fonts show
 * up.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.control.GridViewWithHeaderAndFooter;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class FontStyleChangeView  extends ChangeViewBase {
	GridViewWithHeaderAndFooter mMyGridView;
	AdapterFontStyleGrid mAdapterFontStyleGrid;
	MainCanvasView mMainCanvasView;
	List<ModelFontDB> mItems;

	public FontStyleChangeView(Context context, MainCanvasView mainCanvasView) {
		super(context);
		mMainCanvasView = mainCanvasView;
		mItems = new ArrayList<ModelFontDB>();
		{
			// The built-in and action entries differ only in id and name; each has fontSize 0L and
			// TYPE_FONT_LOCAL.
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_SYSTEM);
			m.name = "系统字体";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}
		{
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_SHAONV);
			m.name = "华康少女字体";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}
		// Downloaded fonts sit between the two built-in fonts and the two action entries, so the
		// action entries stay last however many fonts are stored, including none.
		List<ModelFontDB> downFont = FontDownDao.getInstance().getDownFont();
		mItems.addAll(downFont);
		{ 
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_MORE);
			m.name = "下载更多字体";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}
		{ 
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_OPEN_LOCAL);
			m.name = "选择本地";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}		
		// The layout is inflated only after the list is complete, so the adapter gets every entry
		// on creation.
		LayoutInflater.from(StaticUtils.mApplicationContext).inflate(R.layout.font_stylechange_view, this,
				true);
		mMyGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.fontGridView);
		mAdapterFontStyleGrid = new AdapterFontStyleGrid(mItems, this.getContext(), mMainCanvasView);
		mMyGridView.setAdapter(mAdapterFontStyleGrid);
		mMyGridView.setOnItemClickListener(mAdapterFontStyleGrid);
		mMyGridView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Runs on both gaining and losing focus. mItems is cleared and refilled in the
		// constructor's order, keeping the same list object that was handed to the adapter, and
		// notifyDataSetChanged then redraws the grid.
		mItems.clear();
		{
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_SYSTEM);
			m.name = "系统字体";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}
		{ 
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_SHAONV);
			m.name = "华康少女字体";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}
		List<ModelFontDB> downFont = FontDownDao.getInstance().getDownFont();
		mItems.addAll(downFont);
		{
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_MORE);
			m.name = "下载更多字体";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}
		{ 
			ModelFontDB m = new ModelFontDB(); 
			m.fontSize = 0L;
			m.setFontId(ModelFontDB.LOCAL_FONT_ID_OPEN_LOCAL);
			m.name = "选择本地";
			m.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
			mItems.add(m);
		}		
		mAdapterFontStyleGrid.notifyDataSetChanged();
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
