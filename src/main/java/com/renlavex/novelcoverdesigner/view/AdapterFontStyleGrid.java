/*
 * Grid adapter over ModelFontDB entries for the font bar, where each cell is a FontTextView that
 * shows an entry's title in that entry's font. The two special IDs, LOCAL_FONT_ID_MORE and
 * LOCAL_FONT_ID_OPEN_LOCAL, get a highlighted background. Tapping them opens the canvas's font
 * download view or a system file picker, while tapping any other entry applies its font to the
 * canvas's focused text. getViewHolder, initViews and setValuesForViews override AdapterBaseList
 * hooks for creating and binding cells.
 */
package com.renlavex.novelcoverdesigner.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.novelcoverdesigner.MainActivity;
import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.adapter.AdapterBaseList;
import com.renlavex.novelcoverdesigner.control.FontTextView;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;

import java.util.List;

public class AdapterFontStyleGrid
	extends
		AdapterBaseList<ModelFontDB>
		implements
			AdapterView.OnItemClickListener {

	private int imageCount;
	private int width;

	private MainCanvasView mMainCanvasView;
	private Context mContext;
	/**
	 * The context is kept for resources and, for the open-local entry, cast to Activity; the
	 * canvas view receives every font choice.
	 */
	public AdapterFontStyleGrid(List<ModelFontDB> list, Context context,MainCanvasView mainCanvasView) {
		super(list, context);
		mContext = context;
		mMainCanvasView = mainCanvasView;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		// this.holder is the base class's current holder, and the cast holds because getViewHolder
		// returns MyViewHolder.
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.ivImage = (FontTextView) v.findViewById(R.id.ivImage);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		// 检查是否越界
		if (position >= mItems.size()) {
			// Positions past the list return without binding anything.
			return;
		}
		ModelFontDB pb = mItems.get(position);
		if (pb == null) {
			return;
		}
		holder.ivImage.setText(pb.getTitle());
		// Both action entries share the pressed-blue background so they stand apart from the
		// ordinary font cells, which use bg_color.
		if(pb.getFontId() == ModelFontDB.LOCAL_FONT_ID_MORE){
			holder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_blue_pressed));
		}else if(pb.getFontId() == ModelFontDB.LOCAL_FONT_ID_OPEN_LOCAL){
			holder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_blue_pressed));
		}else{
			holder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
		}
		try{
			// Any exception from setFonts is swallowed; the title and background are already set,
			// so the cell still shows them.
			holder.ivImage.setFonts(pb.getFontId());
		}catch(Exception e){
			
		}
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	class MyViewHolder extends AdapterBaseList<ModelFontDB>.ViewHolder {

		FontTextView ivImage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is the same bounds and null guard used when binding, so a stale position does
		// nothing.
		if (position >= mItems.size()) {
			return;
		}
		ModelFontDB pb = mItems.get(position);
		if (pb == null) {
			return;
		}
		// The open-local result returns to the hosting Activity as ACTIVITY_SELECTLOCAL_FONT.
		// mContext must be an Activity or the cast fails.
		if(pb.getFontId() == ModelFontDB.LOCAL_FONT_ID_MORE){
			mMainCanvasView.showFontDown();
		}else if(pb.getFontId() == ModelFontDB.LOCAL_FONT_ID_OPEN_LOCAL){
			Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pictureIntent.setType("*/*");
			pictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
			((Activity) mContext).startActivityForResult(pictureIntent,
					MainActivity.ACTIVITY_SELECTLOCAL_FONT);
		}else{
			// Any other entry passes its font ID straight to the canvas for the focused text.
			mMainCanvasView.setFocusTextFont(pb.getFontId());
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.bottom_bar_font_grid;
	}
}
