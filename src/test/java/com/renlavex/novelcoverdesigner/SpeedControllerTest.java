/*
 * Checks SpeedController's fling. Touch events with real time gaps are passed straight to onTouch,
 * and a listener records the last reported offset and whether the fling stopped. After release the
 * test pumps the main looper until onStopped or five seconds pass. It then expects both the offset
 * and the last report at the origin.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedControllerTest {
    /**
     * Written by the listener's callbacks and read after the fling; null until the first offset
     * report.
     */
    private int[] mLast;
    private boolean mStopped;

    /**
     * Sleeping 20 ms before each event spaces their uptime timestamps apart, so the drag has a
     * measurable speed. Each event carries only x, with y fixed at 0.
     */
    private static MotionEvent event(int action, int x) throws InterruptedException {
        Thread.sleep(20);
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 0, 0);
    }

    @Test
    public void aFlingAfterAStopRunsToTheEdgeAndReportsWhereItStops() throws Exception {
        SpeedController speed = new SpeedController(null, 100, 100, 300, 300);
        speed.setFlipY(false);
        speed.addSpeedListener(new SpeedController.onSpeedListener() {
            public void onDisplayOffsetChange(int x, int y) {
                mLast = new int[]{x, y};
            }

            public void onStopped() {
                mStopped = true;
            }
        });
        // Starts from offset −100 with any motion stopped before the drag begins.
        speed.setOffset(-100, 0);
        speed.stopSpeed();
        // A quick drag to the right from -100 to -20, released while moving: the fling runs on
        // to the origin.
        speed.onTouch(event(MotionEvent.ACTION_DOWN, 0));
        for (int x = 20; x <= 60; x += 20) {
            speed.onTouch(event(MotionEvent.ACTION_MOVE, x));
        }
        // Releases at 80 after moves of 20 pixels roughly every 20 ms. The fling must end at 0,0.
        speed.onTouch(event(MotionEvent.ACTION_UP, 80));
        // The fling advances through the main looper. Idling it every 20 ms for up to five seconds
        // lets it run in real time until onStopped fires.
        long end = System.currentTimeMillis() + 5000;
        while (!mStopped && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertArrayEquals(new int[]{0, 0}, speed.getScrollOffset());
        assertArrayEquals(new int[]{0, 0}, mLast);
        assertArrayEquals(new boolean[]{true}, new boolean[]{mStopped});
    }
}
