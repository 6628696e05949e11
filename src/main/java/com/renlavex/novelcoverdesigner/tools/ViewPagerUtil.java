/*
 * Wraps a ViewPager with an adapter that pages through a list of views that already exist. The
 * constructor installs the adapter and the page-change listener on the pager. The adapter adds the
 * list's own views to the pager and removes them, and each view serves as its own page key. The
 * list is held by reference, so after it changes the pager must be told through
 * getAdapter().notifyDataSetChanged().
 */
package com.renlavex.novelcoverdesigner.tools;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager通用类
 * 将页面的List和ViewPager控件传入调用
 */
public class ViewPagerUtil {

    private MyPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<View> mPageList;

    public MyPagerAdapter getAdapter() {
        return mAdapter;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public ViewPagerUtil(ViewPager viewPager, List<View> pageList,
            ViewPager.OnPageChangeListener listener) {
        this.mViewPager = viewPager;
        this.mPageList = pageList;
        mAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(listener);
    }

    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Skips removal when the position lies past the end of the list, e.g. after the list
            // has shrunk.
            if (mPageList.size() <= position) {
                return;
            }
            ((ViewPager)container).removeView(mPageList.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(mPageList.get(position), 0);
            return mPageList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

        }
    }
}
