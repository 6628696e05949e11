/*
 * Lets a GridView show footer rows under its items. Footers added with addFooterView are kept
 * until setAdapter, which wraps the real adapter in FooterAdapter. That wrapper fills the last
 * item row with blank cells and gives each footer a row of its own. A FrameLayout measured to the
 * grid's full inner width stretches each footer across its row. Changes in the wrapped adapter are
 * passed on to the grid through a DataSetObserver.
 */
package com.renlavex.novelcoverdesigner.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show footer views across its whole width below the items.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Read only when FooterAdapter is built, so footers added after setAdapter appear only after
     * setAdapter is called again.
     */
    private final List<View> mFooterViews = new ArrayList<View>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before setAdapter. */
    public void addFooterView(View v) {
        mFooterViews.add(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A grid with no footers, or a null adapter, gets the adapter unchanged.
        super.setAdapter(mFooterViews.isEmpty() || adapter == null ? adapter : new FooterAdapter(adapter));
    }

    private int columns() {
        // Keeps the column count at least 1 so the cell arithmetic never divides by zero or by a
        // negative count.
        return Math.max(1, getNumColumns());
    }

    /**
     * The items, blank cells up to the end of their row, then one row per footer: the footer in
     * the first cell, laid out over the whole row, and blank cells after it.
     */
    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final List<View> mRows = new ArrayList<View>();

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            for (View footer : mFooterViews) {
                // The grid measures each cell at column width. This wrapper replaces that width
                // with the grid's measured width minus list padding, so the footer spans the whole
                // row.
                FrameLayout row = new FrameLayout(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
                        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                    }
                };
                row.addView(footer);
                mRows.add(row);
            }
            // Forwards the wrapped adapter's change and invalidation events, so the grid recounts
            // the item, blank and footer cells.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int itemCells() {
            int n = mAdapter.getCount();
            // Rounds the item count up to a whole number of rows. For example, 7 items in 3
            // columns give 9 cells.
            return (n + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            // With 7 items, 3 columns and 2 footers, the count is 9 + 2 × 3 = 15.
            return itemCells() + mRows.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Blank and footer cells have no data item and use id -1.
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Blank and footer cells cannot be selected or clicked. Because of that,
            // areAllItemsEnabled returns false.
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Footer and blank cells use ITEM_VIEW_TYPE_IGNORE, so the grid does not recycle them
            // into item positions.
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            // A negative value marks a filler cell in the last item row. With 7 items in 3
            // columns, positions 7 and 8 are blank, 9 holds footer 0, 10 and 11 are blank and 12
            // holds footer 1.
            int footerCell = position - itemCells();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                return mRows.get(footerCell / columns());
            }
            // A new invisible view each time. It takes up the cell's space but draws nothing.
            View blank = new View(getContext());
            blank.setVisibility(View.INVISIBLE);
            return blank;
        }
    }
}
