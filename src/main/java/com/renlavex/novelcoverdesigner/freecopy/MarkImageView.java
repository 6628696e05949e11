/*
 * Shows a bitmap inside a full-screen view with a square crop frame over it, and writes the framed
 * region to an image file. The constructor copies the source bitmap, then initialUI stacks two
 * inflated layouts in one root FrameLayout: the mark layout, which holds the DrawView, and the
 * crop layout, which holds the CropImageView. After layout, a posted runnable positions the bitmap
 * and has FaceDetection place a default HighlightView, which then receives root size changes. The
 * crop buttons call doCropImage, which maps the frame back into bitmap pixels using the DrawView
 * placement and scroll offsets. mContext is cast to Activity, and to FreeCopyActivity by two
 * buttons, so it must be one.
 */
package com.renlavex.novelcoverdesigner.freecopy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.Paint;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.SpeedController;
import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.view.NotificationBarNew;

import java.io.File;

/**
 * Holds the bitmaps, view references and flags that DrawView, FaceDetection and the button
 * listeners all read directly, so replacing mTouchView or mRootView changes what each of them
 * sees.
 */
public class MarkImageView extends MonitoredView implements Constants {
	private static final String TAG = "MarkImageDialog";
	
	/**
	 * CropImageView from the crop layout that hosts the HighlightView; destroy clears it.
	 */
	private CropImageView mImageView = null;
	public boolean mWaitingToPick;
	DrawView mTouchView;
	/**
	 * Mutable RGB_565 copy of oldBitmap, or oldBitmap itself when the copy throws; DrawView paints
	 * from it and doCropImage reads from it.
	 */
	Bitmap mBitmapSource;
	private Context mContext;
	/**
	 * Set by FaceDetection.makeDefault to the HighlightView it creates; root layout size changes
	 * are forwarded to it.
	 */
	private RectparamsChangedListener rectParamsChangedListener;
	Paint mPaint;

	/**
	 * While true, touches on DrawView send message 1 to mHandler and are consumed there.
	 */
	boolean  mbMenuExp;
	/**
	 * When true, destroy keeps both bitmaps and the DrawView.
	 */
	boolean  mHasSaved = false;  
	/**
	 * If true when initialUI runs, the mark layout is hidden and no panel or DrawView is built.
	 */
	boolean  mCropSelectViewVisible = false;
	private boolean mIsFullScreen = false;
	private WindowManager mBrowserWinManager;
	View mCropView;
	ViewGroup bannerContainer;

	/**
	 * Set on ACTION_DOWN unless the menu is expanded; ACTION_UP and ACTION_MOVE do nothing while
	 * it is false.
	 */
	boolean mIsKeyDown = false;
	int mCropType = 0;

	/**
	 * The caller's bitmap; drawBitmapOnWholeCanvas repaints it onto the DrawView canvas.
	 */
	Bitmap oldBitmap=null;
	/**
	 * bContainXY stays true once any point of a gesture fell inside the bitmap; bContainXYForText
	 * reflects only the latest point.
	 */
	boolean bContainXY = false;
	boolean bContainXYForText=false;
	/**
	 * Refreshed by initialUI and onConfigurationChanged and read through DrawView.getOrientation.
	 */
	public int mOrientation ;
	/**
	 * Chosen by FaceDetection when exactly one highlight exists; doCropImage returns "" while it
	 * is null.
	 */
	public HighlightView mCropHighlightView;
	
	private FrameLayout mRootView = null;
	private Button mBtn_LEFT = null;
	private Button mBtn_CENTER = null;
	private Button mBtn_SAVE = null;
	private Button mBtn_RIGHT = null;

	/**
	 * Receives the change in root layout width and height, in pixels.
	 */
	public interface RectparamsChangedListener{
		void rectParamsChanged(int deltWidth, int deltHeight);
	}
	
	/**
	 * The bitmap is set before initialUI because initialUI checks mBitmapSource and hands
	 * getBitmap to the new DrawView.
	 */
	public MarkImageView(Context context,String strFileName,Bitmap bgBitmap) {
		super(context);
		mContext = context;
		SetBitmapResource(bgBitmap, 2);
		
		initialUI();
	}

	/**
	 * Copies into a mutable RGB_565 bitmap so DrawView can wrap it in a Canvas. Catching Error
	 * also covers OutOfMemoryError, after which the caller's bitmap is shared. A null argument
	 * throws NullPointerException inside the try, leaving mBitmapSource null, which initialUI then
	 * replaces with a drawable resource. Always returns true.
	 */
	public boolean SetBitmapResource(Bitmap oldBitmap,int iMode) {
		this.oldBitmap = oldBitmap;
		mCropType = iMode;
		// Fetched here because initialUI and DrawView read display sizes from it.
		mBrowserWinManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            mBitmapSource = oldBitmap.copy(Bitmap.Config.RGB_565, true);
        }
        catch (Exception e)
        {
        	LogUtils.d("MarkImageDialog:", "SetBitmapResource Failed By Exception!");
        	e.printStackTrace();
        	mBitmapSource = oldBitmap;
        }
        catch (Error  e)
        {
        	LogUtils.d("MarkImageDialog:", "SetBitmapResource Failed By Error!");
        	e.printStackTrace();
        	mBitmapSource = oldBitmap;	
        }
        return true;	
	}
	
	private void initDrawViewPanel(View aView)
	{
		RelativeLayout bottom = (RelativeLayout)aView.findViewById(R.id.canvas);
		// getBitmap returns mBitmapSource unless it is null, so the crop reads the same pixels
		// that are shown.
		mTouchView = new DrawView(getContext(),getBitmap());	
		mTouchView.setLayoutParams(new FrameLayout.LayoutParams(
				mBrowserWinManager.getDefaultDisplay().getWidth(),
				mBrowserWinManager.getDefaultDisplay().getHeight()));
		if(StaticUtils.getSdkVersion() >= 11) {
			mTouchView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		bottom.addView(mTouchView);
	}
	
	public Bitmap getBitmap() {
		return mBitmapSource!=null?mBitmapSource:oldBitmap;
	}

	public void setIsShowCropSelectView(boolean flag)
	{
		mCropSelectViewVisible = flag;
	}
	public void notifyRectParamsChanged(int deltWidth, int deltHeight){
		rectParamsChangedListener.rectParamsChanged(deltWidth, deltHeight);
	}
	
	/**
	 * The crop layout is added after the mark layout, so it is drawn above it. DrawView must exist
	 * before the post, since mTouchView.post is called on it.
	 */
	public void initialUI() {
		mRootView = new FrameLayout(getContext()){
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if(mBrowserWinManager == null) {
					return;
				}
				int screenWidth = mBrowserWinManager.getDefaultDisplay().getWidth();
				int screenHeight = mBrowserWinManager.getDefaultDisplay().getHeight();
				if(mTouchView == null) {
					if(w != oldw || h != oldh) {
						if(w - oldw != screenWidth && h - oldh != screenHeight) {
							notifyRectParamsChanged(w - oldw, h - oldh);
						}
					}

				}else {
					if(mTouchView.getBitmapSize().bottom > screenHeight) {
						notifyRectParamsChanged(w - oldw, h - oldh);
					}
				}
			}
		};
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mRootView.setLayoutParams(params);
		addView(mRootView);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// Inflated without a parent, so the XML root's layout parameters are not applied.
		View aView = inflater.inflate(R.layout.mark, null);		
		mRootView.addView(aView);
		
		initCropView();
		initCropSelectBottomBar();
		
		mOrientation = getContext().getResources().getConfiguration().orientation;
		if (mCropSelectViewVisible)
		{
			aView.setVisibility(View.INVISIBLE);
			return ;
		}
		aView.setVisibility(View.VISIBLE);
		
		// The flag is set after the check at the top, so this call still builds the panels, but a
		// later initialUI call, such as from onConfigurationChanged, hides the mark layout and
		// returns early.
		if (mBitmapSource == null)
		{
			SetBitmapResource(((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.aaa)).getBitmap(), 2);
			setIsShowCropSelectView(true);
			mCropView.setVisibility(View.GONE);
		}
		initBottomPanel(aView);
		initDrawViewPanel(aView);
		initPenPanel(aView);
		initAttributePanel(aView);		
		initSettingByDataHolder();
		// Runs after the view is laid out: it positions the bitmap, then FaceDetection posts its
		// own runnable on mHandler, so the crop frame appears after this one finishes, and the
		// crop view is shown again.
		mTouchView.post(new Runnable() {
			
			@Override
			public void run() {
				if(mTouchView != null) {
					mTouchView.initBitmapOffSet();
					mTouchView.invalidate();
				}
				if(mImageView != null) {
					startFaceDetection(mImageView);
				}
				if (mCropView != null) {
					mCropView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A null configuration keeps the previous orientation.
		if( newConfig != null) {
			mOrientation = newConfig.orientation;
		}
		// The old root layout, with its crop view and touch view, makes way for the one that
		// initialUI adds, then the bitmap is repainted.
		removeView(mRootView);
		initialUI();
		if(mTouchView != null) {
			mTouchView.redrawOnBitmap();
		}
		updateWindowAttributes();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			updateWindowAttributes();
		}
	}
	
	/**
	 * Empty hook called on focus gain and configuration change; subclasses can set window flags
	 * here.
	 */
	protected void setWindowFlags() {
		
	}
	private void updateWindowAttributes() {
		setWindowFlags();
	}

	private void initSettingByDataHolder() {
		
	}
	 
	private void initCropSelectBottomBar() 
	{
		
	}
		
	private void initBottomPanel(View aView)
	{

	}
	
	/**
	 * Returns zeros until DrawView exists, so doCropImage subtracts nothing.
	 */
	public int[] getScrollOffset() {
		if(mTouchView == null) {
			return new int[]{0,0};
		}
		return mTouchView.getScrollOffset();
	}

	public boolean getMoveState() {
		if(mTouchView == null) {
			return false;
		}
		return mTouchView.getMoveState();
	}
	
	/**
	 * Paints the bitmap through mMatrix, whose translation is the placement offset minus the
	 * scroll offset. Its Canvas wraps the same bitmap, so drawBitmapOnWholeCanvas writes straight
	 * into what is shown and cropped.
	 */
	public class DrawView extends View {
		private Canvas mCanvasDrawView;
		private Bitmap mBitmapDrawView;
		public Matrix mMatrix;	
		private Paint mBitmapPaint;
		private String mDrawCmdName;
		public int mDisplayWidth;	
		public int mDisplayHeight;
		public int mBitmapWidth;
		public int mBitmapHeight;
		/**
		 * bMove routes touches to the SpeedController; bMoveable records whether the bitmap is
		 * larger than the display in either direction.
		 */
		private boolean bMove = true;
		private boolean bMoveable = true;
		private TextWatcher twatcher;
		/**
		 * mOffset is the bitmap's top-left in view coordinates; mOffsetText holds the last
		 * translation given to mMatrix.
		 */
		private int[] mOffset = {0,0};
		private float[] mOffsetText = {0,0};
		SpeedController mSpeedController;
		
		/**
		 * A null or recycled bitmap leaves the canvas and paint null, so onDraw draws nothing.
		 */
		public DrawView(Context context,Bitmap bitmap) {
			super(context);
			this.mBitmapDrawView = bitmap;
			if (mBitmapDrawView != null && !mBitmapDrawView.isRecycled()) {
				mCanvasDrawView = new Canvas(mBitmapDrawView);
				mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			}
		}
		
		/**
		 * mBitmapDrawView must be non-null here.
		 */
		public void destroy()
		{
			if (!mBitmapDrawView.isRecycled())
			{
				mBitmapDrawView.recycle();
			}
			mBitmapDrawView = null;			
		}
		/**
		 * Example on a 1080x1920 display: an 800x600 bitmap fits, gets offset (140,660) and bMove
		 * false; a 1200x1600 bitmap exceeds only in width, gets (0,160) and a SpeedController. In
		 * the three exceeding branches bMove keeps its prior value, true on a new DrawView.
		 */
		public void initBitmapOffSet() {
		     mDisplayWidth = mBrowserWinManager.getDefaultDisplay().getWidth();
		     mDisplayHeight = mBrowserWinManager.getDefaultDisplay().getHeight();  
		     mBitmapWidth = mBitmapDrawView.getWidth();
		     mBitmapHeight = mBitmapDrawView.getHeight();
				mMatrix = new Matrix();
				boolean bWidthExceedScreen = mBitmapWidth > mDisplayWidth;
				boolean bHeightExceedScreen = mBitmapHeight > mDisplayHeight;
			     LogUtils.e("Vicent","mDisplayWidth=" + mDisplayWidth+"mDisplayHeight=" + mDisplayHeight);
			     LogUtils.e("Vicent","mBitmapWidth=" + mBitmapWidth+"mBitmapHeight=" + mBitmapHeight);
				if (!bWidthExceedScreen && !bHeightExceedScreen) {
					mOffset[0]= (mDisplayWidth - mBitmapWidth)/2;
					mOffset[1]= (mDisplayHeight - mBitmapHeight)/2;
					bMove = bMoveable = false;
				}else if (bWidthExceedScreen && bHeightExceedScreen) {//居左上移动
					mOffset[0]= 0;
					mOffset[1]= 0;
					bMoveable = true;
				}else if (bWidthExceedScreen && !bHeightExceedScreen) {
					mOffset[0]= 0;
					mOffset[1]= (mDisplayHeight - mBitmapHeight)/2;
					bMoveable = true;
				}else if (!bWidthExceedScreen && bHeightExceedScreen) {
					mOffset[0]= (mDisplayWidth - mBitmapWidth)/2;
					mOffset[1]= 0;
					bMoveable = true;
				}
				// Always zero here, so the controller starts unscrolled and the matrix equals
				// mOffset.
				int[] speedOffset = new int[]{0, 0};
				if(bMoveable) {
					initSpeedController(speedOffset[0], speedOffset[1]);
				}
				mMatrix.setTranslate(mOffset[0] + speedOffset[0], mOffset[1]+speedOffset[1]);
				setOffSetText(mOffset[0] + speedOffset[0], mOffset[1]+speedOffset[1]);
		}
		
		
		/**
		 * The controller gets display and bitmap sizes so it can bound scrolling, and reports new
		 * offsets through mOnSpeedListener.
		 */
		public void initSpeedController(int offsetX, int offsetY) {
			mSpeedController = new SpeedController(getContext(), mDisplayWidth, mDisplayHeight, mBitmapWidth, mBitmapHeight);
			mSpeedController.setFlipY(false);
			mSpeedController.addSpeedListener(mOnSpeedListener);
			mSpeedController.setOffset(offsetX, offsetY);
		}

		/**
		 * Zero while the bitmap fits, because no controller is created then.
		 */
		public int[] getScrollOffset() {
			if(mSpeedController == null) {
				return new int[]{0,0};
			}
			return mSpeedController.getScrollOffset();
		}
		
		/**
		 * @param x The number of pixels that the wallpaper should be scrolled.
		 * @param y The number of pixels that the wallpaper should be scrolled.
		 */
		public void setWallPagerOffSet(float x, float y) {			
			float offsetX = Math.min(Math.max(x, 0), mBitmapWidth);
			float offsetY = Math.min(Math.max(y, 0), mBitmapHeight);
		     LogUtils.e("Vicent","offsetX=" + offsetX+"offsetY=" + offsetY);
		     LogUtils.e("Vicent","mOffset[0]=" + mOffset[0]+"mOffset[1]=" + mOffset[1]);
			mMatrix.setTranslate(mOffset[0] - offsetX, mOffset[1] - offsetY);
			setOffSetText(mOffset[0] - offsetX, mOffset[1] - offsetY);
		}
		
		
		/**
		 * The controller's offset is negated, so a display offset of -300 becomes a scroll of 300
		 * pixels and positive offsets clamp to 0.
		 */
		SpeedController.onSpeedListener mOnSpeedListener = new SpeedController.onSpeedListener() {
			
			@Override
			public void onStopped() {}
			
			@Override
			public void onDisplayOffsetChange(int x, int y) {
				setWallPagerOffSet(-x, -y);
				invalidate();
			}
		};
		
		public boolean getMoveState()
		{
			return bMove;
		}
		/**
		 * A bitmap that fits, with a display height already set by initBitmapOffSet, never
		 * scrolls; otherwise only mode 1 enables scrolling.
		 */
		public void setState(int iMode)
		{

			LogUtils.d(TAG,"setState mBitmapWidth = " + mBitmapWidth + ", mDisplayWidth = " + mDisplayWidth);
			LogUtils.d(TAG,"setState mBitmapHeight = " + mBitmapHeight + ", mDisplayHeight = " + mDisplayHeight);
			if ((mBitmapWidth <= mDisplayWidth) && (mBitmapHeight <= mDisplayHeight) && (mDisplayHeight!=0))
			{
				bMove = false;
			}	
			else 
			{
				bMove = (iMode == 1);
			}
			LogUtils.d(TAG,"setState bMove = " + bMove);
		}
			
		/**
		 * Returns the live array, so callers that change it move the bitmap placement and hit
		 * testing.
		 */
		public int[] getOffset()
		{
		   return mOffset;
		}
		
		public void setOffSetText(float x,float y)
		{
		   mOffsetText[0] =x;
		   mOffsetText[1] =y;
		}
		public float[] getOffSetText()
		{
		   return mOffsetText;
		}
		public void saveTextChangedListener(TextWatcher t)
		{
			twatcher = t;
		}

		public int getCommandCount() {
			return 0;
		}
		
		public boolean removeLastCmd() {
			return true;
		}
		
		public Bitmap getBitmap() {
			return mBitmapDrawView;
		}
		
		public void setDrawCommand(String strCmd) {
			mDrawCmdName = strCmd;
		}
		/**
		 * Draws nothing until initBitmapOffSet creates mMatrix; drawing exceptions are swallowed
		 * so a failed frame leaves the view blank.
		 */
		@Override
		@SuppressLint("WrongCall")
		protected void onDraw(Canvas canvas) {
			if((mBitmapDrawView != null) && (mMatrix != null) && (mBitmapPaint != null)){
				try {
					canvas.drawBitmap(mBitmapDrawView, mMatrix, mBitmapPaint);
				} catch (Exception e) {
				}
			}
		}
		
		/**
		 * Always consumes the event. In scrolling mode the controller sees every event before the
		 * menu check; otherwise the gesture is tracked against the bitmap rectangle.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if(bMove) {
				if(mSpeedController != null) {
					mSpeedController.onTouch(event);
				}
				if(mbMenuExp) {
					mHandler.sendEmptyMessage(1);
					return true;
				}
			}else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					bContainXY = false;
					bContainXY = ifInBitmapRect((int) event.getX(), (int) event.getY());
					bContainXYForText = ifInBitmapRect((int) event.getX(), (int) event.getY());
					if(mbMenuExp) {
						mIsKeyDown = false;
						mHandler.sendEmptyMessage(1);
						return true;
					}
					try {
						mIsKeyDown = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP:
					LogUtils.d(TAG, "bContainXY = " + bContainXY);
					if (mIsKeyDown==false) {
						break;
					}
					if (bContainXY == false) {
					} else {
						
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mIsKeyDown==false) {
						break;
					}
					// Repaints oldBitmap onto the canvas on every move while a press is active.
					redrawOnBitmap();
					bContainXY |= ifInBitmapRect((int)event.getX(),(int)event.getY());
					bContainXYForText = ifInBitmapRect((int)event.getX(),(int)event.getY());
					break;
				default:
					break;
				}
			}
			return true;
		}
	
		/**
		 * Scales oldBitmap to fill the DrawView bitmap; when mBitmapSource is a same-sized copy
		 * this is 1:1.
		 */
		private void drawBitmapOnWholeCanvas() {
			if (oldBitmap != null && !oldBitmap.isRecycled()
					&& mCanvasDrawView != null) {
				Rect src = new Rect(0, 0, oldBitmap.getWidth(), oldBitmap
						.getHeight());
				Rect dst = new Rect(0, 0, mCanvasDrawView.getWidth(),
						mCanvasDrawView.getHeight());
				mCanvasDrawView.drawBitmap(oldBitmap, src, dst, mBitmapPaint);
			}
		}
		
		public void redrawOnBitmap() {
			drawBitmapOnWholeCanvas();
			invalidate();
		}

		/** 判断这个点XY坐标是否在bitamp的范围内 */
		private boolean ifInBitmapRect(int x, int y) {
			int width = mBitmapWidth;
			int height = mBitmapHeight;
			int left = mOffset[0];
			int top = mOffset[1];
			int right = left+width;
			int bottom = top + height;
			Rect rect = new Rect(left, top, right, bottom);
			return rect.contains(x, y);
		}

		/**
		 * Origin-based; callers add the placement offset themselves.
		 */
		public Rect getBitmapSize(){
			int width = mBitmapWidth;
			int height = mBitmapHeight;
			Rect rect = new Rect(0, 0, width, height);
			return rect;
		}
		
		public int getOrientation() {
			return mOrientation;
		}
	}

	public void dismiss() {
	}
	
	public void onScreenOn() {
	}

	public boolean isShowing() {
		return false;
	}
	
	public void destroy() {
		// Frees only when unsaved. mTouchView must be non-null here. Its destroy checks
		// isRecycled, so a bitmap shared with mBitmapSource is not recycled twice.
		if (!mHasSaved) {
			if (mBitmapSource != null && !mBitmapSource.isRecycled()) {
				mBitmapSource.recycle();
				mBitmapSource = null;
			}
			if (oldBitmap != null && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
				oldBitmap = null;
			}
			mTouchView.destroy();
			mTouchView = null;
			mImageView = null;
		}
	}
	
	public void onSaveClicked() {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mTouchView != null && mTouchView.getCommandCount() > 0 && !mHasSaved) {

			} else { 
				return super.onKeyUp(keyCode, event);
			}
			return true;
		}else {
			return super.onKeyUp(keyCode, event);
		}	
	}
	
	/**
	 * Created on the constructing thread; it handles no message kinds, so message 1 from a touch
	 * only reaches the default handling.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
			super.handleMessage(msg);
		}
	};
	
	private void refreshUiComponent(){	}

	private void initAttributePanel(View aView) {

	}
	
	private void initPenPanel(View aView)
	{
	
	}

	/**
	 * Returns the saved file path, or "" when there is no highlight view or the crop fails, which
	 * the user is told of. The
	 * crop rectangle is in view coordinates, so the bitmap placement and then the scroll offset
	 * are subtracted to reach bitmap pixels. Example: rect (400,600)-(1000,1200), placement
	 * (0,400), scroll (100,0) gives (300,200)-(900,800).
	 */
	private String doCropImage() {
		if (mCropHighlightView == null) {
			return "";
		}
		String strReturnPath = "";

		Rect croppingRect = mCropHighlightView.getCropRect();
		// Captured before the offsets, and Rect.offset keeps the size anyway, so the output
		// matches the frame size pixel for pixel.
		final int widthTemp = croppingRect.width();			
		final int heightTemp = croppingRect.height();
		
		int[] offsetPosition =getBitmapOffset();
		int[] scrollOffset = getScrollOffset();
		croppingRect.offset(-offsetPosition[0], -offsetPosition[1]);
		croppingRect.offset(-scrollOffset[0], -scrollOffset[1]);

		try {
			Bitmap bitmap = mTouchView.getBitmap();
			Bitmap copyBit = Bitmap.createBitmap(widthTemp, heightTemp,	Bitmap.Config.RGB_565);
			final Canvas canvas = new Canvas(copyBit);
			Rect mDstRect = new Rect(0, 0, widthTemp, heightTemp);
			canvas.drawBitmap(bitmap, croppingRect, mDstRect, null);
			strReturnPath = BitmapUtil.saveBitmap(copyBit, "cropimg", 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (strReturnPath.length() == 0) {
			MethodsUtil.showToast("图片裁剪失败，请重试");
		}
		return strReturnPath;
	}
	
	/**
	 * Inflated on each initialUI call and added to mRootView above the mark layout; setDialog
	 * gives the image view a back reference.
	 */
	private void initCropView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		mCropView = inflater.inflate(R.layout.crop, null);		
		bannerContainer = (ViewGroup) mCropView.findViewById(R.id.bannerContainer_crop);
		initBanner();

		mImageView = (CropImageView) mCropView.findViewById(R.id.image);
		mImageView.setDialog(MarkImageView.this);
		mRootView.addView(mCropView);
		
        mBtn_CENTER = (Button) mCropView.findViewById(R.id.crop_used_fg);
        mBtn_RIGHT= (Button) mCropView.findViewById(R.id.crop_used_cancel);
        mBtn_LEFT = (Button) mCropView.findViewById(R.id.crop_used_bg);
        mBtn_SAVE = (Button) mCropView.findViewById(R.id.crop_used_save);
		// Cancel finishes the host activity without cropping.
		mBtn_RIGHT.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();	
			}
		});
		// Crops and returns the path to the host as a background; an empty path keeps the screen
		// open.
		mBtn_LEFT.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				String path = doCropImage();	
				if (path.length() == 0) {
					return;
				}
				CoverDesignerManager.getInstance().mOperationID=MainCanvasView.BUT_ID_BACKGROUND;
				((FreeCopyActivity)mContext).setPath(path);
				((FreeCopyActivity)mContext).finish();	
			}
		});
		mBtn_CENTER.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				String path = doCropImage();		
				if (path.length() == 0) {
					return;
				}
				// Same as the left button, but the path is marked as an image rather than a
				// background.
				CoverDesignerManager.getInstance().mOperationID=MainCanvasView.BUT_ID_IMAGE;
				((FreeCopyActivity)mContext).setPath(path);
				((FreeCopyActivity)mContext).finish();
				((Activity) mContext).finish();
			}
		});
		mBtn_SAVE.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				final String path = doCropImage();	
				if (path.length() == 0) {
					return;
				}
				// If the notification cannot be built or shown, the same message falls back to a
				// long toast.
				try {
					String msgBody = "图片已保存到:" + path;
					NotificationBarNew nbn = new NotificationBarNew(
 					        msgBody, "请点击查看", 1, (Activity) mContext);
					nbn.setTextLinkListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									File file = new File(path);
									// The file is opened only if it still exists as a regular file
									// when the link is clicked.
									if (file != null && file.isFile()) {
										FileUtils.openImageFileBySystem(
												mContext, file);
									}
								}
							});
					nbn.show();
				} catch (Exception e) {
					MethodsUtil.showLongToast("图片已保存到:" + path);
				}
				
			}
		});
	}
	
	private void initBanner() {
		ADUtils.addGdtBanner((Activity) getContext(), bannerContainer);
	}
		
	/**
	 * Returns the DrawView's live offset array, or zeros before it exists.
	 */
	public int[] getBitmapOffset()
	{
		if(mTouchView == null) {
			return new int[]{0,0};
		}
		return mTouchView.getOffset();
	}	
//		人脸识别 
	private void startFaceDetection(final CropImageView imageView){
		FaceDetection faceDetection = new FaceDetection(imageView);
		faceDetection.detect();
	}
	
	
	class FaceDetection {
		private Matrix mImageMatrix;	
		private CropImageView mCropImageView;
		
		public FaceDetection(CropImageView imageView){
			mCropImageView = imageView;
		}
		
		/**
		 * Example: screen 1080x1920, bitmap 800x600 at (140,660): cropWidth = min(800,600)*4/5 =
		 * 480, so the frame is (300,720)-(780,1200), centred on the screen, and the image bounds
		 * are (140,660)-(940,1260).
		 */
		private void makeDefault() {
            HighlightView hv =new HighlightView(mCropImageView);			

            // Null when no DrawView exists; the bounds then stay at the origin with screen size.
            int[] offsetPosition = mTouchView == null?null:mTouchView.getOffset();
            if(mContext != null) {
            	mBrowserWinManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
            int screenWidth = 0;
            int screenHeight = 0;
            
            if(mBrowserWinManager != null) {
	            screenWidth = mBrowserWinManager.getDefaultDisplay().getWidth();	
	            screenHeight = mBrowserWinManager.getDefaultDisplay().getHeight();	
            }
            Rect imgRect = mTouchView == null ? new Rect(0, 0, screenWidth, screenHeight) : mTouchView.getBitmapSize();
            final int width = imgRect.width();
            final int height = imgRect.height();
            
            Rect cropImgRect = new Rect(imgRect);
            if(offsetPosition != null) {
            	cropImgRect.offset(offsetPosition[0], offsetPosition[1]);
            }
            
            int cropWidth = Math.min(Math.min(screenWidth, width), Math.min(screenHeight, height)) * 4 / 5;
            int initLeft = (screenWidth - cropWidth) / 2;
            int initUp = (screenHeight - cropWidth) / 2;
            
            RectF cropRectF = new RectF( initLeft, initUp, initLeft + cropWidth, initUp+ cropWidth); //初始矫正框
            		       	            
            hv.setup(mImageMatrix, cropImgRect, cropRectF);
            mCropImageView.add(hv);
            
            // The new HighlightView replaces any previous listener.
            MarkImageView.this.rectParamsChangedListener = hv;
        }
		
		public void detect() {
            if (mCropImageView == null) {
                return;
            }
            // The image matrix is captured now, before the deferred makeDefault uses it.
            mImageMatrix = mCropImageView.getImageMatrix();
            
            mHandler.post(new Runnable() {
                public void run() {
                	makeDefault();
                	mCropImageView.invalidate();
                	// With more than one highlight, mCropHighlightView keeps its previous value.
                	if (mCropImageView.mHighlightViews.size() == 1) {
                		mCropHighlightView = mCropImageView.mHighlightViews.get(0);
                		mCropHighlightView.setFocus(true);
                	}
                }
            });
		}
	}
	
}
