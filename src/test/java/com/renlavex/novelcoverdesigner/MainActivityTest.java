/*
 * Exercises the cover designer screen through its views. Each test opens MainActivity with storage
 * permission, waits out its background tasks and start-up dialogs, then drives buttons, dialogs
 * and synthetic touches. It then checks the DrawView canvas, its layers and the saved files.
 * Pictures come from the AppTestCase picture helper and reach the screen either as a scanner
 * result with a path extra or as a gallery uri served by MediaProvider. Dialogs are found with
 * ShadowDialog.getLatestDialog, so each choose call acts on whichever dialog the previous click
 * opened, and the order of taps matters.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.control.CommandImageView;
import com.renlavex.novelcoverdesigner.control.FontTextView;
import com.renlavex.novelcoverdesigner.freecopy.CropImageView;
import com.renlavex.novelcoverdesigner.freecopy.FreeCopyActivity;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

public class MainActivityTest extends AppTestCase {
    /**
     * Set by openDesigner, which each test calls first; every helper reads the screen through this
     * field.
     */
    private MainActivity mMain;

    /** The designer opened, its first-run dialogs and the update offer closed. */
    private void openDesigner() {
        // The permission is granted before the activity is built, so its start-up already finds it
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start-up work runs on AsyncTask's pool. The test polls until no worker is active, then
        // lets the main looper run a second of posted and delayed messages. This way their results
        // and any dialogs they open have arrived before the loop dismisses every shown dialog.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /**
     * The canvas is the first child of the canvasparent container.
     */
    private DrawView canvas() {
        return (DrawView) ((ViewGroup) mMain.findViewById(R.id.canvasparent)).getChildAt(0);
    }

    private void tap(int id) {
        mMain.findViewById(id).performClick();
    }

    private static void choose(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The picker's answer: the gallery's content uri of the picture. */
    private void pickFromGallery(String path) {
        MediaProvider.install(path);
        choose(R.id.image_from_xiangce);
        Intent pick = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mMain).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaProvider.uri(0)));
    }

    /**
     * Builds an event with equal down and event times and no meta state. dispatchTouchEvent runs
     * the view's whole touch handling for it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void returningFromTheSettingsScreenChecksThePermissionAgain() {
        openDesigner();
        // Returning from settings shows the success toast even with RESULT_CANCELED, so the check
        // reads the held permission, not the result code.
        mMain.onActivityResult(com.renlavex.novelcoverdesigner.tools.PermissionManager.REQUEST_PERMISSION_CODE,
                Activity.RESULT_CANCELED, null);
        assertEquals("权限获取成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryPictureBecomesTheBackground() throws Exception {
        openDesigner();
        tap(MainCanvasView.BUT_ID_BACKGROUND);
        // A 200 by 300 cyan picture must become the background at its own size, and the canvas
        // view's layout width must follow the bitmap's width.
        pickFromGallery(picture("DCIM/sea.png", 200, 300, Color.CYAN));
        Bitmap background = canvas().getBitmap();
        assertEquals(200, background.getWidth());
        assertEquals(300, background.getHeight());
        assertEquals(Color.CYAN, background.getPixel(10, 10));
        assertEquals(200, canvas().getLayoutParams().width);
    }

    @Test
    public void aCroppedPartIsUsedAsBackground() throws Exception {
        openDesigner();
        tap(MainCanvasView.BUT_ID_CROP);
        pickFromGallery(picture("DCIM/wide.png", 300, 200, Color.GREEN));
        Intent crop = shadowOf(mMain).getNextStartedActivity();
        assertEquals(FreeCopyActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is built from the very intent the designer started, so it receives that
        // intent's extras.
        FreeCopyActivity freeCopy = Robolectric.buildActivity(FreeCopyActivity.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A configuration change rebuilds the crop screen in place of the old one.
        ViewGroup mark = (ViewGroup) ((ViewGroup) freeCopy.findViewById(android.R.id.content)).getChildAt(0);
        // After a configuration change the content root must still hold one child. The rebuilt
        // layout replaces the old one instead of being added beside it.
        mark.dispatchConfigurationChanged(freeCopy.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mark.getChildCount());
        CropImageView frame = freeCopy.findViewById(R.id.image);
        // The first highlight view is the crop frame, and its draw rectangle is read before and
        // after each drag.
        android.graphics.Rect before = frame.mHighlightViews.get(0).getDrawRect();
        // Dragging the right edge widens the frame, dragging inside moves it.
        touch(frame, MotionEvent.ACTION_DOWN, before.right, before.centerY());
        touch(frame, MotionEvent.ACTION_MOVE, before.right + 20, before.centerY());
        touch(frame, MotionEvent.ACTION_UP, before.right + 20, before.centerY());
        android.graphics.Rect grown = frame.mHighlightViews.get(0).getDrawRect();
        assertEquals(before.width() + 20, grown.width());
        // Pressing at the grown frame's centre and moving 10 pixels left must shift its left edge
        // by exactly 10.
        touch(frame, MotionEvent.ACTION_DOWN, grown.centerX(), grown.centerY());
        touch(frame, MotionEvent.ACTION_MOVE, grown.centerX() - 10, grown.centerY());
        touch(frame, MotionEvent.ACTION_UP, grown.centerX() - 10, grown.centerY());
        assertEquals(grown.left - 10, frame.mHighlightViews.get(0).getDrawRect().left);

        // A crop that cannot be saved is reported, and the screen stays.
        File blocked = new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR, "cropimg.jpg");
        assertTrue(blocked.mkdirs());
        freeCopy.findViewById(R.id.crop_used_bg).performClick();
        assertEquals("图片裁剪失败，请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!freeCopy.isFinishing());
        assertTrue(blocked.delete());
        freeCopy.findViewById(R.id.crop_used_bg).performClick();
        assertTrue(freeCopy.isFinishing());
        // A picture over the crop limit keeps its shape at about two million pixels.
        Bitmap large = com.renlavex.novelcoverdesigner.freecopy.CropImageUtils.resizeBMPForCrop(
                Bitmap.createBitmap(4000, 1000, Bitmap.Config.ARGB_8888));
        assertEquals(2828, large.getWidth());
        assertEquals(707, large.getHeight());
        // The crop screen's result code and intent are handed back to the designer as its activity
        // result. The background must then be as wide as the widened frame and as tall as the
        // original frame. The colour check allows a margin rather than exact green.
        shadowOf(mMain).receiveResult(crop, shadowOf(freeCopy).getResultCode(), shadowOf(freeCopy).getResultIntent());
        Bitmap background = canvas().getBitmap();
        assertEquals(grown.width(), background.getWidth());
        assertEquals(before.height(), background.getHeight());
        assertTrue(Color.green(background.getPixel(1, 1)) > 240 && Color.red(background.getPixel(1, 1)) < 16);
    }

    /** A picture layer added from a scanned picture at the canvas's top left. */
    private CommandImageView addPicture(String name, int size, int color) throws Exception {
        // Each call adds one layer as the canvas's last child, so the returned view is the layer
        // just added. Idling the main looper first lets pending posts run.
        tap(MainCanvasView.BUT_ID_IMAGE);
        choose(R.id.image_from_1);
        Intent scan = shadowOf(mMain).getNextStartedActivity();
        shadowOf(mMain).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("path", picture(name, size, size, color)));
        shadowOf(Looper.getMainLooper()).idle();
        return (CommandImageView) canvas().getChildAt(canvas().getChildCount() - 1);
    }

    /**
     * Copies the layer's image matrix into nine values, so MTRANS_X and MTRANS_Y give its
     * translation.
     */
    private static float[] matrix(CommandImageView layer) {
        float[] values = new float[9];
        layer.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void theLayerUnderATouchIsDraggedAndUndone() throws Exception {
        openDesigner();
        CommandImageView lower = addPicture("DCIM/logo.png", 80, Color.RED);
        CommandImageView upper = addPicture("DCIM/seal.png", 40, Color.BLUE);
        // The touch misses the upper picture, so the lower layer takes it.
        touch(canvas(), MotionEvent.ACTION_DOWN, 60, 60);
        touch(canvas(), MotionEvent.ACTION_MOVE, 90, 75);
        touch(canvas(), MotionEvent.ACTION_UP, 90, 75);
        assertEquals(30f, matrix(lower)[Matrix.MTRANS_X], 0.01f);
        assertEquals(15f, matrix(lower)[Matrix.MTRANS_Y], 0.01f);
        assertEquals(0f, matrix(upper)[Matrix.MTRANS_X], 0.01f);
        // After the undo button, the upper layer must no longer be a child of the canvas.
        tap(R.id.back_float);
        assertEquals(-1, canvas().indexOfChild(upper));
    }

    @Test
    public void aRectangleDrawnBesideALayerChangesTheCanvas() throws Exception {
        openDesigner();
        CommandImageView layer = addPicture("DCIM/logo.png", 40, Color.RED);
        // Picks the rectangle in the shape dialog and confirms, so the next drag draws a shape
        // instead of moving a layer.
        tap(MainCanvasView.BUT_ID_SHAPE);
        choose(MainCanvasView.SHAPE_TYPE_RECT);
        choose(R.id.buttonConfirm);
        int before = canvas().getBitmap().getPixel(50, 80);
        // The rectangle from 50,50 to 120,110 lies right of the 40-pixel layer. The point 50,80 is
        // on its left edge and must turn the blue shape colour. The centre 85,80 must keep its old
        // colour, so only the outline is drawn, and the layer must stay untranslated.
        touch(canvas(), MotionEvent.ACTION_DOWN, 50, 50);
        touch(canvas(), MotionEvent.ACTION_MOVE, 120, 110);
        touch(canvas(), MotionEvent.ACTION_UP, 120, 110);
        int after = canvas().getBitmap().getPixel(50, 80);
        assertNotEquals(before, after);
        assertEquals(app().getResources().getColor(R.color.blue), after);
        assertEquals(before, canvas().getBitmap().getPixel(85, 80));
        assertEquals(0f, matrix(layer)[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void shapesDrawnUpAndLeftCanBeHitAndWhiteIsAColour() {
        openDesigner();
        // Each shape is dragged from 120,110 back to 50,50, so the end point lies up and left of
        // the start. The last undo entry must still report a hit at the centre 85,80.
        for (int shape : new int[]{MainCanvasView.SHAPE_TYPE_RECT, MainCanvasView.SHAPE_TYPE_Oval}) {
            tap(MainCanvasView.BUT_ID_SHAPE);
            choose(shape);
            choose(R.id.buttonConfirm);
            touch(canvas(), MotionEvent.ACTION_DOWN, 120, 110);
            touch(canvas(), MotionEvent.ACTION_MOVE, 50, 50);
            touch(canvas(), MotionEvent.ACTION_UP, 50, 50);
            assertTrue(canvas().undoList.lastElement().CommandisHit(85, 80));
        }
        tap(MainCanvasView.BUT_ID_SHAPE);
        Dialog shapes = ShadowDialog.getLatestDialog();
        // The colour entry opens a picker whose hex field takes FFFFFFFF on the done action. The
        // shape dialog is kept from before the picker opened, because getLatestDialog now returns
        // the picker. Confirming it must store opaque white as the shape colour.
        choose(R.id.etcolor);
        EditText hex = ShadowDialog.getLatestDialog().findViewById(R.id.hex_val);
        hex.setText("FFFFFFFF");
        hex.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        choose(R.id.new_color_panel);
        shapes.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(Color.WHITE, com.renlavex.novelcoverdesigner.engine.CoverDesignerManager.getInstance().getShapeColor());
    }

    /**
     * Texts are placed by margins, so positions are read from their MarginLayoutParams.
     */
    private static ViewGroup.MarginLayoutParams place(View view) {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    @Test
    public void aTextFollowsTheFingerFromEachPressAndKeepsItsPlace() {
        openDesigner();
        // mFocusTextView is the focused text: the first one right after opening, and the newest
        // one after newtext.
        FontTextView text = canvas().mFocusTextView;
        int left = text.getLeft(), top = text.getTop();
        // A quick drag right after the first press is kept.
        touch(text, MotionEvent.ACTION_DOWN, 100, 100);
        touch(text, MotionEvent.ACTION_MOVE, 130, 100);
        touch(text, MotionEvent.ACTION_UP, 130, 100);
        assertEquals(left + 30, place(text).leftMargin);
        // The second press drags from where it lands.
        touch(text, MotionEvent.ACTION_DOWN, 160, 130);
        touch(text, MotionEvent.ACTION_MOVE, 170, 140);
        touch(text, MotionEvent.ACTION_UP, 170, 140);
        // The second drag moves 10 right and 10 down from its own press, so the totals are 40
        // right and 10 down.
        assertEquals(left + 40, text.getLeft());
        assertEquals(top + 10, place(text).topMargin);
        // Another text is dragged; taps on the first leave it where it is.
        tap(R.id.newtext);
        FontTextView other = canvas().mFocusTextView;
        touch(other, MotionEvent.ACTION_DOWN, 20, 20);
        touch(other, MotionEvent.ACTION_MOVE, 20, 60);
        touch(other, MotionEvent.ACTION_UP, 20, 60);
        // Taps on the first text after another text was dragged must leave its margins at 40 right
        // and 10 down.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            touch(text, action, 150, 150);
        }
        assertEquals(left + 40, place(text).leftMargin);
        assertEquals(top + 10, place(text).topMargin);
    }

    @Test
    public void theFirstTextIsEditedRecolouredAndResized() {
        openDesigner();
        FontTextView text = canvas().mFocusTextView;
        // New texts are numbered: the first reads 默认文字1, and newtext adds one reading 默认文字2.
        assertEquals("默认文字1", text.getText().toString());
        ((EditText) mMain.findViewById(R.id.etinputText)).setText("星辰大海");
        assertEquals("星辰大海", text.getText().toString());
        tap(R.id.yanse);
        tap(R.id.color2);
        assertEquals(app().getResources().getColor(R.color.yellow), text.getCurrentTextColor());
        // The size tool shows the container's third child, and its enlarge button must raise the
        // text size.
        tap(R.id.daxiao);
        float size = text.getTextSize();
        ((ViewGroup) mMain.findViewById(R.id.container)).getChildAt(2).findViewById(R.id.zengda).performClick();
        assertTrue(text.getTextSize() > size);
        tap(R.id.newtext);
        assertEquals("默认文字2", canvas().mFocusTextView.getText().toString());
    }

    @Test
    public void savesInEachFormatDecodeToTheChosenSize() {
        openDesigner();
        // One pass per format. BMP confirms the default 240 by 300, PNG enters 100 by 150, and JPG
        // cancels the size dialog and keeps the canvas bitmap's own size.
        int[][] sizes = {{240, 300}, {100, 150}, {canvas().getBitmap().getWidth(), canvas().getBitmap().getHeight()}};
        int[] formats = {R.id.bmpbt, R.id.pngbt, R.id.jpgbt};
        for (int i = 0; i < formats.length; i++) {
            tap(R.id.btnRight);
            if (i == 0) {
                choose(R.id.buttonConfirm);
            } else if (i == 1) {
                choose(R.id.buttonInput);
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.imageSizeWidth)).setText("100");
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.imageSizeHeight)).setText("150");
                choose(R.id.inputbuttonConfirm);
            } else {
                choose(R.id.buttonCancel);
            }
            choose(formats[i]);
            String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString();
            // The saved path is cut from the success message, between the download folder and the
            // " 是否查看" prompt. Each file is deleted after its size is checked.
            String path = message.substring(message.indexOf(ConstantsUtil.DOWNLOAD_IMAGE_DIR), message.indexOf(" 是否查看"));
            assertTrue(path, path.endsWith(new String[]{".bmp", ".png", ".jpg"}[i]));
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(sizes[i][0], saved.getWidth());
            assertEquals(sizes[i][1], saved.getHeight());
            assertTrue(new File(path).delete());
            choose(R.id.buttonCancel);
        }
        // A file that cannot be opened is not written, and nothing fails.
        assertTrue(new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR, "cover.jpg").mkdirs());
        canvas().saveMyBitmap(canvas().getBitmap(), "cover");
    }

    /**
     * Tool panels are children of the container. The tests use index 0 for fonts, 2 for size, 3
     * for effects, 4 for the rainbow grid and 5 for direction.
     */
    private View panel(int index) {
        return ((ViewGroup) mMain.findViewById(R.id.container)).getChildAt(index);
    }

    @Test
    public void theTextPanelsSetFontShadowRainbowAndDirection() throws Exception {
        openDesigner();
        FontTextView text = canvas().mFocusTextView;
        AdapterView<?> fonts = (AdapterView<?>) panel(0).findViewById(R.id.fontGridView);
        // Font grid item 1 must set a typeface other than the default. The second-last item opens
        // FontTypeGridViewActivity, and the last asks for a file with ACTION_GET_CONTENT.
        fonts.performItemClick(null, 1, 1);
        Typeface asset = text.getTypeface();
        assertNotEquals(Typeface.DEFAULT, asset);
        fonts.performItemClick(null, fonts.getCount() - 2, 0);
        assertEquals(FontTypeGridViewActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        fonts.performItemClick(null, fonts.getCount() - 1, 0);
        Intent choose = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        // A TTF copied from the app's assets into external storage is returned as the picked file,
        // and its typeface must replace the one from the grid.
        File font = new File(android.os.Environment.getExternalStorageDirectory(), "Fonts/mine.ttf");
        font.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("src/main/assets/huakangshaonv.ttf").toPath(), font.toPath());
        shadowOf(mMain).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(font)));
        Typeface mine = text.getTypeface();
        assertNotEquals(asset, mine);
        // A file that is not a font is refused and the font stays.
        File notes = new File(font.getParentFile(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "not a font".getBytes());
        fonts.performItemClick(null, fonts.getCount() - 1, 0);
        shadowOf(mMain).receiveResult(shadowOf(mMain).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(notes)));
        assertEquals(mine, text.getTypeface());

        // One enlarge press in the effects panel must leave a shadow radius of 11.
        mMain.findViewById(R.id.texiao).performClick();
        panel(3).findViewById(R.id.zengda).performClick();
        assertEquals(11f, text.getShadowRadius(), 0.01f);
        // The view tagged caihong opens the rainbow grid, and its item 1 must turn rainbow text
        // on.
        mMain.findViewById(R.id.texiao).getRootView().findViewWithTag("caihong").performClick();
        ((AdapterView<?>) panel(4).findViewById(R.id.fontGridView)).performItemClick(null, 1, 1);
        assertTrue(text.mIsRainbowText);
        // Choosing vertical direction limits the text to a maximum of one em per line.
        mMain.findViewById(R.id.fangxiang).performClick();
        panel(5).findViewById(R.id.orientation_v).performClick();
        assertEquals(1, text.getMaxEms());
    }
}
