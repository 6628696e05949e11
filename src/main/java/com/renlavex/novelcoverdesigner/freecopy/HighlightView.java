/*
 * Keeps a crop rectangle in image coordinates and its on-screen counterpart, draws it with shaded
 * surroundings, corner marks and resize arrows, and turns touches into moves or resizes. setup
 * must run first, because it stores the matrix, crop rectangle and image bounds that the other
 * methods read. getHit classifies a touch as a set of edge bits or MOVE. handleMotion then scales
 * the screen delta into image units and calls moveBy or growBy. Those clamp the crop rectangle to
 * the image bounds, recompute mDrawRect through computeLayout and invalidate the view.
 */
package com.renlavex.novelcoverdesigner.freecopy;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renlavex.novelcoverdesigner.R;

public class HighlightView implements MarkImageView.RectparamsChangedListener {

    private static final String TAG = "HighlightView";
    View mView; // The View displaying the image.
    /**
     * Image-to-screen transform copied in setup; computeLayout maps mCropRect through it.
     */
    protected Matrix mMatrix;
    /**
     * Crop area in image coordinates. It is the RectF passed to setup, not a copy, so every change
     * made here is visible to whoever else holds that object.
     */
    protected RectF mCropRect;
    protected Rect mDrawRect; // mCropRect 画到屏幕相对应的rect
    /**
     * Image bounds in image coordinates that moves and resizes are clamped to; rectParamsChanged
     * can push out its right and bottom sides.
     */
    private RectF mImageRect;
    // 触摸点命中的边，按位组合
    public static final int GROW_NONE = (1 << 0);
    /**
     * getHit starts from GROW_NONE and ORs edge bits into it, so every edge result also carries
     * the GROW_NONE bit: the left edge alone gives 1|2 = 3, and the top-left corner gives 1|2|8 =
     * 11.
     */
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    /**
     * getHit assigns MOVE rather than OR-ing it in, so MOVE is always returned on its own.
     */
    public static final int MOVE = (1 << 5);
    /**
     * setup switches this to Grow, and only Grow makes draw paint the resize arrows.
     */
    private ModifyMode mMode = ModifyMode.None;
    private final Paint mFocusPaint = new Paint();
    private final Paint mNoFocusPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();
    private final Paint mRectPaint = new Paint();
    boolean mIsFocused;
    boolean mHidden;
    /**
     * Reused on every draw for the four bands around the crop area, so drawing allocates no
     * rectangles.
     */
    private Rect mTopRect = new Rect();
    private Rect mBottomRect = new Rect();
    private Rect mLeftRect = new Rect();
    private Rect mRightRect = new Rect();
    private Rect viewDrawingRect = new Rect();
    int mTopbarHeight = 0; // topbar的高度
    private Drawable mResizeDrawableWidth; // 左右两个箭头,图标
    private Drawable mResizeDrawableHeight; // 上下两个箭头,图标

    /**
     * Only stores the view and reads a dimension; the matrix, rectangles, paints and drawables are
     * all set later in setup.
     */
    public HighlightView(View view) {
        mView = view;
        mTopbarHeight = mView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.top_bar_height);
    }

    /**
     * Loads the horizontal and vertical resize arrows. Only setup calls this, so drawing in Grow
     * mode depends on setup having run.
     */
    private void init() {
        Resources resources = mView.getResources();
        mResizeDrawableWidth = resources.getDrawable(R.drawable.resize_h);
        mResizeDrawableHeight = resources.getDrawable(R.drawable.resize_v);
    }

    enum ModifyMode {
        None, Move, Grow
    }

    // 是否已经focus
    public boolean hasFocus() {
        return mIsFocused;
    }

    // 设置focus
    public void setFocus(boolean f) {
        mIsFocused = f;
    }

    // 设置是否能看见
    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    //如果HighlightView能见，则画该HighlightView
    protected void draw(Canvas canvas) {
        if (mHidden) {
            return;
        }
        canvas.save();
        // Unfocused: only the outline is drawn. Its color is set here on each call because the
        // same paint object is shared with the focused branch.
        if (!hasFocus()) {
            // 这里设置不是focus的HighlightView显示
            mOutlinePaint.setColor(0xFFECC65F);
            canvas.drawRect(mDrawRect, mOutlinePaint);
        } else {
            // Focused: the view's visible area is split into four bands around mDrawRect. Top and
            // bottom span the full width, while left and right span only the crop height. Each
            // band is filled with the translucent grey set in setup, dimming everything outside
            // the crop.
            mView.getDrawingRect(viewDrawingRect);
            // top
            mOutlinePaint.setColor(0xFFECC65F);
            mTopRect.top = viewDrawingRect.top;
            mTopRect.left = viewDrawingRect.left;
            mTopRect.right = viewDrawingRect.right;
            mTopRect.bottom = mDrawRect.top;
            canvas.drawRect(mTopRect, hasFocus() ? mFocusPaint : mNoFocusPaint);
            // bottom
            mBottomRect.top = mDrawRect.bottom;
            mBottomRect.left = viewDrawingRect.left;
            mBottomRect.right = viewDrawingRect.right;
            mBottomRect.bottom = viewDrawingRect.bottom;
            canvas.drawRect(mBottomRect, hasFocus() ? mFocusPaint
                    : mNoFocusPaint);
            // left
            mLeftRect.top = mDrawRect.top;
            mLeftRect.left = viewDrawingRect.left;
            mLeftRect.right = mDrawRect.left;
            mLeftRect.bottom = mDrawRect.bottom;
            canvas.drawRect(mLeftRect, hasFocus() ? mFocusPaint : mNoFocusPaint);
            // right
            mRightRect.top = mDrawRect.top;
            mRightRect.left = mDrawRect.right;
            mRightRect.right = viewDrawingRect.right;
            mRightRect.bottom = mDrawRect.bottom;
            canvas.drawRect(mRightRect, hasFocus() ? mFocusPaint
                    : mNoFocusPaint);
            // draw focus border
            canvas.restore();
            canvas.drawRect(mDrawRect, mOutlinePaint);
            mRectPaint.setColor(0xFFECC65F);
            // 四个角的标记
            // 左上角：
            canvas.drawRect(mDrawRect.left - 5, mDrawRect.top - 5, mDrawRect.left + 5, mDrawRect.top + 30,
                    mRectPaint);
            canvas.drawRect(mDrawRect.left - 5, mDrawRect.top - 5, mDrawRect.left + 30, mDrawRect.top + 5,
                    mRectPaint);
            // 左下角
            canvas.drawRect(mDrawRect.left - 5, mDrawRect.bottom - 30, mDrawRect.left + 5, mDrawRect.bottom + 5,
                    mRectPaint);
            canvas.drawRect(mDrawRect.left - 5, mDrawRect.bottom - 5, mDrawRect.left + 30, mDrawRect.bottom + 5,
                    mRectPaint);
            // 右上角
            canvas.drawRect(mDrawRect.right - 30, mDrawRect.top - 5, mDrawRect.right + 5, mDrawRect.top + 5,
                    mRectPaint);
            canvas.drawRect(mDrawRect.right - 5, mDrawRect.top - 5, mDrawRect.right + 5, mDrawRect.top + 30,
                    mRectPaint);
            // 右下角
            canvas.drawRect(mDrawRect.right - 30, mDrawRect.bottom - 5, mDrawRect.right + 5,
                    mDrawRect.bottom + 5, mRectPaint);
            canvas.drawRect(mDrawRect.right - 5, mDrawRect.bottom - 30, mDrawRect.right + 5,
                    mDrawRect.bottom + 5, mRectPaint);

            // The arrows sit at the midpoint of each side. Horizontal arrows go on the left and
            // right edges at the vertical centre, and vertical arrows on the top and bottom edges
            // at the horizontal centre. Each drawable's intrinsic size is halved to get its half
            // extents around that point.
            if (mMode == ModifyMode.Grow) {
                // draw resized drawable
                final int left = mDrawRect.left + 1;
                final int right = mDrawRect.right + 1;
                final int top = mDrawRect.top + 4;
                final int bottom = mDrawRect.bottom + 3;

                int widthW = mResizeDrawableWidth.getIntrinsicWidth() / 2;
                int heightW = mResizeDrawableWidth.getIntrinsicHeight() / 2;
                int heightH = mResizeDrawableHeight.getIntrinsicHeight() / 2;
                int widthH = mResizeDrawableHeight.getIntrinsicWidth() / 2;

                int drawableWidth = mDrawRect.left
                        + (mDrawRect.right - mDrawRect.left) / 2;
                int drawableHeight = mDrawRect.top
                        + (mDrawRect.bottom - mDrawRect.top) / 2;
                /*---画两条竖线上的箭头---*/
                mResizeDrawableWidth.setBounds(left - widthW, drawableHeight
                        - heightW, left + widthW, drawableHeight + heightW);
                mResizeDrawableWidth.draw(canvas);

                mResizeDrawableWidth.setBounds(right - widthW, drawableHeight
                        - heightW, right + widthW, drawableHeight + heightW);
                mResizeDrawableWidth.draw(canvas);
                /*---画两条横线上的箭头---*/
                mResizeDrawableHeight.setBounds(drawableWidth - widthH, top
                        - heightH, drawableWidth + widthH, top + heightH);
                mResizeDrawableHeight.draw(canvas);

                mResizeDrawableHeight.setBounds(drawableWidth - widthH, bottom
                        - heightH, drawableWidth + widthH, bottom + heightH);
                mResizeDrawableHeight.draw(canvas);
            }
        }
    }

    // 设置修改模式
    public void setMode(ModifyMode mode) {
        // Only an actual change of mode triggers a redraw.
        if (mode != mMode) {
            mMode = mode;
            mView.invalidate();
        }
    }

    /**
     * @param x
     * @param y
     * @return the edge(s), a bit vector describing what edges if any the touch
     * point is over.
     */

    // 通过判断坐标位置，判断点中的哪条边（上下左右四条边,四个角已，既包括在左右边内也包括在上下边内）
    public int getHit(float x, float y) {
        // Tolerance in screen pixels, measured against computeLayout's screen rectangle. For a
        // rectangle (100,100)-(300,300), a touch at (110,105) is within 40 of both left and top,
        // giving 1|2|8 = 11. A touch at (200,200) is far from every edge and gives MOVE, and
        // (500,500) gives GROW_NONE.
        final int hysteresis = 40;
        Rect r = computeLayout();
        boolean yIn = y >= r.top - hysteresis
                && y < r.bottom + hysteresis;
        boolean xIn = x >= r.left - hysteresis
                && x < r.right + hysteresis;
        int retval = GROW_NONE;
        if ((Math.abs(r.left - x)) < hysteresis && yIn) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x)) < hysteresis && yIn) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y)) < hysteresis && xIn) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y)) < hysteresis && xIn) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // MOVE is chosen only when no edge was hit and the point lies inside the rectangle; a
        // point outside every band stays GROW_NONE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * @param edge   define in the HightlightView*.GROW_*
     * @param dx:在x轴上的位移
     * @param dy：在y轴上的位移
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        // Edges from getHit always include the GROW_NONE bit, so this equality matches only a
        // touch that hit nothing.
        if (edge == GROW_NONE) {
            return;
        } else if (edge == MOVE) {
            // 移动裁剪区域
            moveBy(dx * (mCropRect.width() / r.width()), dy
                    * (mCropRect.height() / r.height()));
        } else {
            // 控制大小
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }

            // 统一的沿四个方向放大缩小rect
            growBy(edge, (((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1)
                            * (dx * (mCropRect.width() / r.width())),
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1)
                            * (dy * (mCropRect.height() / r.height())));
        }
    }

    void moveBy(float dx, float dy) {
        // The old screen rectangle is kept so that both the old and new positions get repainted.
        Rect invalRect = new Rect(mDrawRect);
        mCropRect.offset(dx, dy);
        // 避免裁剪区域超出图片范围
        float offset_x = Math.max(0, mImageRect.left - mCropRect.left);
        float offset_y = Math.max(0, mImageRect.top - mCropRect.top);

        mCropRect.offset(offset_x, offset_y);

        offset_x = Math.min(0, mImageRect.right - mCropRect.right);
        offset_y = Math.min(0, mImageRect.bottom - mCropRect.bottom);

        mCropRect.offset(offset_x, offset_y);

        mDrawRect = computeLayout();
        invalRect.union(mDrawRect);
        // Enlarged by 10 pixels so the corner marks, which reach 5 pixels outside the rectangle,
        // are repainted too.
        invalRect.inset(-10, -10);
        mView.invalidate(invalRect);
    }

    /**
     * @param index  the hit edge(s), see getHit
     * @param dx
     * @param dy
     */
    void growBy(final int index, float dx, float dy) {
        // Works on a copy; mCropRect is replaced once, after all adjustments.
        RectF r = new RectF(mCropRect);

        // A positive delta is capped so that growing by twice the delta does not exceed the image
        // size. With an image 600 wide and a crop 500 wide, dx 80 becomes 50.
        if (dx > 0F && r.width() + 2 * dx > mImageRect.width()) {
            dx = (mImageRect.width() - r.width()) / 2F;
        }
        if (dy > 0F && r.height() + 2 * dy > mImageRect.height()) {
            dy = (mImageRect.height() - r.height()) / 2F;
        }
        // The index values are getHit results including the GROW_NONE bit: 9 top, 5 right, 3 left,
        // 17 bottom, 11 top-left, 21 bottom-right, 13 top-right, 19 bottom-left. Any other
        // combination, such as left with right (7), leaves r unchanged here.
        if (index == 9) {
            // upper edge,Y decreases
            float top = r.top - dy;
            if (top >= 0) {
                r.top = top;
            } else {
                r.top = 0;
            }
        } else if (index == 5) {
            // right edge
            r.right += dx;
        } else if (index == 3) {
            // left edge,X decreases
            r.left -= dx;
        } else if (index == 17) {
            // bottom edge
            float bottom = r.bottom + dy;
            if (bottom >= mImageRect.bottom) {
                r.bottom = mImageRect.bottom;
            } else {
                r.bottom = bottom;
            }
        }
        // 左上角
        else if (index == 11) {
            r.top -= dy;
            r.left -= dx;
        }
        // 右下角
        else if (index == 21) {
            r.bottom += dy;
            r.right += dx;
        }
        // 右上角
        else if (index == 13) {
            r.top -= dy;
            r.right += dx;
        }
        // 左下角
        else if (index == 19) {
            r.bottom += dy;
            r.left -= dx;
        }
        // Enforces a minimum of 25 image units, padded evenly on both sides: a width of 15 is
        // inset by -5 per side to reach 25.
        if (r.width() < 25F) {
            r.inset(-(25F - r.width()) / 2F, 0F);
        }
        if (r.height() < 25F) {
            r.inset(0F, -(25F - r.height()) / 2F);
        }
        // The rectangle is shifted back inside rather than cut, keeping its size. A left of -10
        // with an image left of 0 moves the rectangle 10 to the right.
        if (r.left < mImageRect.left) {
            r.offset(mImageRect.left - r.left, 0F);
        } else if (r.right > mImageRect.right) {
            r.offset(-(r.right - mImageRect.right), 0.0F);
        }

        if (r.top < mImageRect.top) {
            r.offset(0F, mImageRect.top - r.top);
        } else if (r.bottom > mImageRect.bottom) {
            r.offset(0F, -(r.bottom - mImageRect.bottom));
        }

        mCropRect.set(r);
        mDrawRect = computeLayout();
        mView.invalidate();
    }

    /**
     * Index 3 enlarges and 4 shrinks. The left and top sides move by scale times the size, and the
     * right and bottom sides by (max_r - scale) times the size, so each axis changes by max_r
     * times its size. For width 200, scale_x 0.1 and max_r 0.3, left moves 20 out and right 40
     * out, giving 260. Values are truncated to whole numbers, no image clamping happens here, and
     * any other index sets every side to 0.
     */
    void grow(float scale_x, float scale_y, float max_r, int index) {
        RectF r = new RectF(mCropRect);

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        /**
         * 扩大
         */
        if (index == 3) {
            left = (int) (r.left - (r.width() * scale_x));
            top = (int) (r.top - (int) (r.height() * scale_y));
            right = (int) (r.right + (int) ((max_r - scale_x) * r.width()));
            bottom = (int) (r.bottom + (int) ((max_r - scale_y) * r.height()));
        } else if (index == 4) {
            /**
             * 缩小
             */
            left = (int) (r.left + (int) (r.width() * scale_x));
            top = (int) (r.top + (int) (r.height() * scale_y));
            right = (int) (r.right - (int) ((max_r - scale_x) * r.width()));
            bottom = (int) (r.bottom - (int) ((max_r - scale_y) * r.height()));
        }
        mCropRect.set(left, top, right, bottom);
        mDrawRect = computeLayout();
        mView.invalidate();

    }

    /**
     * Truncates each side to int and returns a new object, so changes made by the caller do not
     * affect the crop.
     */
    public Rect getCropRect() {
        return new Rect((int) mCropRect.left, (int) mCropRect.top,
                (int) mCropRect.right, (int) mCropRect.bottom);
    }

    public Rect getDrawRect() {
        return new Rect(mDrawRect.left, mDrawRect.top, mDrawRect.right,
                mDrawRect.bottom);
    }

    /**
     * Maps the crop into screen space and rounds each side to the nearest pixel.
     */
    private Rect computeLayout() {
        RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right,
                mCropRect.bottom);
        mMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top),
                Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Recomputes only the screen rectangle without invalidating the view. It is needed when the
     * shared crop RectF has been changed from outside.
     */
    public void invalidate() {
        mDrawRect = computeLayout();
    }

    //初始化HighlightView的rect，paint，mode等
    public void setup(Matrix m, Rect imageRect, RectF cropRect) {
        // Copied, so later changes to the caller's matrix do not move the highlight.
        mMatrix = new Matrix(m);
        mCropRect = cropRect;
        mImageRect = new RectF(imageRect);
        mDrawRect = computeLayout();
        // Both shades are the same translucent grey, so the dimming looks identical with or
        // without focus.
        mFocusPaint.setARGB(125, 50, 50, 50);
        mNoFocusPaint.setARGB(125, 50, 50, 50);
        mOutlinePaint.setStrokeWidth(3F);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);
        mMode = ModifyMode.Grow;
        init();
    }

    @Override
    public void rectParamsChanged(int dx, int dy) {
        if (mImageRect != null) {
            mImageRect.right += dx;
            mImageRect.bottom += dy;
        }
    }
}
