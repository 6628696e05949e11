/*
 * Gets the write-external-storage permission on Android 6.0 and later through dialogs, the system
 * prompt and the app settings page. checkPermission is the entry point: when the permission is
 * missing it shows an explanation dialog, whose positive button starts the system request and
 * whose negative button finishes the activity. onRequestPermissionsResult and
 * onSuccessGetPermission take the results of the system prompt and of the settings page, both
 * recognised by REQUEST_PERMISSION_CODE. When the permission is denied with no further prompting
 * allowed, the user is sent to the settings dialog; a plain denial shows a toast and closes the
 * activity one second later. Every context is cast to Activity, so each one passed in must be an
 * activity.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionManager {
    /**
     * One code for both the permission request and the settings launch, so both results pass the
     * same requestCode check.
     */
    public static int REQUEST_PERMISSION_CODE = 33333;
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    static PermissionManager mPermissionManager;

    private PermissionManager() {}

    public static PermissionManager getInstance() {
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager();
        }

        return mPermissionManager;
    }

    /**
     * Checks read only the first entry; the request passes the whole array.
     */
    private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Below API 23 permissions are granted at install, so this returns true. On 23 or later, false
     * means the permission is missing and the dialog is now showing; the outcome arrives later
     * through the result methods.
     */
    public boolean checkPermission(final Context context) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permissions[0]) !=
                    PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(context);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Not cancelable, so the user must either start the request or close the activity.
     */
    private void showDialogTipUserRequestPermission(final Context context) {

        new AlertDialog.Builder(context).setTitle("存储权限不可用")
                                        .setMessage("由于" +
                                                "封面制作大师" +
                                                "需要获取存储空间，为你存储个人信息；\n" +
                                                "否则，您将无法正常使用" +
                                                "封面制作大师")
                                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startRequestPermission(context);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ((Activity)context).finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
    }

    /**
     * The system reports the answer to this activity with REQUEST_PERMISSION_CODE.
     */
    private void startRequestPermission(Context context) {
        ActivityCompat.requestPermissions(((Activity)context),
                permissions,
                REQUEST_PERMISSION_CODE);
    }

    /**
     * Holds only the settings dialog, so onSuccessGetPermission can dismiss it once the permission
     * is granted.
     */
    private AlertDialog dialog;

    /**
     * Each call builds a new dialog and overwrites the field; it is not cancelable, so the user
     * must choose between settings and closing the activity.
     */
    public void showDialogTipUserGoToAppSetting(final Context context) {

        dialog = new AlertDialog.Builder(context).setTitle("存储权限不可用")
                                                 .setMessage("请在-应用设置-权限-中，允许支付宝使用存储权限来保存用户数据")
                                                 .setPositiveButton("立即开启",
                                                         new DialogInterface.OnClickListener() {
                                                             @Override
                                                             public void onClick(DialogInterface dialog,
                                                                     int which) {
                                                                 goToAppSetting(context);
                                                             }
                                                         })
                                                 .setNegativeButton("取消",
                                                         new DialogInterface.OnClickListener() {
                                                             @Override
                                                             public void onClick(DialogInterface dialog,
                                                                     int which) {
                                                                 ((Activity)context).finish();
                                                             }
                                                         })
                                                 .setCancelable(false)
                                                 .show();
    }

    /**
     * Opens this app's details page in system settings. It is started for a result with the shared
     * code, so returning from it can be handled by onSuccessGetPermission.
     */
    private void goToAppSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        ((Activity)context).startActivityForResult(intent, REQUEST_PERMISSION_CODE);
    }


    /**
     * Still denied after the return from settings reopens the settings dialog, which repeats until
     * the permission is granted or the user cancels. Granted dismisses the dialog and shows a
     * toast. Below API 23 nothing happens.
     */
    public void onSuccessGetPermission(int requestCode, Context context) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, permissions[0]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSetting(context);
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Here permissions is the parameter, which hides the field; grantResults[0] is the answer for
     * permissions[0].
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, final Activity context) {
        if (requestCode == PermissionManager.REQUEST_PERMISSION_CODE) {
            // An interrupted request brings empty arrays and counts as cancelled.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "权限获取成功", Toast.LENGTH_SHORT).show();
                } else {
                    // After a denial, false means the system will not prompt again, so only the
                    // settings page can grant the permission. True is a plain denial, which leads
                    // to the toast and exit.
                    if (!context.shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionManager.getInstance().showDialogTipUserGoToAppSetting(context);
                    } else {
                        Toast.makeText(context, "权限获取失败将退出程序，请重启后同意权限", Toast.LENGTH_LONG).show();
                        // Runs on the main looper 1000 ms later, giving the toast time to appear
                        // before the activity closes.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.finish();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }


}
