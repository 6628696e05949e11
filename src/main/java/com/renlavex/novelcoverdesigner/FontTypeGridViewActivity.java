/*
 * Shows every font category in a grid, fetched in one request with no paging. The list and its
 * adapter are set up with load-more turned off, and pull-to-refresh is routed to refresh, which
 * also runs as the first automatic load. A successful reply replaces the whole list; a failure
 * keeps the current items and shows a toast. Item clicks are handled by the adapter.
 */
package com.renlavex.novelcoverdesigner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.adapter.AdapterFontTypeGrid;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.PullToRefreshAndPushToLoadView6;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;
import com.renlavex.novelcoverdesigner.network.HttpGetFontTypeList;
import com.renlavex.novelcoverdesigner.network.HttpRequestBaseTaskForJson;
import com.renlavex.novelcoverdesigner.network.ModelHttpFailed;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class FontTypeGridViewActivity extends ActivityFrame {

    ViewGroup bannerContainer;

    // 适配器
    AdapterFontTypeGrid mAdapterFontTypeGrid;
    /**
     * Shared with the adapter. refresh replaces its contents in place.
     */
    public List<ModelFontTypeDB> mFontTypes;
    private PullToRefreshAndPushToLoadView6 pullToRefreshAndPushToLoadView;

    private GridView gridView;


    @Override
    protected void initValues() {

        Button btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fixed title for the category screen.
        TextView textView=(TextView)findViewById(R.id.tvTitle);
       textView.setText("字体分类");


        // The right button opens the font management screen.
        Button btnRight=(Button)findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("管理字体");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FontTypeGridViewActivity.this,FontListManagerActivity.class);
                startActivity(intent);
            }
        });

    }



    @Override
    protected void setListeners() {
    }

    @Override
    protected void setMyContentView() {
        // The list is created before the adapter so that the adapter is built over it.
        mFontTypes = new ArrayList<>();
        setContentView(R.layout.grid_activity_main);
        pullToRefreshAndPushToLoadView = (PullToRefreshAndPushToLoadView6) findViewById(R.id.prpt);

        gridView = (GridView) findViewById(R.id.gv);
        // All categories arrive in one reply, so load-more stays off and onLoadMore does nothing.
        pullToRefreshAndPushToLoadView.setCanLoadMore(false);
        pullToRefreshAndPushToLoadView.setCanAutoLoadMore(true);

        // 适配器
        mAdapterFontTypeGrid = new AdapterFontTypeGrid(
                mFontTypes,this);

        gridView.setAdapter(mAdapterFontTypeGrid);
        gridView.setOnItemClickListener(mAdapterFontTypeGrid);


        // 设置监听器
        pullToRefreshAndPushToLoadView
                .setOnRefreshAndLoadMoreListener(
                        new PullToRefreshAndPushToLoadView6.PullToRefreshAndPushToLoadMoreListener() {

                            @Override
                            public void onRefresh() {
                                refresh();
                            }

                            @Override
                            public void onLoadMore() {
                            }
                        }, 0);



    }

    @Override
    protected void initViews() {
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_font);
        initBanner();
    }


    private void initBanner() {
        ADUtils.addGdtBanner(this, bannerContainer);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {
        // Starts the first load once setup is done.
        pullToRefreshAndPushToLoadView.firstAutoRefresh();
    }

    @Override
    protected void setValuesForViews() {


    }



    /**
     * Runs when the pull view fires onRefresh.
     */
    @Override
    public void refresh() {
        HttpGetFontTypeList.runTask(null,
                new HttpRequestBaseTaskForJson.OnHttpRequestListener<List<ModelFontTypeDB>>() {

                    @Override
                    public void responseSuccess(
                            List<ModelFontTypeDB> response,
                            HttpRequestBaseTaskForJson<List<ModelFontTypeDB>> task) {

                        // Clears the list before adding, so the reply replaces the previous
                        // categories rather than adding to them.
                        mFontTypes.clear();
                        mFontTypes.addAll(response);

                        mAdapterFontTypeGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();

                    }

                    // The current categories are kept. The notify and finish calls stop the
                    // refresh indicator before the toast appears.
                    @Override
                    public void responseFailed(ModelHttpFailed error) {

                        mAdapterFontTypeGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();
                        MethodsUtil.showToast("获取数据失败，请稍后重试");
                    }

                    // A request exception shows a toast that asks the user to check the network.
                    @Override
                    public void responseException(Exception exception) {

                        mAdapterFontTypeGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();
                        MethodsUtil.showToast("获取数据失败，请检查网络后重试");
                    }

                });
    }

}
