/*
 * Lets the user change the size and weight of the focused text on MainCanvasView. The slider, the
 * minus and plus buttons and the label all carry one value. Each change writes it to the label, to
 * CoverDesignerManager's shared text size and to the canvas's focused text. The two radio buttons
 * only toggle bold on the canvas. The minus button and the slider listener hold sizes below 10 at
 * 10.
 */
package com.renlavex.novelcoverdesigner.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

public class FontSizeChangeView  extends ChangeViewBase{
	MainCanvasView mMainCanvasView;

	public FontSizeChangeView(Context context, MainCanvasView mainCanvasView) {
		super(context);
		mMainCanvasView =  mainCanvasView;
		LayoutInflater.from(StaticUtils.mApplicationContext).inflate(R.layout.font_sizechange_view, this,
				true);
		final SeekBar sb_progress = (SeekBar)findViewById(R.id.sbProgress);  
		final TextView v_dangqiandaxiao = (TextView)findViewById(R.id.dangqiandaxiao); 
		// This runs before the slider listener is attached further down, so opening the view does
		// not push the stored size back to the canvas; the label shows the stored size unchanged.
		sb_progress.setProgress(CoverDesignerManager.getInstance().getTextSize());
		
		v_dangqiandaxiao.setText("当前大小："+CoverDesignerManager.getInstance().getTextSize());
		Button jianxiao = (Button) findViewById(R.id.jianxiao);
		jianxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps down by 2 with a floor of 10, so 11 becomes 9 and then 10. When the value
				// changes, setProgress fires the slider listener, which already applies the size,
				// so the calls that follow apply it a second time.
				int progress = sb_progress.getProgress();
				progress-=2;
				if(progress<10){
					progress = 10;
				}
				sb_progress.setProgress(progress);
				v_dangqiandaxiao.setText("当前大小："+progress);
				 
				CoverDesignerManager.getInstance().setTextSize(progress);
				mMainCanvasView.setFocusTextSize(progress);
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
		    	// sizes below 10 are shown and applied as 10
		    	if(progress<10){
		    		progress = 10;
		    	}
		    	v_dangqiandaxiao.setText("当前大小："+progress);
		    	mMainCanvasView.setFocusTextSize(progress);
		    	CoverDesignerManager.getInstance().setTextSize(progress); 
		    }  
		});  
		
		
		// Raising the size is not floored, unlike the minus button; only the slider's max bounds
		// it.
		Button zengda = (Button) findViewById(R.id.zengda);
		zengda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Step up by 2, kept at the slider's max so the label, the text size and the slider
				// agree.
				int progress = sb_progress.getProgress();
				progress = Math.min(progress + 2, sb_progress.getMax());
				v_dangqiandaxiao.setText("当前大小："+progress);
				mMainCanvasView.setFocusTextSize(progress);
				sb_progress.setProgress(progress);
				CoverDesignerManager.getInstance().setTextSize(progress);
			}
		});
		
		RadioButton zhengchang = (RadioButton) findViewById(R.id.zhengchang);
		zhengchang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Bold goes only to the canvas's focused item; unlike size, it is not stored in
				// CoverDesignerManager here.
				mMainCanvasView.setFocusIsBold(false);
			}
		});
		
		RadioButton jiachu = (RadioButton) findViewById(R.id.jiachu);
		jiachu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainCanvasView.setFocusIsBold(true);
			}
		});
		
		
	}

	 
}
