/*
 * Gives every shape do-nothing defaults for the shape contract, so subclasses override only what
 * they need. CommandInit stores the view and canvas, keeps its own paint and resets the offset. At
 * touch-down it records the pointer position minus the offset in mMoveStartX/Y, which subclasses
 * subtract from later positions to get the drag delta. mLastDeltaX/Y hold the last delta a
 * subclass accepted.
 */
package com.renlavex.novelcoverdesigner.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.renlavex.novelcoverdesigner.Paint;

public class CommandClass implements Command {
    public View view;
    public Paint paint;
    public Context context;
    protected android.graphics.Canvas mCanvas;
    /**
     * Subtracted from every pointer coordinate before use; CommandInit sets it to 0,0.
     */
    protected float mOffsetText[] = new float[]{0, 0};
    protected int mMoveStartX = 0;
    protected int mMoveStartY = 0;
    protected int mLastDeltaX = 0;
    protected int mLastDeltaY = 0;

    @Override
    public boolean CommandonTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void Commandexecute() {
    }

    @Override
    public boolean CommandInit(Context cContext, View cView, Paint cpaint, Canvas canvas) {
        context = cContext;
        this.view = cView;
        // A separate Paint holding only the given paint's color and stroke width; the width is
        // truncated to int, so 2.5 becomes 2.
        this.paint = new Paint(cpaint.getColor(), (int) cpaint.getStrokeWidth());
        this.mCanvas = canvas;
        mOffsetText[0] = 0.f;
        mOffsetText[1] = 0.f;
        return false;
    }

    @Override
    public boolean CommandIsView() {
        return false;
    }

    @Override
    public void CommandonDraw(Canvas canvas) {
        // Replaces the stored canvas, so later drawing in subclasses targets the canvas from the
        // latest draw call.
        mCanvas = canvas;
    }

    @Override
    public void CommandonMoveTouchDown(int x, int y) {
        int ax = (int) (x - mOffsetText[0]);
        int ay = (int) (y - mOffsetText[1]);
        mMoveStartX = ax;
        mMoveStartY = ay;
    }

    @Override
    public boolean CommandisHit(int x, int y) {
        return false;
    }

    @Override
    public void CommandonMoveTouchUp(int x, int y) {

    }

    @Override
    public void CommandonMoveTouch(int x, int y) {

    }

    @Override
    public float CommandgetDistance(int x, int y) {
        // A shape that does not override this reports a distance larger than any finite one.
        return Float.MAX_VALUE;
    }
}
