/*
 * Base adapter for list and grid views that wires recycling of item views to four subclass hooks.
 * getView inflates the layout and builds a holder only for new views, then binds data for every
 * position. Subclasses supply the holder type, the layout, view lookup and per-position binding.
 */
package com.renlavex.novelcoverdesigner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 描述：ListView列表适配器基类
 *
 */
public abstract class AdapterBaseList<T> extends BaseAdapter {

    protected Context mContext; // 上下文
    protected List<T> mItems; // 适配器数据
    /**
     * Shared field that getView sets before calling initViews and setValuesForViews; subclasses
     * read it there and cast it to their own holder type.
     */
    protected ViewHolder holder;

    public AdapterBaseList(List<T> mItems, Context mContext) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view gets a fresh holder from getViewHolder, stored as its tag. A recycled view
        // reuses the holder saved in its tag, so initViews runs once per inflated view.
        if (convertView == null) {
            holder = getViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    getLayResId(), null);
            initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setValuesForViews(convertView, position);
        return convertView;
    }

    protected abstract ViewHolder getViewHolder();

    /**
     * 初始化Views
     */
    protected abstract void initViews(View view);

    /**
     * 析构每个ITem对应视图的值
     */
    protected abstract void setValuesForViews(View view, int position);

    /**
     * 获取适配器视图Item的资源ID
     *
     * @return 视图ID
     */
    protected abstract int getLayResId();

    /**
     * 描述：视图控件容器类
     */
    public class ViewHolder {

    }
}
