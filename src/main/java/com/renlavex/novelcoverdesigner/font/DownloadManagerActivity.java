/*
 * Shows a list of downloadable fonts fetched from the network and starts a download when a row is
 * tapped. initViews binds the adapter built in initValues, so initValues must run first. initOver
 * fetches the list, and the title bar's right button fetches it again. The activity listens to the
 * DownloadManager singleton until onDestroy, and its progress and unzip callbacks update stored
 * records or list entries and then redraw the adapter.
 */
package com.renlavex.novelcoverdesigner.font;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.adapter.FontListAdapter;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.LoadMoreListView;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.DownloadManager;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.network.HttpGetFontList;
import com.renlavex.novelcoverdesigner.network.HttpRequestBaseTaskForJson;
import com.renlavex.novelcoverdesigner.network.ModelHttpFailed;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends ActivityFrame implements
		AdapterView.OnItemClickListener, DownloadManager.DownloadListener {

	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";

	public class DownLoadProgeress {
		public int pos = 0;
		public long downLoadId = 0;
		public int status = 0;
		public int downloadsize = 0;
		public int totalsize = 0;// 总大小
	}

	private FontListAdapter mFontListAdapter;
	private LoadMoreListView mFontListView;
	List<ModelFontDB> mListData = new ArrayList<ModelFontDB>();





	@Override
	protected void setMyContentView() {
		setContentView(R.layout.font_activity_font_down_list);
	}

	@Override
	protected void initValues() {
		// The adapter is given this list, so the list must exist before the adapter and must later
		// be refilled in place, not replaced; responseSuccess does this with clear and addAll.
		mListData = new ArrayList<ModelFontDB>();
		mFontListAdapter = new FontListAdapter(mListData, mActivityFrame,
				this, 0);
		mFontListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews() {


		mFontListView = (LoadMoreListView) findViewById(R.id.listView);
		mFontListView.setAdapter(mFontListAdapter);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_font);
		initBanner();
		
	}

	ViewGroup bannerContainer;
	private void initBanner() {
		ADUtils.addGdtBanner(this, bannerContainer);	
	}
	
	@Override
	protected void setValuesForViews() {
		tvTitle.setText("字体选择");
		btnBack.setText("返回");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setText("刷新");
		btnRight.setVisibility(View.VISIBLE);
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFonts();
			}
		});
		

	}

	@Override
	protected void setListeners() {
		mFontListView.setOnItemClickListener(this);
		

		// This registration is undone in onDestroy; without that, the singleton would go on
		// calling back into a finished activity.
		DownloadManager.getInstance().addListener(this);
	}

	@Override
	protected void setAdapters() {
		mFontListView.setAdapter(mFontListAdapter);
	}

	@Override
	protected void initOver() {
		requestFonts();
	}

	/**
	 * Puts the list in its loading state and the title in an updating message, then fetches
	 * asynchronously. Every outcome restores the title; failures and exceptions also show the
	 * refresh view and a toast, and success refills mListData.
	 */
	private void requestFonts() {
		mFontListView.setEmptyViewPbLoading();
		if(tvTitle != null)tvTitle.setText("列表更新中");
		HttpGetFontList.runTask(null,
				new HttpRequestBaseTaskForJson.OnHttpRequestListener<List<ModelFontDB>>() {
					@Override
					public void responseFailed(ModelHttpFailed failed) {
						if(tvTitle != null)tvTitle.setText("字体选择");
						mFontListView.showRefresh();
						StaticUtils
								.showToast("网络字体加载失败，已为您加载本地字体，请检查网络后刷新");
					}

					@Override
					public void responseException(Exception e) {
						if(tvTitle != null)tvTitle.setText("字体选择");	
						mFontListView.showRefresh();
						StaticUtils
								.showToast("网络字体加载失败，已为您加载本地字体，请检查网络后刷新");
					}

					@Override
					public void responseSuccess(List<ModelFontDB> listGroups,
							HttpRequestBaseTaskForJson<List<ModelFontDB>> runner) {
						if(tvTitle != null)tvTitle.setText("字体选择");
						// Fetched fonts are marked TYPE_FONT_NETWORK. Saved download size and state are
						// copied from the stored record with the same id, so progress survives a
						// refresh.
						for (ModelFontDB temp : listGroups) {
							if (null != temp) {
								temp.setFontType(ModelFontDB.TYPE_FONT_NETWORK);
								
								ModelFontDB modelFontDB = FontDownDao.getInstance().getFont(temp.getFontId());
								if(null != modelFontDB){
									temp.setDownloadedSize(modelFontDB.getDownloadedSize());
									temp.setDownloadState(modelFontDB.getDownloadState());
								}
							}
						}

						// Clearing first keeps a refresh from duplicating entries;
						// setEmptyViewEmpty then takes the empty view out of its loading state.
						mListData.clear();
						mListData.addAll(listGroups);

						mFontListAdapter.notifyDataSetChanged();
						mFontListView.setEmptyViewEmpty();

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager.getInstance().removeListener(this);

	}

	public static boolean install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(apkPath);
		if (file == null || file.length() <= 0 || !file.exists()
				|| !file.isFile()) {
			return false;
		}
		intent.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tapped row hands its font to DownloadManager; a row with no data is ignored.
		ModelFontDB data = mFontListAdapter.getDataByPos(position);
		if (null != data) {
			startDownload(data);
		}
	}

	public void startDownload(ModelFontDB data) {
		if (null == data) {
			return;
		}

		DownloadManager dm = DownloadManager.getInstance();
		dm.download(data);
	}

	@Override
	public void onProgressChanged(ModelFontDB down) {
		// Progress is written to the stored download records, not to mListData. Each stored record
		// with the same id takes the new state, downloaded size and total size and is saved, then
		// the adapter redraws.
		List<ModelFontDB> lists = FontDownDao.getInstance().getDownFont();
		for (ModelFontDB temp : lists) {
			if (temp.getFontId() == down.getFontId()) {
				temp.setDownloadState(down.getDownloadState());
				temp.setDownloadedSize(down.getDownloadedSize());
				temp.setTotalSize(down.getTotalSize());
				FontDownDao.getInstance().updateFontPlayPos(temp);
			}
		}
		mFontListAdapter.notifyDataSetChanged();
	}

	@Override
	public void unzipStart(ModelFontDB down) {
		// Only the in-memory list changes here; nothing is saved to FontDownDao.
		for (ModelFontDB temp : mListData) {
			// Only entries that are not local fonts are touched; fetched network fonts are given
			// TYPE_FONT_NETWORK.
			if (temp.getFontType() != ModelFontDB.TYPE_FONT_LOCAL
					&& temp.getFontId() == down.getFontId()) {
				temp.setDownloadState(down.getDownloadState());
			}
		}
		mFontListAdapter.notifyDataSetChanged();
	}

	@Override
	public void unzipEnd(ModelFontDB down, boolean isSuccess) {
		for (ModelFontDB temp : mListData) {
			if (temp.getFontType() != ModelFontDB.TYPE_FONT_LOCAL
					&& temp.getFontId() == down.getFontId()) {
				// Matching entries take the stored state once unzipping ends: UNZIP_END, or FAILED
				// when it failed.
				temp.setDownloadState(down.getDownloadState());
			}
		}
		mFontListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDownloadfontDeleted() {
		
	}

	@Override
	public void refresh() {
		
	}
}
