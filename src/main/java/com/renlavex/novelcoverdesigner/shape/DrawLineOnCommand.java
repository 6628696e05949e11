/*
 * Records a freehand stroke as a Path while the finger moves, smoothing it with quadratic
 * segments, and can later redraw or drag it. CommandonTouchEvent drives touch_start, touch_move
 * and touch_up, and invalidates the view after each. A drag snapshots the path at touch-down. Each
 * move then rebuilds mPath as that snapshot shifted by the delta. When the shifted bounds leave
 * the rectangle from the DrawView, the path falls back to the last accepted delta.
 */
package com.renlavex.novelcoverdesigner.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.novelcoverdesigner.DrawView;
import com.renlavex.novelcoverdesigner.Paint;

public class DrawLineOnCommand extends CommandClass {
    /**
     * Stays true until a move passes the tolerance; touch_up then nudges the end point by one
     * pixel so the path is not zero length.
     */
    private boolean bIsClick = true;

    private Path mPath;
    /**
     * Minimum move in either axis, in pixels, before a segment is added: from (10,10), a move to
     * (14,15) adds nothing, but (10,16) adds one.
     */
    private static final float TOUCH_TOLERANCE = 6;
    private float mX, mY;

    private Path mOriginalPath;

    @Override
    public boolean CommandInit(android.content.Context cContext, View cView, Paint cPaint, Canvas canvas) {
        mPath = new Path();
        return super.CommandInit(cContext, cView, cPaint, canvas);
    }

    @Override
    public void Commandexecute() {
        mCanvas.drawPath(mPath, paint);
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {

        try {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Uses the previous point as control and ends at the midpoint, so segments join
                // smoothly; from (0,0) to (10,4) it ends at (5,2).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                bIsClick = false;
            }
            // Draws the partial stroke straight onto the stored canvas during the gesture.
            mCanvas.drawPath(mPath, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void touch_up() {
        if (bIsClick) {
            mX = mX + 1;
            mY = mY + 1;
        }
        // Ends the path at the last kept point, which can trail the finger by less than the
        // tolerance.
        mPath.lineTo(mX, mY);
    }

    @Override
    public boolean CommandonTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float xText = x - mOffsetText[0];
        float yText = y - mOffsetText[1];
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(xText, yText);
                view.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(xText, yText);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                view.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        return false;
    }

    @Override
    public void CommandonDraw(Canvas canvas) {
        super.CommandonDraw(canvas);
    }

    @Override
    public void CommandonMoveTouchDown(int x, int y) {
        super.CommandonMoveTouchDown(x, y);
        // Every move offsets this snapshot rather than the already moved path, so deltas do not
        // pile up.
        mOriginalPath = new Path(mPath);
    }

    @Override
    public void CommandonMoveTouchUp(int x, int y) {
        super.CommandonMoveTouchUp(x, y);
        // The final position goes through the same bounds-checked move.
        CommandonMoveTouch(x, y);
    }

    @Override
    public void CommandonMoveTouch(int x, int y) {
        super.CommandonMoveTouch(x, y);
        int ax = (int) (x - mOffsetText[0]);
        int ay = (int) (y - mOffsetText[1]);
        int dx = ax - mMoveStartX;
        int dy = ay - mMoveStartY;
        // Covers a move that arrives without a prior touch-down.
        if (mOriginalPath == null) {
            mOriginalPath = new Path(mPath);
        }
        // Writes the shifted copy into mPath and leaves the snapshot untouched.
        mOriginalPath.offset(dx, dy, mPath);
        boolean bRet = isInBitmap();
        if (!bRet) {
            mOriginalPath.offset(-dx, -dy, mPath);
            // mPath ends as the snapshot shifted by the last accepted delta, so the stroke stays
            // where it last fit.
            mOriginalPath.offset(mLastDeltaX, mLastDeltaY, mPath);
        } else {
            mLastDeltaX = dx;
            mLastDeltaY = dy;
            view.invalidate();
        }

    }

    private boolean isInBitmap() {
        RectF rectF = new RectF();
        mPath.computeBounds(rectF, false);
        Rect rect = ((DrawView) view).getBitmapSize();
        RectF rect1 = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        // Accepts only when the path's bounding box lies wholly inside the bitmap rectangle.
        return rect1.contains(rectF);
    }

    @Override
    public boolean CommandisHit(int x, int y) {
        RectF rectF = new RectF();
        if (mPath == null) {
            return super.CommandisHit(x, y);
        }

        int ax = (int) (x - mOffsetText[0]);
        int ay = (int) (y - mOffsetText[1]);

        mPath.computeBounds(rectF, false);
        // Any point inside the path's bounding box counts, not just points on the stroke.
        return rectF.contains(ax, ay);
    }
}
