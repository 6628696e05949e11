/*
 * Covers the local picture picker in two steps: ScanActivity groups the media by folder and shows
 * one cell per folder, and ShowImageActivity shows one folder's pictures. In pick mode the chosen
 * path goes back from ShowImageActivity to ScanActivity, which finishes and hands the same path to
 * its own caller; with usedtype 1 a tap opens a viewer instead, and backing out returns no result.
 * The grouping helper is also checked on its own.
 */
package com.renlavex.novelcoverdesigner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.MediaProvider;
import com.renlavex.novelcoverdesigner.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ScanActivityTest extends AppTestCase {

    @Test
    public void aPictureIsPickedFromItsFolder() throws Exception {
        String sea = picture("DCIM/Camera/sea.png", 40, 60, Color.BLUE);
        String sky = picture("DCIM/Camera/sky.png", 40, 60, Color.CYAN);
        String cat = picture("Pictures/cat.png", 40, 60, Color.GRAY);
        // The media are installed out of folder order (sea, cat, sky) to show that one folder's
        // pictures are gathered together while keeping their relative order, so Camera lists sea
        // before sky.
        MediaProvider.install(sea, cat, sky);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        GridView folders = scan.findViewById(R.id.main_grid);
        waitFor(() -> folders.getChildCount() == 2);
        assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.group_title)).getText().toString());
        assertEquals("2", ((TextView) folders.getChildAt(0).findViewById(R.id.group_count)).getText().toString());
        // A null view is passed, so the folder listener has to work from the position alone.
        folders.performItemClick(null, 0, 0);
        Intent pickIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(Arrays.asList(sea, sky), pickIntent.getStringArrayListExtra("data"));
        ShowImageActivity pick = Robolectric.buildActivity(ShowImageActivity.class, pickIntent).setup().get();
        ((GridView) pick.findViewById(R.id.child_grid)).performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        // Robolectric does not route the result back by itself, so the picker's result code and
        // intent are passed to ScanActivity by hand; position 1 in the picker was sky, and that
        // path must reach ScanActivity's own result.
        shadowOf(scan).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(sky, shadowOf(scan).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void browsingOpensThePictureAndReturnsNoChoice() throws Exception {
        // The extra usedtype 1 switches the picker to browsing: a tap starts an ACTION_VIEW intent
        // on the file rather than returning its path.
        ArrayList<String> saved = new ArrayList<String>(Arrays.asList(picture("covers/a.png", 20, 20, Color.RED)));
        ShowImageActivity browse = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent().putStringArrayListExtra("data", saved).putExtra("usedtype", 1)).setup().get();
        ((GridView) browse.findViewById(R.id.child_grid)).performItemClick(null, 0, 0);
        Intent viewer = shadowOf(browse).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getData().getPath().endsWith("covers/a.png"));
        browse.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browse).getResultCode());
        assertEquals(null, shadowOf(browse).getResultIntent());
    }

    @Test
    public void picturesAreGroupedByFolderInTheOrderTheyCome() {
        // Keys are each path's parent folder in first-seen order, and each list keeps input order:
        // /a/1.png and /a/3.png both go under /a although /b/2.png lies between them.
        Map<String, List<String>> groups = ScanActivity.groupByFolder(Arrays.asList("/a/1.png", "/b/2.png", "/a/3.png"));
        assertEquals(Arrays.asList("/a", "/b"), new ArrayList<String>(groups.keySet()));
        assertEquals(Arrays.asList("/a/1.png", "/a/3.png"), groups.get("/a"));
    }
}
