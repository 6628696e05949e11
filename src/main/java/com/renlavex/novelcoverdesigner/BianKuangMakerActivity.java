/*
 * Builds a cover image by placing a border over a background picture on a DiyCanvasView. One
 * button opens a dialog that offers several background sources: image search, scan, earlier works,
 * or the system album. Each source is started for a result, and onActivityResult loads the
 * returned file into the canvas with setBackGroundImg. The border button needs a background first;
 * it opens BianKuangGridActivity and applies the cached bitmap for the returned "imgurl". Saving
 * needs both a background and the canvas's mResultImg, and then hands mResultImg to
 * ImageSaveTools' size dialog.
 */
package com.renlavex.novelcoverdesigner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.DiyCanvasView;
import com.renlavex.novelcoverdesigner.engine.AsyncImageLoadManager;
import com.renlavex.novelcoverdesigner.photoswall.PhotoWallActivity;
import com.renlavex.novelcoverdesigner.scan.ScanActivity;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.ImageSaveTools;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BianKuangMakerActivity extends ActivityFrame {
	DiyCanvasView bianKuangImageView;
	TextView mSelect = null;
	TextView mSelectBiankuang = null;
	ViewGroup bannerContainer;

	@Override
	protected void setMyContentView() {
		// The findViewById calls in initViews depend on this layout being set first.
		setContentView(R.layout.activity_novel_cover_biankuang_maker);
	}

	@Override
	protected void initViews() {
		bianKuangImageView = (DiyCanvasView) findViewById(R.id.diycanvasView);
		mSelect = (TextView) findViewById(R.id.img_button_1);
		mSelectBiankuang = (TextView) findViewById(R.id.img_button_2);

		// btnBack, tvTitle and btnRight are not declared in this class; they are inherited fields
		// that are filled in here and used in setListeners.
		btnBack = (Button) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (Button) findViewById(R.id.btnRight);

		// 设置内容
		btnBack.setText("返回");
		tvTitle.setText("个性制作");
		btnRight.setText("保存");

		bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer_font);
		initBanner();
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setValuesForViews() {

	}

	@Override
	protected void setListeners() {
		mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPicSelectList(1);
			}
		});
		mSelectBiankuang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a background the border request is refused with a toast, so the border
				// picker is only ever opened once getBianKuangBG() returns a bitmap.
				if (bianKuangImageView.getBianKuangBG() == null) {
					StaticUtils.showToast("请先点击左下角“选择图片”按钮，有了背景图片，才能添加边框", BianKuangMakerActivity.this);
					return;
				}

				Intent intent = new Intent(BianKuangMakerActivity.this,
						BianKuangGridActivity.class);
				// The border picker returns an "imgurl" extra.
				startActivityForResult(intent, ACTIVITY_RESULT_BIANKUANG);

			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击返回
				onBackPressed();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is checked in two steps: there must be a background, and there must also
				// be a composed result in mResultImg; each failure shows its own toast and returns
				// before the dialog opens.
				if (bianKuangImageView.getBianKuangBG() == null) {
					StaticUtils.showToast("请先点击左下角“选择图片”按钮，有了背景图片，再选择边框, 然后才能保存",
							BianKuangMakerActivity.this);
					return;
				}
				if (bianKuangImageView.mResultImg == null) {
					StaticUtils.showToast("保存失败，请重新先选择背景图片，再选择边框, 然后再保存",
							BianKuangMakerActivity.this);
					return;
				}
				// The composed bitmap is passed as it is; choosing a size and writing the file
				// happen inside ImageSaveTools.
				ImageSaveTools.showImageSizeDialog(BianKuangMakerActivity.this,
						bianKuangImageView.mResultImg);

			}
		});

	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initOver() {
	}

	/**
	 * 打开选择图片对话框
	 */
	@SuppressLint("InflateParams")
	public void showPicSelectList(final int type) {
		final Dialog dialog = new Dialog(this, R.style.dialog_1);
		View viewContainer = LayoutInflater.from(this).inflate(
				R.layout.image_select_from_dialog, null);
		// The dialog width is the screen width minus 40 dp converted to pixels, for example 1080
		// px at density 3 gives 1080 - 120 = 960 px, with the height wrapping the content.
		dialog.addContentView(
				viewContainer,
				new FrameLayout.LayoutParams(StaticUtils
						.getScreenWidth(null)
						- (int) (40 * StaticUtils.getScreenDensity()),
						FrameLayout.LayoutParams.WRAP_CONTENT));
		// Touches outside the dialog do not close it, so it only closes through one of its
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		
		// 搜索图片
		((TextView) viewContainer.findViewById(R.id.image_from_search))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用搜索图片
						Intent intent = new Intent(BianKuangMakerActivity.this,
								ImgSearchActivity.class);
						// The search result comes back as a "path" extra in
						// onActivityResult.
						startActivityForResult(intent, MainActivity.ACTIVITY_SEARCH);
						// The dialog is dismissed after the activity is started; the chosen source
						// reports back later through onActivityResult.
						dialog.dismiss();
					}
				});

		// 扫一扫
		((TextView) viewContainer.findViewById(R.id.image_from_1))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用扫一扫
						Intent intent = new Intent(BianKuangMakerActivity.this,
								ScanActivity.class);
						// The scan result also returns a "path" extra.
						startActivityForResult(intent, MainActivity.ACTIVITY_ScanActivity);
						dialog.dismiss();
					}
				});


		// 上次作品中选择
		((TextView) viewContainer.findViewById(R.id.image_from_3))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用上次作品
						Intent intent = new Intent(BianKuangMakerActivity.this,
								PhotoWallActivity.class);
						// The photo wall picks from earlier works and returns a "path" extra.
						startActivityForResult(intent, MainActivity.ACTIVITY_PhotoWall);
						dialog.dismiss();
					}
				});

		// 相册
		((TextView) viewContainer.findViewById(R.id.image_from_xiangce))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用相册
						getPicFromAlbum();
						dialog.dismiss();
					}
				});

		// 取消
		((TextView) viewContainer.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 从相册获取图片
	 * 
	 */
	private void getPicFromAlbum() {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The album result is a content Uri in data.getData(), not a "path" extra.
		startActivityForResult(intent, MainActivity.ACTIVITY_SYSPHOTO);

	}

	private List<String> getImageList(String dir) {
		return getPictures(dir);
	}

	/**
	 * 扫描输出所有图片文件
	 */
	public List<String> getPictures(String strPath) {
		List<String> lstFile = new ArrayList<String>();
		File f = new File(strPath);
		File[] files = f.listFiles();
		if (files == null) {
			return null;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file != null && file.isFile()) {
				// Takes the last dot anywhere in the full path, so "/a.b/file" yields ".b/file"
				// and is skipped. A dot at index 0 is not counted as an extension.
				int lastIndexOf = file.getPath().lastIndexOf(".");
				if (lastIndexOf > 0) {
					String end = file.getPath().substring(lastIndexOf);
					// The check ignores case, so "x.JPG" becomes ".jpg" and is listed; files with
					// any other extension are left out.
					if (end.toLowerCase().equals(".jpg")
							|| end.toLowerCase().equals(".jpeg")
							|| end.toLowerCase().equals(".bmp")
							|| end.toLowerCase().equals(".png")
							|| end.toLowerCase().equals(".gif"))
						lstFile.add(file.getPath());
				}

			}

		}
		return lstFile;
	}

	/**
	 * Request code for the border picker; onActivityResult matches it to take the "imgurl" extra.
	 */
	public static final int ACTIVITY_RESULT_BIANKUANG = 1;
	public static final int ACTIVITY_RESULT_SMALL = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result with RESULT_OK returns here, before any branch below runs. The branches
		// below all need RESULT_OK too, so they can use data without checking it again.
		if (resultCode == RESULT_OK) {
			if (data == null)
				return;

			// Read for every successful result, but only the border branch uses it, as a key into
			// AsyncImageLoadManager's image cache.
			String url = data.getStringExtra("imgurl");

			if (requestCode == ACTIVITY_RESULT_BIANKUANG
					&& resultCode == RESULT_OK) {

				Bitmap bmpSrcBiankuang = AsyncImageLoadManager.getInstance()
						.getImageCache(url);
				// If the cache no longer holds the bitmap for that url, the border is left
				// unchanged and no message is shown.
				if (bmpSrcBiankuang != null)
					bianKuangImageView.setBianKuang(bmpSrcBiankuang);

			}

		}

		if (requestCode == MainActivity.ACTIVITY_CROP
				&& resultCode == Activity.RESULT_OK) {
			// This branch and the search, scan and photo-wall branches all read a file path from
			// the "path" extra and load the full bitmap from disk into the canvas background.
			Bundle bundle = data.getExtras();
			String path = bundle.getString("path");
			Bitmap img = BitmapUtil.getOriginalBitmapFromDisk(path);
			bianKuangImageView.setBackGroundImg(img);
		} else if (requestCode == MainActivity.ACTIVITY_SEARCH
				&& resultCode == Activity.RESULT_OK) {
			// 搜索图片
			Bundle bundle = data.getExtras();
			String path = bundle.getString("path");
			Bitmap img = BitmapUtil.getOriginalBitmapFromDisk(path);
			bianKuangImageView.setBackGroundImg(img);
		} else if (requestCode == MainActivity.ACTIVITY_ScanActivity
				&& resultCode == Activity.RESULT_OK) {
			// 扫一扫
			Bundle bundle = data.getExtras();
			String path = bundle.getString("path");
			Bitmap img = BitmapUtil.getOriginalBitmapFromDisk(path);
			bianKuangImageView.setBackGroundImg(img);
		}else if (requestCode == MainActivity.ACTIVITY_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			// 拍照
			File imgFile = new File(ConstantsUtil.IMAGE_CACHE_DIR
					+ "camera.jpg");
			// For the camera request, a missing camera.jpg in the image cache directory shows a
			// toast and returns; this branch does not change the canvas.
			if (imgFile == null || !imgFile.exists()) {
				StaticUtils.showToast("图片保存失败，请检查您的存储空间或重启程序后重试");
				return;
			}

		} else if (requestCode == MainActivity.ACTIVITY_PhotoWall
				&& resultCode == Activity.RESULT_OK) {
			// 上次作品中选择返回
			Bundle bundle = data.getExtras();
			String path = bundle.getString("path");
			Bitmap img = BitmapUtil.getOriginalBitmapFromDisk(path);
			bianKuangImageView.setBackGroundImg(img);
		} else if (requestCode == MainActivity.ACTIVITY_SYSPHOTO
				&& resultCode == Activity.RESULT_OK) {
			// 相册
			String path = FileUtils.getRealFilePath(this, data.getData());
			Bitmap img = BitmapUtil.getOriginalBitmapFromDisk(path);
			bianKuangImageView.setBackGroundImg(img);
		}
	}

	private void initBanner() {
		ADUtils.addGdtBanner(this, bannerContainer);
	}

	@Override
	public void refresh() {
	}

}
