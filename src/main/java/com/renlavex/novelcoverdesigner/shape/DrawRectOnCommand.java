/*
 * Draws an axis-aligned rectangle from the touch-down corner to the current finger position. While
 * drawing, its four edges are clamped to the bitmap area. CommandonTouchEvent fixes left and top
 * on down, updates right and bottom on each move, and invalidates the view. On up, it enlarges a
 * rectangle smaller than the stroke width. A drag saves the edges at touch-down and sets each edge
 * to its saved value plus the delta. If makeSureDrawnInBitmap rejects the result, the edges fall
 * back to the last accepted delta. The drag methods do not invalidate the view themselves.
 */
package com.renlavex.novelcoverdesigner.shape;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.novelcoverdesigner.DrawView;
import com.renlavex.novelcoverdesigner.Paint;


public class DrawRectOnCommand extends CommandClass {
    /**
     * All four edges are zero until the first touch-down, so executing before any touch draws an
     * empty rectangle.
     */
    private float left, top, right, bottom;

    /**
     * Edges saved at touch-down; each move adds the full delta to these, not to the current edges.
     */
    private float mOriginalLeft, mOriginalTop, mOriginalRight, mOriginalBottom;

    @Override
    public boolean CommandInit(android.content.Context cContext, View cView, Paint cPaint, Canvas canvas) {

        return super.CommandInit(cContext, cView, cPaint, canvas);
    }

    @Override
    public void Commandexecute() {
        mCanvas.drawRect(left, top, right, bottom, paint);
        super.Commandexecute();
    }

    private void touch_start(float x, float y) {
        left = right = x;
        top = bottom = y;

        // left was just set to x, so a negative x becomes 0; x = -5 gives left 0.
        left = left < 0 ? 0 : x;
        top = top < 0 ? 0 : y;

        Rect rect = ((DrawView) view).getBitmapSize();
        // Upper clamp: with rect.bottom at 600, y = 700 gives top 600.
        left = left > rect.right ? rect.right : left;
        top = top > rect.bottom ? rect.bottom : top;
    }

    private void touch_move(float x, float y) {
        right = x;
        bottom = y;

        right = right < 0 ? 0 : x;
        // Same clamping for the moving corner: y = -3 gives bottom 0, and x past rect.right gives
        // rect.right.
        bottom = bottom < 0 ? 0 : y;
        Rect rect = ((DrawView) view).getBitmapSize();
        right = right > rect.right ? rect.right : right;
        bottom = bottom > rect.bottom ? rect.bottom : bottom;

        // Draws a preview straight onto the stored canvas while dragging out the rectangle.
        mCanvas.drawRect(left, top, right, bottom, paint);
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
                float strokewidth = paint.getStrokeWidth();
                // A tap or tiny drag narrower than the stroke in both axes grows by the stroke
                // width; with width 8, a 3 by 2 box becomes 11 by 10.
                if(Math.abs(right - left) < strokewidth && Math.abs(top - bottom) < strokewidth) {
                    right += strokewidth;
                    bottom += strokewidth;
                }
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
        mOriginalLeft = left;
        mOriginalTop = top;
        mOriginalRight = right;
        mOriginalBottom = bottom;
    }

    @Override
    public void CommandonMoveTouch(int x, int y) {
        super.CommandonMoveTouch(x, y);
        int ax = (int) (x - mOffsetText[0]);
        int ay = (int) (y - mOffsetText[1]);
        // Delta from the touch-down point: a start at (100,50) with the finger now at (130,40)
        // gives dx 30 and dy -10.
        int dx = ax - mMoveStartX;
        int dy = ay - mMoveStartY;
        left = mOriginalLeft + dx;
        right = mOriginalRight + dx;
        top = mOriginalTop + dy;
        bottom = mOriginalBottom + dy;

        boolean bIsInBitmap = makeSureDrawnInBitmap();
        if(!bIsInBitmap){
            // Rejected: every edge goes back to its saved value plus the last accepted delta, so
            // the rectangle stays where it last fit.
            left = mOriginalLeft + mLastDeltaX;
            right = mOriginalRight + mLastDeltaX;
            top = mOriginalTop +  mLastDeltaY;
            bottom = mOriginalBottom + mLastDeltaY;
        } else {
            mLastDeltaX = dx;
            mLastDeltaY = dy;
        }
    }

    private boolean makeSureDrawnInBitmap() {
        boolean bIsInBitmap = true;
        Rect bitmapRect = ((DrawView) view).getBitmapSize();

        // Checks each corner on its own; both must lie within 0 and the bitmap's right and bottom
        // edges.
        if (left < 0 || top < 0 || left > bitmapRect.right || top > bitmapRect.bottom){
            bIsInBitmap = false;
            return bIsInBitmap;
        }
        if (right < 0 || bottom < 0 || right > bitmapRect.right || bottom > bitmapRect.bottom) {
            bIsInBitmap = false;
            return bIsInBitmap;
        }

        return bIsInBitmap;
    }

    @Override
    public void CommandonMoveTouchUp(int x, int y) {
        // The final position goes through the same bounds-checked move.
        CommandonMoveTouch(x, y);
    }

    @Override
    public boolean CommandisHit(int x, int y) {
        RectF rectF = new RectF(left, top, right, bottom);
        // A rectangle dragged up or left has left > right until sorted.
        rectF.sort();
        // The touch point is shifted by the same offset as the edges before testing.
        int ax = (int) (x - mOffsetText[0]);
        int ay = (int) (y - mOffsetText[1]);
        return rectF.contains(ax, ay);
    }

}
