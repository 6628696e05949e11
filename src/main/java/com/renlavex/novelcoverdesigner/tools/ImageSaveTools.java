/*
 * Walks the user through saving a bitmap as a sequence of full-screen dialogs, starting from
 * showImageSizeDialog. Each button dismisses its own dialog before opening the next, and the
 * bitmap, size mode and dimensions travel only as final parameters captured by the listeners,
 * since the class keeps no fields. The format step calls saveResultBmp, asks the media scanner to
 * index the new file, and then opens a last dialog offering the system image viewer or an in-app
 * list of everything in the download image folder. That in-app list needs the context to be an
 * Activity.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.DrawView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.scan.ShowImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chain of dialogs for saving a bitmap. The user picks a size mode, optionally enters a width and
 * height, then picks a file format, and is finally offered a view of the saved file. Size modes
 * passed as type: DrawView.TYPE_NOVEL is a fixed 240x300, TYPE_FULL keeps the bitmap's own size,
 * TYPE_INPUT uses the entered width and height.
 */
public class ImageSaveTools {
    public static void showImageSizeDialog(final Context context, final Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.dialog_fullscreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.image_size_dialog, null);
        // Dialog width is the screen width less 40 density-scaled pixels, e.g. 1080 - 3*40 = 960
        // on a density-3 screen; the height fills the parent.
        dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)
                - (int) (StaticUtils.getScreenDensity() * 40), FrameLayout.LayoutParams.MATCH_PARENT));

        // A touch outside the dialog leaves it open, so the flow moves on through its buttons.
        dialog.setCanceledOnTouchOutside(false);

        Button buttonConfirm = (Button)contentView.findViewById(R.id.buttonConfirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Width and height of 0 are passed because saveResultBmp ignores them for
                // TYPE_NOVEL.
                ShowImageFileType(context,bitmap,DrawView.TYPE_NOVEL,0,0);
            }
        });

        Button buttonInput = (Button)contentView.findViewById(R.id.buttonInput);
        buttonInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The size dialog is dismissed first so only the input dialog remains on screen.
                showImageSizeInputDialog(context,bitmap);
            }
        });

        Button buttonCancel = (Button)contentView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel here does not abort. It continues with TYPE_FULL, saving the bitmap at its
                // own size.
                ShowImageFileType(context,bitmap,DrawView.TYPE_FULL,0,0);
            }
        });
        dialog.show();
    }

    /**
     * Second step, reached only from the Input button, that collects a custom width and height.
     */
    private static void showImageSizeInputDialog(final Context context, final Bitmap bmp){
        final Dialog dialog = new Dialog(context, R.style.dialog_fullscreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.image_size_input_dialog, null);
        dialog.addContentView(contentView,new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)
                -(int) (StaticUtils.getScreenDensity()* 40), FrameLayout.LayoutParams.MATCH_PARENT));

        dialog.setCanceledOnTouchOutside(false);

        final EditText imageSizeWidth =(EditText)contentView.findViewById(R.id.imageSizeWidth);
        final EditText imageSizeHeight =(EditText)contentView.findViewById(R.id.imageSizeHeight);
        Button buttonConfirm =(Button)contentView.findViewById(R.id.inputbuttonConfirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any text that isn't a whole number, including an empty field, makes parseInt
                // throw; the toast is shown and the dialog stays open for another try. If only the
                // height fails, the already parsed width is discarded.
                int width = 0, height = 0;
                try {
                    width = Integer.parseInt(imageSizeWidth.getText().toString());
                    height = Integer.parseInt(imageSizeHeight.getText().toString());
                } catch (Exception e) {

                    StaticUtils.showToast("\u60a8\u8f93\u5165\u6709\u8bef\uff0c\u8bf7\u8f93\u5165\u6570\u5b57");
                    return;
                }

                // Zero or negative values, e.g. 0 by 300, are refused the same way, so from this
                // dialog TYPE_INPUT reaches saveResultBmp with both dimensions at least 1.
                if(width<=0 || height<=0){
                    StaticUtils.showToast("\u60a8\u8f93\u5165\u7684\u9ad8\u5bbd\uff0c\u5fc5\u987b\u90fd\u5927\u4e8e0");
                    return;
                }
                dialog.dismiss();
                ShowImageFileType(context,bmp,DrawView.TYPE_INPUT,width,height);
            }
        });

        Button buttonCancel = (Button)contentView.findViewById(R.id.inputbuttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike Cancel in the size dialog, this one ends the chain without saving.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * type is the size mode, and w and h matter only for TYPE_INPUT. The bmp, jpg and png buttons
     * differ only in the format code they pass to saveResultBmp.
     */
    public static void ShowImageFileType(final Context context, final Bitmap bmp,final int type,final int w,final int h){
        // Each of the three format buttons runs the same sequence: dismiss, save, stop with a
        // toast on an empty path, scan, then show the result dialog.
        final Dialog dialog = new Dialog(context, R.style.dialog_fullscreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.image_file_type_dialog, null);
        dialog.addContentView(contentView, new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null)
                - (int) (StaticUtils.getScreenDensity() * 40), FrameLayout.LayoutParams.MATCH_PARENT));

        dialog.setCanceledOnTouchOutside(false);
        Button bmpbt = (Button)contentView.findViewById(R.id.bmpbt);
        bmpbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // saveResultBmp returns the saved path; null or empty counts as failure.
                String savePath = saveResultBmp(type, bmp, w, h, BitmapUtil.TYPE_BMP);
                if (TextUtils.isEmpty(savePath)) {
                    StaticUtils.showToast("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5sd\u5361\u6216\u91cd\u542f\u7a0b\u5e8f\u540e\u91cd\u8bd5\u3002");
                    return;
                }
                File imgFile = new File(savePath);
                // Only an existing file is broadcast, so the media scanner adds it to the index
                // that gallery apps read.
                if(imgFile!=null&&imgFile.exists()){
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(imgFile));
                    context.sendBroadcast(scanIntent);
                }
                // The path appears in the message and is also passed on so the next dialog can
                // open that exact file.
                showAlertDialog(context, "\u56fe\u7247\u5df2\u7ecf\u4fdd\u5b58\u5230\uff1a"+
                        savePath+ " \u662f\u5426\u67e5\u770b\uff1f", savePath);
            }
        });

        Button jpgbt = (Button)contentView.findViewById(R.id.jpgbt);
        jpgbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String savePath = saveResultBmp(type, bmp, w, h, BitmapUtil.TYPE_JPG);
                if (TextUtils.isEmpty(savePath)) {
                    StaticUtils.showToast("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5sd\u5361\u6216\u91cd\u542f\u7a0b\u5e8f\u540e\u91cd\u8bd5\u3002");
                    return;
                }
                File imgFile = new File(savePath);
                if(imgFile!=null&&imgFile.exists()){
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(imgFile));
                    context.sendBroadcast(scanIntent);
                }
                showAlertDialog(context,"\u56fe\u7247\u5df2\u7ecf\u4fdd\u5b58\u5230\uff1a"+
                        savePath+ " \u662f\u5426\u67e5\u770b\uff1f", savePath);
            }
        });

        Button pngbt = (Button)contentView.findViewById(R.id.pngbt);
        pngbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String savePath = saveResultBmp(type, bmp, w, h, BitmapUtil.TYPE_PNG);
                if (TextUtils.isEmpty(savePath)) {
                    StaticUtils.showToast("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5sd\u5361\u6216\u91cd\u542f\u7a0b\u5e8f\u540e\u91cd\u8bd5\u3002");
                    return;
                }
                File imgFile = new File(savePath);
                if(imgFile!=null&&imgFile.exists()){
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(imgFile));
                    context.sendBroadcast(scanIntent);
                }
                showAlertDialog(context,"\u56fe\u7247\u5df2\u7ecf\u4fdd\u5b58\u5230\uff1a"+
                        savePath+ " \u662f\u5426\u67e5\u770b\uff1f", savePath);
            }
        });
        dialog.show();
    }

    /**
     * Last step, with three choices: the in-app list of saved images, the system viewer for this
     * file, or closing. Its width margin is 20 density pixels instead of the 40 used by the
     * earlier dialogs.
     */
    private static void showAlertDialog(final Context context,String content,final String savePath){
        final Dialog dialog = new Dialog(context, R.style.dialog_fullscreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.image_save_select_confirm_dialog, null);
        dialog.addContentView(contentView,new FrameLayout.LayoutParams(StaticUtils.getScreenWidth(null) -
                (int) (StaticUtils.getScreenDensity() * 20),FrameLayout.LayoutParams.MATCH_PARENT));

        dialog.setCanceledOnTouchOutside(false);

        TextView tvContent = (TextView)contentView.findViewById(R.id.tvContent);
        tvContent.setText(content);
        Button buttonCenter = (Button)contentView.findViewById(R.id.buttonCenter);
        buttonCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Shows every saved image in the folder, not only the one just written.
                ShowImageActivity(context);
            }
        });
        Button buttonConfirm = (Button)contentView.findViewById(R.id.buttonConfirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                File savefile = new File(savePath);
                // The viewer is launched only when the path names a regular file, so a deleted
                // file or a directory path does nothing.
                if(savefile!=null&&savefile.isFile()){
                    FileUtils.openImageFileBySystem(context,savefile);
                }
            }
        });

        Button buttonCancel = (Button)contentView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * context must be an Activity because of the cast before startActivityForResult; the result
     * comes back to that Activity under request code 20. The list goes in the data extra and
     * usedtype is set to 1.
     */
    private static void ShowImageActivity (final Context context){
        List<String> list = getImageList();
        if (list != null && list.size() > 0) {
            Intent intent = new Intent(context,ShowImageActivity.class);
            // The cast holds because getPictures builds an ArrayList.
            intent.putStringArrayListExtra("data", (ArrayList<String>) list);
            intent.putExtra("usedtype",1);
            ((Activity)context).startActivityForResult(intent, 20);
            return;
        }
        // Reached when the folder can't be listed (null) or holds no images (empty list).
        StaticUtils.showToastLong("\u60a8\u8fd8\u6ca1\u6709\u4fdd\u5b58\u56fe\u7247");
    }

    private static List<String> getImageList(){
        return getPictures(ConstantsUtil.DOWNLOAD_IMAGE_DIR);
    }

    /**
     * Returns null when the path can't be listed, for example when it doesn't exist, and otherwise
     * a possibly empty list of full paths to image files directly inside it; subdirectories aren't
     * searched.
     */
    public static List<String> getPictures(String strPath) {
        List<String> list = new ArrayList<>();
        File file = new File(strPath);
        File[] allFiles = file.listFiles();
        if (allFiles == null) return null;
        for (int i = 0; i < allFiles.length; i++) {
            File item = allFiles[i];
            if(item==null || !item.isFile())
                continue;
            // The dot is searched in the whole path, and p > 0 rejects only a path starting with a
            // dot; the suffix kept includes the dot.
            int p=item.getPath().lastIndexOf(".");
            if (p > 0) {// 确保图片有后缀名
                String str=item.getPath().substring(p);
                // Compared in lower case, so /pics/a.JPG matches .jpg; five extensions are
                // accepted.
                if (str.toLowerCase().equals(".jpg") ||
                        str.toLowerCase().equals(".jpeg") ||
                        str.toLowerCase().equals(".bmp") ||
                        str.toLowerCase().equals(".png") ||
                        str.toLowerCase().equals(".gif")
                    ) {
                    list.add(item.getPath());
                }
            }
        }
        return list;
    }

    /**
     * type picks the scaling: TYPE_NOVEL passes 240 by 300 and TYPE_INPUT the entered w and h to
     * BitmapUtil.extractMiniThumbWithFullFix, while any other value keeps bmp as is. bmpType is
     * the format code from the chosen button.
     */
    private static String saveResultBmp(int type, Bitmap bmp, int w, int h, int bmpType) {
        Bitmap fixbmp;
        if(type==DrawView.TYPE_NOVEL)
        {
            fixbmp = BitmapUtil.extractMiniThumbWithFullFix(bmp,240,300);
        }
        else if(type==DrawView.TYPE_INPUT){
            fixbmp = BitmapUtil.extractMiniThumbWithFullFix(bmp,w,h);
        }
        else
        {
            // TYPE_FULL, and any other value, saves the bitmap unscaled.
            fixbmp=bmp;
        }
        // The file name comes from TimeUtils.getCurrentTimeString; if that is empty, the fixed
        // name 1 is used instead.
        String fileName = TimeUtils.getCurrentTimeString();
        if(!TextUtils.isEmpty(fileName)){
            return BitmapUtil.saveBitmap(fixbmp,fileName, bmpType);
        }
        else {
            return BitmapUtil.saveBitmap(fixbmp,"1", bmpType);
        }
    }
}
