/*
 * Builds a framed preview of a background picture. Setting the background or the frame bitmap
 * rebuilds the result each time. The background is scaled to fit the screen inside 20dp margins.
 * When a frame image is set, it is cut into eight 60px tiles, which are laid around the scaled
 * picture on a larger bitmap. The result is then handed to a BianKuangDrawView inside a yellow
 * inner FrameLayout, which shows it. That touch view is created once, from the first usable
 * background, and is only updated after that.
 */
package com.renlavex.novelcoverdesigner.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.renlavex.novelcoverdesigner.BianKuangDrawView;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.ResourceUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

public class DiyCanvasView extends FrameLayout implements View.OnClickListener {
	/**
	 * Side length in pixels of each square frame tile cut from the frame image.
	 */
	static final int WIDTH = 60;
	/**
	 * Inner container, inset 20dp on every side; the touch view is added here, not to this layout
	 * directly.
	 */
	FrameLayout mRootView = null;// 根节点
	private BianKuangDrawView mTouchView = null;
	private Bitmap mBackgroundBitmap = null;// 背景图
	private Bitmap mBianKuangImg = null;
	/**
	 * Holds the last built image: the framed picture, the scaled background alone, or null when
	 * there is no usable background.
	 */
	public Bitmap mResultImg = null;// 最终结果图.

	public DiyCanvasView(Context context) {
		super(context);
		initPanel(context);
	}

	public DiyCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPanel(context);
	}

	public DiyCanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPanel(context);
	}

	public Bitmap getBianKuangBG() {
		return mBackgroundBitmap;
	}

	// 初始化布局.
	public void initPanel(Context context) {
		mRootView = new FrameLayout(context);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 四边各留边距
		lp.topMargin = ResourceUtils.dip2px(context, 20f);
		lp.bottomMargin = ResourceUtils.dip2px(context, 20f);
		lp.leftMargin = ResourceUtils.dip2px(context, 20f);
		lp.rightMargin = ResourceUtils.dip2px(context, 20f);
		mRootView.setLayoutParams(lp);
		addView(mRootView);
		mRootView.setBackgroundColor(Color.YELLOW);
		// Starts with no background, so initTouchView does nothing until setBackGroundImg supplies
		// a bitmap.
		mBackgroundBitmap = null;
	}

	private void initTouchView() {
		// Skips creation when a touch view already exists, so later backgrounds reach it only
		// through updateBackground.
		if (mTouchView != null || mBackgroundBitmap == null
				|| mBackgroundBitmap.isRecycled()) {
			return;
		}
		mTouchView = new BianKuangDrawView(getContext(),
				mBackgroundBitmap.copy(Config.ARGB_8888, true));
		mTouchView.setBackgroundColor(Color.RED);
		FrameLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		if (StaticUtils.getSdkVersion() >= 11) {
			// API 11 is where setLayerType exists; software layers are forced from that level on.
			mTouchView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mRootView.addView(mTouchView, lp);
		mTouchView.initBitmapOffSet();
		// Posting the invalidate queues a redraw behind the work already on the UI thread, so the
		// view is drawn again after it has been added.
		mTouchView.post(new Runnable() {

			@Override
			public void run() {
				mTouchView.invalidate();
			}
		});

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setBianKuang(Bitmap bitmap) {
		mBianKuangImg = bitmap;
		makeResultImage();
	}

	public void setBackGroundImg(Bitmap bitmap) {
		mBackgroundBitmap = bitmap;
		makeResultImage();
	}

	/**
	 * 生成最终结果图。
	 */
	private void makeResultImage() {
		// Runs before the null check so the touch view exists before updateBackground is called
		// further down.
		initTouchView();
		if (mBackgroundBitmap == null) {
			return;
		}
		int width = mBackgroundBitmap.getWidth();
		int height = mBackgroundBitmap.getHeight();
		// The target box is the screen size minus 2 x 20dp, matching the inner container's
		// margins.
		Bitmap backgroundBitmap = BitmapUtil.extractMiniThumbWithSmallFix(
				mBackgroundBitmap, StaticUtils.getScreenWidth(null)
						- ResourceUtils.dip2px(getContext(), 20f) * 2, StaticUtils
						.getScreenHeight(null)
						- ResourceUtils.dip2px(getContext(), 20f) * 2);
		if (backgroundBitmap == null) {
			return;
		}
		// Same size as the source means no scaled copy was made, so a mutable copy is taken
		// instead; the frame pass and the touch view then never share the caller's bitmap.
		if (backgroundBitmap.getWidth() == width
				&& backgroundBitmap.getHeight() == height) {
			backgroundBitmap = mBackgroundBitmap.copy(
					Bitmap.Config.ARGB_8888, true);
		}
		if (mBianKuangImg == null || mBianKuangImg.isRecycled()) {
			if (mBackgroundBitmap == null || mBackgroundBitmap.isRecycled()) {
                mResultImg = null;
			} else {
                mResultImg = backgroundBitmap;
			}
		} else {
			// The tiles made here are recycled inside combinateFrame, so each rebuild cuts a fresh
			// set.
			Bitmap[] frames = createBianKuangArray(mBianKuangImg);
			mResultImg = combinateFrame(backgroundBitmap, frames);
		}
		if (mResultImg != null) {
			mTouchView.updateBackground(mResultImg);
		}
		invalidate();
	}

	/**
	 * Cuts eight 60px tiles: 0 top-left, 1 left edge, 2 bottom-left, 3 bottom edge, 4
	 * bottom-right, 5 right edge, 6 top-right, 7 top edge. combinateFrame reads them by these
	 * indices. The source must be at least 120px high and 60px wide. The top and bottom tiles
	 * are centred, half of WIDTH either side of the middle.
	 */
	private Bitmap[] createBianKuangArray(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap[] bitmaps = new Bitmap[8];

		// For a 200px wide frame image, centerX is 100, so the top and bottom tiles span x 70 to
		// 130.
		int centerX = w / 2;
		int bottom = h - WIDTH;

		bitmaps[0] = dividePart(bitmap, new Rect(0, 0, WIDTH, WIDTH));
		bitmaps[1] = dividePart(bitmap, new Rect(0, WIDTH, WIDTH, WIDTH * 2));
		bitmaps[2] = dividePart(bitmap, new Rect(0, bottom, WIDTH, h));
		bitmaps[3] = dividePart(bitmap, new Rect(centerX - WIDTH / 2, bottom,
				centerX + WIDTH / 2, h));
		bitmaps[4] = dividePart(bitmap, new Rect(w - WIDTH, bottom, w, h));
		bitmaps[5] = dividePart(bitmap, new Rect(w - WIDTH, WIDTH, w, WIDTH * 2));
		bitmaps[6] = dividePart(bitmap, new Rect(w - WIDTH, 0, w, WIDTH));
		bitmaps[7] = dividePart(bitmap, new Rect(centerX - WIDTH / 2, 0, centerX + WIDTH / 2, WIDTH));

		return bitmaps;
	}

	/**
	 * Output size is the picture rounded up to whole tiles plus one tile on each side. For a
	 * 200x130 picture and 60px tiles, tilesAcross is ceil(3.33) = 4 and tilesDown is ceil(2.17) =
	 * 3. That gives a 360x300 output. The picture is stretched over the whole output, border
	 * included, and the tiles are drawn on top of it. Every tile in frames is recycled here, so
	 * the array cannot be drawn again.
	 */
	private Bitmap combinateFrame(Bitmap bitmap, Bitmap[] frames) {
		Bitmap firstFrame = frames[0];
		int frameWidth = firstFrame.getWidth();
		int frameHeight = firstFrame.getHeight();
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		int tilesAcross = (int) Math.ceil(imageWidth * 1.0 / frameWidth);
		int tilesDown = (int) Math.ceil(imageHeight * 1.0 / frameHeight);
		int totalWidth = frameWidth * (2 + tilesAcross);
		int totalHeight = frameHeight * (2 + tilesDown);
		Bitmap output = Bitmap.createBitmap(totalWidth, totalHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, totalWidth, totalHeight),
				paint);
		Bitmap leftTop = frames[0];
		Bitmap leftBottom = frames[2];
		Bitmap rightBottom = frames[4];
		Bitmap rightTop = frames[6];

		canvas.drawBitmap(leftTop, 0, 0, paint);
		canvas.drawBitmap(leftBottom, 0, totalHeight - frameHeight, paint);
		canvas.drawBitmap(rightBottom, totalWidth - frameWidth, totalHeight
				- frameHeight, paint);
		canvas.drawBitmap(rightTop, totalWidth - frameWidth, 0, paint);
		leftTop.recycle();
		leftBottom.recycle();
		rightBottom.recycle();
		rightTop.recycle();

		Bitmap left = frames[1];
		Bitmap right = frames[5];
		// Side tiles fill rows 1 to tilesDown, between the corners.
		for (int i = 0; i < tilesDown; i++) {
			canvas.drawBitmap(left, 0, frameHeight * (i + 1), paint);
			canvas.drawBitmap(right, totalWidth - frameWidth, frameHeight
					* (i + 1), paint);
		}
		left.recycle();
		right.recycle();

		Bitmap top = frames[7];
		Bitmap bottom = frames[3];
		// Top and bottom tiles start at x = frameWidth, so the corners drawn above are not
		// overwritten.
		for (int i = 0; i < tilesAcross; i++) {
			canvas.drawBitmap(bottom, frameWidth * (i + 1), totalHeight
					- frameHeight, paint);
			canvas.drawBitmap(top, frameWidth * (i + 1), 0, paint);
		}
		bottom.recycle();
		top.recycle();
				
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return output;
	}
	
	private Bitmap cropCenter(Bitmap bitmap) {
		int diffX = (bitmap.getWidth() - 200) / 2;
		int diffY = (bitmap.getHeight() - 200) / 2;
		return dividePart(bitmap, new Rect(diffX, diffY, diffX + 200, diffY + 200));
	}

	private Bitmap dividePart(Bitmap src, Rect rect) {
		int w = rect.width();// 宽
		int h = rect.height();// 高

		Rect dst = new Rect(0, 0, w, h);
		Bitmap temp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(temp);
		canvas.drawBitmap(src, rect, dst, null);

		return temp;
	}

	/**
	 * 解码图片
	 * 
	 * @param resId
	 */
	private Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(getContext().getResources(), resId);
	}

	public void destroy() {
	}

	@Override
	public void onClick(View v) {
	}
}
