/*
 * Shows dialogs for an activity. The three-button form uses AlertDialog.Builder with resource ids.
 * The two-button form inflates a custom layout, wires its buttons to the given listeners and
 * returns the dialog.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;

public class DialogUtil {
    public static void showThreeButtonDialog(Activity activity, int titleId, int messageId,
                                             int positiveButtonId, DialogInterface.OnClickListener positiveOnclick,
                                             int neutralButtonId, DialogInterface.OnClickListener neutralOnclick,
                                             int negativeButton, DialogInterface.OnClickListener negativeOnclick
            , boolean cancel) {
        // Resolves the message resource through the activity and passes it to the String overload.
        showThreeButtonDialog(activity, titleId, activity.getString(messageId), positiveButtonId, positiveOnclick, neutralButtonId, neutralOnclick, negativeButton, negativeOnclick, cancel);
    }

    /**
     * cancel sets whether the back key and outside touches can cancel the dialog; builder.show
     * creates and shows it, and nothing is returned.
     */
    public static void showThreeButtonDialog(Activity activity, int titleId, String message,
                                             int positiveButtonId, DialogInterface.OnClickListener positiveOnclick,
                                             int neutralButtonId, DialogInterface.OnClickListener neutralOnclick,
                                             int negativeButton, DialogInterface.OnClickListener negativeOnclick
            , boolean cancel) {
        //显示有三个按钮的对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setMessage(message);
        builder.setCancelable(cancel);
        builder.setPositiveButton(positiveButtonId, positiveOnclick);
        builder.setNeutralButton(neutralButtonId, neutralOnclick);
        builder.setNegativeButton(negativeButton, negativeOnclick);
        builder.show();

    }

    /**
     * 显示有两个按钮的弹出窗
     *
     * @param activity
     * @param title                  标题
     * @param message                内容
     * @param positive               第一个按钮Text
     * @param positiveOnclick        第一个按钮监听
     * @param negative               第二个按钮Text
     * @param negativeOnclick        第二个按钮监听
     * @param cancelOutTouchDismiss 未使用,点击弹出区域外始终不关闭
     */
    public static Dialog showTwoButtonDialog(Activity activity, String title,
                                             String message,
                                             String positive, DialogInterface.OnClickListener positiveOnclick,
                                             String negative, DialogInterface.OnClickListener negativeOnclick
            , boolean cancelOutTouchDismiss) {
        // Returns null when the activity is null or finishing, so callers must check the result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_two_button, null);
        // The width is screen width minus 40 dp; at 1080 px and density 3 that gives 1080 - 120 =
        // 960 px. The height wraps the content.
        dialog.addContentView(view, new ViewGroup.LayoutParams(MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Outside touches never close the dialog; the back key can still cancel it because
        // cancelable keeps its default.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvTitle.setText(title);
        tvMessage.setText(message);

        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with a null dialog and 0 as the button index, so
                // listeners must not rely on those arguments. The dialog is dismissed after the
                // callback even with no listener.
                if (positiveOnclick != null) {
                    positiveOnclick.onClick(null, 0);
                }
                dialog.dismiss();
            }
        });
        buttonOne.setText(positive);
        Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as the first button: null dialog, index 0, then dismissal.
                if (negativeOnclick != null) {
                    negativeOnclick.onClick(null, 0);
                }
                dialog.dismiss();
            }
        });
        buttonTwo.setText(negative);
        dialog.show();
        // Returned so the caller can dismiss or inspect the dialog later.
        return dialog;
    }
}
