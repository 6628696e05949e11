/*
 * Drives the font screens against the server replacement. These are the category grid and its
 * fonts, the font detail with download, try and delete, the zip font list with download, use and
 * reload after a restart, the font manager's single and full delete, and the seal maker's font
 * picker. label reads a row's text by child index. unpacked treats a font as ready only when it is
 * stored with download state 7. downloadFirstZipFont is the shared starting state for three of the
 * tests.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.control.FontTextView;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.engine.DownloadManager;
import com.renlavex.novelcoverdesigner.engine.FontFileUtils;
import com.renlavex.novelcoverdesigner.font.DownloadManagerActivity;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class FontScreensTest extends AppTestCase {

    /**
     * getChildAt counts laid-out children, so the row is only valid once the list or grid has laid
     * it out.
     */
    private static String label(AdapterView<?> list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static boolean unpacked(int fontId) {
        ModelFontDB font = FontDownDao.getInstance().getFont(fontId);
        return font != null && font.getDownloadState() == 7;
    }

    /** The zip font list with its first font downloaded after the confirm dialog. */
    private DownloadManagerActivity downloadFirstZipFont() {
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // The zip list shows the two fonts the server returns once loading ends.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("下载", label(list, 0, R.id.tv_download));
        list.getChildAt(0).findViewById(R.id.tv_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // The wait needs both the stored state and the row's button turning to 使用, because the
        // database and the list update separately.
        waitFor(() -> unpacked(201) && "使用".equals(label(list, 0, R.id.tv_download)));
        return screen;
    }

    @Test
    public void aCategoryFontIsDownloadedUnpackedTriedAndDeleted() {
        FontTypeGridViewActivity categories = Robolectric.buildActivity(FontTypeGridViewActivity.class).setup().get();
        AdapterView<?> grid = categories.findViewById(R.id.gv);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("3个", label(grid, 1, R.id.bn_down));
        // A pull down at the grid's top loads the categories again.
        categories.mFontTypes.clear();
        View pull = categories.findViewById(R.id.prpt);
        long now = android.os.SystemClock.uptimeMillis();
        // A drag at x 50 from y 20 down to y 300, 280 pixels in all, is the pull that starts the
        // reload.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 20, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 50, 300, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 50, 300, 0));
        waitFor(() -> categories.mFontTypes.size() == 3);
        // Category 1 is the one whose title is 等宽字体, and it lists three fonts.
        grid.performItemClick(null, 1, 1);
        org.robolectric.android.controller.ActivityController<FontTypeGridDownViewActivity> fontsScreen =
                Robolectric.buildActivity(FontTypeGridDownViewActivity.class, nextStartedIntent(categories)).setup();
        FontTypeGridDownViewActivity fonts = fontsScreen.get();
        assertEquals("等宽字体", ((TextView) fonts.findViewById(R.id.tvTitle)).getText().toString());
        AdapterView<?> fontGrid = fonts.findViewById(R.id.gv);
        waitFor(() -> fontGrid.getChildCount() == 3);
        assertEquals("下载", label(fontGrid, 0, R.id.bn_down));

        fontGrid.performItemClick(null, 0, 0);
        // The detail screen is built from the intent the font grid started.
        FontDetalActivity detail = startedActivity(fonts);
        detail.findViewById(R.id.testfont).performClick();
        assertEquals("字体还未下载完毕，请先下载后再试试", ShadowToast.getTextOfLatestToast());
        Button download = detail.findViewById(R.id.download);
        download.performClick();
        // The grid row changes too, because the font grid listens for downloads while it is open.
        waitFor(() -> "已下载".contentEquals(download.getText()) && "已下载".equals(label(fontGrid, 0, R.id.bn_down)));
        File ttf = FontFileUtils.getFontFileFromInfo(FontDownDao.getInstance().getFont(101));
        // The font file is found inside the font's unpack directory as mono_oblique.ttf.
        assertEquals(new File(FontDownDao.getInstance().getFont(101).getRarFilePath(), "mono_oblique.ttf"), ttf);
        assertTrue(ttf.length() > 0);

        FontTextView sample = detail.findViewById(R.id.ivImage);
        detail.findViewById(R.id.testfont).performClick();
        assertEquals("已经使用字体效果", sample.getText().toString());
        assertNotNull(sample.getTypeface());

        // Deleting removes the database row and the whole unpack directory. After that, trying the
        // font gives the toast again, and downloading works as at first.
        detail.findViewById(R.id.deletefont).performClick();
        assertEquals("下载", download.getText().toString());
        assertEquals(null, FontDownDao.getInstance().getFont(101));
        assertFalse(ttf.getParentFile().exists());
        detail.findViewById(R.id.testfont).performClick();
        assertEquals("字体还未下载完毕，请先下载后再试试", ShadowToast.getTextOfLatestToast());
        download.performClick();
        waitFor(() -> "已下载".contentEquals(download.getText()) && ttf.isFile());
        // A closed font screen no longer hears of downloads.
        fontsScreen.pause().stop().destroy();
        assertFalse(DownloadManager.getInstance().getDownloadListeners().contains(fonts));
    }

    @Test
    public void aZipFontIsDownloadedUsedAndStillDownloadedAfterARestart() throws Exception {
        DownloadManagerActivity screen = downloadFirstZipFont();
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(FontFileUtils.getFontFileFromInfo(FontDownDao.getInstance().getFont(201)).isFile());
        list.getChildAt(0).findViewById(R.id.tv_download).performClick();
        // Pressing 使用 on a ready font makes font 201 the current text font, and the row then shows
        // its selection mark.
        assertEquals(201, CoverDesignerManager.getInstance().getTextFont());
        waitFor(() -> list.getChildAt(0).findViewById(R.id.id_select).getVisibility() == View.VISIBLE);
        // Tapping the row fetches the font again; while it waits, its button offers nothing to use.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Binding the row again through the adapter shows its state at once, without waiting for a
        // layout pass.
        View waiting = list.getAdapter().getView(0, list.getChildAt(0), list);
        assertEquals("下载中", ((TextView) waiting.findViewById(R.id.tv_download)).getText().toString());
        waitFor(() -> unpacked(201) && "使用".equals(label(list, 0, R.id.tv_download)));

        // After the restart, the singletons are rebuilt from the kept database and files. The
        // downloaded font still shows 使用, and the other still shows 下载.
        restart();
        DownloadManagerActivity again = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView relisted = again.findViewById(R.id.listView);
        waitFor(() -> relisted.getChildCount() == 2);
        assertEquals("使用", label(relisted, 0, R.id.tv_download));
        assertEquals("下载", label(relisted, 1, R.id.tv_download));
    }

    @Test
    public void theManagerDeletesOneFontThenAll() {
        // A second zip font is downloaded as well, so the manager starts with two rows.
        ListView zipList = downloadFirstZipFont().findViewById(R.id.listView);
        zipList.getChildAt(1).findViewById(R.id.tv_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        waitFor(() -> unpacked(202));
        FontListManagerActivity manager = Robolectric.buildActivity(FontListManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("删除", label(list, 0, R.id.tv_download));
        // One delete removes font 201 from the database and its file from the directory, leaving
        // one row.
        list.getChildAt(0).findViewById(R.id.tv_download).performClick();
        assertEquals(null, FontDownDao.getInstance().getFont(201));
        assertFalse(FontFileUtils.CheckValid(zipFont()));
        assertEquals(1, list.getAdapter().getCount());

        // Deleting all needs confirming. The toast comes after the work ends, and the database and
        // the font directory are then both empty.
        manager.findViewById(R.id.btnRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        waitFor(() -> "已删除所有下载的字体文件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, FontDownDao.getInstance().getFonts().size());
        assertEquals(0, new File(FontFileUtils.getFontFileFromInfo(zipFont()).getParent()).list().length);
        // The list is checked only after one more run of the main looper, when it has emptied and
        // the empty view shows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(manager.findViewById(R.id.tvEmpty).isShown());
    }

    /** The first zip font as the list gives it: found in DOWNLOAD_FONT_DIR by its file name. */
    private static ModelFontDB zipFont() {
        ModelFontDB font = new ModelFontDB();
        font.setFontType(1);
        font.setFileName("mono.ttf");
        return font;
    }

    @Test
    public void theSealMakerPicksAnUnpackedFont() {
        downloadFirstZipFont();
        YinZhangMakerActivity seal = Robolectric.buildActivity(YinZhangMakerActivity.class).setup().get();
        seal.findViewById(R.id.img_button_4).performClick();
        FontListSelectActivity select = startedActivity(seal);
        ListView list = select.findViewById(R.id.listView);
        // The picker lists only the one font that is unpacked.
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.tv_download).performClick();
        assertTrue(select.isFinishing());
        // The picker finishes with the code YINZHANGFONT and carries the chosen font's id, 201, in
        // "change01".
        assertEquals(FontListSelectActivity.YINZHANGFONT, shadowOf(select).getResultCode());
        assertEquals(201, shadowOf(select).getResultIntent().getIntExtra("change01", 0));
    }
}
