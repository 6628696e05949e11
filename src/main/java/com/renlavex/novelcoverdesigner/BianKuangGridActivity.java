/*
 * Shows a grid of border images loaded through HttpGetBianKuangList, inside a
 * PullToRefreshAndPushToLoadView6 that wraps the GridView. setMyContentView binds the adapter to
 * mListData and sends the view's refresh and load-more gestures to refresh() and loadMore(). Both
 * methods send the same request. On success they replace the list contents, turn off further
 * load-more and end both loading indicators. onResume starts a refresh each time the screen
 * returns to the foreground, and initOver asks the pull view for its first automatic refresh.
 */
package com.renlavex.novelcoverdesigner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.adapter.AdapterBianKuangDownloadGrid;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.PullToRefreshAndPushToLoadView6;
import com.renlavex.novelcoverdesigner.model.BianKuangData;
import com.renlavex.novelcoverdesigner.network.HttpGetBianKuangList;
import com.renlavex.novelcoverdesigner.network.HttpRequestBaseTaskForJson;
import com.renlavex.novelcoverdesigner.network.HttpRequestBaseTaskForJson.OnHttpRequestListener;
import com.renlavex.novelcoverdesigner.network.ModelHttpFailed;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class BianKuangGridActivity extends ActivityFrame {
	static final String TAG = "BianKuangGridActivity";
	private PullToRefreshAndPushToLoadView6 pullToRefreshAndPushToLoadView;
	private GridView gridView;
	AdapterBianKuangDownloadGrid mAdapterBianKuangGrid;
	/**
	 * The network callbacks clear and refill this list in place rather than assigning a new one,
	 * because the adapter was built with this instance.
	 */
	List<BianKuangData> mListData = new ArrayList<BianKuangData>();
	/**
	 * Counts successful responses since the last refresh: refresh() sets it to 0, and one
	 * successful response makes it 1.
	 */
	int mCurrentPage = 0;// 从0开始
	ViewGroup bannerContainer;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.biankuang_image_grid_layout);
		pullToRefreshAndPushToLoadView = (PullToRefreshAndPushToLoadView6) this
				.findViewById(R.id.prpt);
		gridView = (GridView) this.findViewById(R.id.gv);
		// Replaces the list from the field initializer before the adapter is built, so from here
		// on the adapter and the callbacks share this instance.
		mListData = new ArrayList<BianKuangData>();
		mAdapterBianKuangGrid = new AdapterBianKuangDownloadGrid(mListData, this);
		gridView.setAdapter(mAdapterBianKuangGrid);
		// The adapter is also the grid's click listener, so item taps are handled there and not in
		// this activity.
		gridView.setOnItemClickListener(mAdapterBianKuangGrid);
		pullToRefreshAndPushToLoadView.setCanAutoLoadMore(true);
		pullToRefreshAndPushToLoadView
				.setOnRefreshAndLoadMoreListener(
						new PullToRefreshAndPushToLoadView6.PullToRefreshAndPushToLoadMoreListener() {

							@Override
							public void onRefresh() {
								refresh();
							}

							@Override
							public void onLoadMore() {
								// Once a successful response has set the can-load-more flag to
								// false, this guard stops loadMore from running; nothing in this
								// file sets the flag back to true.
								if (pullToRefreshAndPushToLoadView
										.isCanLoadMore()) {
									loadMore();
								}
							}

						}, 0);
	}

	@Override
	protected void initValues() {
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击返回
				finish();

			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("边框选择");
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the list is fetched again every time the activity comes
		// back into view, including on return from another screen.
		refresh();
		super.onResume();
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setValuesForViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initViews() {
		bannerContainer = (ViewGroup) this
				.findViewById(R.id.bannerContainer_font);
		initBanner();
	}
	
	private void initBanner() {
		ADUtils.addGdtBanner(this, bannerContainer);
	}

	@Override
	protected void initOver() {
		// This is separate from the refresh() started in onResume; both can lead to a request when
		// the screen first opens.
		pullToRefreshAndPushToLoadView.firstAutoRefresh();

	}

	void loadMore() {
		String zuozheTxt = "aa";
		HttpGetBianKuangList.runTask(zuozheTxt,
		// 监听器
				new OnHttpRequestListener<List<BianKuangData>>() {

					@Override
					public void responseSuccess(List<BianKuangData> baseList,
							HttpRequestBaseTaskForJson<List<BianKuangData>> task) {
						if (baseList != null) {
							LogUtils.d("aaaa", "" + baseList.size());
						}
						// 请求成功
						mCurrentPage++;

						// A null list, as an empty or null value gives, leaves the grid empty.
						mListData.clear();

						// 将请求到的结果添加放入listdata中
						if (baseList != null)
							mListData.addAll(baseList);

						// After the first successful response, load-more gestures stop reaching
						// loadMore, through the isCanLoadMore check in onLoadMore.
						pullToRefreshAndPushToLoadView.setCanLoadMore(false);

						// The grid redraws from mListData only after this call, so it must follow
						// the clear and addAll above.
						mAdapterBianKuangGrid.notifyDataSetChanged();
						// 通知refreshview加载完成
						pullToRefreshAndPushToLoadView.finishRefreshing();
						// Both indicators are ended because the same callback serves whichever
						// gesture started the request.
						pullToRefreshAndPushToLoadView.finishLoading();
					}

					@Override
					public void responseFailed(ModelHttpFailed failMessage) {
						// 失败
						mAdapterBianKuangGrid.notifyDataSetChanged();
						// On a failed response the list keeps its previous items; the indicators
						// are still ended so the pull view does not stay in its loading state.
						pullToRefreshAndPushToLoadView.finishRefreshing();
						pullToRefreshAndPushToLoadView.finishLoading();
						MethodsUtil.showToast("获取数据失败，请稍后重试");

					}

					@Override
					public void responseException(Exception exception) {
						mAdapterBianKuangGrid.notifyDataSetChanged();
						// 异常
						pullToRefreshAndPushToLoadView.finishRefreshing();
						pullToRefreshAndPushToLoadView.finishLoading();
						// The exception path shows its own message, asking the user to check the
						// network, while a failed response asks them to retry later.
						MethodsUtil.showToast("获取数据失败，请检查网络后重试");
					}
				});
	}

	@Override
	public void refresh() {
		// Restarts the count, so the increment in a successful response leaves it at 1 after each
		// refresh.
		mCurrentPage = 0;// 第一页的编号为0

		String zuozheTxt = "aa";

		HttpGetBianKuangList.runTask(zuozheTxt,
		// 监听器
				new OnHttpRequestListener<List<BianKuangData>>() {

					@Override
					public void responseSuccess(List<BianKuangData> baseList,
							HttpRequestBaseTaskForJson<List<BianKuangData>> task) {
						if (baseList != null) {
							LogUtils.d("aaaa", "" + baseList.size());
						}
						// 请求成功
						mCurrentPage++;

						// The old items are dropped even when baseList is null, so a null result
						// leaves the grid empty instead of showing stale entries.
						mListData.clear();

						// 将请求到的结果添加放入listdata中
						if (baseList != null)
							mListData.addAll(baseList);

						// Refresh also turns off load-more, so the guard in onLoadMore blocks
						// loadMore after the first successful refresh.
						pullToRefreshAndPushToLoadView.setCanLoadMore(false);

						mAdapterBianKuangGrid.notifyDataSetChanged();
						// 通知refreshview加载完成
						pullToRefreshAndPushToLoadView.finishRefreshing();
						pullToRefreshAndPushToLoadView.finishLoading();
					}

					@Override
					public void responseFailed(ModelHttpFailed failMessage) {
						// 失败
						mAdapterBianKuangGrid.notifyDataSetChanged();
						// Failure leaves mListData as it was; only the indicators are ended and a
						// toast is shown.
						pullToRefreshAndPushToLoadView.finishRefreshing();
						pullToRefreshAndPushToLoadView.finishLoading();
						MethodsUtil.showToast("获取数据失败，请稍后重试");

					}

					@Override
					public void responseException(Exception exception) {
						mAdapterBianKuangGrid.notifyDataSetChanged();
						// 异常
						pullToRefreshAndPushToLoadView.finishRefreshing();
						pullToRefreshAndPushToLoadView.finishLoading();
						MethodsUtil.showToast("获取数据失败，请检查网络后重试");
					}
				});
	}
}
