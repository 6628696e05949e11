/*
 * Builds the cover editor screen as a FrameLayout that inflates main_canvas_view, wires its title
 * bar, bottom bar and floating icons, and puts a screen-sized DrawView over a solid-color
 * background bitmap. Toolbar clicks go through onClick, which opens the image-source, shape or
 * text panels and records the active tool in the CoverDesignerManager singleton. The same
 * singleton carries mOperationID from showPicSelectList to updateDrawView, which receives the
 * chosen file path later and uses that ID to decide what to do with it. Colors from the picker
 * arrive in onColorChanged and are held in temporary fields until a dialog confirms them. Saving
 * is a chain of dialogs, showImageSizeDialog, optionally showImageSizeInputDialog, then
 * ShowImageFileType and showAlertDialog, ending in DrawView.saveToBitmap and a media-scanner
 * broadcast.
 */
package com.renlavex.novelcoverdesigner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.colorpicker.ColorPickerDialog;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.freecopy.FreeCopyActivity;
import com.renlavex.novelcoverdesigner.photoswall.PhotoWallActivity;
import com.renlavex.novelcoverdesigner.scan.ScanActivity;
import com.renlavex.novelcoverdesigner.scan.ShowImageActivity;
import com.renlavex.novelcoverdesigner.shape.DrawLineOnCommand;
import com.renlavex.novelcoverdesigner.shape.DrawOvalOnCommand;
import com.renlavex.novelcoverdesigner.shape.DrawRectOnCommand;
import com.renlavex.novelcoverdesigner.tools.AnimationUtil;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.view.NotificationBarNew;
import com.renlavex.novelcoverdesigner.view.TextChangeBottomBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 封面设计高级版
 */
public class MainCanvasView extends FrameLayout implements View.OnClickListener,ColorPickerDialog.OnColorChangedListener{
	/**
	 * The constructor replaces the inflated buttons' resource IDs with these values, so onClick
	 * and updateButtonStatus compare getId() against them; they are also stored as mOperationID
	 * and mToolBarFocusID.
	 */
	public final static int BUT_ID_BACKGROUND = 1;	// 背景
	public final static int BUT_ID_IMAGE = 2;		// 图片
	public final static int BUT_ID_SHAPE = 3;		// 形状
	public final static int BUT_ID_TEXT = 4;		// 文字
	public final static int BUT_ID_MORE = 5;		//更多
	public final static int BUT_ID_CROP = 6;		// 裁剪
	
	/**
	 * Shape codes kept in CoverDesignerManager.mShapeType; the shape dialog also uses them as the
	 * three shape buttons' view IDs, and setDrawCommand maps each one to a DrawView command class
	 * name.
	 */
	public final static int SHAPE_TYPE_LINE = 11;	
	public final static int SHAPE_TYPE_RECT = 12;	
	public final static int SHAPE_TYPE_Oval = 13;	
	
	public final static int FONT_TYPE_SYSTEM = 100;	
	public final static int FONT_TYPE_SHAONV = 101;
	
	/**
	 * Inner container that is this view's only direct child; the inflated layout is added into it.
	 */
	FrameLayout mRootView = null;
	/**
	 * Created only in initPanel, and only when the background copy succeeds; it stays null
	 * otherwise. Most public setters below forward straight to it.
	 */
	private DrawView mTouchView = null;
	
	
	/**
	 * Mutable ARGB_8888 copy of the screen-sized solid-color bitmap that initPanel hands to the
	 * DrawView.
	 */
	private Bitmap mBackgroundBitmap = null;
	
	private LinearLayout mBottomBar = null;
	private LinearLayout mTitleBar = null;
	private ImageView mMenuIcon = null;
	private ImageView mBackIcon = null;
	
	/**
	 * Bottom-bar buttons whose selected state updateButtonStatus keeps exclusive, so that at most
	 * one is selected at a time.
	 */
	ArrayList<Button> mButtonList = new ArrayList<Button>(); 
    ColorPickerDialog mColorPickerDialog = null;
    
	/**
	 * Label switches between the add and collapse texts in dismissTextInfoDialog,
	 * showTextInfoDialog and addTextInfoAndShowDialog.
	 */
	Button bnAddText = null;
	/**
	 * Set by showPopupWindow; destroy dismisses it if it exists.
	 */
	PopupWindow popupWindow = null;

	/**
	 * Color swatch in the shape dialog, reassigned each time that dialog is built; onColorChanged
	 * repaints it while the shape tool has focus.
	 */
	Button editShapeColorSelect;
	Button editTextColorSelect;
	/**
	 * onColorChanged repaints this swatch only when it is non-null and the text tool has focus.
	 */
	ImageView editTextColorShow;
	/**
	 * An Integer, so null can mean no color has been picked. Both opening the shape dialog and
	 * pressing its color button reset it to null, and Confirm stores it only when it is non-null.
	 */
	Integer shapeTempColor = null;
	/**
	 * Last color reported while the text tool has focus; onColorChanged is the only place that
	 * writes it.
	 */
	int textTempColor = -1;
	
	/**
	 * Reassigned every time showShapeInfoDialog runs; updateShapeButton dereferences all three, so
	 * it can only run after that dialog has been built.
	 */
	Button btnLine = null;
	Button btnRect = null;
	Button btnOval = null;
	
	// 底部、顶部工具条收起动画是否进行中
	private boolean mIsBottomBarAnimating = false;
	/**
	 * Each flag is true from the start to the end of its hide animation, and switchTitleBottomBar
	 * refuses to start a new hide while either one is set.
	 */
	private boolean mIsTitleBarAnimating = false;
	/**
	 * Becomes false only when the bottom bar's hide animation ends, and true as soon as the bars
	 * are shown; the menu icon toggles against it.
	 */
	private boolean mIsBarShowing = true;
	
	/**
	 * Builds the whole screen up front. The order matters: the views are looked up and their IDs
	 * replaced, the layout is attached, the canvas is created, and then the first-run hints that
	 * need the canvas are shown.
	 */
	public MainCanvasView(Context context) {
		super(context);
		
		mRootView = new FrameLayout(context);
		FrameLayout.LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mRootView.setLayoutParams(layoutparams);
		addView(mRootView);
		
		// Inflated with a null parent and later added to mRootView with default FrameLayout
		// parameters, so the size attributes on the layout's root element are not applied.
		LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutinflater.inflate(R.layout.main_canvas_view, null);
		mBottomBar = (LinearLayout)view.findViewById(R.id.bottombar);
		mTitleBar = (LinearLayout)view.findViewById(R.id.titlebar);
		mMenuIcon = (ImageView)view.findViewById(R.id.img_float);
		mBackIcon = (ImageView)view.findViewById(R.id.back_float);
		
		// initView receives this view as well as the context. The bar starts hidden, and showBar
		// in showTextInfoDialog reveals it.
		mTextChangeBottomBar = (TextChangeBottomBar)view.findViewById(R.id.textChangeBottomBar);
		mTextChangeBottomBar.initView(getContext(), this);
		mTextChangeBottomBar.setVisibility(View.GONE);
		
		
		// Finishes the hosting Activity; the cast requires the context to be an Activity, as do
		// the other Activity casts in this class.
		Button btnBack = (Button)mTitleBar.findViewById(R.id.btnBack);
		btnBack.setText("返回");
		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}});
		// Closes the text panel first, then starts the save flow at the size dialog.
		Button btnRight = (Button)mTitleBar.findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissTextInfoDialog();
				showImageSizeDialog();
			}});
		// The variable is reused for the second title-bar button, which opens ActivityWeb on a
		// help page under mAppHost. When mAppHost is empty, a default host is written into the
		// singleton, so later reads see it too.
		btnRight = (Button)mTitleBar.findViewById(R.id.btnRight_more);
		btnRight.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissTextInfoDialog();
				Intent intent = new Intent(getContext(),ActivityWeb.class);
				if(TextUtils.isEmpty(CoverDesignerManager.getInstance().mAppHost)){
					CoverDesignerManager.getInstance().mAppHost = "http://cover-app.example";
				}
				intent.putExtra("url", CoverDesignerManager.getInstance().mAppHost+"/readme_maker.html");
				getContext().startActivity(intent);
			}});
		mMenuIcon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				switchTitleBottomBar(!mIsBarShowing);
			}});
		
		// Closes the text panel and then calls backCommand on the DrawView; each step is skipped
		// if its target is null.
		mBackIcon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mTextChangeBottomBar!=null)
				dismissTextInfoDialog();
				if(mTouchView!=null)
				mTouchView.backCommand();
			}});
		
		// After setId, the R.id lookups no longer match these buttons, so every lookup by resource
		// ID has to happen before the ID is replaced. List order is the order in which
		// updateButtonStatus walks them.
		mButtonList.clear();
		Button but = (Button)mBottomBar.findViewById(R.id.btn1);
		but.setId(BUT_ID_BACKGROUND);
		but.setOnClickListener(this);
		mButtonList.add(but);
		
		but = (Button)mBottomBar.findViewById(R.id.btncrop);
		but.setId(BUT_ID_CROP);
		but.setOnClickListener(this);
		mButtonList.add(but);
		
		but = (Button)mBottomBar.findViewById(R.id.btn2);
		but.setId(BUT_ID_IMAGE);
		but.setOnClickListener(this);
		mButtonList.add(but); 
		
		but = (Button)mBottomBar.findViewById(R.id.btn3);
		but.setId(BUT_ID_SHAPE);
		but.setOnClickListener(this);
		mButtonList.add(but);
		
		bnAddText = (Button)mBottomBar.findViewById(R.id.btn4);
		bnAddText.setId(BUT_ID_TEXT);
		bnAddText.setOnClickListener(this);
		mButtonList.add(bnAddText);
		
		mRootView.addView(view);
		
		// With true this only makes both bars visible and sets mIsBarShowing; no animation runs.
		switchTitleBottomBar(true);
		
		// Has to run after inflation because it finds canvasparent in this view, and before the
		// first-run block below, because showTextInfoDialog dereferences mTouchView.
		initPanel(view);		// 初始化画布
		
		// First-run hint: opens the text panel with a default text, marks the text button
		// selected, then clears the flag so the hint appears only once.
		if(CoverDesignerManager.getInstance().getIsShowTextNote()){
			showTextInfoDialog(true);
			if(mTextChangeBottomBar!=null) mTextChangeBottomBar.firstStartShowNewRed();
			
			updateButtonStatus(bnAddText.getId());
			
			CoverDesignerManager.getInstance().setIsShowTextNote(false);
			
		}
		
		// The news dialog is posted one second later, and any exception while it is built is
		// swallowed.
		if(CoverDesignerManager.getInstance().getIsShowNews()){
			postDelayed(new Runnable(){
				@Override
				public void run() {
					try{
					showVersionNewsDialog();
					}catch(Exception e){}
				}}, 1000L);
		}
	}
	
	/**
	 * Makes a screen-sized ARGB_8888 bitmap filled with the mediumorchid color, keeps a mutable
	 * copy as the background, and puts a DrawView of exactly screen size, centered, into
	 * canvasparent. If the copy fails, no DrawView is created.
	 */
	public void initPanel(View view){
		// At 4 bytes per pixel, a 1080x1920 screen needs 1080*1920*4 = 8,294,400 bytes for this
		// bitmap, and the copy below needs as much again while both exist.
		Bitmap bmp = Bitmap.createBitmap(StaticUtils.getScreenWidth(null),StaticUtils.getScreenHeight(null), Bitmap.Config.ARGB_8888);  
        Canvas c = new Canvas(bmp);  
        c.drawColor(getContext().getResources().getColor(R.color.mediumorchid));  
        if (bmp.isRecycled()) {    
            return;  
        }  

		// An OutOfMemoryError leaves mBackgroundBitmap null, and the null check below then skips
		// creating the canvas entirely.
		try{
		mBackgroundBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}catch(OutOfMemoryError e){}
		
		FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.canvasparent);
		
		if(mBackgroundBitmap!=null&&!mBackgroundBitmap.isRecycled()){
			mTouchView = new DrawView(getContext(),mBackgroundBitmap);
			mTouchView.setParent(this);
			FrameLayout.LayoutParams layoutparams = new LayoutParams(StaticUtils.getScreenWidth(null),StaticUtils.getScreenHeight(null));
			layoutparams.gravity = Gravity.CENTER;
			// Forces a software layer on the DrawView on API 11 and later, the levels where
			// setLayerType exists.
			if (StaticUtils.getSdkVersion() >= 11) {
				mTouchView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			frameLayout.addView(mTouchView,layoutparams);
			// Runs after addView, so the DrawView already has its parent and layout parameters
			// when it computes the offset.
			mTouchView.initBitmapOffSet();
			
			// Posting defers the redraw to a later pass of the message queue, after the view has
			// been attached.
			mTouchView.post(new Runnable(){
				@Override
				public void run() {
					mTouchView.invalidate();
				}});
		}
	}
	
	/**
	 * Shows the image source chooser. Type 1 lists search, scan, album and photo wall sources; any
	 * other type uses the foreground layout, which also offers saved seal images. Every source
	 * records operationID for updateDrawView.
	 */
	public void showPicSelectList(final int operationID,int type){
    	// Both branches size their dialog to the screen width minus 40 dp; at density 3.0 on a
    	// 1080 px wide screen that is 1080 - 120 = 960 px.
    	if(type==1){
        	final Dialog dialog = new Dialog(getContext(), R.style.dialog_1);
    		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.image_select_from_dialog,null);
    		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(40*StaticUtils.getScreenDensity()),
    				LayoutParams.WRAP_CONTENT));
    		// Outside taps do not close the dialog; only a source entry or cancel does.
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.show();
    		
            TextView tv1 = (TextView)contentView.findViewById(R.id.image_from_search);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		Intent intent = new Intent(getContext(),ImgSearchActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_SEARCH);
                    // Set right after the activity is launched. The result arrives later on the
                    // main thread, so the ID is already in place when updateDrawView reads it.
                    CoverDesignerManager.getInstance().mOperationID = operationID;
            		dialog.dismiss();
            	}});
            tv1 = (TextView)contentView.findViewById(R.id.image_from_1);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		Intent intent = new Intent(getContext(),ScanActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_ScanActivity);
                    CoverDesignerManager.getInstance().mOperationID = operationID;
            		dialog.dismiss();
            	}});
            
            tv1 = (TextView)contentView.findViewById(R.id.image_from_xiangce);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		// The system picker returns under ACTIVITY_SYSPHOTO, unlike the other sources,
            		// which use their own request codes.
            		getPicFromAlbum();
                    CoverDesignerManager.getInstance().mOperationID = operationID;
                    dialog.dismiss();
            	}});

            tv1 = (TextView)contentView.findViewById(R.id.image_from_3);
            tv1.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),PhotoWallActivity.class);
	                ((Activity)getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_PhotoWall);
	                CoverDesignerManager.getInstance().mOperationID = operationID;
	        		dialog.dismiss();
				}});

            tv1 = (TextView)contentView.findViewById(R.id.cancel);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		dialog.dismiss();
            	}});
    	}else{
        	final Dialog dialog = new Dialog(getContext(), R.style.dialog_1);
    		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.image_select_from_dialog_foreground,null);
    		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(40*StaticUtils.getScreenDensity()),
    				LayoutParams.WRAP_CONTENT));
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.show();
    		
            TextView tv1 = (TextView)contentView.findViewById(R.id.image_from_search);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		Intent intent = new Intent(getContext(),ImgSearchActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_SEARCH);
                    CoverDesignerManager.getInstance().mOperationID = operationID;
            		dialog.dismiss();
            	}});
            
            tv1 = (TextView)contentView.findViewById(R.id.image_from_1);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		Intent intent = new Intent(getContext(),ScanActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_ScanActivity);
                    CoverDesignerManager.getInstance().mOperationID = operationID;
            		dialog.dismiss();
            	}});
            
            // Lists images in ConstantsUtil.YINZHANG_IMAGE_DIR. When there are none, or
            // getPictures returns null for an unreadable directory, a NotificationBarNew with a
            // link to YinZhangMakerActivity is shown instead, with a toast as fallback if building
            // the bar throws; the dialog closes in both cases.
            tv1 = (TextView)contentView.findViewById(R.id.image_from_yinzhang);
            tv1.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					List<String> imgsList = getImageList(ConstantsUtil.YINZHANG_IMAGE_DIR);
	        		if(imgsList!=null&&imgsList.size()>0){
	        			Intent intent = new Intent(getContext(),ShowImageActivity.class);
	        			// The cast holds because getPictures builds its result as an ArrayList.
	        			intent.putStringArrayListExtra("data", (ArrayList<String>)imgsList);
	        			intent.putExtra("usedtype", ShowImageActivity.USED_TYPE_PICK);
	        			intent.putExtra("titlebarright", false);
	        			// Set before the launch here, and the result comes back under
	        			// ACTIVITY_ScanActivity, the scan source's request code.
	        			CoverDesignerManager.getInstance().mOperationID = operationID;
	        			((Activity)getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_ScanActivity);
	                    dialog.dismiss();
	        		}else{
	        			try{
	           		       	 NotificationBarNew nb = new NotificationBarNew("您还没有制作印章","点我开始制作",
	           		       			 1,(Activity)getContext());
	           		       	 nb.setTextLinkListener(new OnClickListener(){

								@Override
								public void onClick(View v) {
									Intent it = new Intent(getContext() , YinZhangMakerActivity.class);
		           		            getContext().startActivity(it);
								}});
	           		       	 nb.show();
	           		       }catch(Exception e){
	           		       	MethodsUtil.showLongToast("您还没有制作印章");
	           		       }
	           		    dialog.dismiss();
	        		}
				}});

            tv1 = (TextView)contentView.findViewById(R.id.image_from_xiangce);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		getPicFromAlbum();
                    CoverDesignerManager.getInstance().mOperationID = operationID;
                    dialog.dismiss();
            	}});

            tv1 = (TextView)contentView.findViewById(R.id.image_from_3);
            tv1.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),PhotoWallActivity.class);
	                ((Activity)getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_PhotoWall);
	                CoverDesignerManager.getInstance().mOperationID = operationID;
	        		dialog.dismiss();
				}});

            tv1 = (TextView)contentView.findViewById(R.id.cancel);
            tv1.setOnClickListener(new OnClickListener(){

            	@Override
            	public void onClick(View v) {
            		dialog.dismiss();
            	}});
    	}
	}

	private void getPicFromAlbum(){
		// Opens the system picker for any image type; the result comes back as ACTIVITY_SYSPHOTO.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		((Activity)getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_SYSPHOTO);
	}
	
	/**
	 * Dismisses the popup if there is one and releases the DrawView; mTouchView has to exist,
	 * which it does only if initPanel succeeded.
	 */
	public void destroy(){
		if(popupWindow!=null)
			popupWindow.dismiss();
		mTouchView.destroy();
	}
	
	@Override
	public void onClick(final View v) {
		if(v==null)return;
		switch (v.getId()) {
		
			// Background and crop both open the type-1 chooser. They differ only in the recorded
			// ID, which updateDrawView turns into a background swap or a crop launch.
			case BUT_ID_BACKGROUND:
				dismissTextInfoDialog();
				// 添加图片
				showPicSelectList(v.getId(),1);
				updateButtonStatus(v.getId());
				CoverDesignerManager.getInstance().mToolBarFocusID = BUT_ID_BACKGROUND;
				break;
			// Type 2 selects the foreground chooser; any type other than 1 would do the same.
			case BUT_ID_IMAGE:
				dismissTextInfoDialog();
				// 添加图片
				showPicSelectList(v.getId(),2);
				updateButtonStatus(v.getId());
				CoverDesignerManager.getInstance().mToolBarFocusID = BUT_ID_IMAGE;
				break;
			case BUT_ID_SHAPE:
				dismissTextInfoDialog();
				updateButtonStatus(v.getId());
				showShapeInfoDialog();		// 显示形状对话框
				CoverDesignerManager.getInstance().mToolBarFocusID = BUT_ID_SHAPE;
				break;
			// Unlike the other tools, text does not dismiss the panel first: it toggles the panel
			// on its isShowing state and then selects the text button.
			case BUT_ID_TEXT:
				if(mTextChangeBottomBar!=null&&!mTextChangeBottomBar.isShowing()){
					showTextInfoDialog(true);	// 显示文本对话框
				}else if(mTextChangeBottomBar!=null&&mTextChangeBottomBar.isShowing()){
					dismissTextInfoDialog();
				}
				updateButtonStatus(v.getId());
				CoverDesignerManager.getInstance().mToolBarFocusID = BUT_ID_TEXT;
				
				break;
			case BUT_ID_CROP:
				dismissTextInfoDialog();
				showPicSelectList(v.getId(),1);
				updateButtonStatus(v.getId());
				CoverDesignerManager.getInstance().mToolBarFocusID = BUT_ID_CROP;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Resets the button label, hides the bar, and asks the DrawView to remove empty text views;
	 * each step is skipped if its target is null.
	 */
	public void dismissTextInfoDialog(){
		if(bnAddText!=null) bnAddText.setText("添加文字");
		if(mTextChangeBottomBar!=null) mTextChangeBottomBar.dismissBar();
		if(mTouchView!=null)
			mTouchView.removeEmptyTextView();
	}
	
	/**
	 * With hasDefaultText set and no focused text view, a default text view is added first, so the
	 * bar then has something to edit. The bar is prefilled only when the focused text is
	 * non-empty. mTouchView is dereferenced without a null check.
	 */
	public void showTextInfoDialog(boolean hasDefaultText){
		if(bnAddText!=null) bnAddText.setText("收起菜单");
		if(hasDefaultText){
			if(mTouchView.mFocusTextView==null){
				mTouchView.addTextView("默认文字",1);
			}
		}
		if(mTextChangeBottomBar!=null){
			if(mTouchView.mFocusTextView!=null&&!TextUtils.isEmpty(mTouchView.mFocusTextView.getText())){
				mTextChangeBottomBar.setInfo(mTouchView.mFocusTextView.getText());
			}
			mTextChangeBottomBar.showBar();
		}
	}
	
	/**
	 * Differs from showTextInfoDialog in always adding a new default text view, even when one
	 * already has focus.
	 */
	public void addTextInfoAndShowDialog(){
		if(bnAddText!=null) bnAddText.setText("收起菜单");
		mTouchView.addTextView("默认文字",1);
		
		if(mTextChangeBottomBar!=null){
			if(mTouchView.mFocusTextView!=null&&!TextUtils.isEmpty(mTouchView.mFocusTextView.getText())){
				mTextChangeBottomBar.setInfo(mTouchView.mFocusTextView.getText());
			}
			mTextChangeBottomBar.showBar();
		}
	}
	
	/**
	 * Declared here but assigned in the constructor, before any method that reads it can run.
	 */
	TextChangeBottomBar mTextChangeBottomBar;
	
	/**
	 * Opens the font grid; its result returns under ACTIVITY_DOWNFONT.
	 */
	public void showFontDown(){
		Intent mIntent = new Intent(getContext(), FontTypeGridViewActivity.class);
		((Activity)getContext()).startActivityForResult(mIntent, MainActivity.ACTIVITY_DOWNFONT);	
	}
	
	/**
	 * 形状信息对话框
	 */
	private void showShapeInfoDialog(){
		// A new dialog is built on each call, which also rebinds the swatch and the three shape
		// buttons to this dialog's views.
		final Dialog dialog = new Dialog(getContext(), R.style.dialog_1);
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.shape_info_dialog,null);
		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(40*StaticUtils.getScreenDensity()),
				LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		shapeTempColor = null;
 
		final EditText editSize = (EditText)contentView.findViewById(R.id.etlinesize);
		// Prefilled with the stored size, so confirming without edits keeps it.
		editSize.setText(""+CoverDesignerManager.getInstance().getShapeSize());
		
		editShapeColorSelect = (Button)contentView.findViewById(R.id.etcolor);
		editShapeColorSelect.setBackgroundColor(CoverDesignerManager.getInstance().getShapeColor());
		
		editShapeColorSelect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				shapeTempColor = null;
				showColorPicker(CoverDesignerManager.getInstance().getShapeColor());
			}});
		
		// setId replaces the layout IDs with the SHAPE_TYPE codes; these buttons must be looked up
		// before the IDs change.
		btnLine = (Button)contentView.findViewById(R.id.shapeline);
		btnLine.setId(SHAPE_TYPE_LINE);
		btnRect = (Button)contentView.findViewById(R.id.shaperect);
		btnRect.setId(SHAPE_TYPE_RECT);
		btnOval = (Button)contentView.findViewById(R.id.shapeOval);
		btnOval.setId(SHAPE_TYPE_Oval);
		
		// Each shape button writes mShapeType and sets the draw command at once, not on Confirm,
		// so Cancel does not undo a shape choice.
		btnLine.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CoverDesignerManager.getInstance().mShapeType = SHAPE_TYPE_LINE;
				mTouchView.setDrawCommand(DrawLineOnCommand.class.getName());
				updateShapeButton();
			}});
		
		btnRect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CoverDesignerManager.getInstance().mShapeType = SHAPE_TYPE_RECT;
				mTouchView.setDrawCommand(DrawRectOnCommand.class.getName());
				updateShapeButton();
			}});
		
		btnOval.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CoverDesignerManager.getInstance().mShapeType = SHAPE_TYPE_Oval;
				mTouchView.setDrawCommand(DrawOvalOnCommand.class.getName());
				updateShapeButton();
			}});
		
		Button mConfirm = (Button)contentView.findViewById(R.id.buttonConfirm);
        mConfirm.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
				// Non-numeric or empty input yields -1 and "0" yields 0, and both are rejected by
				// the check below; "12" stores 12.
				int textSize = textToInt(editSize.getText().toString());
				if(textSize>0){
					CoverDesignerManager.getInstance().setShapeSize(textSize);
					// null means no color was picked since the dialog opened or the color button
					// was last pressed, so the stored shape color is kept.
					if(shapeTempColor!=null){
						CoverDesignerManager.getInstance().setShapeColor(shapeTempColor);
					}
					
					// Pushes the stored values, not the temporary ones, so the pen always matches
					// what the singleton now holds.
					mTouchView.setPenColor(CoverDesignerManager.getInstance().getShapeColor());
					mTouchView.setPenSize(CoverDesignerManager.getInstance().getShapeSize());
					dialog.dismiss();
				}else{
					StaticUtils.showToast("您输入的数字有误");
				}
        	}});
        
        Button mCancel = (Button)contentView.findViewById(R.id.buttonCancel);
        mCancel.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        	}});
        
        // Marks the button for the stored shape and sets its draw command before the dialog
        // appears.
        updateShapeButton();
        
		dialog.show();
	}
	
	/**
	 * Returns -1 for anything Integer.parseInt rejects, such as an empty string, surrounding
	 * spaces or a value beyond int range like "3000000000"; callers treat values of zero or below
	 * as invalid.
	 */
	public int textToInt(String str) { // 字符串转换为数字
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
    /**
     * Maps the stored shape type to a DrawView command class name; any other value leaves the
     * current command unchanged.
     */
    private void setDrawCommand(){
    	if(CoverDesignerManager.getInstance().mShapeType==SHAPE_TYPE_LINE){
    		mTouchView.setDrawCommand(DrawLineOnCommand.class.getName());
    	}
    	if(CoverDesignerManager.getInstance().mShapeType==SHAPE_TYPE_RECT){
    		mTouchView.setDrawCommand(DrawRectOnCommand.class.getName());
    	}
    	if(CoverDesignerManager.getInstance().mShapeType==SHAPE_TYPE_Oval){
    		mTouchView.setDrawCommand(DrawOvalOnCommand.class.getName());
    	}
    }

	/**
	 * Clears all three buttons and then selects the one for the stored shape, so at most one is
	 * selected; it then reapplies the draw command.
	 */
	public void updateShapeButton(){
		btnLine.setSelected(false);
		btnRect.setSelected(false);
		btnOval.setSelected(false);
		if(CoverDesignerManager.getInstance().mShapeType==SHAPE_TYPE_LINE){
			btnLine.setSelected(true);
		}
		if(CoverDesignerManager.getInstance().mShapeType==SHAPE_TYPE_RECT){
			btnRect.setSelected(true);
		}
		if(CoverDesignerManager.getInstance().mShapeType==SHAPE_TYPE_Oval){
			btnOval.setSelected(true);
		}
		setDrawCommand();
	}
	
	/**
	 * The picker shows an alpha slider and hex entry and reports back through onColorChanged,
	 * where mToolBarFocusID at callback time decides which temporary color is updated.
	 */
	private void showColorPicker(int color){
		ColorPickerDialog d = new ColorPickerDialog(getContext(), color);
        d.setOnColorChangedListener(this);
        d.setAlphaSliderVisible(true);
        d.setHexValueEnabled(true);
        d.show();
	}
	
	/**
	 * Branches on mOperationID: background replaces the canvas background, crop forwards the path
	 * to FreeCopyActivity, and any other ID adds the image as a layer. Any exception is swallowed,
	 * so a failed load does nothing visible.
	 */
	public void updateDrawView(final String path){
		try{
		if(CoverDesignerManager.getInstance().mOperationID==BUT_ID_BACKGROUND){
			Bitmap bmp = BitmapUtil.getOriginalBitmapFromDisk(path);
			if(bmp==null) return;
			
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			
    		// The picture is reduced against the screen size. When the result has the original's
    		// exact dimensions, it is replaced with a mutable ARGB_8888 copy of the original.
    		Bitmap bitmapClone =  BitmapUtil.extractMiniThumbWithSmallFix(bmp,StaticUtils.getScreenWidth(null), StaticUtils.getScreenHeight(null));
    		if(bitmapClone==null) return; 
    		
    		if(bitmapClone.getWidth()==width&&bitmapClone.getHeight()==height){
    			bitmapClone = bmp.copy(Bitmap.Config.ARGB_8888, true);
    		}
    		
			// The DrawView is resized to the bitmap and keeps the CENTER gravity from initPanel; a
			// 1080x1500 result in a 1080x1920 parent leaves 210 px above and below.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mTouchView.getLayoutParams();
			layoutParams.width = bitmapClone.getWidth();
			layoutParams.height = bitmapClone.getHeight();
			mTouchView.setLayoutParams(layoutParams);
			mTouchView.updateBackground(bitmapClone);
			invalidate();
		}else if(CoverDesignerManager.getInstance().mOperationID == BUT_ID_CROP){
		    // Cropping forwards the path to FreeCopyActivity, and the result returns under
		    // ACTIVITY_CROP.
		    Intent it = new Intent(getContext() , FreeCopyActivity.class);
		    it.putExtra("image", path);
		    ((Activity)getContext()).startActivityForResult(it, MainActivity.ACTIVITY_CROP);
		}else{
			Bitmap bmp = BitmapUtil.getOriginalBitmapFromDisk(path);
			if(bmp==null) return;

			// The image is handed over as a mutable ARGB_8888 copy, then added as a new layer on
			// the canvas.
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			mTouchView.addImage(bmp);
			StaticUtils.showToastLong("添加成功，你可以单指拖动移动它,或者双指拖动缩放它，或者双指一起滑动旋转它:)");
		}
		}catch(Exception e){}
	}
	
	/**
	 * Hiding slides the bottom bar down and the title bar up by bottombar_height, and each becomes
	 * GONE when its animation ends. A hide is ignored while either animation runs or if either bar
	 * is already GONE. Showing is immediate, with no animation.
	 */
	public void switchTitleBottomBar(boolean isShow){
		if(!isShow){

			if(mIsBottomBarAnimating||mIsTitleBarAnimating) return;
			if(mBottomBar.getVisibility()==View.GONE||mTitleBar.getVisibility()==View.GONE) return;
			// If the dimension resolves to 144 px, the bottom bar moves from 0 to 144 and the
			// title bar from 0 to -144.
			int dy = getContext().getResources().getDimensionPixelSize(R.dimen.bottombar_height);
			AnimationUtil.slideview(0, dy, mBottomBar, 
					new Animation.AnimationListener(){

						@Override
						public void onAnimationStart(Animation animation) {
							mIsBottomBarAnimating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mIsBottomBarAnimating = false;
							mIsBarShowing = false;
							mBottomBar.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {}});
			
			AnimationUtil.slideview(0, -dy, mTitleBar, 
					new Animation.AnimationListener(){

						@Override
						public void onAnimationStart(Animation animation) {
							mIsTitleBarAnimating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mIsTitleBarAnimating = false;
							mTitleBar.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {}});
			
		}else{
			mBottomBar.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			
			mIsBarShowing = true;
		}
	}
	
	/**
	 * Selects the button whose ID matches butId and deselects all the others, then invalidates
	 * each one so its new state is drawn.
	 */
	private void updateButtonStatus(int butId){
		for (Button butMenu : mButtonList) {
			if(butMenu!=null&&butMenu.getId()==butId){
				butMenu.setSelected(true);
			}else{
				butMenu.setSelected(false);
			}
			butMenu.invalidate();
		}
	}

	@Override
	public void onColorChanged(int color) {
		if(CoverDesignerManager.getInstance().mToolBarFocusID==BUT_ID_TEXT){
			textTempColor = color;
			
			if(editTextColorShow!=null){
				editTextColorShow.setBackgroundColor(color);
			}
		}else if(CoverDesignerManager.getInstance().mToolBarFocusID==BUT_ID_SHAPE){
			shapeTempColor = color;
			
			if(editShapeColorSelect!=null){
				editShapeColorSelect.setBackgroundColor(color);
			}
		}
	}
	

	@SuppressWarnings("deprecation")
	private void showImageSizeDialog(){
		// Full-screen style dialog whose width is the screen width minus 40 dp and whose height is
		// MATCH_PARENT; it offers preset, custom and full sizes.
		final Dialog dialog = new Dialog(getContext(), R.style.dialog_fullscreen);
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.image_size_dialog,null);
		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(40*StaticUtils.getScreenDensity()), LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		
        Button mConfirmSize = (Button)contentView.findViewById(R.id.buttonConfirm);
        mConfirmSize.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				dialog.dismiss();
				// TYPE_NOVEL with no fixed size. Cancel passes TYPE_FULL, and the custom-size path
				// passes TYPE_INPUT with the entered width and height.
				ShowImageFileType(DrawView.TYPE_NOVEL,0,0);
			}});
        
        // Custom size goes through the input dialog, which calls ShowImageFileType only after both
        // numbers are valid.
        Button mInputSize = (Button)contentView.findViewById(R.id.buttonInput);
        mInputSize.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        		showImageSizeInputDialog();
        	}});
        
        Button mCancel = (Button)contentView.findViewById(R.id.buttonCancel);
        mCancel.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        		ShowImageFileType(DrawView.TYPE_FULL,0,0);
        	}});
		dialog.show();
	}
	
	
    /** 触摸画布时收起文字菜单栏 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any exception from closing the panel is swallowed, and the event always reaches the
    	// superclass afterwards.
    	try{
    	if(mTextChangeBottomBar!=null&&mTextChangeBottomBar.isShowing()){
    		dismissTextInfoDialog();
    	}
    	}catch(Exception e){}
        return super.onTouchEvent(event);
    }
	
	
	
	
	
	
	/**
	 * The three buttons differ only in the format code passed to saveToBitmap: IMG_FILE_TYPE_BMP
	 * for bmpbt, IMG_FILE_TYPE_JPG for jpgbt, IMG_FILE_TYPE_PNG for pngbt.
	 */
	public void ShowImageFileType(final int type,final int w,final int h){
		// w and h are 0 except on the TYPE_INPUT path. saveToBitmap returns the written path, or
		// an empty string on failure, which ends the flow with a toast.
		final Dialog dialog = new Dialog(getContext(), R.style.dialog_fullscreen);
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.image_file_type_dialog,null);
		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(40*StaticUtils.getScreenDensity()), LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		
        Button mConfirm = (Button)contentView.findViewById(R.id.bmpbt);
        mConfirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				dialog.dismiss();
				String str = mTouchView.saveToBitmap(type,w,h,DrawView.IMG_FILE_TYPE_BMP);
				if(TextUtils.isEmpty(str)){
					StaticUtils.showToast("图片保存失败，请检查sd卡或重启程序后重试。");
					return;
				}
				
				File file = new File(str);
				if(file!=null&&file.exists()){
				    // The media scanner broadcast adds the new file to the media store, so gallery
				    // apps can list it before the view prompt appears.
				    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
				    Uri uri = Uri.fromFile(file); 
				    intent.setData(uri);
				    getContext().sendBroadcast(intent);
				}
				
				showAlertDialog("图片已经保存到：" + str + " 是否查看？" , str);
			}});
        
        Button mInputSize = (Button)contentView.findViewById(R.id.jpgbt);
        mInputSize.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        		String str = mTouchView.saveToBitmap(type,w,h,DrawView.IMG_FILE_TYPE_JPG);
				if(TextUtils.isEmpty(str)){
					StaticUtils.showToast("图片保存失败，请检查sd卡或重启程序后重试。");
					return;
				}
				
				File file = new File(str);
				if(file!=null&&file.exists()){
				    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
				    Uri uri = Uri.fromFile(file); 
				    intent.setData(uri);
				    getContext().sendBroadcast(intent);
				}
				
				showAlertDialog("图片已经保存到：" + str + " 是否查看？" , str);
        	}});
        
        Button mCancel = (Button)contentView.findViewById(R.id.pngbt);
        mCancel.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        		String str = mTouchView.saveToBitmap(type,w,h,DrawView.IMG_FILE_TYPE_PNG);
				if(TextUtils.isEmpty(str)){
					StaticUtils.showToast("图片保存失败，请检查sd卡或重启程序后重试。");
					return;
				}
				
				File file = new File(str);
				if(file!=null&&file.exists()){
				    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
				    Uri uri = Uri.fromFile(file); 
				    intent.setData(uri);
				    getContext().sendBroadcast(intent);
				}
				showAlertDialog("图片已经保存到：" + str + " 是否查看？" , str);
        	}});
		dialog.show();
	}
	
	
	/**
	 * 图片列表
	 */
	public List<String> getPictures(String strPath) {
	    List<String> lstImg = new ArrayList<String>();
	
	    File f = new File(strPath);
	    File[] files = f.listFiles();
	    if (files == null) return null;
	
	    for (int i = 0; i < files.length; i++) {
	        File file = files[i];
	        if (file != null && file.isFile()) {
	            String fileName = file.getPath();
	            int dot = fileName.lastIndexOf(".");
	            if (dot > 0) {
	                String end = fileName.substring(dot);

	                if (end.toLowerCase().equals(".jpg")
	                        || end.toLowerCase().equals(".jpeg")
	                        || end.toLowerCase().equals(".bmp")
	                        || end.toLowerCase().equals(".png") || end.toLowerCase().equals(".gif")) {
	                    lstImg.add(file.getPath());
	                }
	            }
	        }
	    }
	    return lstImg;
	}
	
	/**
	 * The no-argument form lists ConstantsUtil.DOWNLOAD_IMAGE_DIR; the other form lists any given
	 * directory.
	 */
	private List<String> getImageList(){
		return getPictures(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
	}
	
	private List<String> getImageList(String path){
		return getPictures(path);
	}
	
	/**
	 * Opens ShowImageActivity on the images in DOWNLOAD_IMAGE_DIR, or shows a toast when there are
	 * none. The cast requires the context to be a MainActivity.
	 */
	private void ShowImageActivity(){
		List<String> imgsList = getImageList();
		if(imgsList!=null&&imgsList.size()>0){
			Intent intent = new Intent(getContext(),ShowImageActivity.class);
			intent.putStringArrayListExtra("data", (ArrayList<String>)imgsList);
			// The request code is showFontDown's.
			intent.putExtra("usedtype", 1);
			((MainActivity)getContext()).startActivityForResult(intent, MainActivity.ACTIVITY_DOWNFONT);
		}else{
			StaticUtils.showToastLong("您还没有保存图片");
		}
	}
	
	/**
	 * Three exits: the center button opens the saved-image list, confirm opens picPath in the
	 * system viewer when it is an existing file, and cancel just closes. This dialog is 20 dp
	 * narrower than the screen rather than 40.
	 */
	private void showAlertDialog(String strMessage,final String picPath){
		final Dialog dialog = new Dialog(getContext(), R.style.dialog_fullscreen);
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.image_save_select_confirm_dialog,null);
		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(20*StaticUtils.getScreenDensity()), LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView  tv1 = (TextView)contentView.findViewById(R.id.tvContent);
		tv1.setText(strMessage);
		
        Button mConfirm = (Button)contentView.findViewById(R.id.buttonCenter);
        mConfirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				dialog.dismiss();
				ShowImageActivity();
			}});
        
        Button mSure = (Button)contentView.findViewById(R.id.buttonConfirm);
        mSure.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        		
        		File file = new File(picPath);
				if(file!=null&&file.isFile())
        			FileUtils.openImageFileBySystem(getContext(), file);
        	}});
        
        Button mCancel = (Button)contentView.findViewById(R.id.buttonCancel);
        mCancel.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        	}});
		dialog.show();
	}
	
	// 提示用户，版本更新
	@SuppressWarnings("deprecation")
	private void showVersionNewsDialog(){
		// Clears the show-news flag right after showing, so it appears once. Its close button
		// schedules the tip popup under the back icon one second later, swallowing any exception
		// from it.
		final Dialog dialog = new Dialog(getContext(), R.style.dialog_fullscreen);
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.versionnews,null);
		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(40*StaticUtils.getScreenDensity()), LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		
        Button mCancel = (Button)contentView.findViewById(R.id.buttonCancel);
        mCancel.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        		postDelayed(new Runnable(){
    				@Override
    				public void run() {
    					try{
       		                showPopupWindow(mBackIcon,null);
       		        	}catch(Exception e){}
    				}}, 1000L);
        	}});
		dialog.show();
		
		CoverDesignerManager.getInstance().setIsShowNews(false);
	}
	
	
	
	
	/**
	 * 图片尺寸对话框输入
	 */
	@SuppressWarnings("deprecation")
	private void showImageSizeInputDialog(){
		final Dialog dialog = new Dialog(getContext(), R.style.dialog_fullscreen);
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.image_size_input_dialog,null);
		dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)-(int)(40*StaticUtils.getScreenDensity()), LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		
		final EditText imageSizeWidth = (EditText)contentView.findViewById(R.id.imageSizeWidth);
		final EditText imageSizeHeight = (EditText)contentView.findViewById(R.id.imageSizeHeight);
        Button mConfirm = (Button)contentView.findViewById(R.id.inputbuttonConfirm);
        mConfirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				int w = 0;
				int h = 0;
				try{
				w = Integer.parseInt(imageSizeWidth.getText().toString());
				h = Integer.parseInt(imageSizeHeight.getText().toString());
				}catch(Exception e){
					StaticUtils.showToast("您输入有误，请输入数字");
					return;
				}
				if(w>0&&h>0){
					dialog.dismiss();
					ShowImageFileType(DrawView.TYPE_INPUT,w,h);
				}else{
					StaticUtils.showToast("您输入的高宽，必须都大于0");
				}
			}});
        
        Button mCancel = (Button)contentView.findViewById(R.id.inputbuttonCancel);
        mCancel.setOnClickListener(new OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		dialog.dismiss();
        	}});
		dialog.show();
	}
	
	/**
	 * 文本设置尺寸
	 */
	public void setFocusTextSize(int textSize){
		mTouchView.setFocusTextSize(textSize);
	}
	/**
	 * 文本设置颜色
	 */
	public void setFocusTextColor(int color){
		mTouchView.setFocusTextColor(color);
	}
	/**
	 * 文本设置透明度
	 */
	public void setFontTextColorAlpha(int level){
		mTouchView.setFontTextColorAlpha(level);
	}
	
	/**
	 * 文本设置字体
	 * */
	public void setFocusTextFont(int level){
		mTouchView.setFocusTextFont(level);
	}
	
	public void setFocusTextFontByPath(String path){
		mTouchView.setFocusTextFontByPath(path);
	}
	
	/**
	 * 设置阴影
	 */
	public void setShadowLayer(){
		if(mTouchView!=null)
		mTouchView.setShadowLayer();
	}
	
	/**
	 * 文字替换
	 */
	public void setFontText(String fontText){
		mTouchView.setFocusTextText(fontText);
	}
	
    @Override
    public boolean onKeyDown(final int keyCode,final KeyEvent event) {
        // 获取返回事件，收缩文本菜单栏
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mTextChangeBottomBar != null) {
        	if(mTextChangeBottomBar.getVisibility() == View.VISIBLE) {
        		dismissTextInfoDialog();
        		return true;
        	}
        }
    	return super.onKeyDown(keyCode,event);
    }
    
    /**
     * 设置文字水平、垂直排版
     */
    public void setFocusDirector(int direction) {
    	mTouchView.setFocusDirector(direction);
    }
    
    public void setFocusIsBold(boolean isBold) {
    	mTouchView.setFocusIsBold(isBold);
    }
    
    /**
     * 设置彩虹颜色
     */
    public void setFocusTextRainbow(boolean isRainbow, int[] rainbowList) {
    	mTouchView.setFocusTextRainbow(isRainbow, rainbowList);
    }
	
	/**
	 * Shows a focusable, wrap-content popup anchored below parent and keeps it in popupWindow so
	 * destroy can dismiss it. A null or empty strMessage leaves the layout's own text in place.
	 */
	private void showPopupWindow(View parent,String strMessage) {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window,null);
		if(contentView==null) return;
		
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		Button btnKnow = (Button)contentView.findViewById(R.id.iknow);
		TextView tvShowContent = (TextView)contentView.findViewById(R.id.showcontent);
		
		if(!TextUtils.isEmpty(strMessage)){
			tvShowContent.setText(strMessage);
		}
		
        btnKnow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            		popupWindow.dismiss();
            }
        });
        
        popupWindow.setTouchable(true);

        // Returning false leaves every touch to the popup's normal handling.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.novel_nav_shelf_titlebar_store_tip));
        popupWindow.showAsDropDown(parent);
	}
}
