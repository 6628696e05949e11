/*
 * Robolectric tests drive the seal maker through its buttons and text dialog, then check the
 * toasts it shows, the bitmap file it saves, the stamp its result view draws and the activity it
 * starts for browsing. Each test builds a fresh activity into mSeal before calling sign, which
 * reads that field, so sign must only run after the assignment. Pixel checks draw the result view
 * into an offscreen bitmap and count or sample colours at rows derived from a stamp 200 pixels
 * high centred in the view.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.renlavex.novelcoverdesigner.scan.ShowImageActivity;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class YinZhangMakerActivityTest extends AppTestCase {
    /**
     * Activity under test; every test assigns it before using sign or reading views.
     */
    private YinZhangMakerActivity mSeal;

    /**
     * Opens the text dialog with the first image button, types into its field and confirms with
     * the positive button.
     */
    private void sign(String text) {
        mSeal.findViewById(R.id.img_button_1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the confirm click, so the toast or redraw it
        // causes exists before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSealIsSavedWithItsTextAndBrowsed() {
        mSeal = Robolectric.buildActivity(YinZhangMakerActivity.class).setup().get();
        // With no seal made yet, the browse button only shows a toast instead of starting
        // anything.
        mSeal.findViewById(R.id.btnRight).performClick();
        assertEquals("您还没有制作印章", ShadowToast.getTextOfLatestToast());
        sign("山水");
        mSeal.findViewById(R.id.img_button_3).performClick();
        // Expecting exactly one entry assumes the seal directory holds no other files when the
        // test starts.
        String[] seals = new File(ConstantsUtil.YINZHANG_IMAGE_DIR).list();
        assertEquals(1, seals.length);
        assertTrue(seals[0].endsWith(".bmp"));
        // The path in the toast and in the decode below is the directory constant joined directly
        // to the file name, so that constant has to end in a separator.
        assertEquals("印章已保存到:" + ConstantsUtil.YINZHANG_IMAGE_DIR + seals[0], ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(ConstantsUtil.YINZHANG_IMAGE_DIR + seals[0]);
        assertEquals(200, saved.getWidth());
        int white = 0;
        // Counts exactly white pixels along the middle row y = 100; more than five shows text was
        // drawn across the stamp, not only its fill.
        for (int x = 0; x < 200; x++) {
            white += saved.getPixel(x, 100) == Color.WHITE ? 1 : 0;
        }
        assertTrue(white > 5);
        // Now that a seal exists, the same button starts ShowImageActivity.
        mSeal.findViewById(R.id.btnRight).performClick();
        assertEquals(ShowImageActivity.class.getName(), shadowOf(mSeal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNoticeWhoseTextEndsInASpaceShows() {
        mSeal = Robolectric.buildActivity(YinZhangMakerActivity.class).setup().get();
        // The toast text must come through unchanged, trailing space included.
        new com.renlavex.novelcoverdesigner.view.NotificationBarNew("印章已保存 ", "", 1, mSeal).show();
        assertEquals("印章已保存 ", ShadowToast.getTextOfLatestToast());
        // Only constructing the older bar with the same text is exercised; nothing about it is
        // asserted.
        new com.renlavex.novelcoverdesigner.view.NotificationBar("印章已保存 ", "", 1);
    }

    @Test
    public void aSignatureTakesOneToSixCharacters() {
        mSeal = Robolectric.buildActivity(YinZhangMakerActivity.class).setup().get();
        // Seven characters get the length warning.
        sign("一二三四五六七");
        assertEquals("建议签名长度小于6个字！", ShadowToast.getTextOfLatestToast());
        // An empty signature gets its own warning.
        sign("");
        assertEquals("签名内容不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boldSealTextKeepsToTwoLinesInsideTheStamp() {
        mSeal = Robolectric.buildActivity(YinZhangMakerActivity.class).setup().get();
        sign("ABAB");
        android.view.View stamp = mSeal.findViewById(R.id.result_bitmap);
        Bitmap shown = Bitmap.createBitmap(stamp.getWidth(), stamp.getHeight(), Bitmap.Config.ARGB_8888);
        stamp.draw(new Canvas(shown));
        // Lower edge of a 200 pixel stamp centred in the view: for a view 300 high, (300 + 200) /
        // 2 = 250; every pixel from there down must be non-white, so bold text never spills below
        // the stamp.
        int bottom = (stamp.getHeight() + 200) / 2;
        int white = 0;
        for (int y = bottom; y < stamp.getHeight(); y++) {
            for (int x = 0; x < stamp.getWidth(); x++) {
                white += shown.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertEquals(0, white);
    }

    @Test
    public void theStampSitsInTheMiddleOfATallViewAndChangesStyle() {
        mSeal = Robolectric.buildActivity(YinZhangMakerActivity.class).setup().get();
        android.view.View stamp = mSeal.findViewById(R.id.result_bitmap);
        // The view must be over 20 pixels taller than wide, so vertical centring is visible above
        // and below the stamp.
        assertTrue(stamp.getHeight() > stamp.getWidth() + 20);
        Bitmap shown = Bitmap.createBitmap(stamp.getWidth(), stamp.getHeight(), Bitmap.Config.ARGB_8888);
        stamp.draw(new Canvas(shown));
        // Upper edge of the centred 200 pixel stamp: for a view 300 high, (300 - 200) / 2 = 50.
        int top = (stamp.getHeight() - 200) / 2;
        // Two pixels above the edge nothing is drawn, so alpha is 0; two pixels below, the stamp's
        // red channel is 200.
        assertEquals(0, Color.alpha(shown.getPixel(stamp.getWidth() / 2, top - 2)));
        assertEquals(200, Color.red(shown.getPixel(stamp.getWidth() / 2, top + 2)));
        // The second image button switches the stamp style.
        mSeal.findViewById(R.id.img_button_2).performClick();
        // Clearing keeps pixels of the first stamp from surviving into the second drawing.
        shown.eraseColor(Color.TRANSPARENT);
        // The check that follows samples height / 2 - 62, two pixels above the top of a centred
        // stamp 120 high (120 / 2 = 60), which must be transparent.
        stamp.draw(new Canvas(shown));
        // The second stamp is the wide one, 120 pixels high.
        assertEquals(0, Color.alpha(shown.getPixel(stamp.getWidth() / 2, stamp.getHeight() / 2 - 62)));
    }
}
