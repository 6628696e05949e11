/*
 * Mutable width and height pair, filled as an out-parameter by the text measurer. Both add
 * overloads grow the fields in place; add(QSize) ignores null, and equals casts any non-null
 * argument to QSize.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

public class QSize {
    public int mWidth;
    public int mHeight;
    public QSize(){
        mWidth=0;
        mHeight=0;
    }
    public QSize(int width ,int  height){
        mWidth=width;
        mHeight=height;
    }

    public void add(QSize rOther){
        if(rOther==null)return;
        mWidth+=rOther.mWidth;
        mHeight+=rOther.mHeight;
    }
    public void add(short left,short top){
        mWidth+=left;
        mHeight+=top;
    }
    public boolean equals(Object rOther){
        if(rOther==null)return false;
        QSize other=(QSize)(rOther);
        return other.mHeight==mHeight&&other.mWidth==mWidth;
    }

}
