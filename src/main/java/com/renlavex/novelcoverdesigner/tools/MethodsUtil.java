package com.renlavex.novelcoverdesigner.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.engine.AsyncImageLoadManager;

import java.io.File;

/**
 * 常用静态方法
 */
public class MethodsUtil {

    public static void showToast(String msg) {
        StaticUtils.showToast(msg);
    }

    public static void showLongToast(String msg) {
        StaticUtils.showLongToast(msg);
    }

    public static int getScreenWidth() {
        return StaticUtils.getScreenWidth(null);
    }

    public static float getScreenDensity() {
        return StaticUtils.getScreenDensity();
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * Clears the way for createDir: a plain file standing at the path is deleted. A directory is
     * kept with what it holds, since the app's folders live under it.
     */
    public static void cleanDir(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Runs a shell command and waits for it to end. Failures are only printed.
     */
    public static void exec(String command) {
        try {
            Runtime.getRuntime().exec(command).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void setImageViewUrl(String url, ImageView imageView) {
        setImageViewImage(url, imageView);
    }

    /**
     * Shows the image at url through AsyncImageLoadManager, which caches it under that url. The
     * view is tagged with the url, so a recycled row shows only the image it now asks for. A null
     * view still loads the image into the cache.
     */
    public static void setImageViewImage(final String url, final ImageView imageView) {
        if (imageView != null) {
            imageView.setTag(url);
        }
        Bitmap bitmap = AsyncImageLoadManager.getInstance().loadBitmap(url, new AsyncImageLoadManager.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String imageUrl) {
                if (imageView != null && bitmap != null && imageUrl.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
        if (imageView != null) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.empty_photo);
            }
        }
    }

    /**
     * 退出确认: confirm finishes the activity, cancel keeps it.
     */
    public static void showExitConfirmDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_fullscreen);
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_confirm_dialog, null);
        dialog.addContentView(view, new FrameLayout.LayoutParams(getScreenWidth() - (int) (40 * getScreenDensity()),
                FrameLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) view.findViewById(R.id.tvContent)).setText("确定退出" + activity.getString(R.string.app_name) + "吗？");
        ((Button) view.findViewById(R.id.buttonConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        ((Button) view.findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
