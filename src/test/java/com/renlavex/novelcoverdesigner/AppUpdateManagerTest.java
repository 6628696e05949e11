/*
 * The main screen asks the server for a newer version and offers it in a dialog. Confirming queues
 * a system download of the apk. The download-complete broadcast then makes the app start an
 * install intent for the file through its file provider. The second test raises the installed
 * version so that nothing is offered, and the about screen's version row reports this in a toast.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AppUpdateManagerTest extends AppTestCase {

    /**
     * Only a dialog that contains the update text view counts. Any other latest dialog gives null,
     * so permission or other prompts are not mistaken for the offer.
     */
    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.umeng_update_content) != null ? dialog : null;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(NovelCoverMainActivity.class).setup();
        // The version check answers asynchronously, so the main looper is run until the dialog
        // shows.
        waitFor(() -> updateDialog() != null);
        String text = ((TextView) updateDialog().findViewById(R.id.umeng_update_content)).getText().toString();
        assertTrue(text, text.startsWith("最新版本:1.1") && text.contains("字体下载更快"));

        updateDialog().findViewById(R.id.umeng_update_id_ok).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The test does not know the download id, so it scans up from 0 to the first id that has a
        // request recorded.
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/files/app/update.apk"));
        assertEquals("已加入下载", ShadowToast.getTextOfLatestToast());

        // The system's download lands where the request asked, then it tells the app.
        File apk = new File(ConstantsUtil.DOWNLOAD_APK_DIR, app().getString(R.string.app_name) + ".apk");
        // The file is created where the app expects the download, named after the app.
        assertTrue(apk.createNewFile());
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // A condition that is always true runs the main looper exactly once, which delivers the
        // broadcast to the app's receiver.
        waitFor(() -> true);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is passed as a content URI under the app's file provider authority, not as a
        // file path.
        assertEquals("com.renlavex.novelcoverdesigner.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void withNoNewerVersionTheVersionRowSaysSo() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Setting the installed versionCode to 2 means the version the server reports is no longer
        // newer, so no dialog should appear.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        ((ListView) about.findViewById(R.id.listView)).performItemClick(null, 8, 8);
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, updateDialog());
    }
}
