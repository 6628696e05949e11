/*
 * Runs the launch screen: it refreshes config, makes sure storage and phone-state permissions are
 * granted on API 23 and later, then either shows a splash ad or opens the main activity after a
 * short delay. ACController decides between the ad and the delay. The ad SDK reports back through
 * the SplashADListener callbacks, and dismissal goes through next(), which works with onPause and
 * onResume through the canJump flag. This keeps the app from leaving the splash while the user is
 * away in the ad. A missing permission leads to a prompt dialog, a system request and, if any
 * permission is denied, a dialog that offers the app settings page.
 */
package com.renlavex.novelcoverdesigner.ad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.renlavex.novelcoverdesigner.NovelCoverMainActivity;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.DialogUtil;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {
    private SplashAD splashAD;
    private ViewGroup container;
    /**
     * Trace: onResume sets it true. If an ad click pauses the activity, onPause clears it, and a
     * dismissal while paused only sets it true again. The next onResume then sees true and calls
     * next(), which opens the main activity.
     */
    public boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        // Both config updates run on each creation, before the permission check starts the splash
        // flow.
        CoverDesignerManager.getInstance().updateServerConfig(this);
        CoverDesignerManager.getInstance().updateConfigValue(this);
        initOver();
    }

    /**
     * 是否显示广告
     */
    private void enterNext() {
        // getCanShowAD counts a launch on every call, so this must run once per launch; the first
        // three calls go without an ad.
        if (ACController.getCanShowAD()) {
            startShowAD();
        } else {
            realEnterApp();
        }
    }

    /**
     * 进入应用
     */
    private void realEnterApp() {
        // The Handler is bound to the calling thread's looper, so the splash layout stays on
        // screen for 1000 ms before the main activity starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivityMain();
            }
        }, 1000);
    }
    /**
     * 开启开屏广告
     */
    private void startShowAD() {
        // Looks up the same container that onCreate stored, this time cast to FrameLayout for the
        // ad SDK.
        FrameLayout container = (FrameLayout) this.findViewById(R.id.splash_container);
        splashAD = new SplashAD(this, ADConstants.APPID, ADConstants.SPLASHPOSID, this);
        splashAD.fetchAndShowIn(container);
    }

    /**
     * 进主界面
     */
    private void startActivityMain() {
        startActivity(new Intent(this, NovelCoverMainActivity.class));
        // finish removes the splash from the back stack, so pressing back in the main activity
        // does not return here.
        finish();
    }

    /**
     * 检查权限
     */
    protected void initOver() {
        // Runtime permissions and checkSelfPermission exist only from API 23; older devices go
        // straight to the ad decision.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            enterNext();
        }
    }

    @Override
    public void onADPresent() {
        LogUtils.e("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        LogUtils.e("AD_DEMO", "SplashADClicked");
    }

    /**
     * 倒计时显示
     * @param millisUntilFinished
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtils.e("AD_DEMO", "onADTick");
    }

    @Override
    public void onADExposure() {
        LogUtils.e("AD_DEMO", "onADExposure");
    }

    @Override
    public void onADDismissed() {
        LogUtils.e("AD_DEMO", "SplashADDismissed");
        // Dismissal does not always leave at once; next() decides based on whether the activity is
        // currently in the foreground.
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.e("AD_DEMO", "onNoAD");
        // With no ad available, the main activity opens immediately, whatever the value of
        // canJump.
        startActivity(new Intent(this, NovelCoverMainActivity.class));
        finish();
    }

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转
     */
    private void next() {
        // A dismissal while resumed finds canJump true and leaves. One while paused only arms the
        // flag for onResume.
        if (canJump) {
            startActivity(new Intent(this, NovelCoverMainActivity.class));
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onADLoaded(long l) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so that a dismissal arriving while the user is outside the app waits
        // for the return.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onResume, canJump is true even when next() did not run, so a later dismissal in
        // the foreground jumps directly.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back cannot exit the splash before the flow ends.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件

    }

    private void checkAndRequestPermission() {
        // Collects only the permissions that are not yet granted among the two checked; an empty
        // list skips the prompt entirely.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 权限都已经有了，直接进入下一步
        if (lackedPermission.size() == 0) {
            enterNext();
        } else {
            showPermissionPromptDialog(this, lackedPermission);
        }
    }
    /**
     * 是否有所有权限
     * @param grantResults
     * @return
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array has no denials and returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1024 matches the code used in showPermissionPromptDialog. Any other code, or any single
        // denial, shows the settings dialog instead of continuing.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            enterNext();
        } else {
            DialogUtil.showTwoButtonDialog(this, "提示",
                    "\n" + getString(R.string.app_name) + "需要获取“写入SD卡”权限，才可以正常使用。\n\n" +
                    "请点击下个界面中的\"权限\"进行设置。\n",
                    "去设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, then closes the
                            // splash, so the flow restarts on the next launch.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            finish();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }
    }

    /**
     * 显示缺失权限提示
     *
     * @param context
     */
    private void showPermissionPromptDialog(final Activity context, final List<String> lackedPermission) {
        final Dialog dialog = new Dialog(context, R.style.dialog_1);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_one_button, null);
        // Width is the screen width minus 40 dp, e.g. 1080 px at density 3 gives 1080 − 120 = 960
        // px.
        dialog.addContentView(dialogView,
                new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth() - (int) (40f * MethodsUtil.getScreenDensity()),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText("提示");
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        String applicationName = getString(R.string.app_name);
        tvMessage.setText("\n" + applicationName + "将向您获取“写入SD卡”权限，" + applicationName + "才能正常使用。\n");
        Button btuIKnow = (Button) dialogView.findViewById(R.id.buttonOne);
        btuIKnow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btuIKnow.setText("知道了");
        // The request is sent from the dismiss listener, so it follows any way the dialog closes;
        // touches outside the dialog cannot close it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                String[] array = new String[lackedPermission.size()];
                lackedPermission.toArray(array);
                requestPermissions(array, 1024);
            }
        });
        dialog.show();
    }
}
