/*
 * Drives the image search screen under Robolectric. The activity must open its web view on the
 * local search page, pass a downloaded image through a confirmation dialog, and finish with
 * RESULT_OK and the path of a saved bitmap. waitFor from AppTestCase polls until that dialog is
 * showing with its content text, and only then is confirm clicked.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ImgSearchActivityTest extends AppTestCase {

    @Test
    public void anImageTheSearchPageDownloadsIsReturnedAsPath() {
        ImgSearchActivity search = Robolectric.buildActivity(ImgSearchActivity.class).setup().get();
        WebView web = search.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18473/search.html", page);
        // Calls the download listener directly, as the web view would on a PNG download. The user
        // agent and content disposition are empty and the length is zero.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:18473/download/sky.png", "", "", "image/png", 0);
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvContent) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        String path = shadowOf(search).getResultIntent().getStringExtra("path");
        // The result path must end in .bmp and must decode to a bitmap 360 pixels wide, so a real
        // image was written to that path.
        assertTrue(path, path.endsWith(".bmp"));
        assertEquals(360, BitmapFactory.decodeFile(path).getWidth());
        // The right title button reloads the page, and the shadow must count exactly one reload.
        search.findViewById(R.id.btnRight).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
