/*
 * Base class for a drawable, movable element on a canvas view. It holds the Context, View, Paint
 * and Canvas that init passes in, plus a text offset and the starting point of a move. Most hooks
 * do nothing or return a neutral value (false, Float.MAX_VALUE), so subclasses override only what
 * they need.
 */
package com.renlavex.novelcoverdesigner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class Command {

	/**
	 * Current x and y offset; init resets it to (0, 0), and onMoveTouchDown measures the drag
	 * start from it.
	 */
	protected float[] mOffsetText = { 0, 0 };
	protected int mMoveStartX = 0;
	protected int mMoveStartY = 0;
	protected int mLastDeltaX = 0;
	protected int mLastDeltaY = 0;
	protected Canvas mCanvas;
	public Context context;
	public View view;
	public Paint paint;

	public boolean init(Context context, View view, Paint _paint,
			Canvas canvas) {
		this.context = context;
		this.view = view;
		this.paint = _paint;
		this.mCanvas = canvas;
		mOffsetText[0] = 0;
		mOffsetText[1] = 0;
		// Always returns false.
		return false;
	}

	public void onDraw(Canvas canvas) {
		// Keeps the latest canvas, replacing the one given to init.
		mCanvas = canvas;
	}

	public void onMoveTouchDown(int x, int y) {
		// Stores the touch point minus the current offset, for example a touch at (120, 80) with
		// offset (20, 10) gives (100, 70), so a later point minus this start gives the new offset.
		mMoveStartX = (int) (x - this.mOffsetText[0]);
		mMoveStartY = (int) (y - this.mOffsetText[1]);
	}

	public void onMoveTouch(int x, int y) {
	}

	public void onMoveTouchUp(int x, int y) {

	}

	public void execute() {
	}

	public float getDistance(int x, int y) {
		// With the largest float as the default distance, a plain Command is never the nearest
		// element.
		return Float.MAX_VALUE;
	}

	public boolean isHit(int pointX, int pointY) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
