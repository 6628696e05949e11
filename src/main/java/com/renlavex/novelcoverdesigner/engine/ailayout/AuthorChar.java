/*
 * Draws one character of author text as a layout element that sizes, positions and paints itself.
 * prepareElementTextSize sets the text size and prepareElement sets the position. drawElement then
 * paints the character at that position, offset by the caller's origin, using the author typeface
 * from CSSStyle. Width and height come from StringLayoutUtils for the current text size.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 *
 * @Description 作者水印文字
 *
 */
public class AuthorChar extends BaseElement {
    public CSSStyle mCSSStyle = new CSSStyle();
    /**
     * A one-slot array lets drawText take the character directly without building a String.
     */
    private char[] mElement = new char[1];

    public AuthorChar(char c) {
        // 各类空白字符统一替换为普通空格
        if(Character.isSpaceChar(c)){
            // isSpaceChar covers Unicode space separators such as the no-break and ideographic
            // spaces, so all of them measure and draw as an ASCII space.
            mElement[0] = ' ';
        }else{
            mElement[0] = c;
        }
    }

    @Override
    public int getWidth(MeasureTextHelper measureutil) {
        return StringLayoutUtils.getStringWidth(mElement[0] + "", mCSSStyle.mTextSize);
    }

    @Override
    public int getHeight(MeasureTextHelper measureutil) {
        return StringLayoutUtils.getStringHeight(mCSSStyle.mTextSize);
    }

    @Override
    public void drawElement(int x, int y, StyleManager stylemgr, Canvas canvas) {
        Paint p = mCSSStyle.getPaint(1);
        // Alpha is set only when the character is not fully opaque; getPaint builds a new Paint on
        // each call, so this alpha does not carry over to other draws.
        if (mCSSStyle.mAlpha != 255) {
            p.setAlpha(mCSSStyle.mAlpha);
            canvas.drawText(mElement, 0, 1, x + this.x, y + this.y, p);
        } else
            canvas.drawText(mElement, 0, 1, x + this.x, y + this.y, p);
    }

    @Override
    public void prepareElement(StyleController styleController,
                               float parentWidth, float parentHeight) {
        // The two arguments become this character's own position rather than sizes; drawElement
        // adds them to its origin, so x=40 with origin 10 draws at 50.
        x =  parentWidth;
        y = parentHeight;
    }

    @Override
    public void prepareElementTextSize(StyleController styleController,
                                       int contentTextSize) {
        mCSSStyle.mTextSize = contentTextSize;
    }

    /**
     * The position is already set in prepareElement, so this step does nothing.
     */
    @Override
    public void prepareElementPos(StyleController styleController, float cx, float cy) {
    }

}
