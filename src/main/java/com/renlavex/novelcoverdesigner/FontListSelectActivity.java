/*
 * Lists the fonts returned by FontDownDao.getDownFont so the user can choose a seal font.
 * FontSelectListAdapter serves as both the list's adapter and its item-click listener, so choosing
 * a font is handled there. The back button finishes with RESULT_OK and a "change01" extra of 0.
 * Empty lists show the "no downloaded fonts" text, both at start and in refresh.
 */
package com.renlavex.novelcoverdesigner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.adapter.FontSelectListAdapter;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.LoadMoreListView;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 引用字体界面
 */
public class FontListSelectActivity extends ActivityFrame {

    /**
     * Replaced in initValues by the DAO's list of downloaded fonts, which the adapter is then
     * built on.
     */
    List<ModelFontDB> mListData = new ArrayList<ModelFontDB>();//存放本地字体列表

    private LoadMoreListView mFontListView;
    private FontSelectListAdapter mFontListAdapter;
    ViewGroup bannerContainer;
    ViewGroup bannerContainerDialog;

    public static final int YINZHANGFONT=100;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.font_activity_font_select);
    }

    @Override
    protected void initValues() {
        // Replaces the inherited mHandler with a plain Handler on the main looper.
        mHandler = new Handler(Looper.getMainLooper());
        //获取本地字体,加载适配器
        mListData = FontDownDao.getInstance().getDownFont();
        mFontListAdapter = new FontSelectListAdapter(mListData,this, this,
                1);
        mFontListAdapter.notifyDataSetChanged();
    }

    //定义组件
    @Override
    protected void initViews() {
        mFontListView = (LoadMoreListView) findViewById(R.id.listView);

        mFontListView.setAdapter(mFontListAdapter);
        // The same adapter object handles item clicks, so selecting a font is driven by
        // FontSelectListAdapter.
        mFontListView.setOnItemClickListener(mFontListAdapter);

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_font);
        if (mFontListView != null && mFontListView.getTvEmpty() != null) {
            mFontListView.getTvEmpty().setText("您还没有下载字体");
        }
        // When no fonts have been downloaded, the list shows its default empty page in place of
        // rows.
        if ((mListData == null || mListData.size() == 0) && mFontListView != null) {
            mFontListView.setEmptyViewEmpty(); // 显示默认的空页面
        }

        //初始化横幅广告
        initBanner();
    }

    private void initBanner(){ //添加横幅广告
        ADUtils.addGdtBanner(this,bannerContainer);
    }

    private void initBannerDialog(){ //添加横幅广告
        ADUtils.addGdtBanner(this,bannerContainer);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("请选择印章字体");
        btnBack.setText("返回");
        // INVISIBLE keeps the right button's space in the title bar while hiding it.
        btnRight.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going back still reports RESULT_OK, with "change01" set to 0 for the caller to
                // read.
                Intent intent = new Intent();
                intent.putExtra("change01",0);
                setResult(RESULT_OK,intent);
                FontListSelectActivity.this.finish();
            }
        });
    }

    @Override
    protected void setAdapters() {

    }
    @Override
    protected void setListeners() {
    }

    @Override
    protected void initOver() {

    }
    @Override
    protected void handleMyMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
    @Override
    public void refresh() {
        // Only the empty case is handled; a non-empty list is left as drawn.
        if ((mListData == null || mListData.size() == 0) && mFontListView != null) {
            mFontListView.getTvEmpty().setText("您还没有下载字体");
            mFontListView.setEmptyViewEmpty(); // 显示默认的空页面
        }
    }
}
