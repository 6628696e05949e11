/*
 * Hosts the cover-editing canvas as the window's whole content and feeds the results of the
 * screens it launches back into that canvas. On creation it registers itself with the
 * CoverDesignerManager singleton, refreshes config, builds the MainCanvasView, and starts an
 * update check only when PermissionManager reports the permission as held. onActivityResult picks
 * a branch by request code: image codes hand a file path to updateDrawView, the font-download code
 * reopens the text dialog, and the local-font code checks the chosen file's extension before
 * applying it to the focused text. Back is offered to the canvas first and finishes the activity
 * if the canvas does not consume it.
 */
package com.renlavex.novelcoverdesigner;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;

import com.renlavex.novelcoverdesigner.base.ActivityBase;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.PermissionManager;
import com.renlavex.novelcoverdesigner.tools.RealFilePathUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;

/**
 * 主界面
 *
 */
public class MainActivity extends ActivityBase {

	/**
	 * Request codes for startActivityForResult. onActivityResult chooses a branch by code alone,
	 * so each value must stay distinct; crop 21 and search 15 both end in updateDrawView.
	 */
	public static final int ACTIVITY_CROP = 21;
	public static final int ACTIVITY_SEARCH = 15;


	/**
	 * Codes 11 to 14 return images; 20 and 22 concern fonts.
	 */
	public static final int ACTIVITY_ScanActivity = 11;
	public static final int ACTIVITY_CAMERA = 12;
	public static final int ACTIVITY_PhotoWall = 13;
	public static final int ACTIVITY_SYSPHOTO = 14;
	public static final int ACTIVITY_DOWNFONT = 20;
	public static final int ACTIVITY_SELECTLOCAL_FONT = 22;


    MainCanvasView mainCanvasView = null;
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window pans instead of resizing when the soft keyboard opens, so the
        // canvas keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        
        // The singleton keeps a reference to this activity; it is set here and again in onResume,
        // so it points at the most recently created or resumed instance.
        CoverDesignerManager.getInstance().mMainActivity = this;
        
        CoverDesignerManager.getInstance().updateServerConfig(this);
        CoverDesignerManager.getInstance().updateConfigValue(this);
        
        mainCanvasView = new MainCanvasView(this);
		// The canvas view is the content directly; no layout resource is inflated.
		setContentView(mainCanvasView);
		// When the permission check fails, no update check is sent from here.
		if (PermissionManager.getInstance().checkPermission(this)) {
			AppUpdateManager.getInstance().sendCheckUpdate(this, false);
		}
    }


	// >=API23时, 权限申请, 回调方法
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	@Override
	protected void onResume() {
		CoverDesignerManager.getInstance().mMainActivity = this;
		super.onResume();
	}


    @Override  
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {  
    	super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to PermissionManager first, which acts only on the return from the
		// settings screen.
		PermissionManager.getInstance().onSuccessGetPermission(requestCode, this);
    	 // For the crop, search, scan and photo-wall codes, a RESULT_OK result must carry extras
    	 // with a "path" string; a null Intent would throw at getExtras.
    	 if (requestCode == ACTIVITY_CROP && resultCode == RESULT_OK) {
    		Bundle bundle = data.getExtras();  
            String path = bundle.getString("path");
            mainCanvasView.updateDrawView(path);
    	 }
    	 else if (requestCode == ACTIVITY_SEARCH && resultCode == RESULT_OK) {
    		 Bundle bundle = data.getExtras();  
             String path = bundle.getString("path");
             mainCanvasView.updateDrawView(path);
    	}
    	//扫码取回
    	else if (requestCode == ACTIVITY_ScanActivity && resultCode == RESULT_OK) {
    		Bundle bundle = data.getExtras();  
            String path = bundle.getString("path");
            mainCanvasView.updateDrawView(path);
    	}
    	//相机拍到照片回来后
    	else if (requestCode == ACTIVITY_CAMERA && resultCode == RESULT_OK) {
    		// The camera result reads the fixed file camera.jpg in IMAGE_CACHE_DIR, not the
    		// returned Intent; if that file is missing, a toast is shown and the canvas is left
    		// unchanged.
    		File cameraPic = new File(ConstantsUtil.IMAGE_CACHE_DIR+"camera.jpg");
	    	if (cameraPic == null || !cameraPic.exists()) {
	    		StaticUtils.showToast("图片保存失败，请检查您的存储空间或重启程序后重试");
	    		return;
			}
			mainCanvasView.updateDrawView(cameraPic.getAbsolutePath());
    	}
    	else if (requestCode == ACTIVITY_PhotoWall && resultCode == RESULT_OK) {
    		Bundle bundle = data.getExtras();  
            String path = bundle.getString("path");
            mainCanvasView.updateDrawView(path);
    	}
    	else if (requestCode == ACTIVITY_SYSPHOTO && resultCode == RESULT_OK) {
    		// The gallery returns a Uri in data; FileUtils turns it into a filesystem path for the
    		// canvas.
    		String path = FileUtils.getRealFilePath(this, data.getData());
    		mainCanvasView.updateDrawView(path);
    	}
		else if (requestCode == ACTIVITY_DOWNFONT) {
			mainCanvasView.showTextInfoDialog(false);
		}
		else if (requestCode == ACTIVITY_SELECTLOCAL_FONT) {
			// A cancelled pick leaves the current font unchanged.
			if (resultCode != RESULT_OK) return;
			// A file that is not a font, or an exception from a null Uri or a failed path lookup,
			// leaves the current font unchanged, and the user is told.
			try {
				Uri uri = data.getData();
				// All three branches, file scheme, SDK above 19 and the rest, run the same steps:
				// resolve the path, check the extension, apply the font. For example, a content
				// Uri on API 28 takes the second branch.
				if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
					String path = RealFilePathUtil.getPath(this, uri);
					if (!this.checkFontFile(path)) {
						StaticUtils.showLongToast("你选择的不是字体文件，请重新选择后缀为' ttf eot otf fon font ttc woff woff2 '格式的文件");
						return;
					}
					mainCanvasView.setFocusTextFontByPath(path);
				} else {
					if (Build.VERSION.SDK_INT > 19) {
						String path = RealFilePathUtil.getPath(this, uri);
						if (!this.checkFontFile(path)) {
							StaticUtils.showLongToast("你选择的不是字体文件，请重新选择后缀为' ttf eot otf fon font ttc woff woff2 '格式的文件");
							return;
						}
						mainCanvasView.setFocusTextFontByPath(path);
					}
					else {
						String path = RealFilePathUtil.getPath(this, uri);
						if (!this.checkFontFile(path)) {
							StaticUtils.showLongToast("你选择的不是字体文件，请重新选择后缀为' ttf eot otf fon font ttc woff woff2 '格式的文件");
							return;
						}
						mainCanvasView.setFocusTextFontByPath(path);
					}
				}
			} catch (Exception e) {
				StaticUtils.showLongToast("字体读取失败，请重新选择字体文件");
			}
		}
    }

	/**
	 * Returns false for a null or empty path before the extension is read. Otherwise the extension
	 * is compared case-insensitively with eight font types; if getFileExtName yields "TTF", the
	 * first test matches and the result is true.
	 */
	private boolean checkFontFile(final String path) {
		if (TextUtils.isEmpty(path)) return false;
		if (FileUtils.getFileExtName(path).equalsIgnoreCase("ttf")) {
			return true;
		}
		else if (FileUtils.getFileExtName(path).equalsIgnoreCase("eot")) {
			return true;
		}
		else if (FileUtils.getFileExtName(path).equalsIgnoreCase("otf")) {
			return true;
		}
		else if (FileUtils.getFileExtName(path).equalsIgnoreCase("fon")) {
			return true;
		}
		else if (FileUtils.getFileExtName(path).equalsIgnoreCase("font")) {
			return true;
		}
		else if (FileUtils.getFileExtName(path).equalsIgnoreCase("ttc")) {
			return true;
		}
		else if (FileUtils.getFileExtName(path).equalsIgnoreCase("woff")) {
			return true;
		}
		else if (FileUtils.getFileExtName(path).equalsIgnoreCase("woff2")) {
			return true;
		}
		else {
			return false;
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) is handled here; held-key repeats go straight
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // If the canvas consumes Back, the activity stays open.
            if (mainCanvasView != null
                    && mainCanvasView.onKeyDown(keyCode, event)
                    ){
                    return true;
            }
            // After finish(), control still falls through to super.onKeyDown below.
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

}
