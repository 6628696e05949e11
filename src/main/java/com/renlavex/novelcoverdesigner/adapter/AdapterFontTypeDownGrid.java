/*
 * Shows downloadable fonts in a grid, with the title, a preview image, a progress bar and a status
 * label chosen from each item's download state. Local fonts show only title and image. When an
 * unpacked font fails the file check, binding resets the item to not started, saves it through
 * FontDownDao, switches the text font to the system id and refreshes the list. Tapping a cell
 * opens the font detail screen; startDownload passes an item to the shared DownloadManager.
 */
package com.renlavex.novelcoverdesigner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.FontDetalActivity;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.DownloadManager;
import com.renlavex.novelcoverdesigner.engine.FontFileUtils;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.List;

public class AdapterFontTypeDownGrid extends AdapterBaseList<ModelFontDB> implements AdapterView.OnItemClickListener {
    private Context mContext;
    private int width;
    private int imageCount;
    private int mRainBowColorSelectPos = 0;

    public AdapterFontTypeDownGrid(List<ModelFontDB> mItems, Context mContext) {
        super(mItems, mContext);
        this.mContext = mContext;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.ivImageView = (ImageView) view.findViewById(R.id.id_icon);
        holder.downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
        holder.bn_down = (TextView) view.findViewById(R.id.bn_down);
        // The label background is set once per inflated view, so recycled views keep it without
        // rebinding.
        holder.bn_down.setBackgroundColor(mContext.getResources().getColor(R.color.downtext_backgroundcolor));
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        if (position >= mItems.size()) {
            return;
        }
        ModelFontDB item = mItems.get(position);
        if (item == null) {
            return;
        }
        holder.tvTitle.setText(item.getTitle());
        String imgurl = item.imgUrl;
        MethodsUtil.setImageViewUrl(imgurl, holder.ivImageView);

        // 按下载状态显示进度条和按钮文字
        if (item.getFontType() != ModelFontDB.TYPE_FONT_LOCAL) {
            // Only the first matching state applies: downloading shows the bar and "下载中", and
            // prepare shows the bar but keeps the label's current text.
            if (item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADING) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.bn_down.setText("下载中");
            } else if (item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PREPARE) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
            } else if (item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_FAILED
                    || item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PAUSE
                    || item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_NOT_START
                    || item.getDownloadState() == 0) {
                // A download state of 0 is grouped with not started, failed and paused, all
                // showing "下载" with the bar hidden.
                holder.downloadProgress.setVisibility(View.GONE);
                holder.bn_down.setText("下载");
            } else if (item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PAUSE) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.bn_down.setText("下载");
            } else if (item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADED) {
                holder.downloadProgress.setVisibility(View.GONE);
                // Downloaded but not yet unpacked shows "解压中".
                holder.bn_down.setText("解压中");
            } else if (item.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                holder.downloadProgress.setVisibility(View.GONE);
                // An unpacked item whose files fail CheckValid is reset to NOT_START with a size
                // of 0 and saved. notifyDataSetChanged then rebinds it through the NOT_START
                // branch, which shows "下载".
                if (FontFileUtils.CheckValid(item)) {
                    holder.bn_down.setText("已下载");
                } else {
                    ModelFontDB downitem = mItems.get(position);
                    if (downitem != null) {
                        downitem.setDownloadState(ModelFontDB.DOWNLOAD_STATE_NOT_START);
                        downitem.setDownloadedSize(0);
                        FontDownDao.getInstance().updateFontPlayPos(downitem);
                        // Along with the reset, the manager's text font is set to the system font
                        // id.
                        CoverDesignerManager.getInstance().setTextFont(ModelFontDB.LOCAL_FONT_ID_SYSTEM);
                        notifyDataSetChanged();
                    }
                }
            }
            // Sizes are cast to int for the bar, e.g. a total of 2,000,000 with 500,000 downloaded
            // draws a quarter-filled bar.
            holder.downloadProgress.setMax((int) item.getTotalSize());
            holder.downloadProgress.setProgress((int) item.getDownloadedSize());
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= mItems.size()) {
            return;
        }
        ModelFontDB item = mItems.get(position);
        if (item == null) {
            return;
        } else {
            // The detail screen receives the whole item under "font" and its name under
            // "fontname".
            Intent it = new Intent(mContext, FontDetalActivity.class);
            it.putExtra("font", item);
            it.putExtra("fontname", item.name);
            ((Activity) mContext).startActivity(it);
        }
    }

    public void startDownload(ModelFontDB item) {
        // Progress appears only after the item's state fields change and the adapter binds the
        // cell again.
        DownloadManager.getInstance().download(item);
    }

    @Override
    protected int getLayResId() {
        return R.layout.font_type_down_grid_item;
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTitle;
        ImageView ivImageView;
        ProgressBar downloadProgress;
        TextView bn_down;
    }
}
