/*
 * Edits the shadow drawn behind text on MainCanvasView. Three control groups, each with a slider,
 * minus and plus buttons and a label, set the shadow radius and the horizontal and vertical
 * offsets held in CoverDesignerManager's mRadius, mDx and mDy. Four fixed swatches and a colour
 * picker set mColor. Every handler writes the shared field and then calls setShadowLayer() on the
 * canvas with no arguments, so a new control should keep that order.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.graphics.Canvas;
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

public class FontTexiaoChangeView extends ChangeViewBase implements  ColorPickerDialog.OnColorChangedListener{
	MainCanvasView mMainCanvasView;

	public FontTexiaoChangeView(Context context, MainCanvasView mainCanvasView) {
		super(context);
		mMainCanvasView = mainCanvasView;
		LayoutInflater.from(StaticUtils.mApplicationContext).inflate(R.layout.font_texiaochange_view, this,
				true);
		final  SeekBar sb_progress = (SeekBar)findViewById(R.id.sbProgress);  
		final TextView v_dangqiandaxiao = (TextView)findViewById(R.id.dangqiantexiao); 
		// The stored values are cast to int for the slider and label. The slider listener is
		// attached only later, so this first setProgress does not reapply the shadow.
		sb_progress.setProgress((int) CoverDesignerManager.getInstance().mRadius);
		v_dangqiandaxiao.setText("阴影厚度："+(int)CoverDesignerManager.getInstance().mRadius);
		Button jianxiao = (Button) findViewById(R.id.jianxiao);
		jianxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Minus steps by 1 with a floor of 0. When the value changes, setProgress fires
				// the slider listener, which stores and reapplies the same radius a second time.
				int progress = sb_progress.getProgress();
				progress-=1;
				if(progress<0){
					progress = 0;
				}
				sb_progress.setProgress(progress);
				v_dangqiandaxiao.setText("阴影宽度："+progress);
				CoverDesignerManager.getInstance().mRadius = progress;
				mMainCanvasView.setShadowLayer();
			}
		});
		sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
		    
		      
		    @Override  
		    public void onStopTrackingTouch(SeekBar seekBar) {  
		    	seekBar.getProgress();  
		    }  
		      
		    @Override  
		    public void onStartTrackingTouch(SeekBar seekBar) {  
		          
		    }  
		      
		    @Override  
		    public void onProgressChanged(SeekBar seekBar, int progress,  
		            boolean fromUser) {  
		    	// Only the label uses the clamped copy; mRadius gets progress as delivered.
		    	int shown = progress;
		    	if(shown<0){
		    		shown = 0;
		    	}
		    	v_dangqiandaxiao.setText("阴影宽度："+shown);
		    	CoverDesignerManager.getInstance().mRadius = progress;
		    	mMainCanvasView.setShadowLayer();
		    }  
		});  
		
		
		Button zengda = (Button) findViewById(R.id.zengda);
		zengda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plus is capped at 25 by doing nothing: at 25, the next value 26 returns before
				// any update. The shadow is applied before setProgress, whose listener then
				// applies it again.
				int progress = sb_progress.getProgress();
				progress+=1;
				if(progress>25){
					return;
				}
				v_dangqiandaxiao.setText("阴影宽度："+progress);
				CoverDesignerManager.getInstance().mRadius = progress;
				mMainCanvasView.setShadowLayer();
				sb_progress.setProgress(progress);
			}
		});
		

		final  SeekBar sb_progress2 = (SeekBar)findViewById(R.id.sbProgress2);  
		final TextView v_dangqiandaxiao2 = (TextView)findViewById(R.id.dangqiantexiao2); 
		sb_progress2.setProgress((int) CoverDesignerManager.getInstance().mDx);
		v_dangqiandaxiao2.setText("横向偏移："+(int)CoverDesignerManager.getInstance().mDx);
		Button jianxiao2 = (Button) findViewById(R.id.jianxiao2);
		jianxiao2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The horizontal offset follows the radius pattern with a floor of 0, so neither
				// offset goes negative through the minus buttons.
				int progress = sb_progress2.getProgress();
				progress-=1;
				if(progress<0){
					progress = 0;
				}
				sb_progress2.setProgress(progress);
				v_dangqiandaxiao2.setText("横向偏移："+progress);
				CoverDesignerManager.getInstance().mDx = progress;
				mMainCanvasView.setShadowLayer();
			}
		});
		sb_progress2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
		    
		      
		    @Override  
		    public void onStopTrackingTouch(SeekBar seekBar) {  
		    	seekBar.getProgress();  
		    }  
		      
		    @Override  
		    public void onStartTrackingTouch(SeekBar seekBar) {  
		          
		    }  
		      
		    @Override  
		    public void onProgressChanged(SeekBar seekBar, int progress,  
		            boolean fromUser) {  
		    	if(progress<0){
		    		progress = 0;
		    	}
		    	v_dangqiandaxiao2.setText("横向偏移："+progress);
		    	CoverDesignerManager.getInstance().mDx = progress;
		    	mMainCanvasView.setShadowLayer();
		    }  
		});  
		
		
		Button zengda2 = (Button) findViewById(R.id.zengda2);
		zengda2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The offset plus buttons stop at 100 rather than 25; at 100, a click returns
				// without any change.
				int progress = sb_progress2.getProgress();
				progress+=1;
				if(progress>100){
					return;
				}
				v_dangqiandaxiao2.setText("横向偏移："+progress);
				CoverDesignerManager.getInstance().mDx = progress;
				mMainCanvasView.setShadowLayer();
				sb_progress2.setProgress(progress);
			}
		});
		

		final  SeekBar sb_progress3 = (SeekBar)findViewById(R.id.sbProgress3);  
		final TextView v_dangqiandaxiao3 = (TextView)findViewById(R.id.dangqiantexiao3); 
		sb_progress3.setProgress((int) CoverDesignerManager.getInstance().mDy);
		v_dangqiandaxiao3.setText("纵向偏移："+(int)CoverDesignerManager.getInstance().mDy);
		Button jianxiao3 = (Button) findViewById(R.id.jianxiao3);
		jianxiao3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int progress = sb_progress3.getProgress();
				progress-=1;
				if(progress<0){
					progress = 0;
				}
				sb_progress3.setProgress(progress);
				v_dangqiandaxiao3.setText("纵向偏移："+progress);
				CoverDesignerManager.getInstance().mDy = progress;
				mMainCanvasView.setShadowLayer();
			}
		});
		sb_progress3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
		    
		      
		    @Override  
		    public void onStopTrackingTouch(SeekBar seekBar) {  
		    	seekBar.getProgress();  
		    }  
		      
		    @Override  
		    public void onStartTrackingTouch(SeekBar seekBar) {  
		          
		    }  
		      
		    @Override  
		    public void onProgressChanged(SeekBar seekBar, int progress,  
		            boolean fromUser) {  
		    	if(progress<0){
		    		progress = 0;
		    	}
		    	v_dangqiandaxiao3.setText("纵向偏移："+progress);
		    	CoverDesignerManager.getInstance().mDy = progress;
		    	mMainCanvasView.setShadowLayer();
		    }  
		});  
		
		
		Button zengda3 = (Button) findViewById(R.id.zengda3);
		zengda3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same cap of 100 as the horizontal offset, using the same early return.
				int progress = sb_progress3.getProgress();
				progress+=1;
				if(progress>100){
					return;
				}
				v_dangqiandaxiao3.setText("纵向偏移："+progress);
				CoverDesignerManager.getInstance().mDy = progress;
				mMainCanvasView.setShadowLayer();
				sb_progress3.setProgress(progress);
			}
		});
		
		
		TextView color1 = (TextView) findViewById(R.id.color1);
		color1.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the picker seeded with the current shadow colour; the choice comes back
				// through onColorChanged.
				showColorPicker(CoverDesignerManager.getInstance().mColor);
			}
		});
		// The fixed swatches set mColor from colour resources and reapply at once, without
		// touching any label or slider.
		findViewById(R.id.color10).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoverDesignerManager.getInstance().mColor = getContext().getResources().getColor(R.color.darkslategray);
				mMainCanvasView.setShadowLayer();
			}
		});
		findViewById(R.id.color2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoverDesignerManager.getInstance().mColor = getContext().getResources().getColor(R.color.yellow);
				mMainCanvasView.setShadowLayer();
			}
		});
		findViewById(R.id.color3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoverDesignerManager.getInstance().mColor = getContext().getResources().getColor(R.color.darkorange);
				mMainCanvasView.setShadowLayer();
				
			}
		});
		findViewById(R.id.color4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoverDesignerManager.getInstance().mColor = getContext().getResources().getColor(R.color.black);
				mMainCanvasView.setShadowLayer();
			}
		});
		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private void showColorPicker(int defaultColor) {
		ColorPickerDialog dialog = new ColorPickerDialog(
				getContext(), defaultColor);
		// This view registers itself as the listener, so the picked colour arrives in
		// onColorChanged below.
		dialog.setOnColorChangedListener(this);
		dialog.setAlphaSliderVisible(true);
		dialog.setHexValueEnabled(true);
		dialog.show();
	}


	@Override
	public void onColorChanged(int color) {
		// Handles a picked colour the same way as a fixed swatch: stores it in the shared field,
		// then reapplies the shadow.
		CoverDesignerManager.getInstance().mColor = color;
		mMainCanvasView.setShadowLayer();
	}


}
