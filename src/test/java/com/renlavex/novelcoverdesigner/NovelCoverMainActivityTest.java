/*
 * Tests the home screen's privacy notice, its back confirmation and its permission handling. The
 * notice depends on the local hour, so localHour moves the default time zone to make the current
 * time a chosen hour, and an @After method restores the original zone. openHome grants storage and
 * lets a second of main-looper time pass, and privacyDialog picks the notice out of all shown
 * dialogs.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.PermissionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

public class NovelCoverMainActivityTest extends AppTestCase {
    /**
     * Captured when the test instance is created, before any test changes the default zone.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** A time zone in which it is now the given hour. */
    private static void localHour(int hour) {
        // Worked example: for hour 10 at 15 UTC, (10 − 15) mod 24 becomes 19 after adding 24. That
        // is over 12, so it becomes −5 and the zone is GMT-5. Offsets always fall between −11 and
        // +12.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
    }

    private NovelCoverMainActivity openHome() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NovelCoverMainActivity home = Robolectric.buildActivity(NovelCoverMainActivity.class).setup().get();
        // A second of main-looper time lets posted and delayed work, such as dialogs, run before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /** The privacy dialog when it shows; the update offer may show beside it. */
    private static Dialog privacyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_brief) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void privacyDialogShowsOnceBeforeSevenInTheEvening() {
        localHour(20);
        openHome();
        assertEquals(null, privacyDialog());
        assertTrue(CoverDesignerManager.getInstance().getIsShowUserPrivacyPolicy());
        localHour(10);
        openHome();
        assertTrue(((TextView) privacyDialog().findViewById(R.id.tv_brief)).getText().toString().contains("隐私"));
        privacyDialog().findViewById(R.id.igreen).performClick();
        openHome();
        assertEquals(null, privacyDialog());
    }

    @Test
    public void aHomeScreenClosedAtOnceLeavesThePrivacyNoticeForTheNext() {
        localHour(10);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen is built and torn down at once, then given a second. No notice may show, and
        // the flag must stay set for the next opening.
        Robolectric.buildActivity(NovelCoverMainActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, privacyDialog());
        assertTrue(CoverDesignerManager.getInstance().getIsShowUserPrivacyPolicy());
    }

    @Test
    public void backAsksBeforeLeavingAndConfirmFinishes() {
        localHour(20);
        NovelCoverMainActivity home = openHome();
        // Back opens a confirmation dialog instead of finishing, and only its confirm button
        // finishes the screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void returningFromTheSettingsScreenChecksThePermissionAgain() {
        localHour(20);
        // The activity is built before the grant, so only the recheck on return from settings can
        // see the permission.
        NovelCoverMainActivity home = Robolectric.buildActivity(NovelCoverMainActivity.class).setup().get();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onActivityResult(PermissionManager.REQUEST_PERMISSION_CODE, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
        // An interrupted request brings empty answers and changes nothing.
        home.onRequestPermissionsResult(PermissionManager.REQUEST_PERMISSION_CODE, new String[0], new int[0]);
        assertFalse(home.isFinishing());
    }
}
