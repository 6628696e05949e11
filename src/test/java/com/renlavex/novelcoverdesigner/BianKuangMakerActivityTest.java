/*
 * Runs the border maker end to end. Asking for a border before a picture gives a toast. A picture
 * comes from the third source option, whose result carries a path. The border grid then returns
 * its choice to the maker. The framed bitmap is checked by size and by pixels, and then saved as a
 * PNG of the same size.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;

import com.renlavex.novelcoverdesigner.control.DiyCanvasView;
import com.renlavex.novelcoverdesigner.engine.AsyncImageLoadManager;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class BianKuangMakerActivityTest extends AppTestCase {

    @Test
    public void aBorderFramesThePictureAndIsSavedWithIt() throws Exception {
        BianKuangMakerActivity maker = Robolectric.buildActivity(BianKuangMakerActivity.class).setup().get();
        maker.findViewById(R.id.img_button_2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先点击左下角"));

        maker.findViewById(R.id.img_button_1).performClick();
        // The third source opens another screen. Its result is faked here with a "path" extra
        // pointing at a 200x300 yellow picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_from_3).performClick();
        Intent wall = shadowOf(maker).getNextStartedActivity();
        shadowOf(maker).receiveResult(wall, Activity.RESULT_OK,
                new Intent().putExtra("path", picture("DCIM/field.png", 200, 300, Color.YELLOW)));
        maker.findViewById(R.id.img_button_2).performClick();
        Intent pickBorder = shadowOf(maker).getNextStartedActivity();
        BianKuangGridActivity borders = Robolectric.buildActivity(BianKuangGridActivity.class, pickBorder).setup().get();
        GridView grid = borders.findViewById(R.id.gv);
        // The placeholder shows first; the border is chosen once its picture is in the cache.
        waitFor(() -> grid.getChildCount() == 3 && AsyncImageLoadManager.getInstance()
                .getImageCache((String) grid.getChildAt(0).findViewById(R.id.id_icon).getTag()) != null);
        // Choosing the first border finishes the grid with a result.
        grid.performItemClick(null, 0, 0);
        assertTrue(borders.isFinishing());
        // The grid's result code and intent are handed back to the maker, as the system would on
        // return.
        shadowOf(maker).receiveResult(pickBorder, shadowOf(borders).getResultCode(), shadowOf(borders).getResultIntent());

        Bitmap framed = ((DiyCanvasView) maker.findViewById(R.id.diycanvasView)).mResultImg;
        // The framed image, 360x420, is larger than the 200x300 picture. Pixel (5,5) near the
        // corner has the border's gold, rgb(255,215,0), and the centre (180,210) keeps the
        // picture's yellow.
        assertEquals(360, framed.getWidth());
        assertEquals(420, framed.getHeight());
        assertEquals(Color.rgb(255, 215, 0), framed.getPixel(5, 5));
        assertEquals(Color.YELLOW, framed.getPixel(180, 210));

        maker.findViewById(R.id.btnRight).performClick();
        // After the first dialog is cancelled, the latest dialog offers the formats, and pngbt
        // saves as PNG.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pngbt).performClick();
        // The check assumes the save left exactly one file in the download directory.
        File saved = new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR).listFiles()[0];
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(360, file.getWidth());
        assertEquals(420, file.getHeight());
    }
}
