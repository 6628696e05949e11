/*
 * Panel that sets the colour and opacity of the canvas's focused text. The first swatch opens a
 * ColorPickerDialog seeded with the manager's stored text colour, whose result is both saved to
 * CoverDesignerManager and applied. The other nine swatches apply fixed resource colours to the
 * canvas only. A SeekBar starting at 255, plus decrease and increase buttons, sends alpha values
 * to setFontTextColorAlpha.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.colorpicker.ColorPickerDialog;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

public class FontColorChangeView extends ChangeViewBase implements ColorPickerDialog.OnColorChangedListener{

	MainCanvasView mMainCanvasView;
	
	public FontColorChangeView(Context context,MainCanvasView view) {
		super(context);
		mMainCanvasView = view;
		// Attaching the layout to this FrameLayout is what lets the findViewById calls below find
		// the swatches and the slider.
		LayoutInflater.from(StaticUtils.mApplicationContext).inflate(
				R.layout.font_colorchange_view, this, true);
		TextView color1 = (TextView) findViewById(R.id.color1);
		
		color1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens on the manager's stored colour rather than the text's current
				// colour, so after tapping a fixed swatch it still shows the last picked colour.
				showColorPicker(CoverDesignerManager.getInstance().getTextColor());
			}
		});
		findViewById(R.id.color2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fixed swatches call the canvas directly and leave the manager's text colour
				// unchanged.
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.yellow));
				
			}
		});
		findViewById(R.id.color3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.snow));
				
			}
		});
		findViewById(R.id.color4).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.black));
				
			}
		});	
		findViewById(R.id.color5).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.papayawhip));
				
			}
		});			
		findViewById(R.id.color6).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.plum));
				
			}
		});		
		findViewById(R.id.color7).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.mediumpurple));
				
			}
		});			
		findViewById(R.id.color8).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.greenyellow));
				
			}
		});		
		findViewById(R.id.color9).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.darkorange));
				
			}
		});			
		findViewById(R.id.color10).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusTextColor(getContext().getResources().getColor(R.color.darkslategray));
				
			}
		});	
		final SeekBar sb_progress = (SeekBar) findViewById(R.id.alphaSeekBar);
        // 当前进度
        sb_progress.setProgress(255);
        // The slider is set to 255 above regardless of the focused text's current alpha.
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // 停止拖动时执行
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 得到当前进度
                seekBar.getProgress();
            }

            // 开始拖动时执行
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // 进度改变时执行
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            	// A floor of 10 keeps the text from becoming fully transparent; dragging to 3
            	// sends 10 while the bar still shows 3.
            	if(progress < 10){
            		progress = 10;
            	}
            	mMainCanvasView.setFontTextColorAlpha(progress);
            }
        });	
        Button jianxiao = (Button) findViewById(R.id.jianxiao);
        jianxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int progress = sb_progress.getProgress();
				// Stepping down by 2 with the same floor of 10 means a value of 11 becomes 9 and
				// then 10.
				progress -= 2;
				if(progress < 10){
					progress = 10;
				}
				// A programmatic setProgress that changes the value also fires onProgressChanged,
				// so the alpha is sent through the listener and again on the next line.
				sb_progress.setProgress(progress);
            	mMainCanvasView.setFontTextColorAlpha(progress);
			}
		});
      
        Button zengda = (Button) findViewById(R.id.zengda);
        zengda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int progress = sb_progress.getProgress();
				// This button has no floor or ceiling of its own; the canvas first gets progress +
				// 2, then setProgress limits the bar to its maximum.
				progress += 2;
				mMainCanvasView.setFontTextColorAlpha(progress);
				sb_progress.setProgress(progress);
			}
		});		
	}
	
	private void showColorPicker(final int originColor) {
		ColorPickerDialog dlgColor = new ColorPickerDialog(getContext(), originColor);
		// With this view as the listener, the picked colour arrives in onColorChanged.
		dlgColor.setOnColorChangedListener(this);
		dlgColor.setAlphaSliderVisible(true);
		dlgColor.setHexValueEnabled(true);
		dlgColor.show();
	}

	@Override
	public void onColorChanged(int color) {
		// Storing the colour first makes the picker reopen on it next time; it is then applied to
		// the focused text.
		CoverDesignerManager.getInstance().setTextColor(color);
		mMainCanvasView.setFocusTextColor(color);
	}

}
