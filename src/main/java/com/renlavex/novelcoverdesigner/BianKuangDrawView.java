/*
 * Shows a background bitmap under movable image and text children, lets shapes be drawn onto that
 * bitmap, and exports the composite to a file. Shapes are drawn by Command objects created by
 * reflection from the name given to setDrawCommand. On each touch move the view paints the
 * pristine copy of the background back and replays every committed command before the live command
 * gets the event. Touch up commits the live command. Image and text children also go into
 * undoList, so undo removes the newest entry of either kind. The background is drawn in
 * dispatchDraw through mMatrix, which initBitmapOffSet creates and the SpeedController listener
 * moves, so initBitmapOffSet must run before initSpeedController.
 */
package com.renlavex.novelcoverdesigner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renlavex.novelcoverdesigner.control.CommandImageView;
import com.renlavex.novelcoverdesigner.control.FontTextView;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.shape.Command;
import com.renlavex.novelcoverdesigner.shape.CommandManager;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.tools.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * As the CommandManager it owns undoList, and each command gets this view, the shared pen and the
 * canvas over mBitmapDrawView through CommandInit.
 */
public class BianKuangDrawView extends FrameLayout implements CommandManager {
	private static final String TAG = "DrawView";

    public static final int IMG_FILE_TYPE_BMP = 0x0A;
    public static final int IMG_FILE_TYPE_JPG = 0x0B;
    public static final int IMG_FILE_TYPE_PNG = 0x0C;
    
    /**
     * Output modes for saveToBitmap; TYPE_INPUT also makes addTextView give the new text a one-em
     * width.
     */
    public static final int TYPE_NOVEL = 0;
    public static final int TYPE_FULL = 1;
    public static final int TYPE_INPUT = 2;
    
    //屏幕宽高，滑动移动位置用
    int screenWidth;
    /**
     * Drag bounds for text views; the height drops 50 pixels, so a 1920-pixel display gives 1870.
     */
    int screenHeight;
    
    private boolean bMove = false;
    //可以拖动的标志
    private boolean bMoveable = true;
    /*
     * 向X轴和Y轴移动的距离
     */
	private int[] mOffset = {0, 0};
	/**
	 * Last translation applied to mMatrix, kept for getOffSetText.
	 */
	private float[] mOffsetText = {0, 0};
	/*
	 *背景图片移动所用
	 */
    public int mDisplayWidth;
	public int mDisplayHeight;
	public int mBitmapWidth;
	public int mBitmapHeight;
	
	public Matrix mMatrix;
	//获取焦点的文字
	public FontTextView mFocusTextView = null;
	int mAddTextCount = 0;
	private String mDrawCmdName;
	
	//画笔信息
	Paint mPaint = null;
	private Bitmap mBitmapDrawView;  //可记录笔迹的bitmap
	/**
	 * As a mutable ARGB_8888 copy taken before anything is drawn, it is the base that
	 * drawBitmapOnWholeCanvas paints back before commands are replayed.
	 */
	private Bitmap mBitmapWorkCopy; //保存用户操作block之前的 整张bitmap
	/**
	 * Draws into mBitmapDrawView, so it is rebuilt whenever that bitmap is replaced, as
	 * updateBackground and saveToBitmap do.
	 */
	private Canvas mCanvasDrawView;
	private Paint  mBitmapPaint;
	
	//图片或者是字体的view的集合
	ArrayList<View> mElementList = new ArrayList<View>();
	
	// 拖动监听
    SpeedController mSpeedController;
	
	MainCanvasView mMainCanvasView;  //父布局类
	Command mTouchCmd; // 命令模式
	
	//设置记录次数的容器
 	Vector<Command> undoList = new Vector<Command>();
	
	private TextWatcher twatcher; //输入字体监听器

	/**
	 * The passed bitmap is drawn on directly, so it must be mutable (new Canvas throws
	 * IllegalStateException otherwise) and the caller's bitmap receives every shape; pen colour
	 * and size are read from CoverDesignerManager once here.
	 */
	public BianKuangDrawView(Context context, Bitmap bitmap) {
		super(context);
		mBitmapDrawView = bitmap; 
        mBitmapWorkCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mPaint = new Paint(CoverDesignerManager.getInstance().getShapeColor(),CoverDesignerManager.getInstance().getShapeSize());

        mCanvasDrawView = new Canvas(mBitmapDrawView);

        // 抖动标志
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
     // 获取屏幕的宽和高
      		DisplayMetrics dm = getResources().getDisplayMetrics();
      			screenWidth = dm.widthPixels;
      			screenHeight = dm.heightPixels-50;
	}
	
	/**
	 * After this, dispatchDraw skips the background, and saveToBitmap cannot rebuild it because
	 * the work copy is null.
	 */
	public void destroy(){
		if(mBitmapDrawView != null && !mBitmapDrawView.isRecycled()){
			mBitmapDrawView.recycle();
		}
		
	if(mBitmapWorkCopy != null && !mBitmapWorkCopy.isRecycled()){
			
		mBitmapWorkCopy.recycle();
		mBitmapWorkCopy = null;	
		}
		
		mBitmapDrawView = null;
	}
	/**
	 * 初始化背景图的大小
	 */
	public void initBitmapOffSet(){
		mDisplayWidth = StaticUtils.getScreenWidth(StaticUtils.mApplicationContext);
		mDisplayHeight = StaticUtils.getScreenHeight(StaticUtils.mApplicationContext);
		if(mBitmapDrawView != null){
			mBitmapWidth = mBitmapDrawView.getWidth();
			mBitmapHeight = mBitmapDrawView.getHeight();
		}
		mMatrix = new Matrix();
	}
	/*
	 * 初始化背景图片滑动类
	 */
	public void initSpeedController(int _x, int _y){
		mSpeedController = new SpeedController(getContext(), mDisplayWidth, mDisplayHeight, mBitmapWidth, mBitmapHeight);
		mSpeedController.setFlipY(false);
		mSpeedController.addSpeedListener(mOnSpeedListener);
		mSpeedController.setOffset(_x, _y);
	}
	
	/**
	 * Gives {0,0} until initSpeedController has run.
	 */
	public int[] getScrollOffset()
	{
		if(mSpeedController==null){
			return new int[]{0,0};
		}
		return mSpeedController.getScrollOffset();
	}
	/**
	 * 设置背景图片的偏移
	 * @param _x
	 * @param _y
	 */
	public void setWallPagerOffSet(float _x, float _y)
	{	
		float offsetX = Math.min(Math.max(_x, 0), mBitmapWidth);
		float offsetY = Math.min(Math.max(_y, 0), mBitmapHeight);
		LogUtils.e("huihui", "offsetX="+offsetX+"offsetY="+offsetY);
		LogUtils.e("huihui", "mOffset[0]="+mOffset[0]+"mOffset[1]="+mOffset[1]);
		mMatrix.setTranslate(mOffset[0]-offsetX, mOffset[1]-offsetY);
		setOffSetText(mOffset[0]-offsetX, mOffset[1]-offsetY);
	}
	
	public boolean getMoveState(){
		return bMove;
	}
	
	public int[] getOffset(){
		return mOffset;
	}
	
	//保存输入框内有关信息
	public void setOffSetText(float _x, float _y){
		mOffsetText[0] = _x;
		mOffsetText[1] = _y;
	}
	
	public float[] getOffSetText(){
		return mOffsetText;
	}
	
	public void saveTextChangedListener(TextWatcher tw){
		twatcher = tw;
	}
	
	public Bitmap getBitmap(){
		return mBitmapDrawView;
	}
	
	//将view转换为bitmap
	public static Bitmap convertViewToBitmap(View view,int w,int h){  
        Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			view.draw(c);
		} catch (Exception e) {
			bitmap = null;
		}
        return bitmap;  
    }
	
	//图片保存的路径
	public String saveToBitmap(int defaultAdaptMode, int screenPixelW, int screenPixelH, int savetype){
		// A recycled or missing background is rebuilt from the work copy, together with its
		// canvas.
		if((mBitmapDrawView == null || mBitmapDrawView.isRecycled()) && mBitmapWorkCopy != null && !mBitmapWorkCopy.isRecycled()){
			mBitmapDrawView = mBitmapWorkCopy.copy(Bitmap.Config.ARGB_8888, true);
			mCanvasDrawView = new Canvas(mBitmapDrawView);
		}
		// Any exception ends compositing of the remaining elements, but the save below still runs.
		try {
			for(View view : mElementList){
				// Views that have not been laid out have zero size and are left out.
				if(view != null && view.getWidth()>0 && view.getHeight()>0){
					if(view instanceof FontTextView){
						((FontTextView) view).mIsFocus = false;
					}
					Bitmap bm = convertViewToBitmap(view,view.getWidth(),view.getHeight());
					if(bm != null){
						try {
							// Positions are this layout's coordinates, used unscaled as bitmap
							// pixels.
							mCanvasDrawView.drawBitmap(bm, view.getX(), view.getY(),mBitmapPaint);
						} catch (NoSuchMethodError e) {
							try {
								mCanvasDrawView.drawBitmap(bm,  view.getPivotX(), view.getPivotY(),mBitmapPaint);
							} catch (NoSuchMethodError e1) {
								try {
									mCanvasDrawView.drawBitmap(bm,  view.getLeft(), view.getTop(),mBitmapPaint);
								} catch (NoSuchMethodError e2) {
								}
							}
						}
						
					}
				}
			}
		} catch (Exception e) {
		}

        String time = TimeUtils.getCurrentTimeString();
        Bitmap lastBitmap = mBitmapDrawView;
        // TYPE_NOVEL scales to 240x300, TYPE_INPUT to the given screen size. Any other mode saves
        // the bitmap at full size.
        if (defaultAdaptMode == TYPE_NOVEL) {

             lastBitmap = BitmapUtil.extractMiniThumbWithFullFix(mBitmapDrawView, 240, 300);
        }else if (defaultAdaptMode == TYPE_INPUT) {
             lastBitmap = BitmapUtil.extractMiniThumbWithFullFix(mBitmapDrawView, screenPixelW, screenPixelH);
        }
		// The current time names the file, with "1" when the time string is empty.
		if(!TextUtils.isEmpty(time)){
			return BitmapUtil.saveBitmap(lastBitmap, time, savetype);
		}else{
			return BitmapUtil.saveBitmap(lastBitmap, "1", savetype);
		}

	}
	
	//保存图片的路径
	public void saveMyBitmap(Bitmap mBitmap, String bitName){
		File f = new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR, bitName+".jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fOut == null) {
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes a fully qualified class name of a Command with an accessible no-argument constructor;
	 * it is read again on each ACTION_DOWN.
	 */
	public void setDrawCommand(String drawCmdName){
		mDrawCmdName = drawCmdName;
	}
	
	
	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	// Runs before the children are drawn, so they sit on top of the bitmap, which is stretched
    	// to the view's bounds and moved by mMatrix. Nothing is drawn until initBitmapOffSet has
    	// created mMatrix.
    	if(mBitmapDrawView != null && !mBitmapDrawView.isRecycled() && mMatrix != null && mBitmapPaint != null){
    		// The destination is the view size, so an 800x1200 bitmap in a 1080x1600 view is
    		// scaled by 1.35 and about 1.33.
    		Rect r = new Rect(0, 0, getWidth(), getHeight());
    		// Save and restore keep mMatrix from moving the children drawn afterwards.
    		canvas.save();
    		canvas.concat(mMatrix);
        	canvas.drawBitmap(mBitmapDrawView, null, r, mBitmapPaint);
        	canvas.restore();
    	}
    	super.dispatchDraw(canvas);
    }
    
	
	/**
	 * 触屏设置
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are handled only while the shape tool is focused.
		if (CoverDesignerManager.getInstance().mToolBarFocusID!=MainCanvasView.BUT_ID_SHAPE) {//如果当前操作不为DRAW则不进行操作
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:			
			// Returning false on the down means this view gets no further events of that gesture.
			if(TextUtils.isEmpty(mDrawCmdName))
				return false;
			try {
				mTouchCmd = (Command) Class.forName(mDrawCmdName).newInstance();			
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (mTouchCmd != null)
				mTouchCmd.CommandInit(getContext(), this, mPaint, mCanvasDrawView);
			break;
		case MotionEvent.ACTION_UP:
			// Commits the shape without a redraw; the last move has already painted it.
			doCommand(mTouchCmd);
			break;
		case MotionEvent.ACTION_MOVE:
			// Paints the clean base back and replays committed commands before the live command
			// gets this move below.
			redrawOnBitmap();
			break;
		default:
			break;
		} 		
		
		// The down is forwarded too, right after CommandInit; the up is not.
		if (event.getAction() !=  MotionEvent.ACTION_UP && mTouchCmd != null)
			mTouchCmd.CommandonTouchEvent(event);
		
		return true;
	}
	
	/**
	 * 刷新背景图
	 * @param bit
	 */
	public void updateBackground(Bitmap bit){
		try {
			mBitmapDrawView = bit;
			// For a null or recycled bitmap the previous work copy stays.
			if(mBitmapDrawView != null && !mBitmapDrawView.isRecycled()){
				mBitmapWorkCopy = mBitmapDrawView.copy(Bitmap.Config.ARGB_8888, true);
			}
			mCanvasDrawView = new Canvas(mBitmapDrawView);
			initBitmapOffSet();
		    invalidate();
		} catch (OutOfMemoryError e) {
			
		}			
	}
	
	public void setPenColor(int color){
        if(mPaint != null){
        	mPaint.setColor(color);
        }
	}
	public void setPenSize(int size){
		  if(mPaint != null){
		        mPaint.setStrokeWidth(size);
		     }
	}
	
	 /**
	  * Needs at least two pointers; pointers at (0,0) and (3,4) give 5.
	  */
	 private float distance(MotionEvent event) {
	        float x = event.getX(0) - event.getX(1);
	        float y = event.getY(0) - event.getY(1);
	        return (float) Math.sqrt(x * x + y * y);
	 }
	 
	/**
	 * 监听移动图片
	 */
	SpeedController.onSpeedListener mOnSpeedListener = new SpeedController.onSpeedListener() {
		
		@Override
		public void onStopped() {
		
			
		}
		
		@Override
		public void onDisplayOffsetChange(int offsetX, int offsetY) {
			 // Offsets are negated before the clamp, so (-120,-40) becomes (120,40) and a
			 // translation of (-120,-40), while positive offsets clamp to 0.
			 setWallPagerOffSet(-offsetX, -offsetY);
			 invalidate();
		}
	};
	
	/**
	 * Shared input for updateViewPosition, set before each call by addImage, addTextView and the
	 * drag listener.
	 */
	int positionX=0, positionY=0;
	int touch_mode = 0;
	float lastDistance = 100;
    float ImageViewWidth = 0f, ImageViewHeight = 0f;
	
	/**
	 * Raw screen point of the last drag event, shared by the listeners of all text views.
	 */
	int lastX;
	int lastY;
	/**
	 * Non-positive sizes are ignored, and sizes are truncated, so 120.9 becomes 120.
	 */
	private void updateViewSize(View v,float width,float height){
		if(width<=0||height<=0) return;
		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams)v.getLayoutParams();
		if(mLayoutParams!=null){
			mLayoutParams.width=(int) width;
			mLayoutParams.height=(int) height;
			v.setLayoutParams(mLayoutParams);
		}
	}
	
	/**
	 * The image fills the layout from the top-left corner and goes into both lists, so it is
	 * composited on save and can be undone.
	 */
	public void addImage(Bitmap bit){
		
		CommandImageView imageView = new CommandImageView(getContext());
		mElementList.add(imageView);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		imageView.setImageBitmap(bit);
		positionX = getInitX();
		positionY = getInitY();
		addView(imageView);
        updateViewPosition(imageView);
		undoList.add(imageView);
		invalidate();
	}
	private int getInitX(){
		return 0;
	}
	private int getInitY(){
		return 0;
	}
	private int getInitXTXT(){
		// For an 800-pixel-wide bitmap this gives 0 to 399.
		if(mBitmapWidth>0){
			return (int)(Math.random()*mBitmapWidth/2);
		}else{
			return 0;
		}
	}
	private int getInitYTXT(){
		int height = getContext().getResources().getDimensionPixelSize(R.dimen.bottombar_height);
		// With a 150-pixel bar on a 1920-pixel screen the limit is 1620, so a 1200-pixel bitmap
		// gives 0 and an 1800-pixel one gives 150 to 169.
		if(mBitmapHeight < StaticUtils.getScreenHeight(null)-2*height)
			return 0;
		return height+randomY();
	}
	private int randomY(){
		return (int)(Math.random()*20);
	}
	/**
	 * Only views that were focused are invalidated.
	 */
	public void clearTextFocus(){
		for(View v : mElementList){
			if(v instanceof FontTextView){
				FontTextView vt = (FontTextView) v;
				if(vt.mIsFocus){
					vt.mIsFocus=false;
					vt.invalidate();
				}
			}
		}
	}
	/**
	 * The new text becomes the focused one, so the setFocus methods act on it next.
	 */
	public void addTextView(final String textViewStr,int type){
		clearTextFocus();
		{
			mAddTextCount++;
			final FontTextView textView = new FontTextView(getContext());
			textView.mIsFocus = true;
			mFocusTextView = textView;
			textView.setTextColor(CoverDesignerManager.getInstance().getTextColor());
			textView.setTextSize(CoverDesignerManager.getInstance().getTextSize());

			
			// The count is raised first, so this always holds and the third call with "Title"
			// shows "Title3".
			if(mAddTextCount>0){
				textView.setText(textViewStr+mAddTextCount);
			}
			// The system font leaves the default font in place.
			if(CoverDesignerManager.getInstance().getTextFont() != ModelFontDB.LOCAL_FONT_ID_SYSTEM){
				
				textView.setFonts(CoverDesignerManager.getInstance().getTextFont());
				
			}
			if(type == TYPE_INPUT){
				textView.setEms(1); //以字个为单位
			}
			mElementList.add(textView);
			textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			textView.setOnTouchListener(new View.OnTouchListener() {

				int count=0;
				long	firClick=0;
				long	secClick=0;
				boolean	isDoubleTouch=false;
				long	touchtime=0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Multi-touch gestures are passed on untouched.
					if(event.getPointerCount()>1){
						return false;
					}
					LogUtils.e("@@@@@@", "Touch:"+event.getAction());
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Downs alternate between first and second. A second down within 1000 ms
						// of the first opens the text dialog, which needs setParent to have been
						// called. Every down starts a drag from this point and this view's place.
						count++;
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						positionX = v.getLeft();
						positionY = v.getTop();
						if (count == 1) {
							firClick = System.currentTimeMillis(); // 记录第一次点击时间
							clearTextFocus();
							if(textView!=null){
								textView.mIsFocus=true;
								mFocusTextView = textView;
								textView.invalidate();
							}
							
						}else if (count == 2) {
							secClick = System.currentTimeMillis(); // 记录第二次点击时间 // 判断二次点击时间间隔是否在设定的间隔时间之内
							if (secClick - firClick < 1000) {
							isDoubleTouch=true;
							mMainCanvasView.showTextInfoDialog(false);//文本再次弹框呢
							}
							isDoubleTouch=false;
							count = 0; 
							firClick = 0;
							secClick = 0;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						
						{
							// Moves by the raw delta since the last event, then keeps the view on
							// screen.
							int dx = (int) event.getRawX() - lastX;
							int dy = (int) event.getRawY() - lastY;
							int mleft = v.getLeft() + dx;
							int mtop = v.getTop() + dy;
							int mright = v.getRight() + dx;
							int mbottom = v.getBottom() + dy;
							// 可以处理移除屏幕外的情况 
							if(mleft<0){
								mleft=0;
								mright=v.getWidth()+mleft;
							}
							if(mright > screenWidth){
								mright=screenWidth;
								mleft=mright-v.getWidth();
							}
							if(mtop<0){
								mtop=0;
								mbottom=v.getHeight()+mtop;
							}
							if(mbottom>screenHeight){
								mbottom=screenHeight;
								mtop=mbottom-v.getHeight();
							}
							positionX = mleft;
							positionY = mtop;
							// layout moves the view only until the next layout pass, which is why
							// the up commits the margins.
							v.layout(mleft, mtop, mright, mbottom);
							LogUtils.e("@@@@@@", "position="+mleft+", "+mtop+", "+mright+", "+mbottom);
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
							break;
						}
					case MotionEvent.ACTION_UP:
						touchtime = System.currentTimeMillis();
						// The place is committed first, so even a quick drag survives the next
						// layout pass; a tap commits the place the view already has.
						updateViewPosition(v);
						
						 // Every path of the up returns true, so the view keeps consuming the
						 // gesture.
						 if(touchtime-firClick < 500){//500毫秒内抬起不处理
								return true;
							 
                         }else{
                        	 if(isDoubleTouch){
 								return true;
                        	 }
                        	 
                         }
						break; 
					} 
					return true;
				}
			});
			// Without a background, positionX/Y keep their last value, e.g. from the previous
			// drag.
			if(mBitmapDrawView!=null){
				positionX = getInitXTXT();
				positionY = getInitYTXT();
			}
			// Margins are set before addView so the first layout already uses them.
			updateViewPosition(textView);
			addView(textView);
			undoList.add(textView);
			invalidate();
		}
	}

	/**
	 * Sets the left and top margins from positionX/Y, with zero right and bottom; layout params
	 * that are not FrameLayout.LayoutParams throw ClassCastException.
	 */
	private void updateViewPosition(View v){
		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams)v.getLayoutParams();
		if(mLayoutParams!=null){
			mLayoutParams.setMargins(positionX, positionY, 0, 0);
			v.setLayoutParams(mLayoutParams);
		}
	}
	

	@Override
	public void doCommand(Command command) {
		if (command == null)
			return;
		
		if (undoList.size() > 0 && undoList.get(undoList.size() - 1) == command)
			return;
		
		undoList.add(command);		
	}	
	public int getOrientation() { return 0;}
	

	@Override
	public boolean undoCommand() {		
		if (undoList.size() <= 0)
			return false;
		mFocusTextView = null;
		Command cmd = undoList.lastElement();
		if (cmd.CommandIsView()) {
			View v = (View)cmd;
			removeView(v);
			mElementList.remove(v);
		}
		undoList.remove(cmd);

		redrawOnBitmap();
		return true;
	}
	
	/**
	 * The copy is stretched over the whole canvas; when sizes match it is a plain copy that erases
	 * every drawn shape.
	 */
	private void drawBitmapOnWholeCanvas(){		
		invalidate();
		if(mBitmapWorkCopy != null && !mBitmapWorkCopy.isRecycled()){
			Rect imagePosition = new Rect(0, 0, mBitmapWorkCopy.getWidth(), mBitmapWorkCopy.getHeight());
			Rect recBounds = new Rect(0, 0, mCanvasDrawView.getWidth(), mCanvasDrawView.getHeight());
			mCanvasDrawView.drawBitmap(mBitmapWorkCopy, imagePosition, recBounds, mBitmapPaint);
		}
		
	}
	
	/**
	 * Every entry is replayed, view entries included, in list order.
	 */
	public void redrawOnBitmap(){
		drawBitmapOnWholeCanvas();
		for (int index = 0; index < undoList.size(); index ++) {
			undoList.get(index).Commandexecute();
		}
		
        invalidate();
	}
	public void backCommand(){
		undoCommand();
	}

	@Override
	public boolean redoCommand() {
		return false;
	}
	
	
	
	@Override
	public void clearAllCommand() {
		
	}
	/**
	 * 删除最后一步 
	 */
	public boolean removeLastCmd() {
		
		if (undoList.size() <= 0)
			return false;
		
		Command cmd = undoList.lastElement();
		
		if (cmd == null || cmd.equals(mTouchCmd))
			undoList.remove(cmd);
		return true;
	}
	
	/**
	 *  判断点在不在bitmap矩形区域内
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean ifInBitmapRect(int x, int y){
	    int left = mOffset[0];
	    int up   = mOffset[1];
		Rect rect = new Rect(left, up, left + mBitmapWidth, up + mBitmapHeight);
        return rect.contains(x, y);
	}
	
	public Rect getBitmapSize() {
		return new Rect(0, 0, mBitmapWidth, mBitmapHeight);
		
	}

	/**
	 * Must be called before a text double tap, which opens the dialog through this parent.
	 */
	public void setParent(MainCanvasView parent) {
		mMainCanvasView = parent;
	}
	
    public void setState(int moveorshape){
    }
    
	public void setFocusTextSize(int textsize){//设置字体大小
		if(mFocusTextView!=null){
			mFocusTextView.setFontTextSize(textsize);
			invalidate();
		}
	}
	public void setShadowLayer(){
		if(mFocusTextView!=null){
			mFocusTextView.setShadowLayer();
			invalidate();
		}
	}
	public void setFocusTextText(String textString){//设置文字
		if(mFocusTextView!=null){
			mFocusTextView.setText(textString);
		}
	}
	public void setFocusTextColor(int color){//===设置字体颜色
		if(mFocusTextView!=null){
			mFocusTextView.setFontTextColor(color);
			invalidate();
		}
	}
	public void setFontTextColorAlpha(int color){
		if(mFocusTextView!=null){
			mFocusTextView.setFontTextColorAlpha(color);
			invalidate();
		}
	}
	public void setFocusTextFont(int fontType){//===设置字体
		if(mFocusTextView!=null){
			mFocusTextView.setFonts(fontType);
			invalidate();
		}
	}
	/**
	 * Orientation 1 gives a one-em width, so text wraps per character; any other value lifts the
	 * width limits.
	 */
	public void setFocusDirector(int orientation){
		if(mFocusTextView==null) return;
		if (orientation == 1) {
		    mFocusTextView.setEms(1);
	          } else {
		    mFocusTextView.setMaxWidth(Integer.MAX_VALUE);
		    mFocusTextView.setMinWidth(0);
	         }
	}
	public void setFocusIsBold(boolean isBold){
		if(mFocusTextView==null) return;

		mFocusTextView.setIsBold(isBold);
	}

	
	/**
	 * Only the newest undo entry is checked, and it is removed only if it is a FontTextView with
	 * empty text.
	 */
	public void removeEmptyTextView(){
		try {
		if(undoList.size() <= 0 || undoList==null)
			return;
		
		Command cmd = undoList.lastElement();
		if(cmd==null)return;
		if (cmd.CommandIsView()) {
			if(cmd instanceof FontTextView){
				CharSequence textStr = ((FontTextView) cmd).getText();
				if(TextUtils.isEmpty(textStr)){
					View v = (View)cmd;
					removeView(v);
					mElementList.remove(v);
					undoList.remove(cmd);
				}
			}
		}
		}catch (Exception e) {
		}
	}

	public void setFocusTextRainbow(boolean isPress, int[] color) {
		if (mFocusTextView != null) {
			mFocusTextView.setFocusTextRainbow(isPress, color);
		}
		
	}
}
