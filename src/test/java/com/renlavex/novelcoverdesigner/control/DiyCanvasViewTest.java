package com.renlavex.novelcoverdesigner.control;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.BianKuangMakerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiyCanvasViewTest extends AppTestCase {

    @Test
    public void aLargePictureIsFittedAndTheFrameRoundsUpToWholeTiles() {
        BianKuangMakerActivity activity = Robolectric.buildActivity(BianKuangMakerActivity.class).setup().get();
        DiyCanvasView canvas = new DiyCanvasView(activity);
        canvas.setBackGroundImg(Bitmap.createBitmap(1120, 560, Bitmap.Config.ARGB_8888));
        // 20dp each side at density 1 leaves 320 - 40 = 280 px: the picture becomes 280 x 140.
        assertEquals(280, canvas.mResultImg.getWidth());
        assertEquals(140, canvas.mResultImg.getHeight());
        canvas.setBianKuang(Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888));
        // 60 px tiles: ceil(280 / 60) = 5 and ceil(140 / 60) = 3, plus a tile on each side.
        assertEquals(420, canvas.mResultImg.getWidth());
        assertEquals(300, canvas.mResultImg.getHeight());
    }
}
