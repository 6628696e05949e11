/*
 * Shows cover text with a chosen typeface, size, colour, alpha, bold, shadow and an optional
 * rainbow gradient. When mIsFocus is set it also draws a red dashed border. Fonts come from the
 * download database or an asset, and a failed load keeps the previous typeface. The rainbow
 * colours live in the paint's shader, so setting a plain colour or alpha turns rainbow mode off
 * first. The shadow is read from fields of the shared CoverDesignerManager.
 */
package com.renlavex.novelcoverdesigner.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.Paint;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.FontFileUtils;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.shape.Command;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;

public class FontTextView extends TextView implements Command {

	/**
	 * Kept between calls, so a font that fails to load leaves the last good typeface applied.
	 */
	private Typeface typeFace = null;
	public boolean mIsFocus = false;
	private Context context;

	/**
	 * Tracks the view width from onSizeChanged and sets the length of the rainbow gradient; it is
	 * 0 until the first layout.
	 */
	private int mWidth = 0;
	public boolean mIsRainbowText = false;
	private int mAlpha = 0xFF;

	private int strokeWidth = 12;
	Paint paint = new Paint();
	Path mPath = new Path();
	/**
	 * The colours chosen in setFocusTextRainbow; onDraw falls back to the five default colours
	 * while this is null.
	 */
	int[] rainbow;
	private int size;

	public FontTextView(Context context) {
		super(context);
		// Only this constructor sets the transparent background; inflated instances keep their
		// layout background.
		setBackgroundColor(context.getResources().getColor(R.color.transparent));
		this.context = context;
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
	}

	private int[] getRainbowColors() {
		return new int[] { getResources().getColor(R.color.red),
				getResources().getColor(R.color.yellow),
				getResources().getColor(R.color.green),
				getResources().getColor(R.color.blue),
				getResources().getColor(R.color.purple) };
	}

	/**
	 * Only an unpacked font is loaded. A missing file resets it to not started, saves it and keeps
	 * the previous typeface. LOCAL_FONT_ID_SHAONV selects the bundled asset font, and any other
	 * undownloaded id falls back to null, the default typeface.
	 */
	public void setFonts(int fontID) {
		ModelFontDB font = null;
		try {
			font = FontDownDao.getInstance().getFont(fontID);
			// 已下载; 文件不在时重置为待下载
			if (font != null
					&& font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
				File fontFile = FontFileUtils.getFontFileFromInfo(font);
				if (fontFile == null || !fontFile.exists()) {
					font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_NOT_START);
					FontDownDao.getInstance().updateFontPlayPos(font);
					StaticUtils.showToast("下载字体已经失效,请重新下载", context);
				} else {
					typeFace = Typeface.createFromFile(fontFile);
				}
			} else {
				if (fontID == ModelFontDB.LOCAL_FONT_ID_SHAONV)
					typeFace = Typeface.createFromAsset(context.getAssets(),
							"huakangshaonv.ttf");
				else
					typeFace = null;
			}
		} catch (Exception e) {
			// On an exception the typeface field is left as it was, and that value is still
			// applied below.
			e.printStackTrace();
		}
		setTypeface(typeFace);
	}

	public void setFontsByPath(String path) {
		try {
			File fontFile = new File(path);
			// A missing file leaves the previous typeface in place.
			if (fontFile != null && fontFile.exists()) {
				typeFace = Typeface.createFromFile(fontFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setTypeface(typeFace);
	}

	public void setFontTextSize(int textSize) {
		setTextSize(textSize);
	}

	/**
	 * The value is passed to setTextColor as a colour, so rainbow mode is cleared first, or its
	 * shader would hide the new colour.
	 */
	public void setFontTextColor(int colorID) {
		if (mIsRainbowText) {
			setFocusTextRainbow(false, null);
		}
		setTextColor(colorID);
	}

	/**
	 * 设置透明度
	 * 
	 * @param alpha
	 */
	public void setFontTextColorAlpha(int alpha) {
		if (mIsRainbowText) {
			setFocusTextRainbow(false, null);
		}
		int color = this.getCurrentTextColor();
		// Alpha 0 or anything outside 1..255 is ignored. Otherwise the current RGB is kept and
		// only alpha is replaced: colour 0xFF336699 with alpha 128 becomes 0x80336699.
		if (alpha > 0 && alpha <= 255) {
			this.mAlpha = alpha;
			this.setTextColor(Color.argb(alpha, (color & 0xff0000) >> 16,
					(color & 0x00ff00) >> 8, (color & 0x0000ff)));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIsFocus) {
			paint.reset();
			mPath.reset();
			mPath.moveTo(0, 0);
			mPath.lineTo(0, this.getHeight());
			mPath.lineTo(this.getWidth(), this.getHeight());
			mPath.lineTo(this.getWidth(), 0);
			mPath.lineTo(0, 0);
			paint.setColor(Color.RED);
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			// 设置虚线
			paint.setPathEffect(new DashPathEffect(new float[] { 5, 10, 15, 20 },
					0.0f));
			canvas.drawPath(mPath, paint);
		}

		if (mIsRainbowText) {
			// The shader is rebuilt on each draw so the gradient follows the current mWidth, which
			// may have changed since setFocusTextRainbow ran. Rotating the vertical gradient by 90
			// degrees makes it run horizontally over mWidth pixels, and MIRROR reflects it beyond
			// that span.
			int[] colors = rainbow == null ? getRainbowColors() : rainbow;
			LinearGradient mLinearGradient = new LinearGradient(0, 0, 0,
					mWidth, colors, null, Shader.TileMode.MIRROR);
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			mLinearGradient.setLocalMatrix(matrix);
			getPaint().setShader(mLinearGradient);
		} else {
			getPaint().setShader(null);
		}
		super.onDraw(canvas);
	}

	public void setIsBold(boolean isBold) {
		this.getPaint().setFakeBoldText(isBold);
		this.invalidate();
	}

	public void setFocusTextRainbow(boolean isFontTextRainBow, int[] colors) {
		this.mIsRainbowText = isFontTextRainBow;
		if (mIsRainbowText) {
			// Null colours select the default red, yellow, green, blue and purple sequence.
			this.rainbow = colors == null ? getRainbowColors() : colors;
			LinearGradient mLinearGradient = new LinearGradient(0, 0, 0,
					mWidth, rainbow, null, Shader.TileMode.MIRROR);
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			mLinearGradient.setLocalMatrix(matrix);
			getPaint().setShader(mLinearGradient);
		} else {
			getPaint().setShader(null);
		}
		invalidate();
	}

	public void setShadowLayer() {
		try {
			// Radii of 25 or more are clamped to 25, and the clamp is written back to the shared
			// manager, so later readers see 25 too.
			if (CoverDesignerManager.getInstance().mRadius >= 25.0f) {
				CoverDesignerManager.getInstance().mRadius = 25.0f;
			}
			this.setShadowLayer(
					CoverDesignerManager.getInstance().mRadius,
					CoverDesignerManager.getInstance().mDx,
					CoverDesignerManager.getInstance().mDy,
					CoverDesignerManager.getInstance().mColor);
		} catch (Exception e) {

		}
	}

	/**
	 * The Command callbacks are no-ops or return false or zero; only CommandIsView returns true,
	 * so the text is handled as a view.
	 */
	@Override
	public void CommandonMoveTouch(int x, int y) {

	}

	@Override
	public void CommandonMoveTouchDown(int x, int y) {

	}

	@Override
	public void CommandonMoveTouchUp(int x, int y) {

	}

	@Override
	public boolean CommandonTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void CommandonDraw(Canvas canvas) {

	}

	@Override
	public float CommandgetDistance(int x, int y) {
		return 0;
	}

	@Override
	public boolean CommandInit(Context context, View widget, Paint paint,
			Canvas canvas) {
		return false;
	}

	@Override
	public boolean CommandIsView() {
		return true;
	}

	@Override
	public boolean CommandisHit(int x, int y) {
		return false;
	}

	@Override
	public void Commandexecute() {

	}
}
