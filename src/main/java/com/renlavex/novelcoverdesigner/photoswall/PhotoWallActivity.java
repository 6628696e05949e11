/*
 * Shows a five-tab picture picker. A ViewPager holds five identical grid pages, each backed by its
 * own PhotoWallAdapter over the shared CoverDesignerManager.getInstance().mWebImageList, and each
 * page has a footer that asks its adapter for more images when tapped. Tab TextViews jump to a
 * page and recolor themselves, while an indicator one fifth of the screen wide slides under the
 * tabs as pages scroll. A grid tap in the adapter calls setPath to put the saved image path in the
 * result Intent, then finishes the activity.
 */
package com.renlavex.novelcoverdesigner.photoswall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityBase;
import com.renlavex.novelcoverdesigner.control.GridViewWithHeaderAndFooter;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.tools.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallActivity extends ActivityBase {

	/**
	 * Number of pages and tabs; the indicator width and its scroll offset are both divided by it,
	 * so it has to match the five pages added in onCreate.
	 */
	public static final int WALL_SIZE = 5;

	private GridViewWithHeaderAndFooter mPhotoWallFirst;
	// 图片adapter
	private PhotoWallAdapter adapterFirst;
	// Adapter2
	private PhotoWallAdapter adapter2;// 最新
	// Adapter3
	private PhotoWallAdapter adapter3;// 最热
	// Adapter4
	private PhotoWallAdapter adapter4;// 情感
	
	private PhotoWallAdapter adapter5;// 最美
	
	/**
	 * Grids of pages two to five; each is found under the same photo_wall id inside its own
	 * inflated page and paired with the adapter of the same number.
	 */
	private GridViewWithHeaderAndFooter mPhotoWall2;
	private GridViewWithHeaderAndFooter mPhotoWall3;
	private GridViewWithHeaderAndFooter mPhotoWall4;
	private GridViewWithHeaderAndFooter mPhotoWall5;

	/**
	 * Tab underline; sized once in onCreate and moved on every scroll step in onPageScrolled.
	 */
	private ImageView ivIndicator;

	private ViewPagerUtil viewPagerUtil;
	/**
	 * Pages in tab order; the index of each page here is the value the tab listeners pass to
	 * setCurrentItem.
	 */
	private List<View> views;
	private ViewPager vpPager;

	/**
	 * Tab labels for pages 0 to 4; they start null and are only looked up after the pages are
	 * built, which is why updateButtonColor checks each one.
	 */
	TextView tuijianBtn = null;
	TextView zuixinBtn = null;
	TextView zuireBtn = null;
	TextView qingganBtn = null;
	TextView zuimei = null;//最美
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.picture_grid_view_pager);
		
		views = new ArrayList<View>();

		vpPager = (ViewPager) this.findViewById(R.id.vpPager);

		Button btnBack = ((Button) this.findViewById(R.id.btnBack));
		btnBack.setText("返回");
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoWallActivity.this.finish();
			}
		});
		((Button) this.findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);

		ivIndicator = (ImageView) this.findViewById(R.id.ivIndicator);

		LinearLayout.LayoutParams mParams = (LayoutParams) ivIndicator.getLayoutParams();
		// Integer division: on a 1080-pixel-wide screen each tab slot, and so the indicator, is
		// 216 pixels wide.
		mParams.width = StaticUtils.getScreenWidth(null) / WALL_SIZE;
		ivIndicator.setLayoutParams(mParams);
		// The container must be assigned before initBanner runs, because initBanner hands it to
		// ADUtils.addGdtBanner.
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_grid);
		initBanner();
		// 将五个子页面“add”进ViewPager容器中，并设置它的Adapter实现类
		View page;
		LayoutInflater mInflater = LayoutInflater.from(PhotoWallActivity.this);
		page = mInflater.inflate(R.layout.activity_main_photoswall, null);
		mPhotoWallFirst = (GridViewWithHeaderAndFooter) page.findViewById(R.id.photo_wall);

		LayoutInflater headerInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footView1 = headerInflater.inflate(R.layout.grid_view_footer, null);
		
		mPhotoWallFirst.addFooterView(footView1);
		
		// The adapter starts a fetch from its own constructor; all five adapters wrap the same
		// list object, so the five grids draw from one list, and the last argument is the page
		// index 0 to 4.
		adapterFirst = new PhotoWallAdapter(this, 0, CoverDesignerManager.getInstance().mWebImageList, mPhotoWallFirst, footView1,0);
		mPhotoWallFirst.setOnItemClickListener(adapterFirst);
		mPhotoWallFirst.setAdapter(adapterFirst);
		
		// Tapping the footer asks this page's adapter for another batch; if that request fails,
		// the adapter rewrites the footer text to an error message.
		footView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapterFirst.updateData();
				
			}
		});

		// The order in which pages are added to views fixes the tab-to-page mapping used by the
		// tab listeners: index 0 is the first grid and index 4 the fifth.
		views.add(page);
		View page2 = LayoutInflater.from(PhotoWallActivity.this).inflate(R.layout.activity_main_photoswall, null);
		mPhotoWall2 = (GridViewWithHeaderAndFooter) page2.findViewById(R.id.photo_wall);
		View footView2 = headerInflater.inflate(R.layout.grid_view_footer, null);
		mPhotoWall2.addFooterView(footView2);
		
		adapter2 = new PhotoWallAdapter(this, 0, CoverDesignerManager.getInstance().mWebImageList, mPhotoWall2, footView2,1);
		footView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter2.updateData();
				
			}
		});
		mPhotoWall2.setOnItemClickListener(adapter2);
		mPhotoWall2.setAdapter(adapter2);
		views.add(page2);

		{
			View page3 = LayoutInflater.from(PhotoWallActivity.this).inflate(R.layout.activity_main_photoswall, null);
			mPhotoWall3 = (GridViewWithHeaderAndFooter) page3.findViewById(R.id.photo_wall);
			View footView3 = headerInflater.inflate(R.layout.grid_view_footer, null);
			mPhotoWall3.addFooterView(footView3);
			adapter3 = new PhotoWallAdapter(this, 0, CoverDesignerManager.getInstance().mWebImageList, mPhotoWall3, footView3,2);
			mPhotoWall3.setOnItemClickListener(adapter3);
			mPhotoWall3.setAdapter(adapter3);
			
			footView3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adapter3.updateData();
					
				}
			});
			
			views.add(page3);

			View page4 = LayoutInflater.from(PhotoWallActivity.this).inflate(R.layout.activity_main_photoswall, null);
			mPhotoWall4 = (GridViewWithHeaderAndFooter) page4.findViewById(R.id.photo_wall);
			View footView4 = headerInflater.inflate(R.layout.grid_view_footer, null);
			mPhotoWall4.addFooterView(footView4);
			adapter4 = new PhotoWallAdapter(this, 0, CoverDesignerManager.getInstance().mWebImageList, mPhotoWall4, footView4,3);
			mPhotoWall4.setOnItemClickListener(adapter4);
			mPhotoWall4.setAdapter(adapter4);
			
			footView4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adapter4.updateData();
					
				}
			});
			
			views.add(page4);

			View page5 = LayoutInflater.from(PhotoWallActivity.this).inflate(R.layout.activity_main_photoswall, null);
			mPhotoWall5 = (GridViewWithHeaderAndFooter) page5.findViewById(R.id.photo_wall);
			View footView5 = headerInflater.inflate(R.layout.grid_view_footer, null);
			mPhotoWall5.addFooterView(footView5);
			adapter5 = new PhotoWallAdapter(this, 0, CoverDesignerManager.getInstance().mWebImageList, mPhotoWall5, footView5,4);
			mPhotoWall5.setOnItemClickListener(adapter5);
			mPhotoWall5.setAdapter(adapter5);
			
			footView5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adapter5.updateData();
					
				}
			});
			
			views.add(page5);

		}
	

		tuijianBtn = (TextView) PhotoWallActivity.this.findViewById(R.id.tuijian);// 推荐
		zuixinBtn = (TextView) PhotoWallActivity.this.findViewById(R.id.zuixin);// 最新
		zuireBtn = (TextView) PhotoWallActivity.this.findViewById(R.id.zuire);// 最热

		qingganBtn = (TextView) PhotoWallActivity.this.findViewById(R.id.qinggan); // 情感
		zuimei = (TextView)PhotoWallActivity.this.findViewById(R.id.zuimei);//最美
		// Highlights the first tab to match page 0, which the ViewPager shows first.
		updateButtonColor(tuijianBtn);

		tuijianBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab click selects its page by index and then recolors the tabs; swiping
				// between pages does not pass through these listeners.
				vpPager.setCurrentItem(0);
				updateButtonColor(tuijianBtn);
			}
		});

		 
			zuixinBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					vpPager.setCurrentItem(1);
					updateButtonColor(zuixinBtn);
					 
				
				}});
			
			zuireBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					vpPager.setCurrentItem(2);
					updateButtonColor(zuireBtn);
					
				}});

			qingganBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					vpPager.setCurrentItem(3);
					updateButtonColor(qingganBtn);
				 
				}});
			
			zuimei.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					vpPager.setCurrentItem(4);
					updateButtonColor(zuimei);
				}});
			
		// ViewPagerUtil receives the pager, the five pages in order and this listener; of the
		// three callbacks, only onPageScrolled does any work.
		viewPagerUtil = new ViewPagerUtil(vpPager, views, new OnPageChangeListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { // position ：当前页面，及你点击滑动的页面 positionOffset:当前页面偏移的百分比 positionOffsetPixels:当前页面偏移的像素位置
				// Left edge of the indicator: the slot of the current page plus one fifth of the
				// swipe distance. Example: on a 1080-pixel screen at position 2, 300 pixels into
				// the swipe, this gives 300/5 + 1080*2/5 = 60 + 432 = 492.
				int mLeft = positionOffsetPixels / WALL_SIZE + (StaticUtils.getScreenWidth(null) * position) / WALL_SIZE;
				// View.setX only exists from API level 11, so older systems shift the indicator
				// through its left margin instead.
				if (Build.VERSION.SDK_INT < 11) // 如果不兼容属性动画，则使用margin mLeft的值
				{
					LayoutParams mParams = (LayoutParams) ivIndicator.getLayoutParams();
					mParams.setMargins(mLeft, 0, 0, 0);
					ivIndicator.setLayoutParams(mParams);
				} else {
					ivIndicator.setX(mLeft);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int page) {
			}
		});
	}

	ViewGroup bannerContainer;

	/**
	 * Adds the ad banner into bannerContainer; onCreate calls this only after the container has
	 * been looked up.
	 */
	private void initBanner() {

		ADUtils.addGdtBanner(this, bannerContainer);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 更新标题按钮颜色
	 */
	private void updateButtonColor(TextView currentTextView) {
		if (tuijianBtn != null) {
			tuijianBtn.setTextColor(getResources().getColor(R.color.color_text_grey));
		}
		if (zuixinBtn != null) {
			zuixinBtn.setTextColor(getResources().getColor(R.color.color_text_grey));
		}
		if (zuireBtn != null) {
			zuireBtn.setTextColor(getResources().getColor(R.color.color_text_grey));
		}
		if (qingganBtn != null) {
			qingganBtn.setTextColor(getResources().getColor(R.color.color_text_grey));
		}
		if(zuimei != null)
		{
			zuimei.setTextColor(getResources().getColor(R.color.color_text_grey));
		}
		if (currentTextView != null) {
			currentTextView.setTextColor(getResources().getColor(R.color.selected_color));
		}
	}

	
	/**
	 * Stores the chosen image path as the "path" extra of an OK result; the caller only receives
	 * it once the activity finishes, so the adapter calls a finish method right after this.
	 */
	public void setPath(String path)
	{
		Intent intent = new Intent();
	    intent.putExtra("path", path);
	    this.setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Ends the activity with the result already set by setPath, then clears the shared image list
	 * that every adapter on this screen wraps, so the next opening of the wall starts from an
	 * empty list.
	 */
	public void finish(String path)
	{
		Intent intent = new Intent();
	    intent.putExtra("path",path );
		intent.putExtra("path", path);
		super.finish();
		
		CoverDesignerManager.getInstance().mWebImageList.clear();
	}
}
