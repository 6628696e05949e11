/*
 * Process-wide singleton that holds random font picks for the title and the author, turns them
 * into Typefaces on request, and carries the mShowYinZhang switch that NovelAuthor reads for its
 * color and bitmap. random sizes its range from FontDownDao's getFonts list, but the getters index
 * getDownFont. Each lookup therefore checks the index against that list and falls back to
 * Typeface.DEFAULT or an empty name.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import android.graphics.Typeface;

import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.FontFileUtils;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;

import java.io.File;
import java.util.List;

public class StyleController {

    private static StyleController mStyleController=null;

    private int mTitleFontPos=0;
    private int mAuthorFontPos=0;
    private int mFontCount=0;

    public boolean mShowYinZhang=true;

    public void random(){
       mFontCount= FontDownDao.getInstance().getFonts().size();
        // Each index lies in 0 to mFontCount - 1; with no fonts, both are 0.
        mTitleFontPos=(int)(Math.random()*mFontCount);
        mAuthorFontPos=(int)(Math.random()*mFontCount);
    }

    public String getCurrentTitleFontName(){
        // mFontCount is set only by random and getFontCount, so before either of them runs this
        // returns an empty name.
        if(mFontCount==0){
            return "";
        }

        List<ModelFontDB> fontList = FontDownDao.getInstance().getDownFont();
        if(mTitleFontPos<fontList.size()&&fontList.get(mTitleFontPos)!=null){
            return fontList.get(mTitleFontPos).name;
        }

        return "";
    }

    public int getFontCount(){

        mFontCount= FontDownDao.getInstance().getFonts().size();

        return mFontCount;

    }

    //按照当前选中的书名字体位置取字体
    public Typeface getTitleTypeface(){
        //暂无字体，用系统的默认字体代替
        if(mFontCount==0){
            return  Typeface.DEFAULT;
        }
        Typeface titleTypeface =  Typeface.DEFAULT;
        List<ModelFontDB> fontList = FontDownDao.getInstance().getDownFont();
        if(mTitleFontPos<fontList.size()){
            File file=FontFileUtils.getFontFileFromInfo(fontList.get(mTitleFontPos));

            if(file!=null&&file.exists()){
                // A file that fails to load is logged, and Typeface.DEFAULT is kept.
                try {
                    titleTypeface  = Typeface.createFromFile(file);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        return titleTypeface;

    }
    public Typeface getAuthorTypeface(){


        // Unlike the title getter, this one has no mFontCount check and no catch, so an exception
        // from createFromFile reaches the caller.
        Typeface  authorTypeface=Typeface.DEFAULT;
        List<ModelFontDB> fontList = FontDownDao.getInstance().getDownFont();
        if(mAuthorFontPos<fontList.size()){
            File file=FontFileUtils.getFontFileFromInfo(fontList.get(mAuthorFontPos));
            if(file!=null&&file.exists()){
                authorTypeface  = Typeface.createFromFile(file);
            }
        }
        return authorTypeface;

    }

    public static StyleController getInstance(){
        if(mStyleController==null){
            mStyleController=new StyleController();
        }
        return mStyleController;
    }
}
