/*
 * Tests the splash screen's permission flow and its launch-counted ad path. launchAndAnswer builds
 * the activity, clicks the first button of the dialog it shows, waits until a permission request
 * with code 1024 is recorded, grants the permissions in the shadow application when asked to, and
 * then calls onRequestPermissionsResult itself with the same result for both permissions. Later
 * tests check where each answer leads: a granted pair reaches the home screen after one second, a
 * refusal ends at a second dialog, and from the fourth launch the home screen opens without that
 * delay.
 */
package com.renlavex.novelcoverdesigner.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.NovelCoverMainActivity;
import com.renlavex.novelcoverdesigner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SplashActivityTest extends AppTestCase {
    /**
     * The two permissions the splash asks for; the result array passed back has one entry per
     * element, in this order.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private SplashActivity launchAndAnswer(int grantResult) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOne).performClick();
        // The request is not asserted until the shadow has recorded one.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application before the callback keeps any permission check
            // the activity makes afterwards consistent with the reported result.
            shadowOf(app()).grantPermissions(ASKED);
        }
        splash.onRequestPermissionsResult(1024, ASKED, new int[]{grantResult, grantResult});
        return splash;
    }

    @Test
    public void grantedPermissionsLeadToTheHomeScreenWithItsSixTiles() {
        SplashActivity splash = launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        // Advancing the clock one second lets a delayed start of the home screen run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NovelCoverMainActivity home = startedActivity(splash);
        assertTrue(splash.isFinishing());
        // Each of the six home tiles must exist and have a click listener.
        for (int id : new int[]{R.id.buttonfontdown, R.id.buttonuserguid, R.id.buttonmakebyself,
                R.id.buttonautomake, R.id.buttonshuiyinmake, R.id.buttonbiankuang}) {
            assertNotNull(home.findViewById(id));
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
    }

    @Test
    public void aRefusalEndsAtTheDialogWhoseButtonsFinishTheSplash() {
        SplashActivity splash = launchAndAnswer(PackageManager.PERMISSION_DENIED);
        // After a refusal the newest dialog is the refusal dialog, not the one clicked in
        // launchAndAnswer.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        ((Button) refusal.findViewById(R.id.buttonTwo)).performClick();
        assertTrue(splash.isFinishing());
        // Its second button finishes the splash without starting any activity.
        assertEquals(null, nextStartedIntent(splash));
    }

    @Test
    public void fromTheFourthLaunchTheAdPathAnswersNoAdAndHomeOpensAtOnce() {
        // Granted up front, so launches go straight past the permission step.
        shadowOf(app()).grantPermissions(ASKED);
        // For each of the first three launches, nothing starts right after idling; only after a
        // further second is the home screen started.
        for (int launch = 1; launch <= 3; launch++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(null, nextStartedIntent(splash));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(NovelCoverMainActivity.class.getName(), nextStartedIntent(splash).getComponent().getClassName());
        }
        // The fourth launch starts home on the first idle and finishes the splash, and the ad flag
        // reads true afterwards; the launch count therefore persists across activity instances.
        SplashActivity fourth = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NovelCoverMainActivity.class.getName(), nextStartedIntent(fourth).getComponent().getClassName());
        assertTrue(fourth.isFinishing());
        assertTrue(ACController.getCanShowAD());
    }
}
