/*
 * Shows font categories in a grid, with the category name, an image and the number of fonts
 * followed by "个". Position 0 acts as the entry to the download manager screen, started for a
 * result. Any other tap opens the category's font grid with the name and count as extras. The
 * adapter relies on its context being an Activity to start these screens.
 */
package com.renlavex.novelcoverdesigner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.FontTypeGridDownViewActivity;
import com.renlavex.novelcoverdesigner.MainActivity;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.font.DownloadManagerActivity;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.List;

public class AdapterFontTypeGrid extends AdapterBaseList<ModelFontTypeDB> implements AdapterView.OnItemClickListener {
    private Context mContext;
    private int width;
    private int imageCount;
    private int mRainBowColorSelectPos = 0;

    public AdapterFontTypeGrid(List<ModelFontTypeDB> mItems, Context mContext) {
        super(mItems, mContext);
        this.mContext = mContext;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.ivImageView = (ImageView) view.findViewById(R.id.id_icon);
        holder.bn_down = (TextView) view.findViewById(R.id.bn_down);
        holder.bn_down.setBackgroundColor(mContext.getResources().getColor(R.color.downtext_backgroundcolor));
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        if (position >= mItems.size()) {
            return;
        }
        ModelFontTypeDB item = mItems.get(position);
        if (item == null) {
            return;
        }
        holder.tvTitle.setText(item.getfonttypename());
        // The label shows the category's font count, e.g. 12 becomes "12个".
        holder.bn_down.setText(item.getCount() + "个");
        String imgurl = item.getimageurl();
        MethodsUtil.setImageViewUrl(imgurl, holder.ivImageView);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Opens the download manager screen for a result, using the context as the launching Activity.
     */
    public void showFontDown() {
        // ACTIVITY_DOWNFONT is what the host activity's onActivityResult must check.
        Intent it = new Intent(mContext, DownloadManagerActivity.class);
        ((Activity) mContext).startActivityForResult(it, MainActivity.ACTIVITY_DOWNFONT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= mItems.size()) {
            return;
        }
        // The first cell is always treated as the download entry, whatever item is stored at index
        // 0.
        if (position == 0) {
            showFontDown();
            return;
        }
        ModelFontTypeDB item = mItems.get(position);
        if (item == null) {
            return;
        } else {
            Intent it = new Intent(mContext, FontTypeGridDownViewActivity.class);
            // The category name goes under "fonttypename" and its count under "fontcounts" for the
            // next screen.
            it.putExtra("fonttypename", item.getfonttypename());
            it.putExtra("fontcounts", item.getCount());
            ((Activity) mContext).startActivity(it);
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.font_type_grid_item;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        ImageView ivImageView;
        TextView bn_down;
    }
}
