/*
 * A TextView that draws a stamp picture from a fixed set of drawables, centered at its native
 * size, with the stamp text laid over it in white on one or two lines. onSizeChanged and
 * changeYinZhang both recompute the centered target rectangle from the view size and the current
 * picture's size. onDraw and createTextImage share drawCenteredText, which sizes the font from the
 * picture's width and height. setFontById sets the typeface field that drawCenteredText and
 * getCharacterWidth read on the next draw or export.
 */
package com.renlavex.novelcoverdesigner.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.Paint;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.FontFileUtils;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.tools.TimeUtils;

import java.io.File;

public class ShuiyinTextView extends TextView {
	private Context context;
	private Bitmap mShuiyinBitmap = null;
	
	Paint paint = new Paint(); 
	Path mPath = new Path();
	int mTotalWidth = 0;
	int mTotalHeight = 0;
	
	private Typeface typeFace = null;
	
	private Bitmap bitmap;
	private Canvas canvas;
	
	private Rect mSrcRect;  //用于画图片的原始矩形
	private Rect mDestRect; //用于画图片的目标矩形
	
	int mImgWidth = 0;
	int mImgHeight = 0;

	int mBmpIndex = 0;
	/**
	 * Stamp pictures in the order changeYinZhang cycles through them; mBmpIndex selects the
	 * current one.
	 */
	int[] mBmpArray = {R.drawable.yinzhang1, R.drawable.yinzhang2, R.drawable.yinzhang3, R.drawable.yinzhang4};
	String mYinZhangText = "输入签名";

	
	public ShuiyinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	public ShuiyinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		// The first stamp is decoded here, and its pixel size in mImgWidth and mImgHeight drives
		// both placement and font size.
		mShuiyinBitmap = BitmapFactory.decodeResource(context.getResources(), mBmpArray[mBmpIndex]);

		mImgWidth = mShuiyinBitmap.getWidth();
		mImgHeight = mShuiyinBitmap.getHeight();
		
		mSrcRect = new Rect(0,0,mImgWidth,mImgHeight);
		mDestRect = new Rect(0,0,mShuiyinBitmap.getWidth(), mShuiyinBitmap.getHeight());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mTotalWidth = w;
		mTotalHeight = h;
		
		mDestRect = new Rect(0,0,mTotalWidth, mTotalHeight);	
		
		// The picture is centered, not stretched, because the target keeps the source size; e.g. a
		// 400x300 view and a 200x100 picture give the target (100,100,300,200).
		int x = mTotalWidth / 2 - mImgWidth / 2;
		int y = mTotalHeight / 2 - mImgHeight / 2;
		mDestRect = new Rect(x, y, x + mImgWidth, y + mImgHeight);
	}
	
	public void changeYinZhang(){
		// After the last picture the index wraps back to 0.
		mBmpIndex += 1;
		if( mBmpIndex >= mBmpArray.length )
			mBmpIndex = 0;
		mShuiyinBitmap = BitmapFactory.decodeResource(context.getResources(), mBmpArray[mBmpIndex]);

		mImgWidth = mShuiyinBitmap.getWidth();
		mImgHeight = mShuiyinBitmap.getHeight();
		mSrcRect = new Rect(0,0,mImgWidth,mImgHeight);
		
		// Re-centering uses the size last passed to onSizeChanged, so before the first layout the
		// totals are 0 and the offsets go negative.
		int x = mTotalWidth / 2 - mImgWidth / 2;
		int y = mTotalHeight / 2 - mImgHeight / 2;
		mDestRect = new Rect(x, y, x + mImgWidth, y + mImgHeight);
		
        forceLayout();
        invalidate();
	}

	public void setYinZhangText(String shuiyinString){
		mYinZhangText = shuiyinString;
        forceLayout();
        invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The picture is drawn first so the text lands on top of it.
		canvas.drawBitmap(mShuiyinBitmap, mSrcRect, mDestRect,  paint);
		drawCenteredText(mYinZhangText, canvas,null);
	}
	
	/**
	 * 在矩形中居中绘制印章文字
	 *@param rect null 使用自身矩形
	 */
	private void drawCenteredText(String str, Canvas canvas, Rect rect) {
	    Rect pRect = rect;  //父矩形
	    if (pRect == null) {
	    	// With no rectangle given, the text centers on the picture's on-screen rectangle.
	    	pRect = mDestRect;
		}
		if (pRect == null) {
			return;
		}
	    
		if (TextUtils.isEmpty(str)) {
			return;
		}
		TextPaint textPaint = null;

		// Pictures that are square or taller size the font from width alone; wider ones also bound
		// it by height.
		if (mImgWidth <= mImgHeight) {
			//测量文字宽高
			int len = 1;
			// Text longer than three characters is split over two lines, and w becomes the length
			// of the longer line; e.g. length 4 gives w=2, length 5 gives w=3, and length 3 gives
			// w=3 on one line.
			if (str.length() > 3) {
				len = 2;
			}
			
			int w = 0;
			if (str.length() > 3) {
				w = str.length() / 2;
			}
			else {
				w = str.length();
			}
			
			int w2 = str.length() - w;
			
			if (w < w2) {
				w = w2;
			}
			
			int oneFontSize = 0;
			//调整字体大小
			//根据一行字的数量调整字体大小
			oneFontSize = mImgWidth / (w + 1);

			int x = pRect.left + (pRect.right - pRect.left) / 2;
			
			String one = mYinZhangText.substring(0,w);
			
			int width = getCharacterWidth(one, oneFontSize);

			
			x = x - width / 2;
			// The block of len lines is centered vertically and raised a further fifth of the font
			// size; e.g. rectangle 0 to 120, size 40, len 2 gives 60-40-8=12.
			int y = pRect.top + (pRect.bottom - pRect.top) / 2 - oneFontSize * len / 2 - oneFontSize / 5;
			
			textPaint = new TextPaint(); 
			textPaint.setColor(Color.parseColor("#ffffffff"));  
			textPaint.setTextSize(oneFontSize);
			textPaint.setAntiAlias(true);
		    try{
		    	if (typeFace == null) {
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		    	}
		    	else	{
		    		textPaint.setTypeface(typeFace);
		    	}
		    }catch(Exception e){
		    	textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		    }
			// The layout's width equals the measured width of the first w characters, so the rest
			// wraps onto the next line and is centered under it.
			StaticLayout myStaticLayout = new StaticLayout(mYinZhangText, textPaint, getCharacterWidth(mYinZhangText.substring(0,w), oneFontSize), 
		            Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		
		    // Translating inside save/restore places the layout at (x,y) without leaving the
		    // canvas shifted for later drawing.
		    canvas.save();
		    canvas.translate(x, y);
		    myStaticLayout.draw(canvas);
		    canvas.restore();
		}
		else {
			int len = 1;
			if (str.length() > 3) {
				len = 2;
			} else {
				len = 1;
			}
			int w = 0;
			if (str.length() > 3) {
				w = str.length() / 2;
			} else {
				w = str.length();
			}
			int w2 = str.length() - w;
			if (w < w2) {
				w = w2;
			}
			
			int oneFontSize = 0;
			// 调整字体大小
			// 根据一行字的数量调整字体大小
			int x1 = mImgHeight / (len + 1);
			// The font is the smaller of the height split into len+1 parts and the width split
			// into w+1; e.g. a 200x100 picture with four characters gives min(33,66)=33.
			int y1 = mImgWidth / (w + 1);
			
			oneFontSize = Math.min(x1, y1);

			int x = pRect.left + (pRect.right - pRect.left) / 2;
			int y = pRect.top + (pRect.bottom - pRect.top) / 2 - oneFontSize
					* len / 2 - oneFontSize / 5;

			String one = mYinZhangText.substring(0, w);

			int width = getCharacterWidth(one, oneFontSize);

			x = x - width / 2;

			textPaint = new TextPaint();
			textPaint.setColor(Color.parseColor("#ffffffff"));
			textPaint.setTextSize(oneFontSize);
			textPaint.setAntiAlias(true);

			try {
				if (typeFace == null) {
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					textPaint.setTypeface(typeFace);
				}
			} catch (Exception e) {
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			}

			StaticLayout myStaticLayout = new StaticLayout(mYinZhangText,
					textPaint, getCharacterWidth(
							mYinZhangText.substring(0, w), oneFontSize),
					Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

			canvas.save();
			canvas.translate(x, y);
			myStaticLayout.draw(canvas);
			canvas.restore();
		}
	}
	
	
	public int getCharacterWidth(String text, float size) {
		if (null == text || "".equals(text))
			return 0;
		// A fresh paint is used, so measuring does not touch the drawing paint.
		Paint paint = new Paint();
		paint.setTextSize(size);
		// Measured in the typeface the text is drawn in, rounded up to whole pixels, so a layout
		// of this width holds the text without wrapping.
		paint.setTypeface(typeFace == null ? Typeface.DEFAULT_BOLD : typeFace);
		return (int) Math.ceil(paint.measureText(text));// 得到总体长度
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	//设置字体
	public void setFontById(int fontId){
		// If the downloaded file has gone, the record is reset to not started and saved, and the
		// toast is shown. typeFace then keeps its previous value, as it also does when an exception
		// is caught.
		FontDownDao.getInstance().getDownFont();
		
		//通过fontId找到字体，判断字体是否存在，如果存在并且文件也存在，那么就使用该字体，否则使用默认字体
		try {
			// The font record decides whether a downloaded file, the bundled asset, or the default
			// bold face is used.
			ModelFontDB mFont = FontDownDao.getInstance().getFont(fontId);
			
			if (mFont != null) {
				// Only a download whose state is DOWNLOAD_STATE_UNZIP_END is read from its file.
				if( mFont.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END ){
					File fontFile = FontFileUtils.getFontFileFromInfo(mFont);
					//检测文件是否存在
					if( fontFile != null && fontFile.exists() ){
						typeFace = Typeface.createFromFile(fontFile);
					}
					else {
						//文件已经删除了，重置下载状态
						mFont.setDownloadState(ModelFontDB.DOWNLOAD_STATE_NOT_START);
						
						FontDownDao.getInstance().updateFontPlayPos(mFont);
						StaticUtils.showToast("下载字体已经失效,请重新下载", context);
					}

				}
				else {
					//使用默认字体
					if( fontId == ModelFontDB.LOCAL_FONT_ID_SHAONV ){
						// The font for LOCAL_FONT_ID_SHAONV is loaded from the app's assets, both
						// when its record is not fully unzipped and when it has no record.
						typeFace = Typeface.createFromAsset(context.getAssets(), "huakangshaonv.ttf");
					}
					else {
						// A null typeface makes drawCenteredText and getCharacterWidth fall back
						// to bold default.
						typeFace = null;
					}
				}
			}
			else {
				//使用默认字体
				if( fontId == ModelFontDB.LOCAL_FONT_ID_SHAONV ){
					typeFace = Typeface.createFromAsset(context.getAssets(), "huakangshaonv.ttf");
				}
				else typeFace = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The typeface is applied to the TextView and also used by drawCenteredText on the next draw.
		setTypeface(typeFace);
		
		invalidate();
	}
	
	public String createTextImage() {

		// The export is sized to the picture itself, not to the view.
		Bitmap bm2 = Bitmap.createBitmap(mImgWidth, mImgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(bm2);  //初始化画布绘制的图像到icon上
		Paint p2 = new Paint();
		PorterDuffXfermode mode2 = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		p2.setXfermode(mode2);
		// CLEAR mode wipes every pixel to transparent, so the areas outside the stamp stay
		// see-through.
		canvas2.drawRect(0, 0, bm2.getWidth(), bm2.getHeight(), p2);	//湮灭
		//把bitmap画在画布上
		canvas2.drawBitmap(mShuiyinBitmap, 0, 0, paint);
		
		// Centering on the whole picture's rectangle keeps the exported text placed as on screen
		// whatever the view size.
		drawCenteredText(mYinZhangText, canvas2,new Rect(0,0,mImgWidth,mImgHeight));
		
	
		//保存场景图
		return saveResultBmp(bm2);
	}

	
	private String saveResultBmp(Bitmap bitmap) {

		String result = "";
		
		// The current time string in the name keeps each export from overwriting the last.
		String fileName = "shuiyin" + TimeUtils.getCurrentTimeString();
		if (!TextUtils.isEmpty(fileName)) {
			// The image is written to the stamp image directory, and the string the save call
			// returns is passed back to the caller.
			result = BitmapUtil.saveBitmapToPath(ConstantsUtil.YINZHANG_IMAGE_DIR, bitmap, fileName, BitmapUtil.TYPE_BMP);
		} else {
			result = BitmapUtil.saveBitmapToPath(ConstantsUtil.YINZHANG_IMAGE_DIR, bitmap, "1", BitmapUtil.TYPE_BMP);
		}

		return result;
	}
}
