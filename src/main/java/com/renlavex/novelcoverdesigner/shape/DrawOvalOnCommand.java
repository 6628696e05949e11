/*
 * Draws an ellipse inscribed in the box from the touch-down point to the current finger position,
 * with both corners clamped to the bitmap area, and can later redraw or drag it.
 * CommandonTouchEvent sets the first corner on down and the second on each move. On up, it
 * enlarges a box smaller than the stroke width. At touch-down a drag copies oval into
 * mOriginalOval, then each move places oval at that copy plus the delta. When a corner would leave
 * the bitmap, oval falls back to the last accepted delta.
 */
package com.renlavex.novelcoverdesigner.shape;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.novelcoverdesigner.DrawView;
import com.renlavex.novelcoverdesigner.Paint;


public class DrawOvalOnCommand extends CommandClass {
    private RectF oval;

    private RectF mOriginalOval;

    @Override
    public boolean CommandInit(android.content.Context cContext, View cView, Paint cPaint, Canvas canvas) {
        oval = new RectF();
        mOriginalOval = new RectF();
        return super.CommandInit(cContext, cView, cPaint, canvas);
    }

    @Override
    public void Commandexecute() {
        mCanvas.drawOval(oval, paint);
        super.Commandexecute();
    }

    private void touch_start(float x, float y) {
        oval.left = oval.right = x;
        // Both corners start at the touch point, so the oval is empty until a move or the up-step
        // widens it.
        oval.top = oval.bottom = y;

        // left was just set to x, so a negative x becomes 0; x = -5 gives left 0.
        oval.left = oval.left < 0 ? 0 : x;
        oval.top = oval.top < 0 ? 0 : y;

        Rect rect = ((DrawView) view).getBitmapSize();
        // Upper clamp: with rect.right at 800, x = 900 gives left 800.
        oval.left = oval.left > rect.right ? rect.right : oval.left;
        oval.top = oval.top > rect.bottom ? rect.bottom : oval.top;
    }

    private boolean isInBitmap() {

        boolean bIsInBitmap = true;
        Rect bitmapRect = ((DrawView) view).getBitmapSize();
        int left = (int) oval.left;
        int top = (int) oval.top;
        int right = (int) oval.right;
        int bottom = (int) oval.bottom;
        // Only the two corners are checked, after truncation to int; the oval is rejected if
        // either corner lies below 0 or past the bitmap's right or bottom edge.
        if (left < 0 || top < 0 || left > bitmapRect.right || top > bitmapRect.bottom) {
            bIsInBitmap = false;
            return bIsInBitmap;
        }
        if (right < 0 || bottom < 0 || right > bitmapRect.right || bottom > bitmapRect.bottom) {
            bIsInBitmap = false;
        }

        return bIsInBitmap;
    }

    private void touch_move(float x, float y) {
        oval.right = x;
        oval.bottom = y;

        // Same clamping as touch_start, applied to the moving corner: y = -3 gives bottom 0.
        oval.right = oval.right < 0 ? 0 : x;
        oval.bottom = oval.bottom < 0 ? 0 : y;
        Rect rect = ((DrawView) view).getBitmapSize();
        oval.right = oval.right > rect.right ? rect.right : oval.right;
        oval.bottom = oval.bottom > rect.bottom ? rect.bottom : oval.bottom;

        // Draws a preview straight onto the stored canvas while dragging out the shape.
        mCanvas.drawOval(oval, paint);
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
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(xText, yText);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                float strokewidth = paint.getStrokeWidth();
                // A tap or tiny drag narrower than the stroke in both axes grows by the stroke
                // width; with width 8, a 3 by 2 box becomes 11 by 10.
                if(Math.abs(oval.right - oval.left) < strokewidth && Math.abs(oval.top - oval.bottom) < strokewidth) {
                    oval.right += strokewidth;
                    oval.bottom += strokewidth;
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
    public void CommandonMoveTouchDown(int x, int y) {
        super.CommandonMoveTouchDown(x, y);
        // Snapshot of the oval at touch-down; each move measures from it.
        mOriginalOval = new RectF(oval);
    }

    @Override
    public void CommandonMoveTouch(int x, int y) {
        super.CommandonMoveTouch(x, y);
        int ax = (int) (x - mOffsetText[0]);
        int ay = (int) (y - mOffsetText[1]);
        int dx = ax - mMoveStartX;
        int dy = ay - mMoveStartY;
        // Shift, copy, shift back: oval gets snapshot plus delta, and mOriginalOval returns to the
        // touch-down position for the next move.
        mOriginalOval.offset(dx, dy);
        oval.set(mOriginalOval);
        mOriginalOval.offset(-dx, -dy);

        boolean bIsInBitmap = isInBitmap();
        if(!bIsInBitmap){
            // Same shift-copy-restore with the last accepted delta, so the oval stays where it
            // last fit.
            mOriginalOval.offset(mLastDeltaX, mLastDeltaY);
            oval.set(mOriginalOval);
            mOriginalOval.offset(-mLastDeltaX, -mLastDeltaY);
        } else {
            mLastDeltaX = dx;
            mLastDeltaY = dy;
            view.invalidate();
        }

    }

    @Override
    public void CommandonMoveTouchUp(int x, int y) {
        // The final position goes through the same bounds-checked move.
        CommandonMoveTouch(x, y);
    }

    @Override
    public boolean CommandisHit(int x, int y) {
        int ax = (int) (x - mOffsetText[0]);
        int ay = (int) (y - mOffsetText[1]);
        // The hit test uses the bounding box, so its corners outside the ellipse also count. The
        // box is sorted first, since an oval dragged up or left has left > right.
        RectF box = new RectF(oval);
        box.sort();
        return box.contains(ax, ay);
    }

    @Override
    public void CommandonDraw(Canvas canvas) {
        super.CommandonDraw(canvas);
    }
}
