/*
 * Drives the font download manager singleton against a served host. Before each test a listener is
 * added that records every state the manager reports, with unpack results recorded as 7 for
 * success and -7 for failure, and tests wait on that list or on a font's state. The cases are a
 * missing file, an archive already fully present and answered 416, a zip that does not unpack,
 * repeated requests for one font id, and a RAR that needs 7z to unpack.
 */
package com.renlavex.novelcoverdesigner.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerTest extends AppTestCase {
    /**
     * States in the order reported; a -7 can only come from a failed unpack.
     */
    private final List<Integer> mStates = new ArrayList<Integer>();

    private static ModelFontDB font(int id, String archive) {
        ModelFontDB font = new ModelFontDB();
        font.setFontId(id);
        font.setFontType(2);
        font.name = "测试字体";
        // Font archives are fetched from /files/fonts/ under the manager's app host.
        font.setFontUrl(CoverDesignerManager.getInstance().mAppHost + "/files/fonts/" + archive);
        return font;
    }

    @Before
    public void listen() {
        DownloadManager.getInstance().addListener(new DownloadManager.DownloadListener() {
            public void onProgressChanged(ModelFontDB book) {
                mStates.add(book.getDownloadState());
            }

            public void unzipStart(ModelFontDB book) {
            }

            public void unzipEnd(ModelFontDB book, boolean ret) {
                mStates.add(ret ? 7 : -7);
            }

            public void onDownloadfontDeleted() {
            }
        });
    }

    @Test
    public void aFailedDownloadEndsInState5() {
        ModelFontDB font = font(301, "missing.rar");
        DownloadManager.getInstance().download(font);
        // The test waits for final state 5 on the font object; the first state reported is 6.
        waitFor(() -> font.getDownloadState() == 5);
        assertEquals(6, (int) mStates.get(0));
        // The failure toast names the font.
        assertEquals("测试字体下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWholeArchiveAnswered416IsUnpackedAsDone() throws Exception {
        ModelFontDB font = font(103, "103.rar");
        // The archive is placed in full where the download writes it, so the request gets a 416
        // answer and the manager treats the file as complete and unpacks it.
        File archive = new File(font.getRarFile());
        archive.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/files/fonts/103.rar").toPath(), archive.toPath());
        DownloadManager.getInstance().download(font);
        // Waits for a successful unpack before checking the row and the files.
        waitFor(() -> mStates.contains(7));
        assertEquals(7, FontDownDao.getInstance().getFont(103).getDownloadState());
        assertTrue(FontFileUtils.CheckValid(font));
        assertTrue(FontFileUtils.getFontFileFromInfo(font).getName().equals("serif_bold.ttf"));
        // The manager knows the font as downloaded, where its unpacked file lies, and its task.
        assertTrue(DownloadManager.getInstance().isDownloadOver(font));
        assertTrue(DownloadManager.getInstance().getDownloadedfonts().contains(font));
        assertTrue(DownloadManager.getInstance().getHttpHandlerByfont("103") != null);
    }

    @Test
    public void aZipThatDoesNotUnpackEndsFailedNotDownloaded() throws Exception {
        ModelFontDB font = font(201, "201.zip");
        font.setFontType(1);
        font.setFileName("mono.ttf");
        File archive = new File(font.getRarFile());
        archive.getParentFile().mkdirs();
        // Zeros of the real zip's length look like a complete download but cannot be unpacked.
        Files.write(archive.toPath(), new byte[(int) new File("stubs/data/files/fonts/201.zip").length()]);
        DownloadManager.getInstance().download(font);
        waitFor(() -> mStates.contains(-7));
        // The failed unpack leaves state 5 in both the row and the object, and the font does not
        // count as downloaded.
        assertEquals(5, FontDownDao.getInstance().getFont(201).getDownloadState());
        assertEquals(5, font.getDownloadState());
        assertTrue(!DownloadManager.getInstance().isDownloadOver(font));
    }

    @Test
    public void aFontTrackedAfterAFailureIsFetchedOnceAtATime() {
        DownloadManager.getInstance().download(font(104, "missing.rar"));
        // The first request for id 104 fails and leaves the font tracked.
        waitFor(() -> mStates.contains(5));
        ModelFontDB again = font(104, "104.rar");
        // Two more requests for id 104 follow at once.
        DownloadManager.getInstance().download(again);
        DownloadManager.getInstance().download(font(104, "104.rar"));
        // Only two 6 states are reported, the failed request's and one more, so the third request
        // started nothing new.
        assertEquals(2, java.util.Collections.frequency(mStates, 6));
        // Nothing is listed as downloading until a tracked font's state is 2.
        assertEquals(java.util.Collections.emptyList(), DownloadManager.getInstance().getDownloadingfonts());
        again.setDownloadState(2);
        // Setting state 2 on the object from the second request makes it the listed one, so the
        // list reads the state of the object the manager kept.
        assertEquals(java.util.Arrays.asList(again), DownloadManager.getInstance().getDownloadingfonts());
        // That second request still completes and the row reaches state 7.
        waitFor(() -> FontDownDao.getInstance().getFont(104).getDownloadState() == 7);
    }

    @Test
    public void anArchiveUnrarCannotReadIsUnpackedBy7z() {
        ModelFontDB font = font(105, "105.rar");
        DownloadManager.getInstance().download(font);
        waitFor(() -> mStates.contains(7) || mStates.contains(-7));
        // The last recorded state is the unpack result, and it must be success.
        assertEquals(7, (int) mStates.get(mStates.size() - 1));
        assertEquals("serif_italic.ttf", FontFileUtils.getFontFileFromInfo(font).getName());
    }
}
