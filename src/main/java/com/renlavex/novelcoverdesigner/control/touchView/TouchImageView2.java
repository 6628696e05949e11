package com.renlavex.novelcoverdesigner.control.touchView;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture layer: one finger drags it, two fingers zoom it and turn it about their midpoint. The
 * change is kept in the image matrix, so drawing the view draws the picture as the user left it.
 * A gesture that does not start on the picture goes on to the views below.
 */
public class TouchImageView2 extends ImageView {
    private final Matrix mMatrix = new Matrix();
    private final Matrix mStartMatrix = new Matrix();
    private float mStartX;
    private float mStartY;
    private float mStartDistance;
    private float mStartAngle;
    private boolean mTwoFingers;

    public TouchImageView2(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onPicture(event.getX(), event.getY())) return false;
                mTwoFingers = false;
                start(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mTwoFingers = true;
                    start(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left goes on dragging from where it is.
                mTwoFingers = false;
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                mStartMatrix.set(mMatrix);
                mStartX = event.getX(stay);
                mStartY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                mMatrix.set(mStartMatrix);
                if (mTwoFingers && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float scale = distance(event) / mStartDistance;
                    mMatrix.postTranslate(midX - mStartX, midY - mStartY);
                    mMatrix.postScale(scale, scale, midX, midY);
                    mMatrix.postRotate(angle(event) - mStartAngle, midX, midY);
                } else {
                    mMatrix.postTranslate(event.getX() - mStartX, event.getY() - mStartY);
                }
                setImageMatrix(mMatrix);
                break;
        }
        return true;
    }

    private void start(MotionEvent event) {
        mStartMatrix.set(mMatrix);
        if (mTwoFingers) {
            mStartX = (event.getX(0) + event.getX(1)) / 2;
            mStartY = (event.getY(0) + event.getY(1)) / 2;
            mStartDistance = Math.max(1f, distance(event));
            mStartAngle = angle(event);
        } else {
            mStartX = event.getX();
            mStartY = event.getY();
        }
    }

    /** Whether the point lies on the picture as the image matrix places it. */
    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        if (getDrawable() == null || !mMatrix.invert(inverse)) return false;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] < getDrawable().getIntrinsicWidth() && point[1] < getDrawable().getIntrinsicHeight();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
