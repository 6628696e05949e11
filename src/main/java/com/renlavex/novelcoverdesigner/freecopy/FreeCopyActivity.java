/*
 * Opens the image whose path arrives in the "image" intent extra, fits it to the screen size and
 * shows it in a MarkImageView that becomes the whole content view. setPath hands a path back to
 * the caller as a RESULT_OK intent with a "path" extra. onDestroy releases the view.
 */
package com.renlavex.novelcoverdesigner.freecopy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.renlavex.novelcoverdesigner.tools.BitmapUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

public class FreeCopyActivity extends Activity {

    MarkImageView mMarkImageView;
    private String mPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mPath = intent.getStringExtra("image");
        }
        // A missing extra or an empty path ends onCreate here. So does each failed load or scale
        // below, which leaves the activity with no content view.
        if (TextUtils.isEmpty(mPath)) {
            return;
        }

        Bitmap originalBitmap = BitmapUtil.getOriginalBitmapFromDisk(mPath);
        if (originalBitmap == null) {
            return;
        }

        int oldWidth = originalBitmap.getWidth();
        int oldHeight = originalBitmap.getHeight();

        Bitmap croppedBitmap = BitmapUtil.extractMiniThumbWithSmallFix(
                originalBitmap, StaticUtils.getScreenWidth(null),
                StaticUtils.getScreenHeight(null));
        if (croppedBitmap == null) {
            return;
        }
        int newWidth = croppedBitmap.getWidth();
        int newHeight = croppedBitmap.getHeight();

        // An unchanged size means no scaling took place, so a mutable ARGB_8888 copy of the
        // original is passed to the view instead.
        if (newWidth == oldWidth && newHeight == oldHeight) {
            croppedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        mMarkImageView = new MarkImageView(FreeCopyActivity.this, mPath,
                croppedBitmap);
        setContentView(mMarkImageView);
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed and the reference cleared before the collection request, so this
        // activity no longer reaches the view.
        if (mMarkImageView != null) {
            mMarkImageView.destroy();
            mMarkImageView = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public void setPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(Activity.RESULT_OK, intent);
    }
}
