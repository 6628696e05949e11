/*
 * Shows the detail page for one font passed in through the intent, and lets the user download it
 * through the shared DownloadManager, preview it in a FontTextView, or delete it. The activity
 * registers as a download listener in setListeners and unregisters in onDestroy. Its
 * onProgressChanged, unzipStart and unzipEnd callbacks drop events for other font ids, update the
 * held model's state, then call refresh. refresh turns that state into progress bar visibility,
 * progress values and download button text; it first runs from setValuesForViews.
 */
package com.renlavex.novelcoverdesigner;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.FontTextView;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.DownloadManager;
import com.renlavex.novelcoverdesigner.engine.FontFileUtils;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;

/**
 * Implements DownloadManager.DownloadListener so the shared manager can push progress and unzip
 * events to this page while it is open.
 */
public class FontDetalActivity extends ActivityFrame implements DownloadManager.DownloadListener {

    ImageView ivImageView = null;
    ProgressBar mProgressBar = null;
    Button bn_down = null;      //下载/解压
    Button bn_test = null;

    FontTextView mFontTextView;     //字体展示控件

    /**
     * Set from the "fontname" extra and may be null when that extra is absent, which
     * TextUtils.isEmpty treats the same as an empty name.
     */
    String mFontName = "";      //页面上方字体名

    Button deletefont = null;      //删除字体

    TextView tvFontTitle = null;

    /**
     * The font this page is about, read from the "font" extra. When null, refresh and the download
     * and delete buttons do nothing, and the test button shows the not-downloaded toast.
     */
    ModelFontDB m_ModelFontDB = null;
    ViewGroup bannerContainer;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.font_activity_font_detal);
    }

    @Override
    protected void initValues() {
        Intent intent = getIntent();
        mFontName = intent.getStringExtra("fontname");
        m_ModelFontDB = (ModelFontDB) intent.getSerializableExtra("font");
    }

    @Override
    protected void initViews() {

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_font);
        initBanner();

        // tvTitle is not declared in this class, so this assigns a field inherited from
        // ActivityFrame.
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvFontTitle = (TextView) findViewById(R.id.tvFontTitle);

        ivImageView = (ImageView) findViewById(R.id.id_icon);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        bn_down = (Button) findViewById(R.id.download);
        bn_test = (Button) findViewById(R.id.testfont);

        mFontTextView = (FontTextView) findViewById(R.id.ivImage);

        deletefont = (Button) findViewById(R.id.deletefont);
    }

    private void initBanner(){ //添加横幅广告
        ADUtils.addGdtBanner(this,bannerContainer);
    }

    @Override
    protected void setValuesForViews() {
        Button btnBackHelp = (Button) findViewById(R.id.btnBack);
        btnBackHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(mFontName)) {
            tvTitle.setText(mFontName);
        } else {
            tvTitle.setText("字体下载");
        }
        Button btnTransfrom = (Button) findViewById(R.id.btnRight);
        btnTransfrom.setVisibility(View.VISIBLE);
        btnTransfrom.setText("管理字体");
        btnTransfrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FontDetalActivity.this, FontListManagerActivity.class);
                FontDetalActivity.this.startActivity(intent);
            }
        });

        // Draws the title, preview image, progress bar and button text from the model received in
        // initValues.
        refresh();

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {
        // Paired with removeListener in onDestroy, so callbacks stop reaching this page once it is
        // destroyed.
        DownloadManager.getInstance().addListener(this);

        bn_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 下载
                if (m_ModelFontDB == null) {
                    return;
                } else if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                    return;
                } else {
                    startDownload(m_ModelFontDB);
                }
            }
        });

        bn_test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 字体效果测试
                if (m_ModelFontDB != null && m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                    mFontTextView.setText("已经使用字体效果");
                    // The preview font is chosen by font id, so this only runs once the model has
                    // reached the unpacked state.
                    mFontTextView.setFonts(m_ModelFontDB.getFontId());
                } else {
                    MethodsUtil.showToast("字体还未下载完毕，请先下载后再试试");
                    return;
                }

            }
        });

        deletefont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除字体
                if(m_ModelFontDB!=null){
                    if (m_ModelFontDB == null) {
                        return;
                    } else if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                        // The database row is removed, then the font where it lies: a network font
                        // by its file name, any other in its font id folder. State 0 lets 下载 fetch
                        // it again.
                        FontDownDao.getInstance().deleteByColumnName(m_ModelFontDB);
                        File file = new File(ConstantsUtil.DOWNLOAD_FONT_DIR + (m_ModelFontDB.getFontType() == ModelFontDB.TYPE_FONT_NETWORK ? m_ModelFontDB.getFileName() : m_ModelFontDB.getFontId()));
                        FileUtils.RecursionDeleteFile(file, true);
                        m_ModelFontDB.setDownloadState(0);
                        MethodsUtil.showToast("已删除该字体");
                        // The button text is set here directly because refresh is not called after
                        // a delete.
                        bn_down.setText("下载");
                    } else {
                        MethodsUtil.showToast("字体还未下载完毕，请先下载后再试试");
                        return;
                    }
                }
            }
        });

    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down, so no callback arrives for a destroyed
        // page.
        DownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadfontDeleted() { }

    @Override
    public void refresh() {
        // With no model there is nothing to draw, and the title, image and progress views stay as
        // laid out.
        if (m_ModelFontDB == null) return;

        tvFontTitle.setText(m_ModelFontDB.getTitle());
        MethodsUtil.setImageViewUrl(m_ModelFontDB.imgUrl, ivImageView);
        // Local fonts skip all state handling, so the progress bar and button text are never
        // touched for them.
        if (m_ModelFontDB != null && m_ModelFontDB.getFontType() == ModelFontDB.TYPE_FONT_LOCAL) {
            ;// 类型为0的字体不处理
        } else {
            // Example: a progress event sets DOWNLOADING, so the bar shows and the button reads
            // 下载中; unzipStart sets DOWNLOADED, so it reads 解压中; a successful unzipEnd sets
            // UNZIP_END, and if the file check passes it reads 已下载.
            if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADING) {
                mProgressBar.setVisibility(View.VISIBLE);
                bn_down.setText("下载中");
            } else if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PREPARE) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_FAILED
                    || m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PAUSE
                    || m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_NOT_START
                    || m_ModelFontDB.getDownloadState() == 0) {
                mProgressBar.setVisibility(View.GONE);
                bn_down.setText("下载");
            } else if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PAUSE) {
                mProgressBar.setVisibility(View.GONE);
                bn_down.setText("下载");
            } else if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADED) {
                mProgressBar.setVisibility(View.GONE);
                bn_down.setText("解压中");
            } else if (m_ModelFontDB.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                mProgressBar.setVisibility(View.GONE);
                // If the font is unpacked but the file check fails, it is reset to not started with
                // zero downloaded bytes and written back through updateFontPlayPos. The button
                // text is left unchanged in this branch.
                if (FontFileUtils.CheckValid(m_ModelFontDB)) {
                    bn_down.setText("已下载");
                } else {
                    if (m_ModelFontDB != null) {
                        m_ModelFontDB.setDownloadState(ModelFontDB.DOWNLOAD_STATE_NOT_START);
                        m_ModelFontDB.setDownloadedSize(0L);
                        FontDownDao.getInstance().updateFontPlayPos(
                                m_ModelFontDB);
                    }
                    // Besides resetting this record, the cover designer's current text font is
                    // switched back to the system font.
                    CoverDesignerManager.getInstance().setTextFont(ModelFontDB.LOCAL_FONT_ID_SYSTEM);
                }
            }
            // Sizes are cast from long to int because ProgressBar takes int values; a size above
            // Integer.MAX_VALUE would wrap. After the reset above, progress drops to 0.
            mProgressBar.setMax((int) m_ModelFontDB.getTotalSize());
            mProgressBar.setProgress((int) m_ModelFontDB.getDownloadedSize());

        }
    }

    @Override
    public void onProgressChanged(ModelFontDB db) {
        if (m_ModelFontDB == null || db == null) {
            return;
        }
        // Each page tracks only its own font, so events for any other font id are dropped before
        // the model is changed.
        if (m_ModelFontDB.getFontId() != db.getFontId()) {
            return;
        }
        if (m_ModelFontDB != null && db != null) {
            m_ModelFontDB.setDownloadedSize(db.getDownloadedSize());
            // Every progress event forces the local state to DOWNLOADING, whatever state the
            // incoming record carries.
            m_ModelFontDB.setDownloadState(ModelFontDB.DOWNLOAD_STATE_DOWNLOADING);
        }
        refresh();
    }

    @Override
    public void unzipStart(ModelFontDB db) {
        if (m_ModelFontDB == null || db == null) {
            return;
        }
        if (m_ModelFontDB.getFontId() != db.getFontId()) {
            return;
        }
        if (m_ModelFontDB != null) {
            // DOWNLOADED is what refresh shows as 解压中 while the archive is unpacked.
            m_ModelFontDB.setDownloadState(ModelFontDB.DOWNLOAD_STATE_DOWNLOADED);
        }
        refresh();
    }

    @Override
    public void unzipEnd(ModelFontDB db, boolean isSuccess) {
        if (m_ModelFontDB == null || db == null) {
            return;
        }
        if (m_ModelFontDB.getFontId() != db.getFontId()) {
            return;
        }
        // On failure the user is told to unpack the font on a computer, and the state becomes
        // FAILED, which refresh shows as 下载 so another attempt is possible.
        if (!isSuccess && m_ModelFontDB != null) {
            StaticUtils.showToast("解压失败，" + m_ModelFontDB.name
                    + "字体无法通过手机解压，请导到电脑解压。");
        }
        if (m_ModelFontDB != null) {
            m_ModelFontDB.setDownloadState(isSuccess ? ModelFontDB.DOWNLOAD_STATE_UNZIP_END : ModelFontDB.DOWNLOAD_STATE_FAILED);
        }
        refresh();
    }

    /**
     * Hands the model to the shared manager; progress then returns through the listener callbacks
     * above, matched by font id.
     */
    public void startDownload(ModelFontDB model) {
        DownloadManager.getInstance().download(model);
    }

}
