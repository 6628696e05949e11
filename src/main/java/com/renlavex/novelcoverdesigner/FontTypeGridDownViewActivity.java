/*
 * Shows the fonts of one category in a grid, loaded page by page from the network, and keeps each
 * item's download and unzip state in step with DownloadManager events. The category name and total
 * font count come from the launching intent. The pull view's callbacks call refresh for page 0 and
 * loadMore for later pages, and refresh also runs on every resume. mListData is shared by the
 * adapter, both request callbacks and the download listener methods, while mCurrentPage holds the
 * next page to request. Each fetched item is merged with its saved row in FontDownDao before it is
 * shown.
 */
package com.renlavex.novelcoverdesigner;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.adapter.AdapterFontTypeDownGrid;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.PullToRefreshAndPushToLoadView6;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.DownloadManager;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.network.HttpGetTypeFontDetal;
import com.renlavex.novelcoverdesigner.network.HttpRequestBaseTaskForJson;
import com.renlavex.novelcoverdesigner.network.ModelHttpFailed;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一字体分类下的字体下载列表
 */
public class FontTypeGridDownViewActivity extends ActivityFrame implements
        DownloadManager.DownloadListener {
    /**
     * Log tag used by unzipEnd.
     */
    static final String TAG = "FontTypeGridDownViewActivity";

    /**
     * Holds the ad banner that initBanner adds.
     */
    ViewGroup bannerContainer;

    // 适配器
    AdapterFontTypeDownGrid mAdapterFontTypeDownGrid;
    private PullToRefreshAndPushToLoadView6 pullToRefreshAndPushToLoadView;

    private GridView gridView;


    // 数据集合
    List<ModelFontDB> mListData = new ArrayList<>();
    /**
     * Next page index for loadMore. refresh sets it to 0 and its reply sets it to 1, and each
     * accepted loadMore reply adds one.
     */
    int mCurrentPage = 0;
    /**
     * Sent with every page request and shown as the title. It is null if the intent has no such
     * extra, and the title then falls back to a fixed text.
     */
    String fontTypeName = "";
    /**
     * Total font count in the category, or 0 when the extra is missing. Paging stops once
     * mListData reaches this size, so with 0 load-more is turned off after the first reply.
     */
    int fontcounts = 0;

    @Override
    protected void initValues() {
        Intent intent = getIntent();
        fontTypeName = intent.getStringExtra("fonttypename");
        fontcounts = intent.getIntExtra("fontcounts", 0);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        // A null or empty name gives the fixed title instead.
        if (!TextUtils.isEmpty(fontTypeName)) {
            textView.setText(fontTypeName);
        } else {
            textView.setText("字体下载");
        }

        // The right button opens the font management screen.
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("管理字体");
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FontTypeGridDownViewActivity.this,
                  FontListManagerActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onResume() {
        // Reloads page 0 on each resume, so coming back from the management screen shows download
        // states freshly merged from FontDownDao.
        refresh();
        super.onResume();
    }

    @Override
    protected void setListeners() {
        // Registers this screen for download events, which update the matching items in mListData.
        // Paired with removeListener in onDestroy.
        DownloadManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that DownloadManager no longer calls back into a destroyed screen.
        DownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.font_type_down_grid_activity_main);
        pullToRefreshAndPushToLoadView = (PullToRefreshAndPushToLoadView6) findViewById(R.id.prpt);

        gridView = (GridView) findViewById(R.id.gv);


        // refresh and loadMore change this list in place with clear and addAll, and the adapter is
        // built over it.
        mListData = new ArrayList<>();
        // 适配器
        mAdapterFontTypeDownGrid = new AdapterFontTypeDownGrid(
                mListData, this);

        gridView.setAdapter(mAdapterFontTypeDownGrid);
        // The adapter also handles item clicks.
        gridView.setOnItemClickListener(mAdapterFontTypeDownGrid);

        pullToRefreshAndPushToLoadView.setCanAutoLoadMore(true);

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
                                // Only fetches when the last reply left load-more enabled.
                                if (pullToRefreshAndPushToLoadView
                                        .isCanLoadMore()) {
                                    loadMore();
                                }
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

    void loadMore() {
        // Remembers which page this request is for, so its reply can be checked against
        // mCurrentPage after a refresh has reset it.
        final int page = mCurrentPage;
        HttpGetTypeFontDetal.runTask(fontTypeName, mCurrentPage, null,
                new HttpRequestBaseTaskForJson.OnHttpRequestListener<List<ModelFontDB>>() {

                    @Override
                    public void responseSuccess(
                            List<ModelFontDB> response,
                            HttpRequestBaseTaskForJson<List<ModelFontDB>> task) {
                        // A page that a refresh has since reset is dropped. Page 0 replaces the
                        // list and later pages append to it. The clear waits for the new page to
                        // arrive, so the old items stay visible during a reload.
                        if (page != mCurrentPage) {
                            return;
                        }
                        if (mCurrentPage == 0) {
                            mListData.clear();
                        }
                        mListData.addAll(response);

                        // Moves to the next page only after a reply is accepted.
                        mCurrentPage++;

                        // 一页满 48 条且总数未到时才允许继续加载
                        if (mListData.size() < fontcounts) {
                            // Paging continues only while the list is below the total and this
                            // page was full. Example with fontcounts 100: replies of 48 and then
                            // 48 give 96 items, so load-more stays on; a third reply of 4 gives
                            // 100, which is not below 100, so it turns off. A short page of 30
                            // with 78 items also turns it off.
                            if (response == null || response.size() >= 48) {
                                pullToRefreshAndPushToLoadView.setCanLoadMore(true);
                            } else {
                                pullToRefreshAndPushToLoadView.setCanLoadMore(false);
                            }

                        } else {
                            pullToRefreshAndPushToLoadView.setCanLoadMore(false);
                        }

                        // Sets each item to TYPE_FONT_NETWORK_OTHER, which lets unzipStart and unzipEnd
                        // match it.
                        // Copies the downloaded size and state stored in FontDownDao, so fonts
                        // fetched earlier keep their local progress.
                        for (ModelFontDB modelFontDB : response) {
                            // Null entries are skipped here.
                            if (modelFontDB != null) {
                                modelFontDB.setFontType(ModelFontDB.TYPE_FONT_NETWORK_OTHER);
                                ModelFontDB modelFontDBdb = FontDownDao.getInstance().getFont(modelFontDB.getFontId());
                                if (modelFontDBdb != null) {
                                    modelFontDB.setDownloadedSize(modelFontDBdb.getDownloadedSize());
                                    modelFontDB.setDownloadState(modelFontDBdb.getDownloadState());
                                }
                            }
                        }

                        mAdapterFontTypeDownGrid
                                .notifyDataSetChanged();
                        // Both finish calls are made because the same callback may end either a
                        // pull refresh or a push load.
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();

                    }

                    // On failure the list and mCurrentPage stay as they were, so the next loadMore
                    // asks for the same page again.
                    @Override
                    public void responseFailed(ModelHttpFailed error) {

                        mAdapterFontTypeDownGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();
                        MethodsUtil.showToast("获取数据失败，请稍后重试");
                    }

                    @Override
                    public void responseException(Exception exception) {

                        mAdapterFontTypeDownGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();
                        MethodsUtil.showToast("获取数据失败，请检查网络后重试");

                    }

                });
    }

    @Override
    public void refresh() {
        // Resetting the page first makes the page check in any pending loadMore reply drop that
        // reply.
        mCurrentPage = 0;

        HttpGetTypeFontDetal.runTask(fontTypeName, mCurrentPage, null,
                new HttpRequestBaseTaskForJson.OnHttpRequestListener<List<ModelFontDB>>() {

                    @Override
                    public void responseSuccess(
                            List<ModelFontDB> response,
                            HttpRequestBaseTaskForJson<List<ModelFontDB>> task) {
                        // A refresh reply is page 0 and replaces the list, even when another
                        // reply (from onResume or a pull) came in first.
                        mListData.clear();
                        mListData.addAll(response);

                        // The next loadMore will request page 1.
                        mCurrentPage = 1;

                        // 一页满 48 条且总数未到时才允许继续加载
                        if (mListData.size() < fontcounts) {
                            if (response == null || response.size() >= 48) {
                                pullToRefreshAndPushToLoadView.setCanLoadMore(true);
                            } else {
                                pullToRefreshAndPushToLoadView.setCanLoadMore(false);
                            }

                        } else {
                            pullToRefreshAndPushToLoadView.setCanLoadMore(false);
                        }

                        // Merges the saved download state, the same way as in loadMore.
                        for (ModelFontDB modelFontDB : response) {
                            if (modelFontDB != null) {
                                modelFontDB.setFontType(ModelFontDB.TYPE_FONT_NETWORK_OTHER);
                                ModelFontDB modelFontDBdb = FontDownDao.getInstance().getFont(modelFontDB.getFontId());
                                if (modelFontDBdb != null) {
                                    modelFontDB.setDownloadedSize(modelFontDBdb.getDownloadedSize());
                                    modelFontDB.setDownloadState(modelFontDBdb.getDownloadState());
                                }
                            }
                        }

                        mAdapterFontTypeDownGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed error) {

                        mAdapterFontTypeDownGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();
                        MethodsUtil.showToast("获取数据失败，请稍后重试");
                    }

                    @Override
                    public void responseException(Exception exception) {

                        mAdapterFontTypeDownGrid
                                .notifyDataSetChanged();
                        pullToRefreshAndPushToLoadView.finishRefreshing();
                        pullToRefreshAndPushToLoadView.finishLoading();
                        MethodsUtil.showToast("获取数据失败，请检查网络后重试");
                    }

                });
    }

    /**
     * Deletions change nothing on this screen.
     */
    @Override
    public void onDownloadfontDeleted() {

    }



    @Override
    public void onProgressChanged(ModelFontDB downloadFont) {
        // Matches items by font id, and updates every match. The progress is also saved through
        // updateFontPlayPos, so a later reload restores it in the merge step.
        for (ModelFontDB fontDB : mListData) {
            if (fontDB.getFontId() == downloadFont.getFontId()) {
                fontDB.setDownloadState(downloadFont.getDownloadState());
                fontDB.setDownloadedSize(downloadFont.getDownloadedSize());
                fontDB.setTotalSize(downloadFont.getTotalSize());
                FontDownDao.getInstance().updateFontPlayPos(fontDB);

            }
        }
        mAdapterFontTypeDownGrid.notifyDataSetChanged();
    }



    /**
     * Copies only the state, leaving the size fields unchanged.
     */
    @Override
    public void unzipStart(ModelFontDB downloadFont) {
        for (ModelFontDB fontDB : mListData) {
            // Only items that are not local fonts follow the unzip state. Items loaded on this
            // screen are all set to TYPE_FONT_NETWORK_OTHER.
            if (fontDB.getFontType() != ModelFontDB.TYPE_FONT_LOCAL && fontDB.getFontId() == downloadFont.getFontId()) {
                fontDB.setDownloadState(downloadFont.getDownloadState());
            }
        }
        mAdapterFontTypeDownGrid.notifyDataSetChanged();
    }

    @Override
    public void unzipEnd(ModelFontDB downloadFont, boolean isSuccess) {
        // Logs the event's id, each id compared and the state of any match.
        LogUtils.d(TAG, "unzipEnd 1" + downloadFont.getFontId());
        for (ModelFontDB fontDB : mListData) {
            LogUtils.d(TAG, "unzipEnd 2" + fontDB.getFontId());
            if (fontDB.getFontType() != ModelFontDB.TYPE_FONT_LOCAL && fontDB.getFontId() == downloadFont.getFontId()) {
                LogUtils.d(TAG, "unzipEnd 3" + downloadFont.getDownloadState());
                // Takes the stored state: UNZIP_END, or FAILED when unpacking failed. Unlike onProgressChanged,
                // this change is not written to FontDownDao.
                fontDB.setDownloadState(downloadFont.getDownloadState());
            }
        }
        mAdapterFontTypeDownGrid.notifyDataSetChanged();
    }


}
