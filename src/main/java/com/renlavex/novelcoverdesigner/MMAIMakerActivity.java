/*
 * Collects a background image, a title and an author, and passes them to MMAIMakerResultActivity
 * to make a cover. The image comes from a chooser dialog that starts one of four sources for a
 * result, each with its own request code. onActivityResult sends each returned path to
 * updateBgInfo, which stores it in mImgPath and shows a preview. The make button checks the image,
 * title and author before StartMakeImg builds the intent. Two radio buttons set a flag on the
 * shared StyleController instance instead of on this screen.
 */
package com.renlavex.novelcoverdesigner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.engine.ailayout.StyleController;
import com.renlavex.novelcoverdesigner.photoswall.PhotoWallActivity;
import com.renlavex.novelcoverdesigner.scan.ScanActivity;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;

public class MMAIMakerActivity extends ActivityFrame {

	/**
	 * Shows only the file name of the chosen image, not its full path.
	 */
	TextView img_selcet_path; 
	Button mSelectBut = null;
	Button mBeginMake = null;
	ImageView mImageView = null;

	EditText mEditText_BookName;
	EditText mEditText_Autor;
	
	/**
	 * Stays empty until updateBgInfo receives a non-empty path. While it is empty, the make button
	 * refuses to continue.
	 */
	String mImgPath = "";

	protected void setMyContentView() {
		setContentView(R.layout.activity_novel_cover_ai);
	}

	protected void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		mSelectBut = (Button) findViewById(R.id.img_selcet_from);
		mBeginMake = (Button) findViewById(R.id.beginmake);

        Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle.setText("智能制图");
		
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        // The right button opens font management in FontListManagerActivity.
        btnRight.setText("管理字体");
        btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MMAIMakerActivity.this, FontListManagerActivity.class);		
				startActivity(intent);
			}
		});
		
		img_selcet_path = (TextView) findViewById(R.id.img_selcet_path);
		mImageView = (ImageView) findViewById(R.id.img_selcet_img);

		mEditText_BookName = (EditText)findViewById(R.id.etinputTextbookname); 
		mEditText_Autor = (EditText)findViewById(R.id.etinputTextAutor); 
		
		ImageView ivClearBOOK = (ImageView) findViewById(R.id.ivClear_book);
		ivClearBOOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditText_BookName.setText("");
			}
		});
		
		ImageView ivClearAutor = (ImageView) findViewById(R.id.ivClear);
		ivClearAutor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditText_Autor.setText("");
			}
		});
		
		RadioButton btnNormalFont = (RadioButton) findViewById(R.id.zhengchang);
		btnNormalFont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag lives on the StyleController singleton, so the choice carries over to
				// other screens that read it. Until one of these buttons is clicked, the flag
				// keeps whatever value it already had.
				StyleController.getInstance().mShowYinZhang = true;
			}
		});
		
		RadioButton btnYinZhang = (RadioButton) findViewById(R.id.jiachu);
		btnYinZhang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The other radio button sets the same shared flag to false.
				StyleController.getInstance().mShowYinZhang = false;				
			}
		});
		
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer_font);
        initBanner();
	}
	
	ViewGroup bannerContainer;
    private void initBanner() {
    	ADUtils.addGdtBanner(this, bannerContainer);
    }

	protected void initValues() {

	}

	protected void setValuesForViews() {
	}

	protected void setAdapters() {
	}

	protected void setListeners() {
		mSelectBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicSelectList(v.getId());
			}
		});
		
		mBeginMake.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Checks run in the order image, title, author, and only the first missing item is
				// reported. For example, with no image and no title, only the image toast appears.
				if (TextUtils.isEmpty(mImgPath)) {
					MethodsUtil.showToast("请先选择背景图片");
					return;
				}
				
				if (mEditText_BookName == null || TextUtils.isEmpty(mEditText_BookName.getText().toString())) {
					MethodsUtil.showToast("请先填入标题名字");
					return;
				}
				
				if (mEditText_Autor == null || TextUtils.isEmpty(mEditText_Autor.getText().toString())) {
					MethodsUtil.showToast("请先填入作者名字");
					return;
				}
				
				StartMakeImg();				
			}
		});
	}
	
    /**
     * Each source is started with its own request code (search, scan, photo wall, album).
     * onActivityResult relies on these codes, so they must stay in step.
     */
    public void showPicSelectList(final int dstViewId) {
        // The chooser is the screen width minus 40 density-scaled pixels and wraps its height.
        // Each option closes it after starting its activity.
        final Dialog dialog = new Dialog(this, R.style.dialog_1);
        View view = LayoutInflater.from(this).inflate(R.layout.image_select_from_dialog, null);
        float screenDensity2 = StaticUtils.getScreenDensity();
        int width = StaticUtils.getScreenWidth(null) - (int) (40 * screenDensity2);
        dialog.addContentView(view, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tv_search = ((TextView) view.findViewById(R.id.image_from_search));
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MMAIMakerActivity.this, ImgSearchActivity.class);
                startActivityForResult(intent, MainActivity.ACTIVITY_SEARCH);
                dialog.dismiss();
            }
        });
        TextView tv1 = ((TextView) view.findViewById(R.id.image_from_1));
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MMAIMakerActivity.this, ScanActivity.class);
                startActivityForResult(intent, MainActivity.ACTIVITY_ScanActivity);
                dialog.dismiss();
            }
        });
        TextView tv3 = ((TextView) view.findViewById(R.id.image_from_3));
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MMAIMakerActivity.this, PhotoWallActivity.class);
                startActivityForResult(intent, MainActivity.ACTIVITY_PhotoWall);
                dialog.dismiss();
            }
        });

        TextView textView = ((TextView) view.findViewById(R.id.image_from_xiangce));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicFromAlbum();
                dialog.dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void getPicFromAlbum() {
        // ACTION_PICK with an image type lets the user choose from the system gallery. The choice
        // comes back as a content URI in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, MainActivity.ACTIVITY_SYSPHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK, such as the user backing out, matches no branch and
        // leaves the current image unchanged.
        if (requestCode == MainActivity.ACTIVITY_CROP && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            updateBgInfo(bundle.getString("path"));
        } else if (requestCode == MainActivity.ACTIVITY_SEARCH && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("path");
            updateBgInfo(path);
        } else if (requestCode == MainActivity.ACTIVITY_ScanActivity && resultCode == RESULT_OK) {

            Bundle bundle = data.getExtras();           
            String path = bundle.getString("path");
            updateBgInfo(path);
            
        } else if (requestCode == MainActivity.ACTIVITY_CAMERA && resultCode == RESULT_OK) {

            // The camera result only checks for camera.jpg in the image cache directory. It shows a toast
            // when the file is absent.
            File imgFile = new File(ConstantsUtil.IMAGE_CACHE_DIR + "camera.jpg");
            if (imgFile != null && imgFile.exists()) {
                	
            } else {
                StaticUtils.showToast("图片保存失败，请检查您的存储空间或重启程序后重试");
                return;
            }
        } else if (requestCode == MainActivity.ACTIVITY_PhotoWall && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("path");
            updateBgInfo(path);
        } else if (requestCode == MainActivity.ACTIVITY_SYSPHOTO && resultCode == RESULT_OK) {
            // The album returns a content URI, which is turned into a file path first. An empty
            // path keeps the earlier choice, as updateBgInfo does for every source.
            updateBgInfo(FileUtils.getRealFilePath(this, data.getData()));
        }
    }

    //刷新背景图片
    private void updateBgInfo(String path) {       
        if (!TextUtils.isEmpty(path)) {
            mImgPath = path;
            // The path is cut after its last slash, so "/sdcard/pics/a.jpg" shows as "a.jpg". A
            // path with no slash gives -1, and substring(0) shows the whole path.
            int fileNameFrom = mImgPath.lastIndexOf("/");
            img_selcet_path.setText(mImgPath.substring(fileNameFrom + 1));
            img_selcet_path.setSingleLine();     
            
			// The preview is decoded from the stored path at full file size.
			Bitmap bitmap = BitmapUtil.getBitmap(mImgPath);
			mImageView.setImageBitmap(bitmap);
        }
    }

	@Override
	protected void initOver() {
		
	}

	private void StartMakeImg() {
		
		// Title and author are read when the button is clicked, after the listener has checked
		// that neither is empty.
		String title = mEditText_BookName.getText().toString();
		String autor = mEditText_Autor.getText().toString();
		
		
		// The three values travel as the extras bookName, autorName and imgpath. startActivity is
		// used without a request code, so this screen expects nothing back.
		Intent intent = new Intent(MMAIMakerActivity.this, MMAIMakerResultActivity.class);
		intent.putExtra("bookName", title);
		intent.putExtra("autorName", autor);
		intent.putExtra("imgpath", mImgPath);
		startActivity(intent);
	}

	public void refresh() {
	}

}
