/*
 * Screen where the user types signature text, restyles it, picks a font and saves it as an image
 * through the ShuiyinTextView. It fills the hooks of ActivityFrame: it sets the layout, binds the
 * views and title bar, loads a banner and wires the buttons. The signature dialog feeds
 * setYinZhangText, the change button calls changeYinZhang, and the font button opens
 * FontListSelectActivity, whose result reaches setFontById through onActivityResult. Saving shows
 * a notification with the new file's path, and the right button lists the images in
 * ConstantsUtil.YINZHANG_IMAGE_DIR and opens them in ShowImageActivity.
 */
package com.renlavex.novelcoverdesigner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.ShuiyinTextView;
import com.renlavex.novelcoverdesigner.scan.ShowImageActivity;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.view.NotificationBarNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YinZhangMakerActivity extends ActivityFrame {

	ShuiyinTextView mYinZhangView;
	TextView mSignText=null;
	TextView mChange=null;
	TextView mSave=null;//保存印章
	TextView mChangeFont=null;//字体设置
	ViewGroup bannerContainer;

	//设置内容
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_novel_cover_shuiyin_maker);
	}

	@Override
	protected void initViews() {
		mYinZhangView = (ShuiyinTextView) findViewById(R.id.result_bitmap);
		mSignText= (TextView) findViewById(R.id.img_button_1);
		mChange= (TextView) findViewById(R.id.img_button_2);
		mSave= (TextView) findViewById(R.id.img_button_3);
		mChangeFont= (TextView) findViewById(R.id.img_button_4);
		// btnBack, tvTitle and btnRight are not declared here; they are inherited from
		// ActivityFrame.
		btnBack =(Button) findViewById(R.id.btnBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		btnRight=(Button) findViewById(R.id.btnRight);
		btnBack.setText("返回");
		tvTitle.setText("印章制作");
		btnRight.setText("查看印章");
		bannerContainer = (ViewGroup)findViewById(R.id.bannerContainer_font);
		initBanner();
	}

	@Override
	protected void initOver() {

	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void setListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//扫描到创建路径的文件夹内
				List<String> lisImagePath = getImageList(ConstantsUtil.YINZHANG_IMAGE_DIR);
				// A null list (missing or unreadable directory) and an empty one (no images) give
				// the same toast.
				if(lisImagePath==null || lisImagePath.size()<=0)
				{
					StaticUtils.showToastLong("您还没有制作印章");
				}else
				{
					startActivity(lisImagePath);
				}
			}

			// The cast holds because getPictures builds an ArrayList; the directory and usedtype 1
			// travel with request code 20.
			private void startActivity(List<String> lisImagePath) {
				Intent intent = new Intent(YinZhangMakerActivity.this, ShowImageActivity.class);
				intent.putStringArrayListExtra("data", (ArrayList<String>) lisImagePath);
				intent.putExtra("usedtype", 1);
				intent.putExtra("imagepath", ConstantsUtil.YINZHANG_IMAGE_DIR);
				startActivityForResult(intent, 20);
			}
		});

		mSignText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputDialog();
			}
		});
		mChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mYinZhangView!=null)
					mYinZhangView.changeYinZhang();
			}
		});

		mChangeFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YinZhangMakerActivity.this, FontListSelectActivity.class);
				// The chosen font returns through onActivityResult.
				startActivityForResult(intent, FontListSelectActivity.YINZHANGFONT);
			}
		});

		mSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String sImagePath="";
				if(mYinZhangView!=null)
					sImagePath=mYinZhangView.createTextImage();
				try {
					NotificationBarNew notifyBar = new NotificationBarNew(
							"印章已保存到:" + sImagePath, "请点击查看", 1, YinZhangMakerActivity.this);
					// A final copy lets the link listener capture the path; the link opens the
					// file only if it exists as a regular file.
					final String sSavedPath = sImagePath;
					notifyBar.setTextLinkListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							File file = new File(sSavedPath);
							if (file != null && file.isFile()) {
								FileUtils.openImageFileBySystem(YinZhangMakerActivity.this, file);
							}
						}
					});

					notifyBar.show();
				} catch (Exception e) {
					MethodsUtil.showLongToast("图片已保存到:" + sImagePath);
				}
			}
		});
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setValuesForViews() {

	}

	@Override
	public void refresh() {

	}

	private List<String> getImageList(String sPath)
	{
		return getPictures(sPath);
	}
	//从指定目录中获取图片的路径
	public List<String> getPictures(String strPath) {
		// Scans a single level: subdirectories fail isFile and are skipped. A file is kept when
		// the text after the last dot matches one of five image suffixes, ignoring case, so
		// cover.PNG is kept and cover.webp is not.
		List<String> listImage=new ArrayList<String>();
		File file = new File(strPath);
		File[] files = file.listFiles();
		if(files==null) return null;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f != null) {
				if (f.isFile()) {
					// lastIndexOf searches the whole path, so a dot in a folder name, with none in
					// the file name, gives a tail such as .d/name that matches nothing.
					int index = f.getPath().lastIndexOf(".");
					if(index>0)
					{
						String sTail = f.getPath().substring(index);
						if (sTail.toLowerCase().equals(".jpg") || sTail.toLowerCase().equals(".jpeg") || sTail.toLowerCase().equals(".bmp") || sTail.toLowerCase().equals(".png") || sTail.toLowerCase().equals(".gif"))
						{
							listImage.add(f.getPath());
						}
					}
				}
			}
		}
		return listImage;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK results return here and change nothing.
		if(resultCode==RESULT_OK)
		{

			return;
		}
		if(data==null) return;
		// A result without a change01 extra yields font id 0.
		int nFontId=data.getIntExtra("change01",0);
		mYinZhangView.setFontById(nFontId);
	}

	/**
	 * Reads the signature from a one-field dialog. Empty text, or text longer than 6 characters,
	 * only raises a toast and leaves the view unchanged: 7 characters are refused, while exactly 6
	 * go through setYinZhangText. Cancel does nothing.
	 */
	private void showInputDialog() {
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		View editView = inflaterDl.inflate(R.layout.editbox_layout, null);
		final EditText edit=(EditText)editView.findViewById(R.id.editText);

		AlertDialog dlg=new AlertDialog.Builder(this)
				.setTitle("请输入印章签名")
				.setView(editView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String s = edit.getText().toString();
						if(TextUtils.isEmpty(s))
						{
							Toast.makeText(getApplicationContext(), "签名内容不能为空！", Toast.LENGTH_LONG).show();
							return;
						}else
						{
							if(s.length()>6)
							{
								Toast.makeText(getApplicationContext(), "建议签名长度小于6个字！", Toast.LENGTH_LONG).show();
								return;
							}
						}
						mYinZhangView.setYinZhangText(s);
					}
				})
				.setNegativeButton("取消",null).create();
		dlg.show();
	}

	// 更新广告条
	private void initBanner() {
		ADUtils.addGdtBanner(this, bannerContainer);
	}

}
