/*
 * Shows a generated novel cover and lets the user restyle and save it. initValues reads the book
 * name, author name and background image path from the launching Intent. initOver loads that
 * image, builds a NovelTitle and a NovelAuthor from it, and has MMAIEngine.drawNewBitmap render
 * the result into mImageView. The five style buttons go through refreshByType, which changes the
 * title, author or font style and then redraws from the background bitmap into mMakeResultBitmap.
 * Saving chains dialogs: a size choice, then a format in ShowImageFileType, then saveResultBmp, a
 * media-scan broadcast and a prompt to open the file or browse saved images.
 */
package com.renlavex.novelcoverdesigner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.ailayout.IElement;
import com.renlavex.novelcoverdesigner.engine.ailayout.MMAIEngine;
import com.renlavex.novelcoverdesigner.engine.ailayout.NovelAuthor;
import com.renlavex.novelcoverdesigner.engine.ailayout.NovelTitle;
import com.renlavex.novelcoverdesigner.engine.ailayout.StyleController;
import com.renlavex.novelcoverdesigner.scan.ShowImageActivity;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.ResourceUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.tools.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MMAIMakerResultActivity extends ActivityFrame{

	String mbookName;
	String mautorName;
	String mimgpath;
	ImageView mImageView;
	/**
	 * Latest render, replaced on every refreshByType call. The format buttons read it when
	 * clicked, so a save writes whatever was on screen at that moment.
	 */
	Bitmap mMakeResultBitmap;
	ViewGroup bannerContainer;
	/**
	 * Never null, because both this initializer and initOver assign it. That is why
	 * refreshByType's null check on it always passes.
	 */
	NovelTitle noveltitle = new NovelTitle("aa");
	/**
	 * Null until initOver runs, which is why refreshByType checks it before use.
	 */
	NovelAuthor novelAuthor;
	/**
	 * Decoded background from mimgpath. This class sets it only in initOver and passes it to every
	 * redraw, so each render starts from the same source.
	 */
	Bitmap mOrgscreenBitmap;
	/**
	 * Counts font switches since the last reset. The fifth button compares it against the font
	 * count.
	 */
	int mSwitchFontTimes = 0;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_novel_cover_ai_result);
	}

	@Override
	protected void initValues() {
		// getStringExtra returns null for any missing key, and these values go straight into
		// NovelTitle and NovelAuthor in initOver.
		Intent intent = getIntent();
		mbookName = intent.getStringExtra("bookName");
		mautorName = intent.getStringExtra("autorName");
		mimgpath = intent.getStringExtra("imgpath");
	}

	@Override
	protected void initViews() {
		mImageView = (ImageView) findViewById(R.id.result_bitmap);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        tvTitle.setText("智能制图");
        // The header's right button is made visible here and becomes the entry to the save flow.
        Button button = (Button)findViewById(R.id.btnRight);
        button.setVisibility(View.VISIBLE);
        button.setText("保存分享");
        button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageSizeDialog();
			}
		});
        // buttonview is reused for the five style buttons. Each listener passes its own type, 0 to
        // 4, to refreshByType.
        TextView buttonview = (TextView)findViewById(R.id.img_button_1);
        buttonview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshByType(0);
			}
		});
        buttonview = (TextView)findViewById(R.id.img_button_2);
        buttonview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshByType(1);
			}
		});
        buttonview = (TextView)findViewById(R.id.img_button_3);
        buttonview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshByType(2);
			}
		});
        buttonview = (TextView)findViewById(R.id.img_button_4);
        buttonview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshByType(3);
			}
		});
        buttonview = (TextView)findViewById(R.id.img_button_5);
        buttonview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Zero from getFontCount means there is nothing to switch to, so the download
				// prompt opens instead.
				if (StyleController.getInstance().getFontCount() == 0) {
					showdownLoadFontDialog();
				}
				else {
					// Only counted when at least one font exists.
					mSwitchFontTimes++;
					// With getFontCount() == 2 the limit is 5, so the sixth switch reaches the
					// toast check and the counter restarts at 0. The font still changes on that
					// click.
					if (mSwitchFontTimes > StyleController.getInstance().getFontCount() + 3) {
						// The flag lives on the CoverDesignerManager singleton, so the hint shows
						// at most once while it stays set. Later overflows only reset the counter.
						if (!CoverDesignerManager.getInstance().mIsShowDownFontToaster) {
							CoverDesignerManager.getInstance().mIsShowDownFontToaster = true;
							MethodsUtil.showToast("字体不满意？您可以到首页尝试下载更多字体.");
						}
						
						mSwitchFontTimes = 0;
					}
				     refreshByType(4);
					 // The name is read after refreshByType(4) has called random(), so the toast
					 // shows the newly chosen font. An empty name shows no toast.
					 if (!TextUtils.isEmpty(StyleController.getInstance().getCurrentTitleFontName())) {
						 MethodsUtil.showToast(StyleController.getInstance().getCurrentTitleFontName());
					}
				}
			}
		});
        // Must be found before initBanner, which fills this container.
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer_font);
        initBanner();
	}
	
	private void showdownLoadFontDialog() {
		// Final so that the button listeners can dismiss it.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_fullscreen);
		LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
		View view = inflater.inflate(R.layout.font_down_confirm_dialog, null);
		// The width is the screen width less 30dp. The other dialogs here subtract 40dp or 20dp
		// using the screen density instead.
		dialog.addContentView(view, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) - ResourceUtils.dip2px(this, 30), FrameLayout.LayoutParams.MATCH_PARENT));
		// Outside taps do not close it, so the user must pick a button. Every dialog in this class
		// is set up the same way.
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText("您还没有下载字体，选择去下载字体吗？");
		Button buttonConfirm = (Button)view.findViewById(R.id.buttonConfirm);
		buttonConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MMAIMakerResultActivity.this, FontTypeGridViewActivity.class);
				// The font screen opens before this dialog closes. No redraw follows, so a newly
				// downloaded font appears only after a later fifth-button click.
				startActivity(intent);	
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button)view.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void initBanner() {
		// Adds an ad banner into the container found in initViews.
		ADUtils.addGdtBanner(this, bannerContainer);
	}
	
	private void showImageSizeDialog() {
		// First step of the save flow. Its three buttons decide the size type handed to
		// ShowImageFileType.
		final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.image_size_dialog, null);
		dialog.addContentView(view, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) - 
				(int)(StaticUtils.getScreenDensity() * 40), FrameLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		Button buttonConfirm = (Button)view.findViewById(R.id.buttonConfirm);
		buttonConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// TYPE_NOVEL saves a fixed 240x300 thumbnail.
				ShowImageFileType(DrawView.TYPE_NOVEL, 0, 0);
			}
		});
		Button buttonInput = (Button)view.findViewById(R.id.buttonInput);
		buttonInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sizing goes through a further dialog that validates width and height before the
				// format is chosen.
				showImageSizeInputDialog();
			}
		});
		Button buttonCancel = (Button)view.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel does not abort. TYPE_FULL still saves the bitmap at its own size.
				ShowImageFileType(DrawView.TYPE_FULL, 0, 0);
			}
		});
		dialog.show();
	}
	
	/**
	 * The type and w/h pass through unchanged to saveResultBmp. w/h are used only for TYPE_INPUT.
	 * The last argument picks the format: BMP, JPG or PNG.
	 */
	public void ShowImageFileType(final int type,final int w,final int h)
	{
		// Second step of the save flow. type, w and h are captured as finals by the three format
		// listeners.
		final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.image_file_type_dialog, null);
		dialog.addContentView(view, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) - 
				(int)(StaticUtils.getScreenDensity() * 40), FrameLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		Button bmpbt = (Button)view.findViewById(R.id.bmpbt);
		bmpbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
				// Each format button dismisses first, then saves synchronously on the UI thread.
				// An empty or null path means the save failed.
				String savePath = saveResultBmp(type,mMakeResultBitmap, w, h, BitmapUtil.TYPE_BMP);
				if(TextUtils.isEmpty(savePath))
				{
					StaticUtils.showToast("图片保存失败，请检查sd卡或重启程序后重试。");
				}
				else
				{
					File file = new File(savePath);  
					if(file!=null&&file.exists())
			        { 
			            // The scan broadcast asks the media scanner to index the new file, so
			            // gallery apps can see it.
			            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
			            Uri uri = Uri.fromFile(file);  
			            intent.setData(uri);  
			            MMAIMakerResultActivity.this.sendBroadcast(intent);
			        }
					// Offers to open this file or to browse all saved images.
					showAlertDialog("图片已经保存到："+savePath +" 是否查看？",savePath);
				}
				
			}
		});
		Button jpgbt = (Button)view.findViewById(R.id.jpgbt);
		jpgbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();  
				// Same sequence as the BMP button, but saves as JPG.
				String savePath = saveResultBmp(type,mMakeResultBitmap, w, h, BitmapUtil.TYPE_JPG);
				if(TextUtils.isEmpty(savePath))
				{
					StaticUtils.showToast("图片保存失败，请检查sd卡或重启程序后重试。");
				}
				else
				{
					File file = new File(savePath);  
					if(file!=null&&file.exists())
			        { 
			            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
			            Uri uri = Uri.fromFile(file);  
			            intent.setData(uri);  
			            MMAIMakerResultActivity.this.sendBroadcast(intent);
			        }
					showAlertDialog("图片已经保存到："+savePath + " 是否查看？",savePath);
				}
			}
		});
		Button pngBt = (Button)view.findViewById(R.id.pngbt);
		pngBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();  
				// Same sequence again, but saves as PNG.
				String savePath = saveResultBmp(type,mMakeResultBitmap, w, h, BitmapUtil.TYPE_PNG);
				if(TextUtils.isEmpty(savePath))
				{
					StaticUtils.showToast("图片保存失败，请检查sd卡或重启程序后重试。");
				}
				else
				{
					File file = new File(savePath);  
					if(file!=null&&file.exists())
			        { 
			            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
			            Uri uri = Uri.fromFile(file);  
			            intent.setData(uri);  
			            MMAIMakerResultActivity.this.sendBroadcast(intent);
			        }
					showAlertDialog("图片已经保存到："+savePath + " 是否查看？",savePath);
				}
			}
		});
		dialog.show();
	}
	
	
	/**
	 * TYPE_NOVEL scales to 240x300 and TYPE_INPUT to the given width and height. Any other type
	 * saves the bitmap as passed.
	 */
	private String saveResultBmp(int type, Bitmap bitmap, int width, int height, int bitmaptype) {
		// For type TYPE_FULL, neither branch runs and the bitmap is saved unscaled.
		if (type==DrawView.TYPE_NOVEL) {
			bitmap = BitmapUtil.extractMiniThumbWithFullFix(bitmap, 240, 300);
		}
		else if (type==DrawView.TYPE_INPUT) {
			bitmap = BitmapUtil.extractMiniThumbWithFullFix(bitmap, width, height);
		}
		// The current time string becomes the file name. If it comes back empty, "1" is used so
		// saveBitmap still gets a name.
		String name = TimeUtils.getCurrentTimeString();
		if (TextUtils.isEmpty(name)) {
			return BitmapUtil.saveBitmap(bitmap, "1", bitmaptype);
		}
		else {
			return BitmapUtil.saveBitmap(bitmap, name, bitmaptype);
		}
	}
	
	private void showImageSizeInputDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.image_size_input_dialog, null);
		dialog.addContentView(view, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) - 
				(int)(StaticUtils.getScreenDensity() * 40), FrameLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		
		// Final so the confirm listener can read both fields when clicked.
		final EditText imageSizeWidth = (EditText) view.findViewById(R.id.imageSizeWidth);
		final EditText imageSizeHeight = (EditText) view.findViewById(R.id.imageSizeHeight);
		Button buttonConfirm = (Button)view.findViewById(R.id.inputbuttonConfirm);
		buttonConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both start at 0, but any parse failure returns before they are used.
				int imgWidth = 0;
				int imgHeight = 0;
				try
				{
					// Empty text, non-digits or a value beyond int range make parseInt throw, for
					// example "12a" or "99999999999". The dialog then stays open for another try.
					imgWidth = Integer.parseInt(imageSizeWidth.getText().toString());
					imgHeight = Integer.parseInt(imageSizeHeight.getText().toString());
				}
				catch(Exception e)
				{
					StaticUtils.showToast("您输入有误，请输入数字");
					return;
				}
				
				// parseInt accepts "-5" and "0", so this check rejects them. The dialog stays open
				// for correction.
				if (imgWidth <= 0 || imgHeight <= 0) {
					StaticUtils.showToast("您输入的高宽，必须都大于0");
					return;
				}
				// Dismissed only after both checks pass.
				dialog.dismiss();
				// TYPE_INPUT makes saveResultBmp scale to these exact dimensions.
				ShowImageFileType(DrawView.TYPE_INPUT,imgWidth, imgHeight);
			}
		});
		
		Button buttonCancel = (Button)view.findViewById(R.id.inputbuttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	private void showAlertDialog(String content, final String savepath) {
		final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.image_save_select_confirm_dialog, null);
		dialog.addContentView(view, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) - 
				(int)(StaticUtils.getScreenDensity() * 20), FrameLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(content);
		
		Button buttonCenter = (Button)view.findViewById(R.id.buttonCenter);
		// The center button leaves this file behind and opens the gallery of every saved image
		// instead.
		buttonCenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShowImageActivity();
			}
		});
		
		Button buttonConfirm = (Button)view.findViewById(R.id.buttonConfirm);
		buttonConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				File file = new File(savepath);
				// isFile() is false if the saved file is gone. In that case confirm just closes
				// the dialog.
				if (file!=null&&file.isFile()) {
					FileUtils.openImageFileBySystem(MMAIMakerResultActivity.this, file);
				}
			}
		});
		Button buttonCancel = (Button)view.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void ShowImageActivity()
	{
		// getImageList returns null when the save directory cannot be listed. The check below
		// treats that the same as an empty list.
		List<String> list = getImageList();
		if (list == null || list.size() <= 0) {
			StaticUtils.showToastLong("您还没有保存图片");
		}
		else
		{
			Intent intent = new Intent(this, ShowImageActivity.class);
			// The cast holds because getPictures always builds an ArrayList.
			intent.putStringArrayListExtra("data", (ArrayList<String>) list);
			intent.putExtra("usedtype", 1);
			startActivityForResult(intent, 20);
		}
	}
	
	/**
	 * 检索所有的图片
	 */
	public List<String> getPictures(String dir) {
	    List<String> list = new ArrayList<String>();
	    File fileAll = new File(dir);
	    // listFiles returns null when the directory does not exist, is not a directory, or cannot
	    // be read. That null is passed on to the caller instead of an empty list.
	    File[] files = fileAll.listFiles();
	    if (files == null) {
            return null;
        }
	    for (int i = 0; i < files.length; i++) {
	        File file = files[i];
	        if (file != null && file.isFile()) {
	            // The dot is searched for in the whole path. For "/sd/a.PNG" the suffix is ".PNG",
	            // which is lowercased to ".png" and kept. A path with no dot gives -1 and is
	            // skipped.
	            int index = file.getPath().lastIndexOf(".");
	            if (index > 0) {
	                String str = file.getPath().substring(index);
	                if (str.toLowerCase().equals(".jpg") || str.toLowerCase().equals(".jpeg") 
	                		|| str.toLowerCase().equals(".bmp") 
	                		|| str.toLowerCase().equals(".png") 
	                		|| str.toLowerCase().equals(".gif")) {
					// The list holds full paths, not names, and keeps the order listFiles gave.
					list.add(file.getPath());
				}
			}
		}
	}
	    return list;
	}
	
	private List<String> getImageList() {
		// Only this one directory is scanned. Subdirectories are skipped because of the isFile
		// check.
		return getPictures(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
	}

	
	@Override
	protected void setValuesForViews() {
		
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void initOver() {
		// Rebuilt with the real book name. The author element is constructed with this new title
		// object.
		noveltitle = new NovelTitle(mbookName);
		novelAuthor = new NovelAuthor(this, mautorName, noveltitle);
		// Uses mimgpath from initValues and mImageView from initViews, so it depends on both of
		// those having run first.
		mOrgscreenBitmap = BitmapUtil.getBitmap(mimgpath);
		if (mOrgscreenBitmap == null) {
			MethodsUtil.showToast("图片读取失败，请重新选择");
		}
		// Both elements parse the same background before the first draw.
		noveltitle.setAndParseBgData(mOrgscreenBitmap);
		novelAuthor.setAndParseBgData(mOrgscreenBitmap);
		mMakeResultBitmap = MMAIEngine.drawNewBitmap(mOrgscreenBitmap, noveltitle, novelAuthor);
		// The first render is shown with the view's existing scale type. Later redraws in
		// refreshByType switch it to FIT_CENTER.
		mImageView.setImageBitmap(mMakeResultBitmap);
	}

	@Override
	public void refresh() {
		
	}
	
	private void refreshByType(int type) {
		// 2: random author layout, 4: random font, others: refresh title (3 also recolors author)
		if (type == 2) {
			if (novelAuthor != null) {
				// Math.random() is in [0,1), so the direction is one of the three and the position
				// one of the five.
				novelAuthor.mStringCSSStyle.mLayoutDirection = IElement.LAYOUT_DIRECTION_HORIZONTAL + (int)(Math.random() * 3);
				// Only the author's style fields change here. The title keeps its state for the
				// redraw below.
				novelAuthor.mStringCSSStyle.mLayoutPos = IElement.START_POS_LEFT_TOP + (int)(Math.random() * 5) ;
			}
		}
		else if (type == 4) {
			StyleController.getInstance().random();
		}
		else {
			// Types outside 0 to 4 skip both branches but still trigger the redraw below.
			if (noveltitle != null && type>=0 && type<=3) {
				noveltitle.refresh(type);
			}
			if (novelAuthor != null && type==3) {
				novelAuthor.refreshColor();
			}
		}
		// Every type ends here. The render restarts from mOrgscreenBitmap with the current title
		// and author state, and replaces mMakeResultBitmap.
		mMakeResultBitmap = MMAIEngine.drawNewBitmap(mOrgscreenBitmap, noveltitle, novelAuthor);
		mImageView.setImageBitmap(mMakeResultBitmap);
		// FIT_CENTER keeps the whole cover visible at its aspect ratio inside the view.
		mImageView.setScaleType(ScaleType.FIT_CENTER);
	}

}
