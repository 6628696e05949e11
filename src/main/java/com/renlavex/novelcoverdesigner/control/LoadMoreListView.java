package com.renlavex.novelcoverdesigner.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;

/**
 * ListView with its own empty page (play_view_list_empty_view): a text when there is nothing to
 * list, a spinner while a request runs. The page is put beside the list in the list's parent.
 */
public class LoadMoreListView extends ListView {
    private final View mEmptyView;
    private final TextView mTvEmpty;
    private final View mPbLoading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.play_view_list_empty_view, null);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.tvEmpty);
        mPbLoading = mEmptyView.findViewById(R.id.pbLoading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEmptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.addView(mEmptyView, parent.indexOfChild(this) + 1, getLayoutParams());
            setEmptyView(mEmptyView);
        }
    }

    public TextView getTvEmpty() {
        return mTvEmpty;
    }

    /** The empty page shows its text. */
    public void setEmptyViewEmpty() {
        mPbLoading.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    /** The empty page shows a spinner while a request runs. */
    public void setEmptyViewPbLoading() {
        mTvEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    /** After a failed request the empty page asks for a refresh. */
    public void showRefresh() {
        mTvEmpty.setText("加载失败，请刷新重试");
        setEmptyViewEmpty();
    }
}
