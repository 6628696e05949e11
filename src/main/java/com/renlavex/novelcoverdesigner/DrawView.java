/*
 * Holds the cover being designed: a mutable background bitmap drawn first in dispatchDraw, child
 * text and image views laid over it, and shape commands that paint straight onto the bitmap
 * through mCanvasDrawView. With the shape tool focused, a touch-down builds a Command from its
 * class name, moves feed it, and the up records it. Added text and image views go on the same
 * undoList, so undo removes either kind. redrawOnBitmap restores the background from
 * mBitmapWorkCopy and replays every entry in order. saveToBitmap flattens each element view onto
 * the bitmap and writes the result, optionally shrunk to a thumbnail.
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
 * 封面绘图视图，承载背景图、绘图命令以及文本、图片元素
 */
public class DrawView extends FrameLayout implements CommandManager {
    static final public int IMG_FILE_TYPE_BMP = 10;
    static final public int IMG_FILE_TYPE_JPG = 11;
    static final public int IMG_FILE_TYPE_PNG = 12;
    private static final String TAG = "DrawView";
    /**
     * Output kinds for saveToBitmap: TYPE_NOVEL shrinks to a fixed 240x300 thumbnail, TYPE_INPUT
     * shrinks to the caller's width and height, and TYPE_FULL or any other value saves at full
     * size. addTextView also reads TYPE_INPUT as a request for vertical text.
     */
    public static final int TYPE_NOVEL = 0;
    public static final int TYPE_FULL = 1;
    public static final int TYPE_INPUT = 2;
    /**
     * The bitmap that shape commands draw onto, which dispatchDraw also shows, so anything drawn
     * into it appears after invalidate.
     */
    private Bitmap mBitmapDrawView;
    /**
     * Taken again whenever the background is set. redrawOnBitmap paints it back to erase commands
     * before replaying them, and saveToBitmap rebuilds the surface from it if the draw bitmap was
     * recycled.
     */
    private Bitmap mBitmapWorkCopy; // 背景原图
    /**
     * Bound to mBitmapDrawView, so it must be recreated whenever that bitmap is replaced; the
     * constructor, updateBackground and saveToBitmap do this.
     */
    private Canvas mCanvasDrawView;
    private Paint mBitmapPaint;
    /**
     * 当前设定的画笔
     */
    Paint mPaint = null;
    /**
     * 外部存储的Bitmap是否在绘制移动中
     */
    private boolean bMove = false;
    /**
     * 背景图片是否可以选中变化大小
     */
    private boolean bMoveable = true;
    /**
     * 外部存储背景图片的偏移量
     */
    private int[] mOffset = {0, 0};
    /**
     * 图片矩阵，用于移动背景位置
     */
    public Matrix mMatrix;
    /**
     * 当前的Bitmap的宽度
     */
    public int mBitmapWidth;
    /**
     * 当前的Bitmap的高度
     */
    public int mBitmapHeight;
    /**
     * 屏幕的宽度
     */
    public int mDisplayWidth;
    /**
     * 屏幕高度
     */
    public int mDisplayHeight;
    /**
     * 移动速度控制器，用于惯性移动
     */
    SpeedController mSpeedController;
    /**
     * 当前操作命令
     */
    Command mTouchCmd;
    /**
     * 外部传入的文本输入监听器
     */
    private TextWatcher twatcher;
    /**
     * 外部存储背景滑动之后的偏移量
     */
    private float[] mOffsetText = {0, 0};
    /**
     * 当前获得焦点的文本
     */
    public FontTextView mFocusTextView = null;
    /**
     * 当前增加的文本的个数
     */
    int mAddTextCount = 0;
    /**
     * Fully qualified class name of the Command built on each shape-tool touch-down; null or empty
     * makes onTouchEvent refuse the gesture.
     */
    private String mDrawCmdName;

    /**
     * The passed bitmap becomes the drawing surface itself, so it must be mutable for Canvas
     * drawing, and an ARGB_8888 copy is kept as the restore source. initBitmapOffSet is not called
     * here, so mMatrix stays null and the bitmap size fields stay 0 until it runs.
     */
    public DrawView(Context c, Bitmap bitmap) {
        super(c);
        mBitmapDrawView = bitmap;
        mBitmapWorkCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mPaint = new Paint(CoverDesignerManager.getInstance().getShapeColor(),
                CoverDesignerManager.getInstance().getShapeSize());

        // 初始化绘图板
        mCanvasDrawView = new Canvas(mBitmapDrawView);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        DisplayMetrics metric = getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        // Drag limits for text views: the full display width and the display height less 50
        // pixels, e.g. 1080x1920 gives 1080x1870.
        screenHeight = metric.heightPixels - 50;
    }

    /**
     * Recycles both bitmaps. Afterwards dispatchDraw skips the background, and saveToBitmap cannot
     * rebuild it because mBitmapWorkCopy is null.
     */
    public void destroy() {
        if ((mBitmapDrawView != null) && (!mBitmapDrawView.isRecycled())) {
            mBitmapDrawView.recycle();
        }
        if ((mBitmapWorkCopy != null) && (!mBitmapWorkCopy.isRecycled())) {
            mBitmapWorkCopy.recycle();
            mBitmapWorkCopy = null;
        }
        mBitmapDrawView = null;
    }

    /**
     * Reloads the screen size and the current bitmap size, and replaces mMatrix with an identity
     * matrix, which drops any pan. setWallPagerOffSet needs the matrix, so this must run first.
     */
    public void initBitmapOffSet() {
        mDisplayWidth = StaticUtils.getScreenWidth(StaticUtils.mApplicationContext);
        mDisplayHeight = StaticUtils.getScreenHeight(StaticUtils.mApplicationContext);

        if (mBitmapDrawView != null) {
            mBitmapWidth = mBitmapDrawView.getWidth();
            mBitmapHeight = mBitmapDrawView.getHeight();
        }

        mMatrix = new Matrix();
    }

    /**
     * Reads the display and bitmap sizes, so call initBitmapOffSet first or the controller gets
     * zeros. The listener turns controller offset changes into background translation.
     */
    public void initSpeedController(int offsetX, int offsetY) {
        // 创建惯性滑动控制器
        mSpeedController = new SpeedController(getContext(), mDisplayWidth, mDisplayHeight, mBitmapWidth, mBitmapHeight);
        mSpeedController.setFlipY(false);
        mSpeedController.addSpeedListener(mOnSpeedListener);
        mSpeedController.setOffset(offsetX, offsetY);
    }

    /**
     * Returns {0, 0} until initSpeedController has run.
     */
    public int[] getScrollOffset() {
        if (mSpeedController == null) {
            return new int[]{0, 0};
        } else {
            return mSpeedController.getScrollOffset();
        }
    }

    /**
     * 惯性移动的监听器，主要用于移动Bitmap的显示位置
     */
    SpeedController.onSpeedListener mOnSpeedListener = new SpeedController.onSpeedListener() {
        @Override
        public void onDisplayOffsetChange(int offsetX, int offsetY) {
            // The controller offsets are negated before clamping, e.g. (-30, -40) becomes a
            // background offset of (30, 40).
            setWallPagerOffSet(-offsetX, -offsetY);
            invalidate();
        }

        @Override
        public void onStopped() {
        }
    };

    /**
     * 设置背景的偏移值，偏移值限制在Bitmap尺寸范围内
     */
    public void setWallPagerOffSet(float offsetX, float offsetY) {
        // Each axis is clamped to [0, bitmap size], e.g. with a 600-wide bitmap -20 becomes 0 and
        // 700 becomes 600. The translation is mOffset minus the clamped value, so with mOffset
        // {0,0} an offset of 30 moves the matrix 30 pixels left, and the same values are copied
        // into mOffsetText.
        offsetX = Math.min(Math.max(offsetX, 0), mBitmapWidth);
        offsetY = Math.min(Math.max(offsetY, 0), mBitmapHeight);

        LogUtils.e("huihui", "offsetX=" + offsetX + "offsetY=" + offsetY);
        LogUtils.e("huihui", "mOffset[0]=" + mOffset[0] + "mOffset[1]=" + mOffset[1]);
        // 调整Matrix 开始移动
        mMatrix.setTranslate(mOffset[0] - offsetX, mOffset[1] - offsetY);
        setOffSetText(mOffset[0] - offsetX, mOffset[1] - offsetY);
    }

    public boolean getMoveState() {
        return bMove;
    }

    /**
     * Returns the live array, not a copy, so callers can read and change mOffset directly.
     */
    public int[] getOffset() {
        return mOffset;
    }

    public void setOffSetText(float _offsetX, float _offsetY) {
        mOffsetText[0] = _offsetX;
        mOffsetText[1] = _offsetY;
    }

    /**
     * Also returns the live array.
     */
    public float[] getOffSetText() {
        return mOffsetText;
    }

    public void saveTextChangedListener(TextWatcher w) {
        twatcher = w;
    }

    public Bitmap getBitmap() {
        return mBitmapDrawView;
    }

    /**
     * 将view绘制成指定大小的Bitmap，失败时返回null
     */
    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        // Any exception, such as createBitmap rejecting a zero or negative size, yields null, and
        // the caller checks for that. The view draws itself in its own coordinates, so its
        // position is not part of the result.
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将背景及添加的元素合成后保存为图片
     *
     * @param width   TYPE_INPUT 时缩略图的宽度
     * @param height  TYPE_INPUT 时缩略图的高度
     * @param quality 保存图片时的质量，JPEG,PNG不需要0-100，BMP等0-10 越大质量越高
     */
    public String saveToBitmap(int type, int width, int height, int quality) {
        // 保存时需要再次判断BitmapWorkCopy 是否为空
        if ((mBitmapDrawView == null || mBitmapDrawView.isRecycled()) &&
                mBitmapWorkCopy != null && (!mBitmapWorkCopy.isRecycled())) {
            // Rebuilds the surface from the pristine copy if destroy or an outside recycle removed
            // it; shapes drawn earlier are not in that copy.
            mBitmapDrawView = mBitmapWorkCopy.copy(Bitmap.Config.ARGB_8888, true);
            mCanvasDrawView = new Canvas(mBitmapDrawView);
        }
        // 把现有的增加的文本等信息加入到Bitmap里面
        try {
            // Each element is rasterized at its own size and stamped at its position in insertion
            // order, so later elements cover earlier ones. Views not yet laid out have zero size
            // and are skipped. The stamps land on mBitmapDrawView itself and stay in it after
            // saving.
            for (View v : mElementList) {
                if (v == null) continue;
                if (v.getWidth() <= 0 || v.getHeight() <= 0) continue;
                // Focus is cleared before rasterizing so the text is captured in its unfocused
                // state.
                if (v instanceof FontTextView) {
                    ((FontTextView) v).mIsFocus = false;
                }

                Bitmap vBitmap = convertViewToBitmap(v, v.getWidth(), v.getHeight());
                if (vBitmap != null) {
                    try {
                        // The position falls back from getX/getY to the pivot, then to
                        // getLeft/getTop, moving on only when the previous call raises
                        // NoSuchMethodError.
                        mCanvasDrawView.drawBitmap(vBitmap, v.getX(),
                                v.getY(), mBitmapPaint);
                    } catch (NoSuchMethodError e) {
                        try {
                            mCanvasDrawView.drawBitmap(vBitmap,
                                    v.getPivotX(), v.getPivotY(),
                                    mBitmapPaint);
                        } catch (NoSuchMethodError noSuchMethodException) {
                            try {
                                mCanvasDrawView.drawBitmap(vBitmap, v.getLeft(),
                                        v.getTop(), mBitmapPaint);
                            } catch (NoSuchMethodError er) {

                            }
                        }

                    }
                }
            }

        } catch (Exception ex) {

        }
        // The current time string becomes the file name, with "1" used if it is empty; the method
        // returns whatever BitmapUtil.saveBitmap returns.
        String imgfilepath = TimeUtils.getCurrentTimeString();
        Bitmap saveBitmap = mBitmapDrawView;
        // TYPE_NOVEL ignores the width and height arguments and always uses 240x300; TYPE_INPUT
        // uses the arguments.
        if (type == TYPE_NOVEL) {
            int mWidth = 240;
            int mHeight = 300;
            saveBitmap = BitmapUtil.extractMiniThumbWithFullFix(mBitmapDrawView, mWidth, mHeight);
        } else if (type == TYPE_INPUT) {
            saveBitmap = BitmapUtil.extractMiniThumbWithFullFix(mBitmapDrawView, width, height);
        }
        if (!TextUtils.isEmpty(imgfilepath)) {
            return BitmapUtil.saveBitmap(saveBitmap, imgfilepath, quality);
        } else {
            return BitmapUtil.saveBitmap(saveBitmap, "1", quality);
        }

    }

    /**
     * Writes into ConstantsUtil.DOWNLOAD_IMAGE_DIR. Flush and close have separate try blocks, so a
     * failed flush still attempts the close.
     */
    public void saveMyBitmap(Bitmap bitmap, String bitName) {
        // Always written as JPEG at quality 100 to bitName.jpg. It returns quietly if the file
        // cannot be opened.
        File f = new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR, bitName + ".jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fOut == null) {
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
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
     * 将要绘制的命令以类名字符串形式传入画板
     */
    public void setDrawCommand(String strCmd) {
        mDrawCmdName = strCmd;
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 如果有背景图片，先绘制出来
        if ((mBitmapDrawView != null) && (!mBitmapDrawView.isRecycled())
                && (mMatrix != null) && (mBitmapPaint != null)) {
            // The background is drawn unscaled at the origin before the children, so text and
            // image views always lie above it. A null mMatrix, as before initBitmapOffSet,
            // suppresses it.
            canvas.drawBitmap(mBitmapDrawView, 0, 0, mBitmapPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only while the shape tool is focused. Otherwise they pass on to
        // other views.
        if (CoverDesignerManager.getInstance().mToolBarFocusID != MainCanvasView.BUT_ID_SHAPE) {
            return false;
        }
        // 绘制图像操作
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down refuses the gesture, so no later events of it arrive
                // here.
                if (TextUtils.isEmpty(mDrawCmdName)) return false;
                try {
                    // A fresh command is built by reflection on each down and needs a public
                    // no-argument constructor. If this fails, mTouchCmd still holds the previous
                    // gesture's command.
                    mTouchCmd = (Command) Class.forName(mDrawCmdName).newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (mTouchCmd != null) {
                    // Gives the command this view as its manager plus the shared paint and the
                    // bitmap canvas, so it draws straight onto mBitmapDrawView.
                    mTouchCmd.CommandInit(getContext(), DrawView.this, mPaint, mCanvasDrawView);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Each move erases to the pristine background and replays all recorded entries;
                // the active command's own onTouch call below then runs after this replay.
                redrawOnBitmap();
                break;

            case MotionEvent.ACTION_UP:
                // The finished command joins undoList; doCommand ignores null and an immediate
                // repeat. The up event itself is not passed to the command.
                doCommand(mTouchCmd);
                break;
        }
        // 提交命令执行事件
        if (event.getAction() != MotionEvent.ACTION_UP && mTouchCmd != null) {
            mTouchCmd.CommandonTouchEvent(event);
        }

        // Every event is consumed while the shape tool is focused, except a down with no command
        // name.
        return true;
    }

    /**
     * 更新背景图像
     */
    public void updateBackground(Bitmap newBitmap) {

        // The new bitmap replaces the surface without recycling the old one. A pristine copy is
        // taken only if the bitmap is usable, and initBitmapOffSet resets the size and pan. An
        // OutOfMemoryError is swallowed, leaving mBitmapDrawView already set to the new bitmap
        // while the copy and canvas keep their earlier values.
        try {
            mBitmapDrawView = newBitmap;
            if (mBitmapDrawView != null && !mBitmapDrawView.isRecycled()) {
                mBitmapWorkCopy = mBitmapDrawView.copy(Bitmap.Config.ARGB_8888, true);
            }
            mCanvasDrawView = new Canvas(mBitmapDrawView);

            initBitmapOffSet();

            invalidate();
        } catch (OutOfMemoryError err) {
        }

    }

    /**
     * 设置画笔颜色
     */
    public void setPenColor(int color) {
        // mPaint is the one paint object that every shape command built in onTouchEvent receives.
        if (null != mPaint) mPaint.setColor(color);
    }

    /**
     * 设置画笔大小
     */
    public void setPenSize(int size) {
        if (null != mPaint) mPaint.setStrokeWidth(size);
    }

    public int getOrientation() {
        return 0;
    }

    int touch_mode = 0;
    float lastDistance = 100;
    float ImageViewWidth = 0;
    float ImageViewHeight = 0;
    /**
     * Drag limits for text views, set in the constructor.
     */
    int screenWidth;
    int screenHeight;

    public void setState(int _state) {

    }

    /**
     * Distance between the first two pointers, so the event must carry at least two; e.g. points
     * (0,0) and (3,4) give 5.
     */
    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        /** 使用勾股定理,返回两点之间的距离 */
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 已添加的文本、图片元素
     */
    ArrayList<View> mElementList = new ArrayList<View>();

    /**
     * 添加一个图片
     */
    public void addImage(Bitmap bmp) {
        // The image fills the layout, sits at margin (0,0) and also goes on undoList, so undo
        // removes it just as it removes text. positionX/Y are shared fields and are set here just
        // before updateViewPosition reads them.
        CommandImageView iv = new CommandImageView(getContext());
        mElementList.add(iv);
        iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        iv.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        iv.setImageBitmap(bmp);
        positionX = getInitX();
        positionY = getInitY();
        addView(iv);
        updateViewPosition(iv);
        undoList.add(iv);
        invalidate();
    }

    private int getInitXTXT() {
        if (mBitmapWidth > 0) {
            // A random x in [0, half the width), e.g. a width of 800 gives 0 to 399.
            return (int) (Math.random() * mBitmapWidth / 2);
        } else {
            return 0;
        }
    }

    private int getInitYTXT() {
        // 最下面预留一个底部栏
        int bottomh = getContext().getResources().getDimensionPixelSize(R.dimen.bottombar_height);
        // 图片没超过可显示高度则显示在图片最上方
        int hideH = StaticUtils.getScreenHeight(null) - bottomh * 2;
        // A bitmap shorter than the screen height less two bottom bars puts text at the top; a
        // taller one places it one bar down plus 0 to 19 pixels. E.g. a 1920 screen and a 100 bar
        // give 1720, so a 1500-high bitmap gives 0 and a 2000-high one gives 100 to 119.
        if (mBitmapHeight < hideH) {
            return 0;
        } else {
            return bottomh + randomY();
        }
    }

    private int randomY() {
        return (int) (Math.random() * 20);
    }

    private int getInitX() {
        return 0;
    }

    private int getInitY() {
        return 0;
    }

    /**
     * Raw screen coordinates of the last drag point, shared by the touch listeners of all text
     * views.
     */
    int lastX, lastY;// 移动到某位置的标志值

    /**
     * Only views that had focus are redrawn; mFocusTextView is left unchanged.
     */
    public void clearTextFocus() {
        for (View v : mElementList) {
            if (v instanceof FontTextView) {
                FontTextView fv = (FontTextView) v;
                if (fv.mIsFocus) {
                    fv.mIsFocus = false;
                    fv.invalidate();
                }
            }
        }
    }

    /**
     * 增加一个可拖动的文本，单击获取焦点，双击弹出文本信息对话框。
     * 第二个参数为 TYPE_INPUT 时文本竖排显示
     */
    public void addTextView(String str, int type) {
        // The new view takes focus and becomes mFocusTextView. Its text is the given string plus
        // the running add count, so a third call with "Text" shows "Text3". The count is never
        // lowered, even by undo.
        clearTextFocus();

        mAddTextCount++;
        final FontTextView textView = new FontTextView(getContext());
        textView.mIsFocus = true;
        mFocusTextView = textView;
        textView.setTextColor(CoverDesignerManager.getInstance()
                .getTextColor());
        textView.setTextSize(CoverDesignerManager.getInstance().getTextSize());
        if (mAddTextCount > 0) {
            textView.setText(str + mAddTextCount);
        }
        // setFonts is called only for a non-system font id.
        if (CoverDesignerManager.getInstance().getTextFont() != ModelFontDB.LOCAL_FONT_ID_SYSTEM) {
            textView.setFonts(CoverDesignerManager.getInstance().getTextFont());
        }
        if (type == TYPE_INPUT) {
            // A one-em width wraps the text to about one character per line, giving vertical text.
            textView.setEms(1);
        }
        mElementList.add(textView);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        textView.setOnTouchListener(new OnTouchListener() {
            int count = 0;
            long firClick = 0;
            long secClick = 0;
            boolean isDoubleTouch = false;
            long touchtime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Multi-pointer events return false, which leaves them to the view's own touch
                // handling.
                int pointCount = event.getPointerCount();
                if (pointCount > 1) {
                    return false;
                }

                int action = event.getAction();
                LogUtils.e("@@@@@@", "Touch:" + action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A second ACTION_DOWN within 1000 ms of the first opens the text info
                        // dialog. The tap counter resets after every second press, however long
                        // the gap. Every press starts a drag from this point and this view's place.
                        count++;
                        lastX = (int) event.getRawX();// 获取初始距离
                        lastY = (int) event.getRawY();
                        // Recording the current place means a tap with no move keeps the view
                        // where it is when ACTION_UP stores the margins.
                        positionX = v.getLeft();
                        positionY = v.getTop();
                        if (count == 1) {
                            firClick = System.currentTimeMillis();
                            clearTextFocus();
                            if (textView != null) {
                                textView.mIsFocus = true;
                                mFocusTextView = textView;
                                textView.invalidate();
                            }
                        } else if (count == 2) {
                            secClick = System.currentTimeMillis();
                            if ((secClick - firClick) < 1000) {
                                isDoubleTouch = true;
                                mMainCanvasView.showTextInfoDialog(false);
                            }
                            isDoubleTouch = false;
                            count = 0;
                            firClick = 0;
                            secClick = 0;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The view moves by the raw delta since the last point, and its box is
                        // clamped inside screenWidth by screenHeight at its own size. E.g. a
                        // 200-wide view at left 950 dragged 20 right on a 1080 screen gets right
                        // 1170, which clamps to 1080 with left 880.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }

                        positionX = left;
                        positionY = top;

                        // layout moves the view at once; positionX/Y are kept so ACTION_UP can
                        // store the place in the layout margins.
                        v.layout(left, top, right, bottom);
                        LogUtils.e("@@@@@@", "position=" + left + ", " + top + ", " + right + ", " + bottom);
                        // 记录上一次拖动的坐标值
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        touchtime = System.currentTimeMillis();
                        // The place is stored first, so even a quick drag survives the next layout
                        // pass; a tap stores the place the view already has.
                        updateViewPosition(v);
                        // Both early returns and the break lead to returning true, so the listener
                        // consumes the up either way.
                        if ((touchtime - firClick) < 500) {
                            return true;
                        }
                        if (isDoubleTouch) {
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        // With no background the random placement is skipped, and the view takes whatever
        // positionX/Y the last add or drag left.
        if (mBitmapDrawView != null) {
            positionX = getInitXTXT();
            positionY = getInitYTXT();
        }
        // Margins are set before addView so the first layout pass already places the view there.
        updateViewPosition(textView);

        addView(textView);

        // The text view itself is recorded as a Command, which lets undoCommand remove it.
        undoList.add(textView);
        this.invalidate();
    }

    int positionX = 0;
    int positionY = 0;

    /**
     * Applies the shared positionX/positionY as the left and top margins; a view with no layout
     * params keeps its place.
     */
    private void updateViewPosition(View viewEntity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewEntity
                .getLayoutParams();
        if (params != null) {
            params.setMargins(positionX, positionY, 0, 0);
            viewEntity.setLayoutParams(params);
        }
    }

    /**
     * Non-positive sizes are ignored and fractions are truncated, e.g. 120.9 becomes 120.
     */
    private void updateViewSize(View viewEntity, float w, float h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewEntity
                .getLayoutParams();
        if (params != null) {
            params.width = (int) w;
            params.height = (int) h;
            viewEntity.setLayoutParams(params);
        }
    }

    /**
     * Holds shape commands and element views in the order they were made; redrawOnBitmap replays
     * it front to back and undo takes from the end.
     */
    Vector<Command> undoList = new Vector<Command>();

    /*
     * 执行一个命令：将此命令放入撤销列表，与最后一个命令相同时忽略
     */
    @Override
    public void doCommand(Command cmd) {
        if (null == cmd) return;
        // Only the last entry is compared by identity, so the same command can appear twice if
        // another entry lies between.
        if (undoList.size() > 0 && undoList.get(undoList.size() - 1) == cmd) {
            return;
        }
        undoList.add(cmd);
    }

    @Override
    public void clearAllCommand() {
    }

    /*
     * 撤销一个命令：从命令列表中删除最后的命令，并重新绘制
     */
    @Override
    public boolean undoCommand() {
        // An empty list returns false. Otherwise mFocusTextView is always cleared, even when the
        // removed entry is a shape.
        if (undoList.size() <= 0) {
            return false;
        }
        mFocusTextView = null;
        Command last = undoList.lastElement();
        // 删除 文本、图片
        if (last.CommandIsView()) {
            View v = (View) last;
            removeView(v);
            this.mElementList.remove(v);
        }
        undoList.remove(last);
        this.redrawOnBitmap();
        return true;
    }

    @Override
    public boolean redoCommand() {
        // Always false; undone entries are not kept anywhere.
        return false;
    }

    private void drawBitmapOnWholeCanvas() {
        invalidate();
        // Stretches the pristine copy over the whole canvas, erasing every shape drawn since. If
        // the copy is missing or recycled, the canvas keeps its current pixels.
        if (mBitmapWorkCopy != null && !mBitmapWorkCopy.isRecycled()) {
            Rect rectSrc = new Rect(0, 0, mBitmapWorkCopy.getWidth(),
                    mBitmapWorkCopy.getHeight());
            Rect rectDst = new Rect(0, 0, mCanvasDrawView.getWidth(),
                    mCanvasDrawView.getHeight());
            mCanvasDrawView.drawBitmap(mBitmapWorkCopy, rectSrc, rectDst,
                    mBitmapPaint);
        }
    }

    /*
     * 重新绘制 在更改命令，重做命令，撤销命令时用 方法是：
     * 1。用位图备份把显示的东西都清除 2。按照顺序求执行每一个命令
     */
    public void redrawOnBitmap() {
        drawBitmapOnWholeCanvas();
        // Replays every entry, view entries included, in insertion order, so later shapes overlay
        // earlier ones.
        for (int i = 0; i < undoList.size(); i++) {
            undoList.get(i).Commandexecute();
        }
        invalidate();
    }

    public boolean removeLastCmd() {
        if (undoList.size() <= 0) {
            return false;
        }
        Command last = undoList.lastElement();
        // The last entry is removed only when it is not a different command from mTouchCmd; the
        // result is true whenever the list is non-empty.
        if (null != last && !last.equals(mTouchCmd)) return true;
        undoList.remove(last);
        return true;
    }

    /**
     * 判断输入点是否在图像内
     */
    private boolean ifInBitmapRect(int x, int y) {
        // Tests against a rectangle at mOffset with the bitmap's size. Rect.contains includes the
        // left and top edges and excludes the right and bottom ones, so width 100 at offset 0
        // accepts x from 0 to 99.
        int nX = mOffset[0];
        int nY = mOffset[1];
        int nR = nX + mBitmapWidth;
        int nB = nY + mBitmapHeight;

        Rect rect = new Rect(nX, nY, nR, nB);
        return rect.contains(x, y);
    }

    /**
     * 获得外部图片的尺寸
     */
    public Rect getBitmapSize() {
        // Gives the size only, anchored at the origin, with no pan offset.
        return new Rect(0, 0, mBitmapWidth, mBitmapHeight);

    }

    MainCanvasView mMainCanvasView;

    public void setParent(MainCanvasView view) {
        // Must be set before any double tap on text, which calls this parent to show the text
        // dialog.
        this.mMainCanvasView = view;
    }

    public void backCommand() {
        undoCommand();
    }

    /**
     * This and the other focused-text setters do nothing when no text has focus.
     */
    public void setFocusTextSize(int textsize) {
        if (mFocusTextView != null) {
            mFocusTextView.setFontTextSize(textsize);
            this.invalidate();
        }
    }

    public void setShadowLayer() {
        if (mFocusTextView != null) {
            mFocusTextView.setShadowLayer();
            this.invalidate();
        }
    }

    public void setFocusTextText(String text) {
        if (mFocusTextView != null) {
            mFocusTextView.setText(text);
        }
    }

    public void setFocusTextColor(int color) {
        if (mFocusTextView != null) {
            mFocusTextView.setFontTextColor(color);
            this.invalidate();
        }
    }

    public void setFontTextColorAlpha(int alpha) {
        if (mFocusTextView != null) {
            mFocusTextView.setFontTextColorAlpha(alpha);
            this.invalidate();
        }
    }

    public void setFocusTextFont(int resid) {
        if (mFocusTextView != null) {
            mFocusTextView.setFonts(resid);
            this.invalidate();
        }
    }

    public void setFocusTextFontByPath(String path) {
        if (mFocusTextView != null) {
            mFocusTextView.setFontsByPath(path);
            this.invalidate();
        }
    }

    public void setFocusDirector(int erection) {
        if (mFocusTextView == null) {
            return;
        } else if (erection == 1) {// 垂直
            // Vertical mode sets a one-em width; horizontal mode lifts the width limits again.
            mFocusTextView.setEms(1);
        } else {// 横向 恢复原有状态 minwidth=0 maxwidth=MAXINT
            mFocusTextView.setMaxWidth(Integer.MAX_VALUE);
            mFocusTextView.setMinWidth(0);
        }
    }

    public void setFocusIsBold(boolean isbold) {
        if (mFocusTextView == null) {
            return;
        } else {
            mFocusTextView.setIsBold(isbold);
        }
    }

    public void removeEmptyTextView() {
        try {
            // Only the newest entry is checked: an empty FontTextView there is removed from the
            // layout, the element list and the undo list, while empty ones further back stay. Any
            // exception is swallowed.
            if (undoList.size() <= 0 || undoList == null)
                return;
            Command last = undoList.lastElement();
            if (last == null) {
                return;
            }
            if (last.CommandIsView()) {
                if (last instanceof FontTextView) {
                    CharSequence str = ((FontTextView) last).getText();
                    if (TextUtils.isEmpty(str)) {
                        View v = (View) last;
                        removeView(v);
                        this.mElementList.remove(v);
                        undoList.remove(last);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void setFocusTextRainbow(boolean isRainBow, int[] colors) {
        if (mFocusTextView != null) {
            // Unlike most of the focused-text setters, this one does not invalidate the view.
            mFocusTextView.setFocusTextRainbow(isRainBow, colors);
        }
    }
}
