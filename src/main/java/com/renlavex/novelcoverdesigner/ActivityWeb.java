/*
 * Shows a web page in a WebView with a progress bar, a back button and a reload button, through
 * overrides of the base activity's setup hooks. initOver needs initValues and initViews to have
 * run first, since it reads mLoadUrl and uses mWebView. Back presses, from the title button or the
 * hardware key, step back through the WebView's history and only leave the screen when there is
 * none. With no URL passed in, the shared manager's app host is loaded, and a default host is
 * stored in the manager when that is empty.
 */
package com.renlavex.novelcoverdesigner;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;

public class ActivityWeb extends ActivityFrame {
    public static final String WEB = "web";
    ProgressBar bar = null;
    private WebView mWebView;

    /**
     * getStringExtra can replace this with null, so initOver checks it with TextUtils.isEmpty,
     * which treats null and "" alike.
     */
    String mLoadUrl = "";

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_webview);
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
    }

    @Override
    protected void initValues() {
        mLoadUrl = getIntent().getStringExtra("url");
    }

    TextView mNoteRemind = null;

    @Override
    protected void initViews() {
        // The layout may lack this view, so it is hidden only when found.
        mNoteRemind = ((TextView) findViewById(R.id.noteremind));
        if (mNoteRemind != null) {
            mNoteRemind.setVisibility(View.GONE);
        }
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Together with overview mode, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        btnBack = (Button) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (Button) findViewById(R.id.btnRight);

        btnBack.setText("返回");
        tvTitle.setText("帮助");

        btnRight.setText("刷新");
        // INVISIBLE keeps the button's space in the title bar while reload is offered by
        // btnRighthelp below.
        btnRight.setVisibility(View.INVISIBLE);

        Button btnRightHelp = (Button) findViewById(R.id.btnRighthelp);
        btnRightHelp.setText("刷新");
        btnRightHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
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
                // Goes back inside the page history first, so the screen is left only from the
                // first page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initOver() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar when a load finishes and shows it again when a later load reports
                // progress, so reloads and link clicks also show it.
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
        // Loading the URL here and returning true keeps link navigation inside this WebView
        // instead of passing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        if (TextUtils.isEmpty(mLoadUrl)) {
            if (TextUtils.isEmpty(CoverDesignerManager.getInstance().mAppHost)) {
                // The default is written into the shared manager, so later readers of mAppHost see
                // it too.
                CoverDesignerManager.getInstance().mAppHost="http://app-host.example";
            }
            mLoadUrl=CoverDesignerManager.getInstance().mAppHost;
        }
        mWebView.loadUrl(mLoadUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only consumes the back key while there is history, otherwise the base class handles it
        // and the screen can close.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh() {
    }
}
