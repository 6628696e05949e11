/*
 * Walks the about screen's list by row position and checks what each row does. Rows 0 to 2 open
 * web pages built on the server host read in setUp. Row 3 clears the image cache, and row 4 opens
 * the font manager. Rows 5 and 6 delete and browse saved images, and row 7 opens seals. Row 9
 * shows a brief, and row 10 reports a missing app store. The steps share files, so the order of
 * the clicks matters.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.scan.ShowImageActivity;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ActivityAboutTest extends AppTestCase {
    private ActivityAbout mAbout;

    /**
     * Passing null as the view, with the row given as both position and id, runs the list's item
     * click handler directly.
     */
    private void click(int row) {
        ListView list = mAbout.findViewById(R.id.listView);
        list.performItemClick(null, row, row);
    }

    private Intent open(int row) {
        click(row);
        // Intents that are not for this app's own screens are skipped, so this returns the screen
        // the row opened, or null.
        return nextStartedIntent(mAbout);
    }

    private void confirm() {
        // This acts on the dialog the last click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
    }

    @Test
    public void everyRowDoesWhatItSays() throws Exception {
        // The rows read and delete files in external storage, so the write permission is granted
        // first.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mAbout = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        String host = CoverDesignerManager.getInstance().mAppHost;
        assertEquals(host + "/readmeai.html", open(0).getStringExtra("url"));
        assertEquals(host + "/readme.html", open(1).getStringExtra("url"));
        assertEquals(host + "/readme_maker.html", open(2).getStringExtra("url"));

        File cached = new File(ConstantsUtil.IMAGE_CACHE_DIR, "123.jpg");
        assertTrue(cached.createNewFile());
        // Clearing the cache needs confirming. Afterwards the cached file is gone, but a .nomedia
        // file exists in the directory.
        click(3);
        confirm();
        assertFalse(cached.exists());
        assertTrue(new File(ConstantsUtil.IMAGE_CACHE_DIR, ".nomedia").exists());

        assertEquals(FontListManagerActivity.class.getName(), open(4).getComponent().getClassName());

        // With no saved image, row 6 only shows a toast. Once a file exists, it opens the image
        // browser with that path, first in the "data" list, and usedtype 1.
        click(6);
        assertEquals("您还没有保存图片", ShadowToast.getTextOfLatestToast());
        File saved = new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR, "cover.png");
        assertTrue(saved.createNewFile());
        Intent browse = open(6);
        assertEquals(ShowImageActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(saved.getPath(), browse.getStringArrayListExtra("data").get(0));
        assertEquals(1, browse.getIntExtra("usedtype", 0));
        // Row 5 runs after row 6, so the file it deletes is the one row 6 listed.
        click(5);
        confirm();
        assertFalse(saved.exists());

        click(7);
        assertEquals("您还没有制作印章", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(ConstantsUtil.YINZHANG_IMAGE_DIR, "seal.bmp").createNewFile());
        // For seals, the browser receives the directory, not a file path.
        assertEquals(ConstantsUtil.YINZHANG_IMAGE_DIR, open(7).getStringExtra("imagepath"));

        click(9);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_brief)).getText().length() > 0);

        // With activity checking on, starting an intent that no activity resolves throws. Row 10's
        // store link therefore fails, and the app shows its toast instead.
        shadowOf(app()).checkActivities(true);
        click(10);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("手机上没有找到应用商店"));
    }
}
