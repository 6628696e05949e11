/*
 * Shows BianKuangData items as grid cells with a name and an image loaded from the item's picture
 * URL. Tapping a cell returns that URL to the activity that started the hosting activity, then
 * closes it. The adapter relies on its context being an Activity for the tap handling.
 */
package com.renlavex.novelcoverdesigner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.model.BianKuangData;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.List;

public class AdapterBianKuangDownloadGrid extends AdapterBaseList<BianKuangData> implements AdapterView.OnItemClickListener {
    private Context mContext;
    private int width;
    private int imageCount;

    public AdapterBianKuangDownloadGrid(List<BianKuangData> mItems, Context mContext) {
        super(mItems, mContext);
        this.mContext = mContext;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        // The cast holds because getViewHolder always returns MyViewHolder, and getView sets the
        // holder before calling this.
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.ivImageView = (ImageView) view.findViewById(R.id.id_icon);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        // Positions beyond the list and null items leave the recycled cell showing whatever it
        // last displayed.
        if (position >= mItems.size()) {
            return;
        }
        BianKuangData item = mItems.get(position);
        if (item == null) {
            return;
        }
        holder.tvTitle.setText(item.getName());
        MethodsUtil.setImageViewUrl(item.getPicUrl(), holder.ivImageView);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps past the end of the list or on a null item do nothing and leave the activity open.
        if (position >= mItems.size()) {
            return;
        }
        BianKuangData item = mItems.get(position);
        if (item == null) {
            return;
        } else {
            // The caller reads the URL from the "imgurl" extra.
            Intent data = new Intent();
            data.putExtra("imgurl", item.getPicUrl());
            ((Activity) mContext).setResult(Activity.RESULT_OK, data);
            ((Activity) mContext).finish();
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.biankuang_grid_item;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        ImageView ivImageView;
    }

}
