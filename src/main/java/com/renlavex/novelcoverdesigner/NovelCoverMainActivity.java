/*
 * Home screen built on ActivityFrame's hook methods. setMyContentView inflates the layout,
 * initViews binds the six menu buttons and the settings icon, refreshes config and may schedule
 * the privacy dialog, setListeners sends each button to its own screen, and initOver starts an
 * update check when permission is held. The button fields are assigned only in initViews, so
 * setListeners needs initViews to have run first. Back shows an exit confirmation instead of
 * closing, and activity results go only to PermissionManager.
 */
package com.renlavex.novelcoverdesigner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.base.ActivityFrame;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.PermissionManager;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.util.Calendar;

public class NovelCoverMainActivity extends ActivityFrame {

    LinearLayout buttonfontdown, buttonuserguid, buttonmakebyself;

    LinearLayout buttonautomake, buttonshuiyinmake, buttonbiankuang;

    /**
     * Holds the popup last built by showPopupWindow so that its button can dismiss it; each call
     * replaces the reference.
     */
    PopupWindow popupWindow;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_novel_cover_main);
    }


    @Override
    protected void initViews() {
        buttonfontdown = (LinearLayout) findViewById(R.id.buttonfontdown);
        buttonuserguid = (LinearLayout) findViewById(R.id.buttonuserguid);

        buttonmakebyself = (LinearLayout) findViewById(R.id.buttonmakebyself);
        buttonautomake = (LinearLayout) findViewById(R.id.buttonautomake);
        buttonshuiyinmake = (LinearLayout) findViewById(R.id.buttonshuiyinmake);
        buttonbiankuang = (LinearLayout) findViewById(R.id.buttonbiankuang);

        // The settings icon and buttonuserguid both open ActivityAbout.
        ImageView imageView = findViewById(R.id.buttonmainsetting);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NovelCoverMainActivity.this, ActivityAbout.class));
            }
        });


        // The same config refresh MainActivity runs, repeated each time this screen is created.
        CoverDesignerManager.getInstance().updateServerConfig(this);
        CoverDesignerManager.getInstance().updateConfigValue(this);

        this.checkShowPrivacyPolicy();
    }

    private void checkShowPrivacyPolicy() {
        // HOUR_OF_DAY is local time, 0 to 23. At 18:59 the hour is 18 and the check goes on; from
        // 19:00 on it returns and leaves the flag set, so the dialog can appear on a launch before
        // 19:00.
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hours >= 19) return;
        if (CoverDesignerManager.getInstance().getIsShowUserPrivacyPolicy()) {
            // Posted to the main looper with a 1000 ms delay. The flag is cleared inside the
            // runnable, before the dialog shows, so the dialog appears at most once per flag. A
            // screen closed in the meantime leaves the flag for the next one.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) return;
                    CoverDesignerManager.getInstance().setIsShowUserPrivacyPolicy(false);
                    showUserSecretDialog();
                }
            }, 1000);
        }
    }


    @Override
    protected void initValues() {


    }

    @Override
    protected void setListeners() {

        buttonfontdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NovelCoverMainActivity.this, FontTypeGridViewActivity.class);
                startActivity(intent);
            }
        });


        buttonuserguid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NovelCoverMainActivity.this, ActivityAbout.class));
            }
        });


        buttonmakebyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NovelCoverMainActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });


        buttonautomake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NovelCoverMainActivity.this, MMAIMakerActivity.class);
                startActivity(intent);
            }
        });

        buttonshuiyinmake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NovelCoverMainActivity.this, YinZhangMakerActivity.class);
                startActivity(intent);
            }
        });

        buttonbiankuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NovelCoverMainActivity.this, BianKuangMakerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initOver() {
        if (PermissionManager.getInstance().checkPermission(this)) {
            AppUpdateManager.getInstance().sendCheckUpdate(this, false);
        }
    }

    private void showUserSecretDialog() {
        // The layout is added with addContentView rather than setContentView, so it gets explicit
        // layout params below.
        final Dialog dialog = new Dialog(this, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.usersecret, null);

        //设置隐私协议
        TextView tvBrief = layout.findViewById(R.id.tv_brief);
        // The privacy_policy string is parsed as HTML, and ScrollingMovementMethod lets long text
        // scroll inside the TextView.
        tvBrief.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));

        //设置可滑动
        tvBrief.setMovementMethod(ScrollingMovementMethod.getInstance());


        // Width is the screen width minus 40 dp in pixels: 1080 px at density 3.0 gives 1080 − 120
        // = 960. Height matches the parent.
        int widthPixels = StaticUtils.getScreenWidth(null);
        float scale = StaticUtils.getScreenDensity();
        widthPixels = widthPixels - (int) (40 * scale);
        dialog.addContentView(layout, new FrameLayout.LayoutParams(widthPixels, FrameLayout.LayoutParams.MATCH_PARENT));
        // Touches outside do not close the dialog. buttonCancel and igreen both only dismiss it,
        // and neither records a choice.
        dialog.setCanceledOnTouchOutside(false);

        Button buttonCancel = (Button) layout.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView igreen = (TextView) layout.findViewById(R.id.igreen);
        igreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private void showPopupWindow(View view, String showcontent) {

        //设置contentView
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        // If inflation yields null, nothing is shown.
        if (contentView == null) return;

        // The fourth argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        Button iknow = (Button) contentView.findViewById(R.id.iknow);
        TextView showcontent1 = (TextView) contentView.findViewById(R.id.showcontent);

        // A null or empty showcontent keeps the layout's own text.
        if (!TextUtils.isEmpty(showcontent)) {
            showcontent1.setText(showcontent);
        }

        iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });


        popupWindow.setTouchable(true);

        // Returning false lets every touch reach the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 返回false，不拦截touch事件
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.novel_nav_shelf_titlebar_store_tip));

        // The popup is anchored just below the given view.
        popupWindow.showAsDropDown(view);
    }


    @Override
    protected void setValuesForViews() {


    }

    @Override
    protected void setAdapters() {

    }

    /**
     * The request code is passed on, so the return from the settings screen re-checks the
     * permission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionManager.getInstance().onSuccessGetPermission(requestCode,this);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through MethodsUtil instead of finishing at once.
        MethodsUtil.showExitConfirmDialog(this);
    }

    @Override
    public void refresh() {

    }


    // >=API23时, 权限申请, 回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
