/*
 * Lists the font records from FontDownDao.getFonts in a LoadMoreListView and offers to delete all
 * of them. Deleting all takes these steps: a confirmation dialog, then a loading dialog, then
 * database rows removed and the list cleared on the calling thread. Files under the download
 * folder are then removed on a new thread, which sends message 1 to mHandler. handleMyMessage
 * answers that message by redrawing the adapter, showing the empty view and closing the loading
 * dialog. The adapter is built over mListData in initValues, before initViews attaches it to the
 * list.
 */
package com.renlavex.novelcoverdesigner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.ad.ADUtils;
import com.renlavex.novelcoverdesigner.adapter.FontListAdapter;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.control.LoadMoreListView;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.ResourceUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontListManagerActivity extends ActivityFrame {

    /**
     * Starts empty and is replaced in initValues by the DAO's list; cleared in place when all
     * fonts are deleted.
     */
    List<ModelFontDB> mListData = new ArrayList<ModelFontDB>();
    private LoadMoreListView mFontListView;
    private FontListAdapter mFontListAdapter;
    private AlertDialog alertDialog;
    ViewGroup bannerContainer;
    ViewGroup bannerContainerDialog;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.font_activity_font_manager);
    }

    @Override
    protected void initValues() {
        mListData = FontDownDao.getInstance().getFonts();
        mFontListAdapter = new FontListAdapter(mListData, mActivityFrame, this,
                1);
        mFontListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        //定义组件
        mFontListView = (LoadMoreListView) findViewById(R.id.listView);
        // Relies on initValues having already created mFontListAdapter.
        mFontListView.setAdapter(mFontListAdapter);

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_font);
        // The empty text is set up front, so the empty view is ready even when the list only
        // empties later.
        if (mFontListView != null && mFontListView.getTvEmpty() != null) {
            mFontListView.getTvEmpty().setText("您还没有下载字体");
        }
        if ((mListData == null || mListData.size() == 0) && mFontListView != null) {
            mFontListView.setEmptyViewEmpty(); // 显示默认的空页面
        }

        //初始化横幅广告
        initBanner();
    }

    private void initBanner(){ //添加横幅广告
        ADUtils.addGdtBanner(this,bannerContainer);
    }

    private void initBannerDialog(){ //添加横幅广告
        // bannerContainerDialog is only assigned inside showDeleteAllDialog, so this must be
        // called after that assignment.
        ADUtils.addGdtBanner(this,bannerContainerDialog);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("下载字体管理");
        btnBack.setText("返回");
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FontListManagerActivity.this.finish();
            }
        });
        btnBack.setVisibility(View.VISIBLE);

        btnRight.setText("删除全部");
        btnRight.setVisibility(View.VISIBLE);

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAllDialog();
            }
        });

        // The extra help button opens FontTypeGridViewActivity, where fonts can be browsed.
        Button btnRighthelp = (Button) findViewById(R.id.btnRighthelp);
        btnRighthelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FontListManagerActivity.this, FontTypeGridViewActivity.class);
                FontListManagerActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
    }

    @Override
    protected void setListeners() {
    }

    private void showDeleteAllDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_fullscreen);
        LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
        View view = inflater.inflate(R.layout.font_down_confirm_dialog, null);

        // The dialog is 30dp narrower than the screen and fills its height.
        dialog.addContentView(view, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) - ResourceUtils.dip2px(this,30),
                FrameLayout.LayoutParams.MATCH_PARENT));
        // A confirmation is required, so touching outside does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        bannerContainerDialog = (ViewGroup) view.findViewById(R.id.bannerContainer_font_download);
        initBannerDialog();

        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText("确定删除所有字体文件吗？");

        Button btnDelete = (Button) view.findViewById(R.id.buttonConfirm);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog goes up first and stays until the background thread reports
                // back through message 1.
                showLoadingDialog();
                // Rows and list entries are removed at once on the click thread; only the file
                // deletion is moved off it.
                FontDownDao.getInstance().deleteAllColumn();
                mListData.clear();
                new Thread() {
                    @Override
                    public void run() {
                        // Removes the font download folder's contents; the flag passed is false,
                        // while the single-font delete in FontDetalActivity passes true.
                        FileUtils.RecursionDeleteFile(new File(ConstantsUtil.DOWNLOAD_FONT_DIR), false);
                        // Signals completion through mHandler so the list and dialogs are updated
                        // in handleMyMessage.
                        mHandler.sendEmptyMessage(1);
                    }
                }.start();
                // The confirmation closes right away while the deletion thread may still be
                // running.
                dialog.dismiss();
            }
        });

        Button btnCancel = (Button) view.findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    protected void handleMyMessage(Message msg) {
        // Message 1 is the only one handled, sent when the delete-all thread finishes.
        if (msg.what == 1) {
            MethodsUtil.showToast("已删除所有下载的字体文件");
            if (mFontListAdapter != null) {
                mFontListAdapter.notifyDataSetChanged();
            }
            refresh();
            dismissLoadingDialog();
        }
    }

    private void showLoadingDialog(){
        alertDialog = new AlertDialog.Builder(this)
                .create();
        // A ColorDrawable with no color is transparent, so only the loading layout is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        // Back and search are swallowed so the user cannot leave the loading dialog while files
        // are being deleted.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        // Set after show, because AlertDialog installs its own layout when first shown and would
        // replace an earlier content view.
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissLoadingDialog(){
        // Guards against the dialog never having been created or already being gone.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void refresh() {
        // Only the empty case is handled; while items remain the list is left as the adapter draws
        // it.
        if ((mListData == null || mListData.size() == 0) && mFontListView != null) {
            mFontListView.getTvEmpty().setText("您还没有下载字体");
            mFontListView.setEmptyViewEmpty(); // 显示默认的空页面
        }
    }

    @Override
    protected void initOver() {

    }
}
