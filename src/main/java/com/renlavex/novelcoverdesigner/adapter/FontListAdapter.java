/*
 * A ListView adapter for font rows, working in one of two modes chosen by mType. In mode 1 each
 * row is a downloaded font, and its button deletes the database record and the font file. In any
 * other mode the row shows its size and download state, marks the font that CoverDesignerManager
 * currently uses, and labels its button from the download state. A click then reads that label
 * back: "下载" opens a confirm dialog that passes the font to DownloadManager, and "使用" makes the
 * font the text font. mItems is the list that rows are bound from and that deletions refill from
 * FontDownDao; initViews and setValuesForViews both cast this.holder to the MyViewHolder that
 * getViewHolder creates.
 */
package com.renlavex.novelcoverdesigner.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.DownloadManager;
import com.renlavex.novelcoverdesigner.engine.FontFileUtils;
import com.renlavex.novelcoverdesigner.font.DownloadManagerActivity;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.ResourceUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;
import java.util.List;

public class FontListAdapter extends AdapterBaseList<ModelFontDB> {
    /**
     * Host screen that serves as the Context for the dialog and its inflater, hosts the banner,
     * and gets refresh() after each delete.
     */
    ActivityFrame mDownloadManagerActivity;
    /**
     * A value of 1 turns on delete mode; any other value shows the download and use controls.
     */
    int mType = 0;
    /**
     * Assigned by each showDownLoadDialog call and read by initBanner, so it points at the
     * container of the most recent dialog.
     */
    ViewGroup bannerContainer;

    public FontListAdapter(List<ModelFontDB> items, Context context, ActivityFrame ac, int type) {
        super(items, context);
        mType = type;
        mDownloadManagerActivity = ac;
    }

    /**
     * isCategory is ignored; ac is stored in the same field as in the other constructor.
     */
    public FontListAdapter(List<ModelFontDB> items, Context context, boolean isCategory, DownloadManagerActivity ac, int type) {
        super(items, context);
        mType = type;
        mDownloadManagerActivity = ac;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View lay) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.iv_head = (ImageView) lay.findViewById(R.id.id_icon);
        holder.tv_name = (TextView) lay.findViewById(R.id.tv_name);
        holder.bn_down = (Button) lay.findViewById(R.id.tv_download);
        holder.tv_sizeinfo = (TextView) lay.findViewById(R.id.tv_playerinfo);
        holder.iv_select = (ImageView) lay.findViewById(R.id.id_select);
        holder.downloadProgress = (ProgressBar) lay.findViewById(R.id.download_progress);
        // The select mark starts hidden; mode 0 binding shows it only for the current text font.
        holder.iv_select.setVisibility(View.GONE);
    }

    /**
     * Returns null when the list is null or pos is at or past its end; a negative pos is not
     * checked and reaches List.get.
     */
    public ModelFontDB getDataByPos(int pos) {
        if (mItems != null && pos < mItems.size())
            return mItems.get(pos);
        return null;
    }

    @Override
    protected void setValuesForViews(View lay, final int pos) {
        if (mItems == null)
            return;
        if (pos >= mItems.size())
            return;
        final MyViewHolder hol = (MyViewHolder) holder;
        final ModelFontDB font = mItems.get(pos);
        if (font == null)
            return;
        // Delete mode: size info, progress and the select mark are all hidden, so only the icon,
        // the name and the delete button remain.
        if (mType == 1) {//已下载
            if (hol.iv_head != null && font != null) {
                MethodsUtil.setImageViewImage(font.imgUrl, hol.iv_head);
            }
            hol.tv_name.setText(font.name);
            hol.iv_select.setVisibility(View.GONE);
            hol.tv_sizeinfo.setVisibility(View.GONE);
            hol.downloadProgress.setVisibility(View.GONE);
            hol.bn_down.setText("删除");
            hol.bn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type sets the file path: network fonts use DOWNLOAD_FONT_DIR plus the
                    // file name, and NETWORK_OTHER fonts use the font id. A click on a font of any
                    // other type does nothing.
                    if (font.getFontType() == ModelFontDB.TYPE_FONT_NETWORK) {
                        FontDownDao.getInstance().deleteByColumnName(font);
                        // The list is refilled in place from the DAO after the row is deleted, so
                        // the adapter shows the database state and keeps the screen's list.
                        mItems.clear(); mItems.addAll(FontDownDao.getInstance().getFonts());
                        File file = new File(ConstantsUtil.DOWNLOAD_FONT_DIR + font.getFileName());
                        FileUtils.RecursionDeleteFile(file, false);
                        notifyDataSetChanged();
                        // The host screen is told after the adapter itself has been notified, so
                        // it can update views outside this list.
                        mDownloadManagerActivity.refresh();
                    } else if (font.getFontType() == ModelFontDB.TYPE_FONT_NETWORK_OTHER) {
                        FontDownDao.getInstance().deleteByColumnName(font);
                        mItems.clear(); mItems.addAll(FontDownDao.getInstance().getFonts());
                        File file = new File(ConstantsUtil.DOWNLOAD_FONT_DIR + font.getFontId());
                        FileUtils.RecursionDeleteFile(file, false);
                        notifyDataSetChanged();
                        mDownloadManagerActivity.refresh();
                    }

                }
            });
        } else {
            if (hol.iv_head != null && font != null) {
                MethodsUtil.setImageViewImage(font.imgUrl, hol.iv_head);
            }
            hol.tv_name.setText(font.name);

            // Only the row whose font id equals the manager's current text font gets the select
            // mark.
            if (font.getFontId() == CoverDesignerManager.getInstance().getTextFont()) {
                hol.iv_select.setVisibility(View.VISIBLE);
            } else {
                hol.iv_select.setVisibility(View.GONE);
            }
            // Remote fonts show their size and a state-driven label, and local fonts take the else
            // branch at the end.
            if (font.getFontType() != ModelFontDB.TYPE_FONT_LOCAL) {
                hol.tv_sizeinfo.setText(StaticUtils.getSizeFromInt(font.fontSize));

                if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADING) {
                    hol.downloadProgress.setVisibility(View.VISIBLE);
                    hol.bn_down.setText("下载中");
                } else if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PREPARE) {
                    hol.downloadProgress.setVisibility(View.VISIBLE);
                    hol.bn_down.setText("下载中");
                } else if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_FAILED || font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PAUSE || font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_NOT_START || font.getDownloadState() == 0) {
                    hol.downloadProgress.setVisibility(View.GONE);
                    hol.bn_down.setText("下载");
                } else if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PAUSE) {
                    hol.downloadProgress.setVisibility(View.GONE);
                    hol.bn_down.setText("下载");
                } else if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADED) {
                    hol.downloadProgress.setVisibility(View.GONE);
                    hol.bn_down.setText("解压中");
                } else if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                    hol.downloadProgress.setVisibility(View.GONE);
                    // An unpacked font shows "使用" only while the font file is present where its type puts
                    // it under DOWNLOAD_FONT_DIR.
                    if (FontFileUtils.CheckValid(font)) {
                        hol.bn_down.setText("使用");
                    } else {
                        // Downloaded file is missing: reset the record so it can be downloaded again
                        ModelFontDB model = mItems.get(pos);
                        if (model != null) {
                            // Saving NOT_START with size 0 makes the next bind take the "下载" branch.
                            // The notifyDataSetChanged call below starts that rebind from inside
                            // this bind.
                            model.setDownloadState(ModelFontDB.DOWNLOAD_STATE_NOT_START);
                            model.setDownloadedSize(0L);
                            FontDownDao.getInstance().updateFontPlayPos(model);
                            // Whatever font was selected, the selection falls back to the system
                            // font once a broken record is reset.
                            CoverDesignerManager.getInstance().setTextFont(ModelFontDB.LOCAL_FONT_ID_SYSTEM);
                            notifyDataSetChanged();
                        }
                    }
                }
            } else {
                hol.downloadProgress.setVisibility(View.GONE);
                hol.tv_sizeinfo.setText("本地");
                hol.bn_down.setText("使用");
            }
            // The listener chooses its action by comparing the button's current text, so these
            // strings must stay identical to the labels set above.
            hol.bn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hol.bn_down.getText().equals("下载")) {
                        showDownLoadDialog(font,pos);
                    } else if (hol.bn_down.getText().equals("使用")) {
                        // Rebinding every row moves the select mark to the newly chosen font.
                        CoverDesignerManager.getInstance().setTextFont(font.getFontId());
                        notifyDataSetChanged();
                    }
                }
            });
            // The bar is filled from the total and downloaded sizes cast to int on every bind,
            // even when it is hidden; for example 2,000,000 of 4,000,000 bytes fills half the bar.
            hol.downloadProgress.setMax((int) font.getTotalSize());
            hol.downloadProgress.setProgress((int) font.getDownloadedSize());
        }
    }
    /**
     * Builds a confirm dialog that states the download size and shows a banner ad. Only the
     * confirm button starts the download, and either button dismisses the dialog.
     */
    private void showDownLoadDialog(ModelFontDB font,int pos) {
        final ModelFontDB db = font;
        final Dialog dialog = new Dialog(mDownloadManagerActivity, R.style.dialog_fullscreen);
        final View content = LayoutInflater.from(mDownloadManagerActivity).inflate(R.layout.font_down_confirm_dialog, null);
        // The dialog is as wide as the screen less ResourceUtils.dip2px of 30 and fills the
        // height.
        dialog.addContentView(content, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) - ResourceUtils.dip2px(mDownloadManagerActivity, 30.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        // A touch outside the dialog does not close it, so the user must choose one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // The container has to be assigned before initBanner runs, because initBanner reads the
        // field.
        bannerContainer = (ViewGroup) content.findViewById(R.id.bannerContainer_font_download);
        initBanner();
        TextView tvContent = (TextView) content.findViewById(R.id.tvContent);
        tvContent.setText("下载将会消耗" + StaticUtils.getSizeFromInt(db.fontSize) + "流量，确定下载？");
        Button btConfirm = (Button) content.findViewById(R.id.buttonConfirm);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload(db);
                dialog.dismiss();
            }
        });
        Button btCancel = (Button) content.findViewById(R.id.buttonCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A null font is ignored; otherwise the font goes to the DownloadManager singleton, and no
     * state in this adapter changes.
     */
    public void startDownload(ModelFontDB data) {
        if (data == null) {
            return;
        }
        DownloadManager.getInstance().download(data);
    }

    private void initBanner() {
        ADUtils.addGdtBanner(mDownloadManagerActivity, bannerContainer);
    }


    /**
     * Holds the row's views that initViews finds and setValuesForViews fills for the current row.
     */
    public class MyViewHolder extends AdapterBaseList<ModelFontDB>.ViewHolder {
        private ImageView iv_head;// 图标
        private ProgressBar downloadProgress;
        private TextView tv_name;// 名称
        private ImageView iv_select;//选中
        private TextView tv_sizeinfo;// 大小
        private Button bn_down;
    }

    @Override
    protected int getLayResId() {
        return R.layout.fontlist_item;
    }

    /**
     * Rows cannot be clicked as list items, so every action goes through the row's button.
     */
    @Override
    public boolean isEnabled(int position) {
        // Items that are not clickable should return false, otherwise true
        return false;
    }
}
