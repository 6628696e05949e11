/*
 * Feeds one grid page of the photo wall. The adapter shows thumbnails for the WebImage list it was
 * given and fetches more through HttpGetImageList when it is built, when its footer is tapped, or
 * when a scroll stops near the end. getView tags each cell with its thumbnail URL; loadBitmaps,
 * run when scrolling stops, uses that tag with findViewWithTag to fill cells from
 * AsyncImageLoadManager's cache or hand them to MethodsUtil. The scroll callbacks share the
 * visible window and the end flag through fields, and a tap turns the image into a saved file and
 * finishes PhotoWallActivity.
 */
package com.renlavex.novelcoverdesigner.photoswall;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.engine.AsyncImageLoadManager;
import com.renlavex.novelcoverdesigner.model.WebImage;
import com.renlavex.novelcoverdesigner.network.HttpGetImageList;
import com.renlavex.novelcoverdesigner.network.HttpRequestBaseTask;
import com.renlavex.novelcoverdesigner.network.ModelHttpFailed;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends ArrayAdapter<WebImage> implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private GridView mPhotoWall;

	/**
	 * Visible window saved by onScroll, so that onScrollStateChanged, which receives no positions,
	 * can load exactly those cells.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;

	/**
	 * Stays true until a loadBitmaps call from onScroll returns true, so if the list is empty at
	 * the first layout, later onScroll calls try again.
	 */
	private boolean isFirstEnter = true;

	/**
	 * context must be a PhotoWallActivity, since onItemClick casts to it. textViewResourceId goes
	 * to ArrayAdapter, but getView inflates its own layout. The grid's scroll listener is
	 * installed here and a first fetch starts at once.
	 */
	public PhotoWallAdapter(Context context, int textViewResourceId, ArrayList<WebImage> objects, GridView photoWall, View footView, int pageIndex) {
		super(context, textViewResourceId, objects);

		mPhotoWall = photoWall;

		mfootView = footView;

		// The same list ArrayAdapter was given, so getItem and loadBitmaps index one and the same
		// list.
		mListImage = objects;

		mPhotoWall.setOnScrollListener(this);
		updateData();
	}

	public void updateData() {

		HttpGetImageList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<WebImage>>() {

			@Override
			public void responseSuccess(List<WebImage> response, HttpRequestBaseTask<List<WebImage>> task) {
				// Only redraws the grid from mListImage; the response list is not read here, so
				// new items appear only if they land in that list.
				notifyDataSetChanged();
			}

			@Override
			public void responseFailed(ModelHttpFailed failed) {
				// Failures go through mHandler, which is bound to the main looper, so the footer
				// text changes on the UI thread whatever thread reports the error.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void responseException(Exception e) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}
			}
		}, 2, 2);
	}

	/**
	 * Field initializers run before the constructor body, so this null is set first and the footer
	 * assigned in the constructor is kept; mHandler is likewise ready by the time the constructor
	 * calls updateData.
	 */
	View mfootView = null;

	ArrayList<WebImage> mListImage = null;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any message, whatever its what value, switches the footer text to the load-more
			// error string.
			if (mfootView != null) {
				TextView text = (TextView) mfootView.findViewById(R.id.grid_view_footer_text_view);
				if (text != null) {
					text.setText(R.string.cube_views_load_more_error);
				}
				mfootView.invalidate();
			}

		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WebImage item = getItem(position);
		View view = null;
		try {
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.photo_layout_photoswall, null);
			} else {
				view = convertView;
			}
			if (view == null) {
				view = new View(getContext());
			}
			final ImageView photo = (ImageView) view.findViewById(R.id.photo);

			if (photo == null) {
				return view;
			}

			if (item == null) {
				return view;
			}
			// The URL tag lets loadBitmaps and onItemClick find this cell later; a reused
			// convertView is retagged with the new item's URL.
			photo.setTag(item.mThumbImageUrl);

			// Shows only what is cached right now, or a placeholder; loadBitmaps starts the
			// loading for missing images once scrolling stops.
			setImageView(item.mThumbImageUrl, photo);
		} catch (Exception e) {// 如果出现异常，就会进行以下处理，这里简单的提供一个空试图
			e.printStackTrace();
		}
		// Falls back to a blank view so the grid never receives null, even when inflation threw.
		if (view == null) {
			view = new View(getContext());
		}
		return view;
	}

	/**
	 * 给ImageView设置图片。首先从内存缓存中取出图片的Bitmap。如果获取不到，就用一张空图片代替。
	 * 
	 * @param imageUrl
	 *            图片的URL地址，用于作为内存缓存的键。
	 * @param photo
	 *            用于显示图片的控件。
	 */
	private void setImageView(String imageUrl, ImageView photo) {
		Bitmap bitmap =  AsyncImageLoadManager.getInstance().getImageCache(imageUrl);
		if (bitmap != null) {
			photo.setImageBitmap(bitmap);
		} else {
			photo.setImageResource(R.drawable.empty_photo);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 仅当GridView静止时才去加载图片
		if (scrollState == SCROLL_STATE_IDLE) {
			// Loads the window last reported by onScroll; when that window touches the end,
			// another batch is requested too.
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);

			if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
				onReachBottom();
			}
		}
	}

	private boolean mIsEnd = false;

	private void onReachBottom() {
		updateData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 下载的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
		// 因此在这里为首次进入程序开启下载任务。
		if (isFirstEnter && visibleItemCount > 0) {

			if (loadBitmaps(firstVisibleItem, visibleItemCount)) {
				isFirstEnter = false;
			}
		}

		// The end counts as reached once firstVisibleItem + visibleItemCount is at least
		// totalItemCount - 1: first 10 with 9 visible out of 20 gives 19 >= 19, so it is true.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			mIsEnd = true;
		} else {
			mIsEnd = false;
		}
	}

	/**
	 * 加载Bitmap对象。检查屏幕中可见的ImageView的Bitmap是否在缓存中，在则直接显示，不在则交给MethodsUtil加载。
	 * 
	 * @param firstVisibleItem
	 *            第一个可见的ImageView的下标
	 * @param visibleItemCount
	 *            屏幕中总共可见的元素数
	 * @return 列表为空或出现异常时返回false，否则返回true
	 */
	private boolean loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		try {
			if (mListImage != null) {
				// An empty list returns false so that isFirstEnter stays set; a null list goes on
				// to the loop, throws, and the catch also returns false.
				if (mListImage.size() <= 0)
					return false;
			}
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				// A position past the end of the list throws here, and the catch returns false.
				WebImage webImage = mListImage.get(i);
				if (webImage == null)
					continue;
				Bitmap bitmap = AsyncImageLoadManager.getInstance().getImageCache(webImage.mThumbImageUrl);
				// A recycled bitmap counts as missing; the cell found by its URL tag is null when
				// no visible cell carries that tag, and both the URL and the cell are handed to
				// MethodsUtil.setImageViewImage.
				if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
					ImageView imageView = (ImageView) mPhotoWall.findViewWithTag(webImage.mThumbImageUrl);
					MethodsUtil.setImageViewImage(webImage.mThumbImageUrl, imageView);
				} else {
					ImageView imageView = (ImageView) mPhotoWall.findViewWithTag(webImage.mThumbImageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Assumes the cell layout is a ViewGroup whose first child is the ImageView tagged in
		// getView.
		ViewGroup group = (ViewGroup) view;
		if (group.getChildAt(0) instanceof ImageView) {
			ImageView imageView = (ImageView) group.getChildAt(0);
			String url = (String) imageView.getTag();
			// loadBitmap can hand back a bitmap at once or deliver it later through the callback;
			// both paths save it under "gridclick", set the result path and finish the activity.
			Bitmap bitmap = AsyncImageLoadManager.getInstance().loadBitmap(url, new AsyncImageLoadManager.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					if(bitmap!=null)
					{
						// 保存到本地
						String savePath = BitmapUtil.saveBitmap(bitmap, "gridclick", 0);
						((PhotoWallActivity)getContext()).setPath(savePath);
						((PhotoWallActivity)getContext()).finish();
					}
				 
				}
			});
			// The direct path calls finish(savePath), which also clears the shared list; the
			// callback path calls plain finish().
			if(bitmap!=null)
			{
				// 保存到本地
				String savePath = BitmapUtil.saveBitmap(bitmap, "gridclick", 0);
				((PhotoWallActivity)getContext()).setPath(savePath);
				((PhotoWallActivity)getContext()).finish(savePath);
			}
		}
	}
}
