/*
 * Builds the app's settings and about screen as a list of named rows, each carrying a click
 * callback. initValues fills the functions list and builds the adapter over it, initViews finds
 * the list view, setAdapters attaches the adapter, and setListeners sends a row click to the
 * callback of the model at that position. The callbacks open help pages in a web activity, confirm
 * and wipe the image cache or the saved image folder, browse saved images or seals, check for
 * updates and show the privacy text. showUpdateDialog builds an update prompt on a caller-supplied
 * activity, offering install when the package is already downloaded and download otherwise.
 */
package com.renlavex.novelcoverdesigner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.PreferencesUtil;
import com.renlavex.novelcoverdesigner.scan.ShowImageActivity;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.NetworkManager;
import com.renlavex.novelcoverdesigner.tools.PackageUtil;
import com.renlavex.novelcoverdesigner.tools.PermissionManager;
import com.renlavex.novelcoverdesigner.tools.ResourceUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.view.NotificationBarNew;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen whose rows come from functions; the base class supplies mActivityFrame, which is used
 * here as the context for the adapter, preferences and feedback agent.
 */
public class ActivityAbout extends ActivityFrame {

    private ListView listView;
    private AdapterGuangChangList adapter;
    private FeedbackAgent agent;

    /**
     * Row models in display order. A list view position indexes straight into this list, so the
     * order of the add calls in initValues sets both what appears on screen and which callback a
     * click reaches.
     */
    private List<ModelFunction> functions;

    protected void setMyContentView() {
        setContentView(R.layout.itingtxt_activity_aboat);
    }

    protected void setValuesForViews() {
    }

    /**
     * The adapter is given the list before any row is added, and every row below is appended
     * afterwards.
     */
    protected void initValues() {
        functions = new ArrayList<>();
        adapter = new AdapterGuangChangList(functions, mActivityFrame);

        ModelFunction aiHelp = new ModelFunction();
        aiHelp.setName("智能制图使用说明");
        aiHelp.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                Intent intent = new Intent(ActivityAbout.this, ActivityWeb.class);
                // An empty host on the shared manager is replaced by a fixed default before use.
                // The replacement is written back to the singleton, so later readers of mAppHost
                // see it too. The three help rows repeat this check and differ only in the page
                // path appended.
                if(TextUtils.isEmpty(CoverDesignerManager.getInstance().mAppHost)){
                    CoverDesignerManager.getInstance().mAppHost = "http://imagedesigner.example";
                }
                // The page path starts with a slash, so the host is expected without a trailing
                // one.
                intent.putExtra("url", CoverDesignerManager.getInstance().mAppHost +"/readmeai.html");
                startActivity(intent);
            }
        });
        functions.add(aiHelp);
        ModelFunction manualHelp = new ModelFunction();
        manualHelp.setName("手动制图使用说明");
        manualHelp.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                Intent intent = new Intent(ActivityAbout.this, ActivityWeb.class);
                if(TextUtils.isEmpty(CoverDesignerManager.getInstance().mAppHost)){
                    CoverDesignerManager.getInstance().mAppHost = "http://imagedesigner.example";
                }
                intent.putExtra("url", CoverDesignerManager.getInstance().mAppHost +"/readme.html");
                startActivity(intent);
            }
        });
        functions.add(manualHelp);
        ModelFunction sealHelp = new ModelFunction();
        sealHelp.setName("图片印章操作技巧");
        sealHelp.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                Intent intent = new Intent(ActivityAbout.this, ActivityWeb.class);
                if(TextUtils.isEmpty(CoverDesignerManager.getInstance().mAppHost)){
                    CoverDesignerManager.getInstance().mAppHost = "http://imagedesigner.example";
                }
                intent.putExtra("url", CoverDesignerManager.getInstance().mAppHost +"/readme_maker.html");
                startActivity(intent);
            }
        });
        functions.add(sealHelp);

        ModelFunction clearCache = new ModelFunction();
        clearCache.setName("清理网络图片缓存");
        clearCache.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                showDeleteAllCacheDialog();
            }
        });
        functions.add(clearCache);

        // This row opens the font list activity rather than deleting anything directly.
        ModelFunction clearFonts = new ModelFunction();
        clearFonts.setName("清理下载字体");
        clearFonts.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                Intent intent = new Intent(ActivityAbout.this, FontListManagerActivity.class);
                startActivity(intent);
            }
        });
        functions.add(clearFonts);

        ModelFunction clearImages = new ModelFunction();
        clearImages.setName("清理所有保存的图片");
        clearImages.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                showDeleteAllDialog();
            }
        });
        functions.add(clearImages);

        ModelFunction savedImages = new ModelFunction();
        savedImages.setName("查看图片存储目录");
        savedImages.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                ShowImageActivity();
            }
        });
        functions.add(savedImages);

        ModelFunction savedSeals = new ModelFunction();
        savedSeals.setName("查看印章存储目录");
        savedSeals.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                ShowYinzhangActivity();
            }
        });
        functions.add(savedSeals);

        ModelFunction version = new ModelFunction();
        // The label is computed once here, from the package version name and the manager's channel
        // id, so it stays the same while the screen is open.
        version.setName("当前版本:" + PackageUtil.getVerName(mActivityFrame) + "," + CoverDesignerManager.getInstance().mChannelId);
        version.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                // The update request is sent only when the permission check passes; otherwise the
                // click has no further effect here. The second argument is true for this
                // user-started check.
                if(PermissionManager.getInstance().checkPermission(ActivityAbout.this)){
                    AppUpdateManager.getInstance().sendCheckUpdate(ActivityAbout.this,true);
                }
            }
        });
        functions.add(version);

        ModelFunction privacy = new ModelFunction();
        privacy.setName("用户协议及隐私协议");
        privacy.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                showUserSecretDialog();
            }
        });
        functions.add(privacy);

        ModelFunction writeNovel = new ModelFunction();
        writeNovel.setName("手机写小说");
        writeNovel.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
                // Starting a market intent throws when no installed app handles market URIs. The
                // catch turns that into a toast telling the user to search a store by hand.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri mUri = Uri.parse("market://details?id=com.renlavex.writenovel");
                    intent.setData(mUri);
                    startActivity(intent);
                } catch (Exception e) {
                    StaticUtils.showToast("手机上没有找到应用商店,请到应用商店搜索:手机写小说 下载");
                }
            }
        });
        functions.add(writeNovel);

        ModelFunction qqGroup = new ModelFunction();
        qqGroup.setName("QQ交流群:123456789,欢迎加入，请直接私聊作者");
        // The listener body is empty, so this row only shows its text and a click does nothing.
        qqGroup.setListener(new ModelFunction.OnClickListener() {
            @Override
            public void onClicked() {
            }
        });
        functions.add(qqGroup);

    }

    /**
     * Shows the privacy policy, rendered from HTML in a string resource, in a dialog that only its
     * buttons close. Both the cancel button and the agree link just dismiss it, so no acceptance
     * is recorded here.
     */
    private void showUserSecretDialog() {
        final Dialog dialog1 = new Dialog(this, R.style.dialog_1);
        int curScreenWidth = StaticUtils.getScreenWidth(null);
        View view = LayoutInflater.from(this).inflate(R.layout.usersecret,
                null);
        TextView textView = (TextView) view.findViewById(R.id.tv_brief);
        textView.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());//设置文本可以滚动
        // Width is the screen width minus 40dp, and the height matches the parent. For example, 1080px
        // at density 3 gives 1080 - 120 = 960px.
        dialog1.addContentView(view, new FrameLayout.LayoutParams(curScreenWidth
                - (int) (40 * StaticUtils.getScreenDensity()), FrameLayout.LayoutParams.MATCH_PARENT));
        dialog1.setCanceledOnTouchOutside(false);
        ((Button) view.findViewById(R.id.buttonCancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
        ((TextView) view.findViewById(R.id.igreen))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
        dialog1.show();
    }

    /**
     * Asks for confirmation before emptying the network image cache. Confirm deletes the cache
     * folder's contents, recreates the directory, then writes an empty .nomedia marker inside it,
     * which tells the Android media scanner to skip the folder. Cancel only dismisses.
     */
    private void showDeleteAllCacheDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.font_down_confirm_dialog, null);
        // Width is the screen width minus dip2px(30), and height fills the parent.
        dialog.addContentView(view, new ViewGroup.LayoutParams(StaticUtils.getScreenWidth(null)
                - ResourceUtils.dip2px(this, 30), ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) view.findViewById(R.id.tvContent);
        tv.setText("清理缓存图片后，下次浏览将消耗流量重新拉取，确定删除吗？");
        ((Button) view.findViewById(R.id.buttonConfirm))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FileUtils.RecursionDeleteFile(new File(ConstantsUtil.IMAGE_CACHE_DIR),false);
                        MethodsUtil.createDir(ConstantsUtil.IMAGE_CACHE_DIR);
                        // The marker path is the directory constant plus the file name with no
                        // separator added, so the constant needs a trailing separator for the
                        // marker to land inside the folder.
                        File file = new File(ConstantsUtil.IMAGE_CACHE_DIR+".nomedia");
                        // A failure to create the marker is only logged; the success toast and the
                        // dismissal still follow.
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        StaticUtils.showToast("网络图片缓存清理成功");
                        dialog.dismiss();
                    }
                });

        ((Button) view.findViewById(R.id.buttonCancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Uses the same dialog layout as the cache prompt. Here confirm wipes the saved image folder
     * and recreates it empty, without adding a marker file.
     */
    private void showDeleteAllDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
        View view = LayoutInflater.from(this).inflate(R.layout.font_down_confirm_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(StaticUtils.getScreenWidth(null) - ResourceUtils.dip2px(this, 30), ViewGroup.LayoutParams.MATCH_PARENT));

        dialog.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) view.findViewById(R.id.tvContent);
        tv.setText("确定删除所有制作的图片文件吗？");
        ((Button) view.findViewById(R.id.buttonConfirm)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileUtils.RecursionDeleteFile(new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR),false);
                MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
                StaticUtils.showToast("清理下载图片成功");
                dialog.dismiss();
            }
        });

        ((Button) view.findViewById(R.id.buttonCancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();

    }

    /**
     * Builds the prompt on the given activity rather than on this one, so it can serve another
     * screen. appUpdateKey may be null; when it is set, it is stored as true in preferences
     * whenever the user accepts.
     */
    public void showUpdateDialog(final Activity activity, final UpdateResponse updateResponse, final String appUpdateKey) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.umeng_update_dialog, null);

        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // target_size is parsed as a byte count and converted to megabytes. For example, 5242880
        // bytes gives 5.0 and is shown as 5.00M. A non-numeric size makes parseLong throw
        // NumberFormatException before the dialog is shown.
        double size = Long.parseLong(updateResponse.target_size)/1024.0/1024;
        String sizeDesc = String.format("%.2fM",size);

        TextView contentTextView = (TextView) view.findViewById(R.id.umeng_update_content);
        contentTextView.setText("最新版本:" + updateResponse.version + "\n新版本大小:" + sizeDesc + "\n\n更新内容\n" + updateResponse.updateLog);
        Button okButton = (Button) view.findViewById(R.id.umeng_update_id_ok);
        Button cancelButton = (Button) view.findViewById(R.id.umeng_update_id_cancel);
        ImageView wifi = (ImageView) view.findViewById(R.id.umeng_update_wifi_indicator);

        // The indicator stays visible on any network state except WIFI. The state comes from the
        // NetworkManager for this activity, not the passed one.
        if (NetworkManager.getInstance(this).networkState == NetworkManager.NetworkState.WIFI) {
            wifi.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // When the update agent already has the package on disk, the text is swapped for the
        // install-ready message and confirm installs it; otherwise confirm starts a download.
        // Either path records the key first and then dismisses.
        File apkFile = UmengUpdateAgent.downloadedFile(activity, updateResponse);
        if (apkFile != null) {
            contentTextView.setText("最新版本:" + updateResponse.version + "\n" + getResources().getString(R.string.UMDialog_InstallAPK) + "\n\n更新内容\n" + updateResponse.updateLog);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(appUpdateKey != null){
                        PreferencesUtil.getInstance(mActivityFrame).putBoolean(appUpdateKey,true);
                    }
                    // The downloaded file is looked up again at click time rather than reusing
                    // apkFile.
                    UmengUpdateAgent.startInstall(activity, UmengUpdateAgent.downloadedFile(activity, updateResponse));
                    dialog.dismiss();
                }
            });
        } else {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(appUpdateKey != null){
                        PreferencesUtil.getInstance(mActivityFrame).putBoolean(appUpdateKey,true);
                    }
                    UmengUpdateAgent.startDownload(activity, updateResponse);
                    dialog.dismiss();
                }
            });
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Finds the views used later. setListeners and setAdapters both dereference listView, so this
     * must run before them. The right header button is made invisible, which keeps its space in
     * the layout.
     */
    protected void initViews() {
        agent = new FeedbackAgent(mActivityFrame);
        ((Button) this.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityAbout.this.finish();
            }
        });
        Button rightBtn = (Button) findViewById(R.id.btnRight);
        rightBtn.setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.listView);
    }

    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into functions. That holds only while the list
                // has no header views, which would shift positions. Rows without a listener are
                // ignored.
                if(functions.get(position).getListener() != null) {
                    functions.get(position).getListener().onClicked();
                }
            }
        });
    }

    /**
     * Attaches the adapter built in initValues, so that method must have run first.
     */
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    protected void initOver() {
    }

    @Override
    public void refresh() {
    }

    /**
     * Returns the full paths of regular files directly inside path whose extension, compared
     * case-insensitively, is jpg, jpeg, bmp, png or gif. Subfolders are not searched. It returns
     * null when listFiles returns null, for example for a missing or unreadable folder, and an
     * empty list when nothing matches. The order follows listFiles, which is unspecified.
     */
    public List<String> getPictures(String path) {
        List<String> listAll = new ArrayList<String>();
        File[] all = new File(path).listFiles();
        if (all == null)
            return null;

        for (int i = 0; i < all.length; i++) {
            File f = all[i];
            if (f != null && f.isFile()) {
                // The last dot is searched in the full path, not just the file name. For
                // /x/cover.PNG this yields .PNG, which lowercases to .png and is kept. A path with
                // no dot at all gives -1 and is skipped.
                int j = f.getPath().lastIndexOf(".");
                if (j > 0) {
                    String needAdd = f.getPath().substring(j);
                    if (needAdd.toLowerCase().equals(".jpg")
                            || needAdd.toLowerCase().equals(".jpeg")
                            || needAdd.toLowerCase().equals(".bmp")
                            || needAdd.toLowerCase().equals(".png")
                            || needAdd.toLowerCase().equals(".gif")) {
                        listAll.add(f.getPath());
                    }
                }
            }

        }
        return listAll;
    }

    private List<String> getImageList() {
        return this.getPictures(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
    }

    private List<String> getImageListForDir(String dir) {
        return this.getPictures(dir);
    }

    /**
     * Opens the viewer only when the saved image folder holds at least one picture; a null result
     * and an empty list both lead to the toast. The cast is valid because getPictures builds an
     * ArrayList.
     */
    private void ShowImageActivity() {
        List<String> imageList = this.getImageList();
        if (imageList == null || imageList.size() <= 0) {
            StaticUtils.showToastLong("您还没有保存图片");
        } else {
            Intent intent = new Intent(ActivityAbout.this, ShowImageActivity.class);
            intent.putStringArrayListExtra("data", (ArrayList<String>) imageList);
            intent.putExtra("usedtype", 1);
            ActivityAbout.this.startActivityForResult(intent, 20);
        }
    }

    /**
     * Follows the same flow for the seal folder and also passes the folder path as imagepath. With
     * no seals it shows a notification bar whose link opens the seal maker. If building or showing
     * that bar throws, a long toast is shown instead.
     */
    private void ShowYinzhangActivity() {
        List<String> imageList = this.getImageListForDir(ConstantsUtil.YINZHANG_IMAGE_DIR);
        if (imageList == null
                || imageList.size() <= 0) {
            try {
                NotificationBarNew nbn = new NotificationBarNew("您还没有制作印章", "点我开始制作", 1, ActivityAbout.this);
                nbn.setTextLinkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ActivityAbout.this, YinZhangMakerActivity.class);
                        startActivity(intent);
                    }
                });
                nbn.show();
            }catch (Exception e) {
                MethodsUtil.showLongToast("您还没有制作印章");
            }
        } else {
            Intent intent = new Intent(ActivityAbout.this, ShowImageActivity.class);
            intent.putStringArrayListExtra("data", (ArrayList<String>) imageList);
            intent.putExtra("usedtype", 1);
            intent.putExtra("imagepath", ConstantsUtil.YINZHANG_IMAGE_DIR);
            ActivityAbout.this.startActivityForResult(intent, 20);
        }

    }

}
