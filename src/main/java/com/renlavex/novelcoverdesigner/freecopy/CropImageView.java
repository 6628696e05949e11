/*
 * Draws crop frames over the picture and moves or resizes them by touch. ACTION_DOWN picks the
 * first frame whose getHit reports a hit, along with the edge or body it hit. Each ACTION_MOVE
 * passes that frame the finger's movement since the previous event, and ACTION_UP or ACTION_CANCEL
 * returns the frame to ModifyMode.None and forgets it.
 */
package com.renlavex.novelcoverdesigner.freecopy;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Layer over the picture being cropped: draws the crop frames (HighlightView) and drives them by
 * touch. Dragging inside a frame moves it; dragging an edge or corner resizes it.
 */
public class CropImageView extends ImageView {
    /**
     * Drawn and hit-tested in list order, so where frames overlap the earliest one added takes the
     * touch.
     */
    public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
    private MarkImageView mDialog;
    private HighlightView mMotionHighlightView;
    /**
     * The edge code from getHit for the gesture in progress, GROW_NONE when none.
     */
    private int mMotionEdge = HighlightView.GROW_NONE;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(MarkImageView dialog) {
        mDialog = dialog;
    }

    public void add(HighlightView hv) {
        mHighlightViews.add(hv);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : mHighlightViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When no frame reports a hit, nothing is selected, and the moves of that gesture
                // are ignored.
                for (HighlightView hv : mHighlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        mMotionEdge = edge;
                        mMotionHighlightView = hv;
                        mLastX = event.getX();
                        mLastY = event.getY();
                        hv.setMode(edge == HighlightView.MOVE ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);
                        // Leaves only the frame loop. The outer break then ends the switch case.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMotionHighlightView != null) {
                    // The deltas are step by step. A down at (100, 100) and a move to (105, 98)
                    // pass dx 5 and dy -2, and the next move is measured from (105, 98).
                    mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMotionHighlightView != null) {
                    // The frame is set back to ModifyMode.None before the reference is dropped.
                    mMotionHighlightView.setMode(HighlightView.ModifyMode.None);
                }
                mMotionHighlightView = null;
                mMotionEdge = HighlightView.GROW_NONE;
                break;
        }
        return true;
    }
}
