/*
 * Shows a web image-search page in a WebView and lets the user take a picture from it back to the
 * screen that opened this one. When the page starts a download, MyDownloadStart opens a progress
 * dialog and downloadBitmap fetches the URL as a Bitmap with PublicDownloadImageTask. On success
 * the bitmap is saved to the cache and message 1 goes to the handler; on failure message 2 goes
 * instead. handleMyMessage then runs a media scan and asks whether to use the image. Confirming
 * returns its path as the "path" extra with RESULT_OK. initOver uses bar and mWebView, so it must
 * run after setMyContentView and initViews have looked them up.
 */
package com.renlavex.novelcoverdesigner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.OnRequestResponse;
import com.renlavex.novelcoverdesigner.network.PublicDownloadImageTask;
import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;

/**
 * 描述：图片搜索
 */
public class ImgSearchActivity extends ActivityFrame {

    /**
     * The search page. The refresh button, the back key and initOver all act on this one view.
     */
    private WebView mWebView;	
    /**
     * Path of the most recently saved bitmap. responseSuccess sets it and handleMyMessage reads it
     * for the media scan. It stays empty until a download succeeds.
     */
    private String mPath = "";
    public static final String WEB = "web";

    /**
     * Page-load progress bar. It is looked up in setMyContentView and driven by the
     * WebChromeClient set in initOver.
     */
    ProgressBar bar = null;

    @Override
    protected void initValues() {
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_webview);
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        // The banner is added only after bannerContainer has been found, because initBanner passes
        // that container on.
        initBanner();
    }

	ViewGroup bannerContainer;
    private void initBanner() {
    	ADUtils.addGdtBanner(this, bannerContainer);
    }
    
    @Override
    public void handleMyMessage(Message msg) {
        // Code 1 means the bitmap was saved, with its path in obj; code 2 means the download
        // failed. Both are sent from the callbacks in downloadBitmap, and any other code is
        // ignored.
        switch (msg.what) {
            case 1:
                File file = new File(mPath);
                // The scan broadcast asks the system media scanner to index the new file, so it
                // shows up for other media apps.
                if (file != null && file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);
                }
                dismissProgressDialog();
                String path = "";
                // If obj is not a String, the cast throws, path stays empty, and the dialog still
                // shows.
                try {
                    path = (String) msg.obj;
                } catch (Exception e) {
                }
                showAlertDialog("图片下载于" + path + ",是否使用该图片?", path);
                break;
            case 2:
                StaticUtils.showToast("下载失败，请检查网络，或选择其他图片", this);
                dismissProgressDialog();
                break;
        }
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.webView);
        btnBack = (Button) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnBack.setText("返回");
        tvTitle.setText("图片搜索");
        btnRight.setText("刷新");
        // Reload keeps the current page and history rather than returning to the start URL.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        
        Button btnhelp = (Button) findViewById(R.id.btnRighthelp);
        btnhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(ImgSearchActivity.this, ActivityWeb.class);
        		// An empty host is replaced with a fixed default and written back into the shared
        		// manager, so later readers of mAppHost see it too.
        		if (TextUtils.isEmpty(CoverDesignerManager.getInstance().mAppHost)) {
        			CoverDesignerManager.getInstance().mAppHost = "http://app.example";
        		}
        		String url = CoverDesignerManager.getInstance().mAppHost + "/readmeai.html";
        		intent.putExtra("url", url);
        		startActivity(intent);
            }
        });
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Every download the page starts is handled as an image. Only the URL is used; the MIME type
     * and length are ignored.
     */
    class MyDownloadStart implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            showProgressDownText();
            downloadBitmap(url);
        }
    }

    @Override
    protected void setAdapters() {

    }
    
	public void refresh(){
		
	}

    @Override
    protected void initOver() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again if it was hidden, so the
                // bar returns when a new page starts loading.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setDownloadListener(new MyDownloadStart());
        // Uses the search URL held by the shared manager, or a fixed image-search page when that
        // URL is empty.
        String url = CoverDesignerManager.getInstance().mSearchUrl;
        if (TextUtils.isEmpty(url)) {
        	url = "http://image.baidu.com/search/wiseindex?tn=wiseindex&wiseps=1";
        }
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web history. Only when there is no history left does the
        // key reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showProgressDownText() {
        // Cancelling only closes the dialog.
        showProgressDialog("下载中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgressDialog();
            }
        });
    }
    private void downloadBitmap(final String imageUrl) {
        // An empty URL starts no task and sends no message.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        PublicDownloadImageTask ptask = new PublicDownloadImageTask(this);
        ptask.setRequestResponse(new OnRequestResponse<Bitmap>() {
            @Override
            public void responseSuccess(Bitmap result) {
                if (result != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    // The cache file name comes from the URL's hash, so the same URL always writes
                    // the same file. A negative hash gives a name such as "-42.bmp".
                    String path = BitmapUtil.saveBitmapToCache(result, imageUrl.hashCode() + ".bmp");
                    msg.obj = path;
                    mPath = path;
                    if (mHandler != null && msg != null) {
                        mHandler.sendMessage(msg);
                    }
                    System.gc();
                }
            }

            @Override
            public void responseFailure(Exception e) {
                Message msg = new Message();
                msg.what = 2;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        });
        // From API 11 on, AsyncTask.execute runs tasks one at a time, so the thread-pool executor
        // is chosen to let downloads run in parallel. Older versions use plain execute.
        if (Build.VERSION.SDK_INT > 10) {
            ptask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
        } else {
            ptask.execute(imageUrl);
        }
    }
    /**
     * Confirming returns this dialog's path as the "path" extra with RESULT_OK and closes this
     * screen. Cancelling keeps the user on the search page.
     */
    private void showAlertDialog(String str, final String path) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
            View view = LayoutInflater.from(this).inflate(R.layout.exit_confirm_dialog, null);
            float screenDensity2 = StaticUtils.getScreenDensity();
            // The dialog is the screen width minus 30 density-scaled pixels, leaving a margin at
            // the sides.
            int width = StaticUtils.getScreenWidth(null) - (int) (30 * screenDensity2);
            dialog.addContentView(view, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
            // Touching outside does not close the dialog, so the user has to press confirm or
            // cancel.
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) view.findViewById(R.id.tvContent)).setText(str);
            ((Button) view.findViewById(R.id.buttonConfirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent i = new Intent();
                    i.putExtra("path", path);
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
            ((Button) view.findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }
}
