/*
 * Grid adapter of RainBowColor presets for multicolour text, with each cell previewing its preset
 * in bold. The first cell is labelled 自定义 (custom) and the others 炫彩字 plus a number. Tapping a
 * preset applies its colours to the canvas's focused text, while tapping the first cell opens a
 * full-screen dialog. In that dialog, five buttons each pick one of the five self-defined colours
 * held by the CoverDesignerManager singleton through a ColorPickerDialog. mRainBowColorSelectPos
 * records which button opened the picker so that onColorChanged writes the right slot. Only
 * Confirm pushes the custom colours to the canvas.
 */
package com.renlavex.novelcoverdesigner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.adapter.AdapterBaseList;
import com.renlavex.novelcoverdesigner.colorpicker.ColorPickerDialog;
import com.renlavex.novelcoverdesigner.control.FontTextView;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.RainBowColor;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.util.List;

public class AdapterRainBowGrid
	extends
		AdapterBaseList<RainBowColor>
		implements
			AdapterView.OnItemClickListener,ColorPickerDialog.OnColorChangedListener {

	private int imageCount;
	private int width;

	private MainCanvasView mMainCanvasView;
	private Context mContext;

	/**
	 * This is the 0–4 index of the self-colour slot that the next onColorChanged writes; each
	 * dialog button sets it before opening the picker.
	 */
	private int mRainBowColorSelectPos = 0;
	public AdapterRainBowGrid(List<RainBowColor> list, Context context,MainCanvasView view) {
		super(list, context);
		mContext = context;
		mMainCanvasView = view;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View v) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.ivRainBowText = (FontTextView) v.findViewById(R.id.ivImage);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		// 检查是否越界
		if (position >= mItems.size()) {
			return;
		}
		RainBowColor pb = mItems.get(position);
		if (pb == null) {
			return;
		}
		// This is the 1-based label number, so position 1 is labelled 炫彩字2 and position 3 is
		// labelled 炫彩字4.
		int  po = position + 1;
		// Any exception while setting up the preview is swallowed, so that cell may show only part
		// of its setup.
		try {
			// Both branches preview the item's own colours and differ only in the label.
			if(position == 0){
				holder.ivRainBowText.setText("自定义");
				holder.ivRainBowText.setIsBold(true);
				holder.ivRainBowText
						.setFocusTextRainbow(true, pb.getRainbowColors(mContext));
			}else{
				holder.ivRainBowText.setText("炫彩字"+po);
				holder.ivRainBowText.setIsBold(true);
				holder.ivRainBowText
						.setFocusTextRainbow(true, pb.getRainbowColors(mContext));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	class MyViewHolder extends AdapterBaseList<RainBowColor>.ViewHolder {

		FontTextView ivRainBowText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= mItems.size()) {
			return;
		}
		// Position 0 opens the dialog without reading its item, so a null item there still opens
		// it.
		if(position == 0){//点击的第一项为自定义
			showColorSelectDialog();
		}else{
			RainBowColor pb = mItems.get(position);
			if (pb == null) {
				return;
			}
			// A preset applies directly to the canvas and does not touch the self-colour slots in
			// the manager.
			mMainCanvasView
			.setFocusTextRainbow(true, pb.getRainbowColors(mContext));
		}
	}
	

	/**
	 * The picker shows an alpha slider and hex entry, and because this adapter is the listener,
	 * the chosen colour comes back through onColorChanged.
	 */
	private void showColorPicker(final int originColor) {
		ColorPickerDialog dlgColor = new ColorPickerDialog(mContext, originColor);
		dlgColor.setOnColorChangedListener(AdapterRainBowGrid.this);
		dlgColor.setAlphaSliderVisible(true);
		dlgColor.setHexValueEnabled(true);
		dlgColor.show();
	}
	/**
	 * The buttons are kept as fields so that onColorChanged and the reset listener can recolour
	 * them; each dialog replaces them, and they stay null until a dialog has been shown.
	 */
	Button rainbowColorBt1 = null;
	Button rainbowColorBt2 = null;
	Button rainbowColorBt3 = null;
	Button rainbowColorBt4 = null;
	Button rainbowColorBt5 = null;
	/**
	 * This is the preview text in the dialog, redrawn from the manager's self colours whenever a
	 * slot changes.
	 */
	FontTextView mXiaoGuo = null;
	private void showColorSelectDialog(){
		if(mContext == null){
			return;
		}
		final Dialog dialog = new Dialog(mContext,
                R.style.dialog_fullscreen);
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View view = inflater.inflate(R.layout.image_rain_color_select_view, null);
		// The content width is the screen width minus 40 dp, so a 1080 px screen at density 3
		// gives 1080 − 120 = 960 px.
		dialog.addContentView(view, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int) (40 * StaticUtils.getScreenDensity()),
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Touches outside the dialog don't dismiss it, so the Confirm and Cancel buttons are the
		// way out.
		dialog.setCanceledOnTouchOutside(false);
		mXiaoGuo = (FontTextView) view.findViewById(R.id.tvxiaoguo);
		mXiaoGuo.setIsBold(true);
		mXiaoGuo.setFocusTextRainbow(true, CoverDesignerManager.getInstance().getSelfRainbowColors(mContext));
		rainbowColorBt1 = (Button) view.findViewById(R.id.radowcolor1);
		// Each button's text colour shows the colour currently stored in its slot.
		rainbowColorBt1.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor1());
		rainbowColorBt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The slot must be set before the picker opens, because onColorChanged reads it to
				// choose which colour to write.
				mRainBowColorSelectPos = 0;
				showColorPicker(CoverDesignerManager.getInstance().getRainbowSelfColor1());
			}
		});
		rainbowColorBt2 = (Button) view.findViewById(R.id.radowcolor2);
		rainbowColorBt2.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor2());
		rainbowColorBt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRainBowColorSelectPos = 1;
				showColorPicker(CoverDesignerManager.getInstance().getRainbowSelfColor2());
			}
		});
		rainbowColorBt3 = (Button) view.findViewById(R.id.radowcolor3);
		rainbowColorBt3.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor3());
		rainbowColorBt3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRainBowColorSelectPos = 2;
				showColorPicker(CoverDesignerManager.getInstance().getRainbowSelfColor3());
			}
		});
		rainbowColorBt4 = (Button) view.findViewById(R.id.radowcolor4);
		rainbowColorBt4.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor4());
		rainbowColorBt4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRainBowColorSelectPos = 3;
				showColorPicker(CoverDesignerManager.getInstance().getRainbowSelfColor4());
			}
		});
		rainbowColorBt5 = (Button) view.findViewById(R.id.radowcolor5);
		rainbowColorBt5.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor5());
		rainbowColorBt5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRainBowColorSelectPos = 4;
				showColorPicker(CoverDesignerManager.getInstance().getRainbowSelfColor5());
			}
		});
		Button reset = (Button) view.findViewById(R.id.tvreset);
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset writes red, yellow, green, blue and purple back into the five slots, then
				// repaints every button and the preview to match.
				CoverDesignerManager.getInstance().setRainbowSelfColor1(StaticUtils.mApplicationContext.getResources().getColor(R.color.red));
				CoverDesignerManager.getInstance().setRainbowSelfColor2(StaticUtils.mApplicationContext.getResources().getColor(R.color.yellow));
				CoverDesignerManager.getInstance().setRainbowSelfColor3(StaticUtils.mApplicationContext.getResources().getColor(R.color.green));
				CoverDesignerManager.getInstance().setRainbowSelfColor4(StaticUtils.mApplicationContext.getResources().getColor(R.color.blue));
				CoverDesignerManager.getInstance().setRainbowSelfColor5(StaticUtils.mApplicationContext.getResources().getColor(R.color.purple));
				if(rainbowColorBt1 != null){
					rainbowColorBt1.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor1());
				}
				if(rainbowColorBt2 != null){
					rainbowColorBt2.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor2());
				}
				if(rainbowColorBt3 != null){
					rainbowColorBt3.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor3());
				}
				if(rainbowColorBt4 != null){
					rainbowColorBt4.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor4());
				}
				if(rainbowColorBt5 != null){
					rainbowColorBt5.setTextColor(CoverDesignerManager.getInstance().getRainbowSelfColor5());
				}
				if(mXiaoGuo != null){
					mXiaoGuo.setFocusTextRainbow(true, CoverDesignerManager.getInstance().getSelfRainbowColors(mContext));
				}
			}
		});
		// 确定
		Button confirm = (Button) view.findViewById(R.id.buttonConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mMainCanvasView != null){
					// Only Confirm applies the custom colours to the canvas; until then, changes
					// reach only the manager and the preview.
					mMainCanvasView.setFocusTextRainbow(true, CoverDesignerManager.getInstance().getSelfRainbowColors(mContext));
				}
				if(dialog != null){
					dialog.dismiss();
				}
			}

		});

		// 取消
		Button cancel = (Button) view.findViewById(R.id.buttonCancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog, so colours already picked or reset remain stored
				// in CoverDesignerManager.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onColorChanged(int color) {
		// Each branch recolours the matching button, invalidates it to redraw, and saves the
		// colour into the same slot in the manager.
		if(mRainBowColorSelectPos == 0){
			if(rainbowColorBt1 != null){
				rainbowColorBt1.setTextColor(color);
				rainbowColorBt1.invalidate();
			}
			CoverDesignerManager.getInstance().setRainbowSelfColor1(color);
		}else     if(mRainBowColorSelectPos == 1){
			if(rainbowColorBt2 != null){
				rainbowColorBt2.setTextColor(color);
				rainbowColorBt2.invalidate();
			}
			CoverDesignerManager.getInstance().setRainbowSelfColor2(color);
		}else     if(mRainBowColorSelectPos == 2){
			if(rainbowColorBt3 != null){
				rainbowColorBt3.setTextColor(color);
				rainbowColorBt3.invalidate();
			}
			CoverDesignerManager.getInstance().setRainbowSelfColor3(color);
		}else     if(mRainBowColorSelectPos == 3){
			if(rainbowColorBt4 != null){
				rainbowColorBt4.setTextColor(color);
				rainbowColorBt4.invalidate();
			}
			CoverDesignerManager.getInstance().setRainbowSelfColor4(color);
		}else     if(mRainBowColorSelectPos == 4){
			if(rainbowColorBt5 != null){
				rainbowColorBt5.setTextColor(color);
				rainbowColorBt5.invalidate();
			}
			CoverDesignerManager.getInstance().setRainbowSelfColor5(color);
		}
		// The preview is rebuilt after the slot write, so it reflects the colour just chosen.
		if(mXiaoGuo != null){
			mXiaoGuo.setFocusTextRainbow(true, CoverDesignerManager.getInstance().getSelfRainbowColors(mContext));
		}
	}

	@Override
	protected int getLayResId() {
		// This reuses the font grid's cell layout, which is why initViews looks up R.id.ivImage.
		return R.layout.bottom_bar_font_grid;
	}
}
