/*
 * Adds a pull-down refresh header and automatic load-more to the list or grid placed inside it in
 * the layout. onInterceptTouchEvent takes over a downward drag when the list is at its top.
 * onTouchEvent then grows the header to half the drag, and startRefreshing calls onRefresh once
 * the header is pulled past its full height and released. onScroll calls onLoadMore when the last
 * item comes into view. The mRefreshing and mLoading flags stay set until the caller calls
 * finishRefreshing or finishLoading.
 */
package com.renlavex.novelcoverdesigner.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps a grid or list: pulling it down at its top shows the refresh_header and, once pulled past
 * the header's height, refreshes; scrolling to its end loads more while loading more is allowed.
 */
public class PullToRefreshAndPushToLoadView6 extends LinearLayout implements AbsListView.OnScrollListener {

    public interface PullToRefreshAndPushToLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final View mHeader;
    private final View mArrow;
    private final View mProgressBar;
    private final TextView mDescription;
    private final TextView mUpdatedAt;
    private final int mHeaderHeight;
    private AbsListView mListView;
    private PullToRefreshAndPushToLoadMoreListener mListener;
    /**
     * Load-more fires only while both flags are true. Auto load-more starts off.
     */
    private boolean mCanLoadMore = true;
    private boolean mCanAutoLoadMore = false;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * The Y of the current gesture's down event, or -1 when no drag is being tracked.
     */
    private float mDownY = -1;

    public PullToRefreshAndPushToLoadView6(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as parent but not attached gives the header LinearLayout params read
        // from its XML.
        mHeader = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
        mArrow = mHeader.findViewById(R.id.arrow);
        mProgressBar = mHeader.findViewById(R.id.progress_bar);
        mDescription = (TextView) mHeader.findViewById(R.id.description);
        mUpdatedAt = (TextView) mHeader.findViewById(R.id.updated_at);
        // The height the layout gives the header. It is used as the pull threshold, so a
        // wrap_content or match_parent value would be negative.
        mHeaderHeight = mHeader.getLayoutParams().height;
        // Index 0 puts the header above the wrapped list.
        addView(mHeader, 0);
        setHeaderHeight(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The wrapped list comes from the inflated children. If there are several lists, the last
        // one gets the scroll listener.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mListView = (AbsListView) getChildAt(i);
                mListView.setOnScrollListener(this);
            }
        }
    }

    public void setOnRefreshAndLoadMoreListener(PullToRefreshAndPushToLoadMoreListener listener, int id) {
        mListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public boolean isCanLoadMore() {
        return mCanLoadMore;
    }

    public void setCanAutoLoadMore(boolean canAutoLoadMore) {
        mCanAutoLoadMore = canAutoLoadMore;
    }

    /** Shows the refreshing header and refreshes, as a pull would. */
    public void firstAutoRefresh() {
        // Calls onRefresh at once, with no finger involved.
        startRefreshing();
    }

    /**
     * The caller ends a refresh with this. Until then, pulls go to the default handler and
     * load-more does not fire.
     */
    public void finishRefreshing() {
        mRefreshing = false;
        mUpdatedAt.setText(getContext().getString(R.string.updated_at,
                new SimpleDateFormat("HH:mm").format(new Date())));
        // Collapses the header after the time has been set, so the text is ready for the next
        // pull.
        setHeaderHeight(0);
    }

    public void finishLoading() {
        // Until this is called, no further onLoadMore is sent.
        mLoading = false;
    }

    private void startRefreshing() {
        mRefreshing = true;
        // The header is held open at its full height for the whole refresh.
        setHeaderHeight(mHeaderHeight);
        mArrow.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mDescription.setText(R.string.refreshing);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        mHeader.getLayoutParams().height = height;
        // A zero-height header is also made GONE, so it takes no space.
        mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        mHeader.requestLayout();
    }

    private boolean atTop() {
        // Counts as the top when there is no list or it is empty, or when the first item is
        // visible and its top has not scrolled above the list's top padding.
        return mListView == null || mListView.getChildCount() == 0
                || (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down is only recorded and never intercepted, so taps and ordinary scrolls still
            // reach the list.
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mDownY >= 0
                && ev.getY() - mDownY > 10 && atTop()) {
            // Takes the gesture once the finger has moved more than 10 px down at the top, outside
            // a refresh. From here the rest of the gesture goes to onTouchEvent.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mDownY < 0) {
            return super.onTouchEvent(ev);
        }
        // The header follows half the finger's travel. With a 60 px header and a 150 px drag,
        // pulled is 75, past the threshold.
        int pulled = (int) Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The visible header is capped at twice its height. It still follows the finger
                // downward even when the finger moves back up.
                setHeaderHeight(Math.min(pulled, mHeaderHeight * 2));
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // The text tells the user whether releasing now would refresh.
                mDescription.setText(pulled > mHeaderHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // Only a release past the threshold refreshes. A cancel always collapses the
                // header.
                if (pulled > mHeaderHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefreshing();
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible position reaches the item count. With first 10, 5 visible
        // and 15 in total, 10 + 5 = 15 loads more.
        if (mCanLoadMore && mCanAutoLoadMore && !mLoading && !mRefreshing && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && mListener != null) {
            // Set before the call, so the many onScroll calls that follow do not repeat the
            // request.
            mLoading = true;
            mListener.onLoadMore();
        }
    }
}
