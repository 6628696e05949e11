/*
 * Draws a colour palette and edits one colour held as hue, saturation, value and alpha. onMeasure
 * and onSizeChanged split the view into a square with a hue bar to its right and, when the alpha
 * slider is visible, an alpha bar underneath. onDraw paints gradients and markers from the held
 * values. onTouchEvent maps a finger position inside the area where the gesture began back onto
 * those values and reports getColor to the listener. setColor loads a colour without calling the
 * listener.
 */
package com.renlavex.novelcoverdesigner.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour palette: a saturation/value square, a hue bar beside it and, when shown, an alpha bar
 * below. A touch on any of them changes the colour and tells the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Bar thickness is 30 dp and the gap 10 dp, both converted to pixels in the constructor.
     */
    private final float mBar;
    private final float mGap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSatValRect = new RectF();
    private final RectF mHueRect = new RectF();
    private final RectF mAlphaRect = new RectF();
    /**
     * Hue runs 0 to 360, saturation and value 0 to 1, and alpha 0 to 255. The starting values give
     * opaque white.
     */
    private float mHue = 0f;
    private float mSat = 0f;
    private float mVal = 1f;
    private int mAlpha = 0xff;
    private boolean mShowAlpha = false;
    /**
     * The area the current gesture started in. Later events of that gesture keep editing it even
     * when the finger leaves it.
     */
    private RectF mTouched;
    private OnColorChangedListener mListener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mBar = 30 * density;
        mGap = 10 * density;
        mMarker.setStyle(Paint.Style.STROKE);
        mMarker.setStrokeWidth(2 * density);
        mMarker.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        mShowAlpha = visible;
        requestLayout();
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(mAlpha, new float[]{mHue, mSat, mVal});
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mHue = hsv[0];
        mSat = hsv[1];
        mVal = hsv[2];
        mAlpha = Color.alpha(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The square's side is the width left after the hue bar and gap. The alpha bar adds one
        // more bar and gap. With width 300, bar 30 and gap 10, the height is 260 without alpha and
        // 300 with it.
        int height = (int) (width - mBar - mGap + (mShowAlpha ? mBar + mGap : 0));
        // The square shrinks to the height the parent allows, so the views below it stay whole.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The side is the smaller of the room beside the hue bar and the room above the alpha bar,
        // so the square stays square even when the measured height was cut.
        float side = Math.min(w - mBar - mGap, h - (mShowAlpha ? mBar + mGap : 0));
        mSatValRect.set(0, 0, side, side);
        mHueRect.set(side + mGap, 0, side + mGap + mBar, side);
        // The alpha bar spans the square plus the hue bar column.
        mAlphaRect.set(0, side + mGap, side + mGap + mBar, side + mGap + mBar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // White to black top to bottom, multiplied by white to pure hue left to right. The
        // top-left corner is white, the top-right is the pure hue, and the bottom edge is black.
        Shader value = new LinearGradient(0, mSatValRect.top, 0, mSatValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(mSatValRect.left, 0, mSatValRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{mHue, 1f, 1f}), Shader.TileMode.CLAMP);
        mPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(mSatValRect, mPaint);
        // Seven stops run from hue 360 down to 0 in steps of 60, so red is at both ends. The top
        // of the bar is hue 360, which matches the touch mapping below.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        mPaint.setShader(new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(mHueRect, mPaint);
        // The marker sits at saturation across and value inverted down. Value 1 is the top edge.
        canvas.drawCircle(mSatValRect.left + mSat * mSatValRect.width(), mSatValRect.top + (1 - mVal) * mSatValRect.height(), mGap / 2, mMarker);
        // Hue 360 is at the top and 0 at the bottom. For example, hue 90 lands three quarters of
        // the way down.
        float hueY = mHueRect.top + (1 - mHue / 360f) * mHueRect.height();
        canvas.drawRect(mHueRect.left, hueY - 2, mHueRect.right, hueY + 2, mMarker);
        if (mShowAlpha) {
            int opaque = Color.HSVToColor(new float[]{mHue, mSat, mVal});
            // The colour runs opaque at the left to fully transparent at the right, because the
            // mask clears the alpha byte.
            mPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0, opaque, opaque & 0x00ffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(mAlphaRect, mPaint);
            // Alpha 255 is at the left edge and 0 at the right.
            float alphaX = mAlphaRect.left + (1 - mAlpha / 255f) * mAlphaRect.width();
            canvas.drawRect(alphaX - 2, mAlphaRect.top, alphaX + 2, mAlphaRect.bottom, mMarker);
        }
        mPaint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN the square is tested first, then the hue bar. The alpha bar counts
            // only while it is shown.
            mTouched = mSatValRect.contains(x, y) ? mSatValRect : mHueRect.contains(x, y) ? mHueRect
                    : mShowAlpha && mAlphaRect.contains(x, y) ? mAlphaRect : null;
        }
        // Returning false when the down misses every area means the view gets no more events for
        // that gesture.
        if (mTouched == null) {
            return false;
        }
        // Clamping keeps each fraction in 0..1 while the finger is outside the area. A touch a
        // quarter across and 40% down the square gives saturation 0.25 and value 0.6.
        float fx = clamp((x - mTouched.left) / mTouched.width());
        float fy = clamp((y - mTouched.top) / mTouched.height());
        if (mTouched == mSatValRect) {
            mSat = fx;
            mVal = 1 - fy;
        } else if (mTouched == mHueRect) {
            // Inverts the vertical fraction to match the hue bar drawn top down from 360.
            mHue = (1 - fy) * 360f;
        } else {
            // The left end gives 255 and the right end 0. The result is rounded to a whole alpha.
            mAlpha = Math.round((1 - fx) * 255);
        }
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        invalidate();
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
