/*
 * A ListView adapter that lets the user pick a font and hand it back to the calling screen. Each
 * row shows the font's icon and name and a "使用" button. The row's progress bar, size info and
 * select mark from the shared layout are hidden. Pressing the button or, through onItemClick, the
 * row itself sets result YINZHANGFONT with the font id under "change01" and finishes mActivity.
 * Row clicks reach onItemClick only when this adapter is registered as the list's item listener;
 * isEnabled returns true so rows take clicks.
 */
package com.renlavex.novelcoverdesigner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.FontListSelectActivity;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.font.DownloadManagerActivity;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.List;

public class FontSelectListAdapter extends AdapterBaseList<ModelFontDB> implements  android.widget.AdapterView.OnItemClickListener{
    int mType = 0;
    /**
     * Set only by the first constructor; while it is null, both click paths do nothing.
     */
    Activity mActivity=null;
    ViewGroup bannerContainer;

    public FontSelectListAdapter(List<ModelFontDB> items, Context context, ActivityFrame ac, int type) {
        super(items, context);
        mType = type;
        mActivity=ac;
    }

    /**
     * Neither isCategory nor ac is stored, so mActivity stays null and clicks return no result.
     */
    public FontSelectListAdapter(List<ModelFontDB> items, Context context, boolean isCategory, DownloadManagerActivity ac, int type) {
        super(items, context);
        mType = type;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View lay) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.iv_head = (ImageView) lay.findViewById(R.id.id_icon);
        holder.tv_name = (TextView) lay.findViewById(R.id.tv_name);
        holder.bn_down=(Button)lay.findViewById(R.id.tv_download);
        holder.tv_sizeinfo=(TextView)lay.findViewById(R.id.tv_playerinfo);
        holder.iv_select=(ImageView)lay.findViewById(R.id.id_select);
        // The progress bar is not kept in the holder; INVISIBLE hides it but keeps its space in
        // the row layout.
        ProgressBar downloadProgress = (ProgressBar) lay.findViewById(R.id.download_progress);
        downloadProgress.setVisibility(View.INVISIBLE);
        holder.iv_select.setVisibility(View.GONE);
    }
    /**
     * Returns null for a null list or a pos at or past the end of the list.
     */
    public ModelFontDB getDataByPos(int pos)
    {
        if(mItems!=null&&pos<mItems.size())
            return mItems.get(pos);
        return null;
    }

    @Override
    protected void setValuesForViews(View lay, int pos) {
        if(mItems==null)
            return;
        if(pos>=mItems.size())
            return;
        final MyViewHolder hol = (MyViewHolder) this.holder;
        final ModelFontDB font = mItems.get(pos);
        if (font == null)
            return;
        if (hol.iv_head != null && font != null) {
            MethodsUtil.setImageViewImage(font.imgUrl, hol.iv_head);
        }
        hol.tv_name.setText(font.name);
        hol.iv_select.setVisibility(View.GONE);
        hol.tv_sizeinfo.setVisibility(View.GONE);
        // Every row gets the same label no matter what type of font it holds.
        hol.bn_down.setText("使用");
        hol.bn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (font.getFontType() == ModelFontDB.TYPE_FONT_NETWORK) {
                }else if(font.getFontType() == ModelFontDB.TYPE_FONT_NETWORK_OTHER){
                }

                // Result code YINZHANGFONT carries the font id under the extra "change01"; the
                // receiving activity has to read that same key.
                if (mActivity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("change01",font.getFontId());
                    mActivity.setResult(FontListSelectActivity.YINZHANGFONT, intent);
                    mActivity.finish();
                }
            }
        });

    }
    private void initBanner() {
        ADUtils.addGdtBanner(mActivity, bannerContainer);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position past the end of the list is ignored.
        if(mItems==null)
            return;
        if(position>=mItems.size())
            return;
        final ModelFontDB font = mItems.get(position);
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("change01",font.getFontId());
            mActivity.setResult(FontListSelectActivity.YINZHANGFONT, intent);
            mActivity.finish();
        }
    }

    /**
     * Holds the views that initViews finds and setValuesForViews fills; the progress bar is not
     * among them.
     */
    public class MyViewHolder extends AdapterBaseList<ModelFontDB>.ViewHolder {
        private ImageView iv_head;// 图标
        private TextView tv_name;// 名称
        private ImageView iv_select;//选中
        private TextView tv_sizeinfo;// 大小
        private Button bn_down;
    }

    /**
     * The same row layout as FontListAdapter's, which is why initViews hides the views this list
     * does not use.
     */
    @Override
    protected int getLayResId() {
        return R.layout.fontlist_item;
    }

    @Override
    public boolean isEnabled(int position) {
        // Items that are not clickable should return false, otherwise true; every row picks its font.
        return true;
    }
}
