/*
 * Lays out and draws an author line as AuthorChar elements placed against a NovelTitle's rectangle
 * on a cover. The constructor copies the title's corner code and picks a direction from the
 * title's direction. The title must be prepared first, because this class reads its text size and
 * mRect. The steps then run in order: prepareElementTextSize, then prepareChildrenElement to total
 * m_Width and m_Height, then prepareSelfElement to set startX, startY and mRect. drawElement then
 * paints the mYinZhangH or mYinZhangV bitmap into mRect, when StyleController's switch is on, and
 * draws the chars over it.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.renlavex.novelcoverdesigner.Paint;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.tools.LogUtils;

import java.util.ArrayList;

public class NovelAuthor {
    private final String TAG="NovelAuthor";

    String mOrgString;
    public int mTextSize=60;

    public StringCSSStyle mStringCSSStyle=new StringCSSStyle();
    Paint mPaint=new Paint();
    /**
     * One AuthorChar per char of mOrgString, in order. Each gets its offset from
     * prepareChildrenElement and its color copied from mStringCSSStyle.
     */
    ArrayList<AuthorChar> mAuthorCharList=new ArrayList<>();

    int mParentWidth=500;
    int mParentHeight=500;

    /**
     * Origin set by prepareSelfElement; drawElement shifts every char 20 pixels right and down
     * from it.
     */
    int startX=0;
    int startY=0;

    int m_Width=0;
    int m_Height=0;

    int mTextOffsetX;
    int mTextOffsetY ;

    /**
     * Bounds from prepareSelfElement, padding included. The mYinZhang bitmap is stretched into it
     * and getWidth measures it, so it is empty until that call.
     */
    Rect mRect=new Rect();
    Bitmap mYinZhangH=null;
    Bitmap mYinZhangV=null;

    Activity mActivity=null;

    /**
     * prepareElementTextSize and prepareSelfElement read this title's text size, rect and parent
     * size, so the title must be prepared before this author.
     */
    NovelTitle mNovelTitle=null;

    /**
     * oriString must not be null, since toCharArray is called on it. A null title is replaced by a
     * new NovelTitle built from a fixed two-character string, and building one re-randomizes the
     * shared ColorController and StyleController.
     */
    public NovelAuthor(Activity activity,String oriString,NovelTitle novelTitle){
        this.mActivity=activity;
        mNovelTitle=novelTitle;
        mOrgString=oriString;
        if(mNovelTitle==null){
            mNovelTitle=new NovelTitle("你好");
        }
        char[] chars= mOrgString.toCharArray();
        for (char aChar : chars) {
            AuthorChar c=new AuthorChar(aChar);
            mAuthorCharList.add(c);
        }

            // Only a vertical title gives a vertical author line; titles laid out horizontally or
            // along X both give a horizontal one.
            if(mNovelTitle.mStringCSSStyle.mLayoutDirection==IElement.LAYOUT_DIRECTION_VERTICAL){
                mStringCSSStyle.mLayoutDirection=IElement.LAYOUT_DIRECTION_VERTICAL;
            }else{
                mStringCSSStyle.mLayoutDirection=IElement.LAYOUT_DIRECTION_HORIZONTAL;
            }

        // Sharing the title's corner code makes prepareSelfElement anchor the author to that same
        // corner of the title's rect.
        mStringCSSStyle.mLayoutPos=mNovelTitle.mStringCSSStyle.mLayoutPos;

        // With the mYinZhang bitmap shown, the text is white; otherwise it uses ColorController's
        // author color.
        if(StyleController.getInstance().mShowYinZhang){
            mStringCSSStyle.mColor=Color.WHITE;
        }else {
            mStringCSSStyle.mColor=ColorController.getInstance().getAuthorColor();
        }

        // Both bitmaps are decoded once here, and drawElement picks one by layout direction.
        mYinZhangH = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.yinzhang2);
        mYinZhangV = BitmapFactory.decodeResource(mActivity.getResources(),  R.drawable.yinzhang3);

        LogUtils.d("lrf",mStringCSSStyle.mLayoutDirection+"--"+mStringCSSStyle.mLayoutPos);
    }

    /**
     * Re-applies the constructor's color rule after mShowYinZhang or the palette changes. Chars
     * only take the new color at the next prepareChildrenElement, which copies it into each one.
     */
    public void refreshColor(){

        if(StyleController.getInstance().mShowYinZhang){
            mStringCSSStyle.mColor=Color.WHITE;
        }else {
            mStringCSSStyle.mColor=ColorController.getInstance().getAuthorColor();
        }
    }
    /**
     * Zero until prepareSelfElement has filled mRect.
     */
    public int getWidth(MeasureTextHelper measureTextHelper){
        return mRect.right-mRect.left;
    }

    public void layout(){

    }
    /**
     * Draws nothing for an empty author string. The bitmap is scaled over all of mRect and drawn
     * before the chars, so they land on top of it.
     */
    public void drawElement(StyleManager styleManager, Canvas canvas){

        if(mAuthorCharList.size()>0){
            if(StyleController.getInstance().mShowYinZhang){
                if (mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_HORIZONTAL) {
                    canvas.drawBitmap(mYinZhangH, null, mRect, mPaint);
                } else if (mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_VERTICAL || mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_X) {
                    canvas.drawBitmap(mYinZhangV, null, mRect, mPaint);
                }
            }


           for (AuthorChar aChar : mAuthorCharList) {
                aChar.drawElement(startX+20,startY+20,styleManager,canvas);
            }
        }
    }

    /**
     * A null bitmap keeps the previous size.
     */
    public void setAndParseBgData(Bitmap data){
        if(data!=null){
            mParentWidth=data.getWidth();
            mParentHeight=data.getHeight();
        }
    }

    /**
     * Horizontal or X: width is the sum of char widths plus mLinSpaceX between chars, and
     * height is the tallest char. Vertical: height adds char height plus mLinSpaceY for all but
     * the last char, then the tallest char. Example: 3 chars of 45 with spacing 15 give 165 along
     * the axis and 45 across it.
     */
    public void prepareChildrenElement(StyleController styleController, float startOffsetX, float startOffsetY){

        int tempParentHeight=0;
        int tempParentWidth=0;
        int tempWidth=0;
        int tempHeight=0;
        int count=0;
        for (AuthorChar  aChar : mAuthorCharList) {
            tempParentHeight=Math.max(tempParentHeight,aChar.getHeight(null));
            tempParentWidth=Math.max(tempParentWidth,aChar.getWidth(null));

            // The offset passed is the running total before this char's own advance, so the first
            // char gets (0, 0). Horizontally, with chars 45 wide and spacing 15, the second char
            // gets (60, 0) and the third (120, 0).
            aChar.prepareElement(styleController,tempWidth,tempHeight);

            if (mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_HORIZONTAL
                    || mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_X) {
                tempWidth += aChar.getWidth(null);
                tempWidth += (count != mAuthorCharList
                        .size() - 1) ? mStringCSSStyle.mLinSpaceX
                        : 0;

            } else if (mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_VERTICAL) {
                int lineHeight = aChar.getHeight(null);
                int lineSpace = mStringCSSStyle.mLinSpaceY;
                lineHeight += lineSpace;

                if (count < mAuthorCharList.size() - 1) {
                    tempHeight += lineHeight;
                }
            }
            // Author chars take this line's color; title chars take ColorController's text color
            // instead.
            aChar.mCSSStyle.mColor=mStringCSSStyle.mColor;
            count++;
        }
        if (tempWidth >= tempParentWidth) {
            m_Width = tempWidth;
        } else {
            m_Width = tempParentWidth;
        }
        m_Height = tempHeight + tempParentHeight;
        LogUtils.d(TAG,"init2"+m_Width+"--"+m_Height);



    }
    public void prepareSelfElement(StyleController styleController, float startOffsetX, float startOffsetY){

        // Right and bottom padding are each doubled. With the default paddings of 10 and 20, a 165
        // by 45 line gives totals of 185 by 85.
        int tempTotalWidth=0;
        int tempTotalHeight=0;
        int tempParentHeight=0;
        int tempParentWidth=0;

        //根据内部文字长度，决定自己的宽高
       tempTotalWidth=m_Width+mStringCSSStyle.mPaddingRight*2;
       tempTotalHeight=m_Height+mStringCSSStyle.mPaddingBottom*2;

        for (AuthorChar  aChar : mAuthorCharList) {
            tempParentHeight=Math.max(tempParentHeight,aChar.getHeight(null));
            tempParentWidth=Math.max(tempParentWidth,aChar.getWidth(null));
        }

        //根据mLayoutPos，决定自己相对书名的位置

        if (mStringCSSStyle.mLayoutPos == IElement.START_POS_LEFT_TOP) {
            startX=mNovelTitle.mRect.left;
            startY=mNovelTitle.mRect.top;
        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_LEFT_BOTTOM) {
            startX = mNovelTitle.mRect.left;
            // Bottom cases set startY so that mRect.bottom, which is startY plus tempTotalHeight,
            // equals the title's bottom capped at the title's background height.
            startY=Math.min(mNovelTitle.mRect.bottom,mNovelTitle.mParentHeight)-tempTotalHeight;

        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_RIGHT_TOP) {

            // Right cases likewise put startX plus tempTotalWidth at the title's right edge,
            // capped at its background width. mRect still reaches tempParentHeight further right.
            startX=Math.min(mNovelTitle.mRect.right,mNovelTitle.mParentWidth)-tempTotalWidth;
            startY=mNovelTitle.mRect.top;

        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_RIGHT_BOTTOM) {

            startX =Math.min(mNovelTitle.mRect.right,mNovelTitle.mParentWidth)-tempTotalWidth;
            startY = Math.min(mNovelTitle.mRect.bottom,mNovelTitle.mParentHeight)-tempTotalHeight;

        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_CENTER) {

            // Center, and any other code, starts the author at the title's bottom-left corner.
            startX = mNovelTitle.mRect.left;
            startY = mNovelTitle.mRect.bottom ;

        } else {
            startX = mNovelTitle.mRect.left;
            startY = mNovelTitle.mRect.bottom;
        }

        // The clamps apply in this order. The last one keeps startY at least one char height, so
        // mRect.top (startY less mPaddingTop and that height) is never less than -mPaddingTop.
        if (startX < 0) {
            startX = 0;
        }

        if (startY < 0) {
            startY = 0;
        }

        if (startY < tempParentHeight) {
            startY = tempParentHeight;
        }

        LogUtils.d(TAG,"mStringCSSStyle"+mStringCSSStyle.mLayoutPos+"  "+mStringCSSStyle.mLayoutDirection);
        // Example: startX 100, startY 300, default paddings, tallest char 45 and totals of 185 by
        // 85 give the rect (90, 245, 330, 385).
        mRect.set(startX - mStringCSSStyle.mPaddingLeft, startY
                        - mStringCSSStyle.mPaddingTop-tempParentHeight, startX + tempTotalWidth
                        + tempParentHeight, startY
                        +tempTotalHeight);
        LogUtils.d(TAG,"mRect2"+mRect+"mLayoutPos"+mStringCSSStyle.mLayoutPos);
        LogUtils.d(TAG,"mRect3"+"mNovelTitle.mParentWidth"+mNovelTitle.mParentWidth);
        LogUtils.d(TAG,"mRect3"+"mNovelTitle.mParentHeight"+mNovelTitle.mParentHeight);
        LogUtils.d(TAG,"mRect3"+"mNovelTitle.startX"+mNovelTitle.startX);
        LogUtils.d(TAG,"mRect3"+"mNovelTitle.startY"+mNovelTitle.startY);


    }

    public void prepareElementTextSize(StyleController styleController){
        // Three quarters of the size that the title's prepareElementTextSize set. Integer
        // division comes first: a title size of 60 gives 45, and 62 also gives 45. The spacing is
        // then a third of that, e.g. 15.
        mStringCSSStyle.mTextSize=mNovelTitle.mStringCSSStyle.mTextSize/4*3;
        mStringCSSStyle.mLinSpaceX =mStringCSSStyle.mTextSize/3;
        mStringCSSStyle.mLinSpaceY =mStringCSSStyle.mTextSize/3;

        if(mAuthorCharList!=null &&mAuthorCharList.size()>0){
            for (AuthorChar t : mAuthorCharList) {
                t.prepareElementTextSize(styleController,mStringCSSStyle.mTextSize);
            }
        }

    }
    public void prepareElementPos(StyleController styleController, float startOffsetX, float startOffsetY){

    }
}
