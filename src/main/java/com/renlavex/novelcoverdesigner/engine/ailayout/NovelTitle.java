/*
 * Lays out and draws a book title as a row, a column or a diagonal staircase of TitleChar elements
 * on a background, over an optional filled rectangle. The constructor and refresh pick direction
 * and corner at random and re-randomize the shared ColorController. Its background color fills the
 * rectangle, and its text color goes to the chars. prepareElementTextSize needs the parent size
 * from setAndParseBgData, and prepareSelfElement needs m_Width and m_Height from
 * prepareChildrenElement. drawElement then uses mRect, startX and startY, and NovelAuthor reads
 * this title's text size, rect and parent size to size and place itself.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.renlavex.novelcoverdesigner.tools.LogUtils;

import java.util.ArrayList;

public class NovelTitle {
    private final String TAG="NovelTitle";

    String mOrgString;
    public int mTextSize=60;

    StringCSSStyle mStringCSSStyle=new StringCSSStyle();
    ArrayList<TitleChar> mTitleCharList=new ArrayList<>();

    int mParentWidth=500;
    int mParentHeight=500;

    /**
     * Top-left origin from prepareSelfElement, passed unchanged to every TitleChar.drawElement
     * with no extra shift.
     */
    int startX=0;
    int startY=0;

    int m_Width=0;
    int m_Height=0;

    Rect mRect=new Rect();

    /**
     * A null string returns at once. The list stays empty and nothing is randomized, so the style
     * keeps StringCSSStyle's defaults and drawElement draws nothing.
     */
    public  NovelTitle(String oriString){

        if(oriString==null)return;

        mOrgString=oriString;

        char[] chars= mOrgString.toCharArray();
        for (char aChar : chars) {
            TitleChar c=new TitleChar(aChar);
            mTitleCharList.add(c);
        }
        //调用的时候随机填充
        //随机生成坐标,按照区域切分
        mStringCSSStyle.mLayoutDirection=(int)(Math.random()*3)+IElement.LAYOUT_DIRECTION_HORIZONTAL;
        mStringCSSStyle.mLayoutPos=(int)(Math.random()*5)+IElement.START_POS_LEFT_TOP;
        //随机生成颜色，
        ColorController.getInstance().random();
        // The rectangle takes the background color of the palette just randomized.
        mStringCSSStyle.mColor=ColorController.getInstance().getBGColor();
        //随机字体
        StyleController.getInstance().random();

        LogUtils.d(TAG,"init"+mStringCSSStyle.mLayoutDirection+"--"+mStringCSSStyle.mLayoutPos);

    }

    boolean mShowRect=true;
    /**
     * colorType 0 re-picks direction, corner and palette; 1 re-picks only the direction; 3 toggles
     * mShowRect and re-picks the palette; other values change nothing. The new direction or corner
     * takes effect only after prepareChildrenElement and prepareSelfElement run again.
     */
    public void refresh(int  colorType){
        if(colorType==0){
            //随机生成坐标,按照区域切分
            mStringCSSStyle.mLayoutDirection=(int)(Math.random()*3)+IElement.LAYOUT_DIRECTION_HORIZONTAL;
            mStringCSSStyle.mLayoutPos=(int)(Math.random()*5)+IElement.START_POS_LEFT_TOP;
            //随机生成颜色，
            ColorController.getInstance().random();
            mStringCSSStyle.mColor=ColorController.getInstance().getBGColor();
        }else if(colorType==1){
            mStringCSSStyle.mLayoutDirection=(int)(Math.random()*3)+IElement.LAYOUT_DIRECTION_HORIZONTAL;
        }else if(colorType==3){
            mShowRect=!mShowRect;
            //随机生成颜色，
            ColorController.getInstance().random();
            mStringCSSStyle.mColor=ColorController.getInstance().getBGColor();
        }
    }

    public int getWidth(MeasureTextHelper measureTextHelper){
        return mRect.right-mRect.left;
    }

    public void layout(){

    }

    public void drawElement(StyleManager styleManager, Canvas canvas){
        if(mTitleCharList.size()>0){

            if(mShowRect){
                canvas.drawRect(mRect,mStringCSSStyle.getPaint());//先画矩形
            }
            for (TitleChar titleChar : mTitleCharList) {
                titleChar.drawElement(startX,startY,styleManager,canvas);
            }
        }
    }

    public void setAndParseBgData(Bitmap data){
        if(data!=null){
            mParentWidth=data.getWidth();
            mParentHeight=data.getHeight();
        }
    }

    public void prepareChildrenElement(StyleController styleController, float startOffsetX, float startOffsetY){
        int tempParentHeight=0;
        int tempParentWidth=0;
        int tempWidth=0;
        int tempHeight=0;
        int count=0;
        for (TitleChar titleChar : mTitleCharList) {
            tempParentHeight=Math.max(tempParentHeight,titleChar.getHeight(null));
            tempParentWidth=Math.max(tempParentWidth,titleChar.getWidth(null));

            titleChar.prepareElement(styleController,tempWidth,tempHeight);

            // X advances a quarter of the char width plus mLinSpaceX across, and a full char
            // height plus mLinSpaceY down. Example: chars 100 wide and tall with spacing 25 get
            // offsets (0, 0), (50, 125) and (100, 250), and four such chars total 175 by 475.
            if (mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_X) {

                tempWidth +=  (titleChar.getWidth(null)/4);
                tempWidth += (count != mTitleCharList
                        .size() - 1) ? mStringCSSStyle.mLinSpaceX
                        : 0;
                int lineHeight = titleChar.getHeight(null);
                int lineSpace = mStringCSSStyle.mLinSpaceY;
                lineHeight += lineSpace;
                if (count < mTitleCharList.size() - 1) {
                    tempHeight += lineHeight;
                }

            }else if (mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_HORIZONTAL) {

                tempWidth += titleChar.getWidth(null);
                tempWidth += (count != mTitleCharList
                        .size() - 1) ? mStringCSSStyle.mLinSpaceX
                        : 0;

            } else if (mStringCSSStyle.mLayoutDirection == IElement.LAYOUT_DIRECTION_VERTICAL) {
                int lineHeight = titleChar.getHeight(null);
                int lineSpace = mStringCSSStyle.mLinSpaceY;
                lineHeight += lineSpace;

                if (count < mTitleCharList.size() - 1) {
                    tempHeight += lineHeight;
                }
            }
            titleChar.mCSSStyle.mColor=ColorController.getInstance().getTextColor();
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

        // Only one right padding and one bottom padding are added here, where the author adds two
        // of each.
        int tempTotalWidth=0;
        int tempTotalHeight=0;
        int tempParentHeight=0;
        int tempParentWidth=0;

        //根据内部文字长度，决定自己的宽高
       tempTotalWidth=m_Width+mStringCSSStyle.mPaddingRight;
       tempTotalHeight=m_Height+mStringCSSStyle.mPaddingBottom;

        for (TitleChar titleChar : mTitleCharList) {
            tempParentHeight=Math.max(tempParentHeight,titleChar.getHeight(null));
            tempParentWidth=Math.max(tempParentWidth,titleChar.getWidth(null));
        }

        //根据mLayoutPos，决定自己在整个屏幕的位置

        if (mStringCSSStyle.mLayoutPos == IElement.START_POS_LEFT_TOP) {
            // Left-top, center and any other code leave a margin of one widest char from the left
            // and two tallest chars from the top.
            startX=tempParentWidth;
            startY=tempParentHeight*2;

        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_LEFT_BOTTOM) {
            startX = tempParentHeight;
            // Bottom positions leave one tallest char between mRect.bottom and the background's
            // bottom edge.
            startY=mParentHeight-tempParentHeight-tempTotalHeight;

        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_RIGHT_TOP) {

            // Right positions end startX plus tempTotalWidth one widest char before the
            // background's right edge.
            startX=mParentWidth-tempParentWidth-tempTotalWidth;
            startY=tempParentHeight*2;

        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_RIGHT_BOTTOM) {

            startX =mParentWidth-tempParentWidth-tempTotalWidth;
            startY = mParentHeight-tempParentHeight-tempTotalHeight;

        } else if (mStringCSSStyle.mLayoutPos == IElement.START_POS_CENTER) {

            startX = tempParentWidth;
            startY = tempParentHeight*2;

        } else {
            startX = tempParentWidth;
            startY = tempParentHeight*2;
        }

        if (startX < 0) {
            startX = 0;
        }

        if (startY < tempParentHeight) {
            startY = tempParentHeight;
        }

        // Applied last, this overrides the zero clamp, so a title wider than the background gets a
        // negative startX.
        if (startX + tempTotalWidth > mParentWidth) {
            startX = mParentWidth - tempTotalWidth;
        }

        // Example: a background 500 wide, right-top, m_Width 350, m_Height 100, default paddings
        // and chars 100 wide and tall give startX 40, startY 200 and the rect (30, 90, 500, 320).
        mRect.set(startX - mStringCSSStyle.mPaddingLeft, startY
                        - mStringCSSStyle.mPaddingTop-tempParentHeight, startX + tempTotalWidth
                        + tempParentHeight, startY
                        +tempTotalHeight);
    }
    /**
     * Size is the shorter background side divided by the char count plus one extra for each
     * started group of four chars after the first; spacing is a quarter of the size. Example: 500
     * by 500 with 6 chars gives an extra of 2, a size of 500/8 = 62 and spacing of 15. An empty
     * title returns before changing anything.
     */
    public void prepareElementTextSize(StyleController styleController){
        int charCount=mTitleCharList.size();
        int minSize=Math.min(mParentWidth,mParentHeight);
        if(charCount<=0)return;
        int extra=((charCount-1)%4==0?(charCount-1)/4:(charCount-1)/4+1);
        mStringCSSStyle.mTextSize=minSize/(charCount+extra);
        mStringCSSStyle.mLinSpaceX =mStringCSSStyle.mTextSize/4;
        mStringCSSStyle.mLinSpaceY =mStringCSSStyle.mTextSize/4;

        if(mTitleCharList!=null && mTitleCharList.size()>0){
            for (TitleChar t : mTitleCharList) {
                t.prepareElementTextSize(styleController,mStringCSSStyle.mTextSize);
            }
        }
    }
    public void prepareElementPos(StyleController styleController, float startOffsetX, float startOffsetY){

    }
}
