/*
 * Asks the server whether a newer app version exists and, if so, shows a dialog offering to
 * download it. sendCheckUpdate runs the HTTP check and, on a positive answer, rebuilds the fields
 * as JSON in the shape UpdateResponse reads, then hands that to showUpdateDialog. The dialog shows
 * version, size in megabytes and the change log, and its confirm button starts the APK download.
 * Exceptions and failed requests produce nothing; with no update, a toast appears only when
 * showToast is true.
 */
package com.renlavex.novelcoverdesigner;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.update.UpdateResponse;
import com.renlavex.novelcoverdesigner.model.ModelAppUpdate;
import com.renlavex.novelcoverdesigner.network.HttpCheckAppUpdate;
import com.renlavex.novelcoverdesigner.network.HttpRequestBaseTaskForJson;
import com.renlavex.novelcoverdesigner.network.ModelHttpFailed;
import com.renlavex.novelcoverdesigner.softupdate.DownloadApkManager;
import com.renlavex.novelcoverdesigner.softupdate.ModelApp;
import com.renlavex.novelcoverdesigner.tools.NetworkManager;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import org.json.JSONObject;

public class AppUpdateManager {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static AppUpdateManager mInstance;

    public static AppUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppUpdateManager();
        }
        return mInstance;
    }

    /**
     * Escapes a value for embedding inside a JSON string literal (without the surrounding quotes).
     */
    private static String jsonEscape(Object value) {
        // quote adds surrounding quotes and escapes the content, and the substring removes the
        // first and last characters, those quotes; for the text a"b it returns a\"b, and a null
        // value becomes the text null.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    public void sendCheckUpdate(final Activity activity, final boolean showToast) {
        HttpCheckAppUpdate.runTask("1", new HttpRequestBaseTaskForJson.OnHttpRequestListener<ModelAppUpdate>() {

            @Override
            public void responseException(Exception exception) {
            }

            @Override
            public void responseSuccess(ModelAppUpdate result, HttpRequestBaseTaskForJson<ModelAppUpdate> task) {
                // A null result is handled the same as no update.
                if (result != null && result.isHasUpate()) {

                    // Every server value goes through jsonEscape, so quotes or backslashes in a
                    // change log do not break the literal; the APK size fills both size and
                    // target_size, and the dialog reads target_size.
                    String updateJson="{\"update\": \"Yes\",\"version\": \""+jsonEscape(result.getVersionName())+"\",\"path\": \""+jsonEscape(result.getApkUrl())
                    +"\",\"origin\": \"\",\"update_log\": \""+jsonEscape(result.getUpdateLog())+"\",\"proto_ver\": \"1.4\",\"delta\": false,\"new_md5\": \""+
                    jsonEscape(result.getMd5())
                    +"\",\"size\": \""+jsonEscape(result.getApkSize())+"\",\"patch_md5\": \"\",\"target_size\": \""
                            +jsonEscape(result.getApkSize())+"\",\"display_ads\": false}";
                    try {
                        JSONObject obj = new JSONObject(updateJson);
                        UpdateResponse response = new UpdateResponse(obj);
                        showUpdateDialog(activity, response, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (showToast) {
                        StaticUtils.showToast("已是最新版本");
                    }
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failMessage) {

            }
        });
    }


    /**
     * 打开更新对话框
     */
    private void showUpdateDialog(final Activity activity, UpdateResponse updateResponse, String path) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.umeng_update_dialog, null);
        dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv = (TextView) v.findViewById(R.id.umeng_update_content);
        String target_size = updateResponse.target_size;

        try {
            // Converts bytes to megabytes: 5242880 gives 5.0 and shows as 5.00M; a null or
            // non-numeric size throws, is caught, and the raw text is shown instead.
            double p = Long.parseLong(target_size) / 1024.0 / 1024.0;
            target_size = String.format("%.2fM", p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String message = "最新版本:" + updateResponse.version + "\n" + "新版本大小:" + target_size + "\n\n" + "更新内容\n" + updateResponse.updateLog;
        tv.setText(message);

        Button ok = (Button) v.findViewById(R.id.umeng_update_id_ok);
        Button cancel = (Button) v.findViewById(R.id.umeng_update_id_cancel);
        ImageView wifiIndicator = (ImageView) v.findViewById(R.id.umeng_update_wifi_indicator);

        // The indicator stays visible only when the network state is not WIFI.
        if (NetworkManager.getInstance(activity).networkState == NetworkManager.NetworkState.WIFI) {
            wifiIndicator.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModelApp app = new ModelApp();
                // path holds the APK URL that sendCheckUpdate put into the JSON.
                app.setDownloadUrl(updateResponse.path);
                app.setName(activity.getString(R.string.app_name));
                DownloadApkManager.getInstance().startDownloadApk(app);

                dialog.dismiss();
            }
        });


        // Touches outside the dialog do not close it; the back key still can, since cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
