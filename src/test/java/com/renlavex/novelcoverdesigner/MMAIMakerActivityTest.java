/*
 * Checks the quick cover maker. A shared helper walks the maker screen past its two refusal
 * toasts, sets a scanned background, fills title and author, and follows the start into the result
 * screen. The tests there check the drawn cover, saving, and the font button. The save test
 * expects ConstantsUtil.DOWNLOAD_IMAGE_DIR to hold exactly one file afterwards, so it depends on
 * that folder starting empty.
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
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MMAIMakerActivityTest extends AppTestCase {

    /**
     * Reaches the result screen in the order the maker enforces. The first start is refused for
     * lack of a background and the second for lack of a title. Only the third, after both are set,
     * starts MMAIMakerResultActivity, which startedActivity returns as a running activity.
     */
    private MMAIMakerResultActivity make(String title) throws Exception {
        MMAIMakerActivity maker = Robolectric.buildActivity(MMAIMakerActivity.class).setup().get();
        maker.findViewById(R.id.beginmake).performClick();
        assertEquals("请先选择背景图片", ShadowToast.getTextOfLatestToast());
        maker.findViewById(R.id.img_selcet_from).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_from_1).performClick();
        // Choosing the first source starts a scan screen. Its answer is faked with a 300 by 400
        // black picture, and the path label must then show only the file name.
        Intent scan = shadowOf(maker).getNextStartedActivity();
        shadowOf(maker).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("path", picture("DCIM/night.png", 300, 400, Color.BLACK)));
        assertEquals("night.png", ((TextView) maker.findViewById(R.id.img_selcet_path)).getText().toString());
        maker.findViewById(R.id.beginmake).performClick();
        assertEquals("请先填入标题名字", ShadowToast.getTextOfLatestToast());
        ((EditText) maker.findViewById(R.id.etinputTextbookname)).setText(title);
        ((EditText) maker.findViewById(R.id.etinputTextAutor)).setText("佚名");
        maker.findViewById(R.id.beginmake).performClick();
        return startedActivity(maker);
    }

    /**
     * Counts non-black pixels on a grid of every second column and row, so a 300-wide cover gives
     * 150 samples per sampled row. On the black background only drawn content can add to the
     * count.
     */
    private static int litPixels(Bitmap cover) {
        int lit = 0;
        for (int y = 0; y < cover.getHeight(); y += 2) {
            for (int x = 0; x < cover.getWidth(); x += 2) {
                lit += cover.getPixel(x, y) != Color.BLACK ? 1 : 0;
            }
        }
        return lit;
    }

    @Test
    public void aCoverIsDrawnWithTheTitleAndSaved() throws Exception {
        MMAIMakerResultActivity result = make("长夜");
        Bitmap cover = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.result_bitmap)).getDrawable()).getBitmap();
        assertEquals(300, cover.getWidth());
        // More than 500 lit samples means the title was actually drawn onto the black picture.
        assertTrue(litPixels(cover) > 500);
        // After the second tool button, the right title button starts saving. Confirming the size
        // dialog and then picking PNG writes one file into the download folder.
        result.findViewById(R.id.img_button_2).performClick();
        result.findViewById(R.id.btnRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pngbt).performClick();
        String[] saved = new java.io.File(ConstantsUtil.DOWNLOAD_IMAGE_DIR).list();
        assertEquals(1, saved.length);
        Bitmap file = BitmapFactory.decodeFile(ConstantsUtil.DOWNLOAD_IMAGE_DIR + saved[0]);
        // Confirming without entering a size gives 240 by 300, the same default the designer's BMP
        // save expects.
        assertEquals(240, file.getWidth());
        assertEquals(300, file.getHeight());
    }

    @Test
    public void theFontButtonLeadsToTheFontScreensOrHintsAfterManySwitches() throws Exception {
        MMAIMakerResultActivity result = make("长夜");
        result.findViewById(R.id.img_button_5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        assertEquals(FontTypeGridViewActivity.class.getName(), nextStartedIntent(result).getComponent().getClassName());

        // Stores a font record through FontDownDao.updateFontPlayPos with id 7, name 宋体 and
        // download state 7, so that a later toast can name that font.
        ModelFontDB font = new ModelFontDB();
        font.setFontId(7);
        font.name = "宋体";
        font.setDownloadState(7);
        FontDownDao.getInstance().updateFontPlayPos(font);
        // Five more presses of the font button follow. After them, both the hint toast suggesting
        // more downloads and a toast with the stored font's name must have been shown.
        for (int click = 0; click < 5; click++) {
            result.findViewById(R.id.img_button_5).performClick();
        }
        assertTrue(ShadowToast.showedToast("字体不满意？您可以到首页尝试下载更多字体."));
        assertTrue(ShadowToast.showedToast("宋体"));
    }
}
