/*
 * Tests two views of the frame maker, with the built activity supplying their Context.
 * DiyCanvasView scales a large background down to the width left after side margins, keeping its
 * aspect ratio, and once a frame image is set grows its result to a whole number of frame tiles
 * with one extra tile on each side. BianKuangDrawView draws an added picture over a background
 * that is shifted horizontally, leaving the uncovered strip transparent.
 */
package com.renlavex.novelcoverdesigner.control;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.BianKuangDrawView;
import com.renlavex.novelcoverdesigner.BianKuangMakerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiyCanvasViewTest extends AppTestCase {

    @Test
    public void aLargePictureIsFittedAndTheFrameRoundsUpToWholeTiles() {
        BianKuangMakerActivity activity = Robolectric.buildActivity(BianKuangMakerActivity.class).setup().get();
        DiyCanvasView canvas = new DiyCanvasView(activity);
        // A 2:1 picture of 1120 by 560, wider than the space available.
        canvas.setBackGroundImg(Bitmap.createBitmap(1120, 560, Bitmap.Config.ARGB_8888));
        // 20dp each side at density 1 leaves 320 - 40 = 280 px: the picture becomes 280 x 140.
        assertEquals(280, canvas.mResultImg.getWidth());
        assertEquals(140, canvas.mResultImg.getHeight());
        // A square frame image of 180 by 180.
        canvas.setBianKuang(Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888));
        // 60 px tiles: ceil(280 / 60) = 5 and ceil(140 / 60) = 3, plus a tile on each side.
        assertEquals(420, canvas.mResultImg.getWidth());
        // (5 + 2) x 60 = 420 wide and (3 + 2) x 60 = 300 high.
        assertEquals(300, canvas.mResultImg.getHeight());
    }

    @Test
    public void anAddedPictureShowsAboveTheMovedBackground() {
        BianKuangMakerActivity activity = Robolectric.buildActivity(BianKuangMakerActivity.class).setup().get();
        Bitmap background = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A solid red background makes it easy to tell the background from the picture and from
        // empty pixels.
        background.eraseColor(Color.RED);
        BianKuangDrawView view = new BianKuangDrawView(activity, background);
        // Offsets are initialised before the picture is added and the background is shifted.
        view.initBitmapOffSet();
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        view.addImage(picture);
        view.setWallPagerOffSet(30, 0);
        // An exact 100 by 100 measure and layout are needed before drawing the view into an
        // offscreen bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Blue at (10, 10) shows the 20 by 20 picture is drawn above the red background.
        assertEquals(Color.BLUE, shown.getPixel(10, 10));
        // Scrolled 30 px to the left, the background leaves its right edge uncovered.
        assertEquals(Color.RED, shown.getPixel(60, 5));
        // The 100 pixel background moved 30 to the left ends at x = 70, so x = 60 is still red and
        // x = 85 is transparent.
        assertEquals(0, Color.alpha(shown.getPixel(85, 5)));
    }
}
