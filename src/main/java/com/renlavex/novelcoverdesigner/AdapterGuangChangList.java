/*
 * Binds a list of ModelFunction items to rows of item_guangchang_list, showing each item's name in
 * the row's title view. getViewHolder supplies the holder type, initViews fills its view field and
 * setValuesForViews writes the item at that position.
 */
package com.renlavex.novelcoverdesigner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.adapter.AdapterBaseList;

import java.util.List;

public class AdapterGuangChangList extends AdapterBaseList<ModelFunction> {

    public AdapterGuangChangList(List<ModelFunction> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        ((MyViewHolder) holder).tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        ((MyViewHolder) holder).tvTitle.setText(mItems.get(position).getName());
    }

    public class MyViewHolder extends ViewHolder {

        public TextView tvTitle;

    }

    @Override
    protected int getLayResId() {
        return R.layout.item_guangchang_list;
    }

}
