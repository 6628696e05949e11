/*
 * Checks two scalers and a BMP encoder: one scaler fits a bitmap inside a box keeping its aspect
 * and returns an already small one unchanged, the other stretches to the exact size; the encoder
 * is checked byte by byte on a 2x2 bitmap and then decoded back.
 */
package com.renlavex.novelcoverdesigner.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.renlavex.novelcoverdesigner.AppTestCase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapUtilTest extends AppTestCase {

    @Test
    public void fitKeepsTheAspectAndLeavesASmallBitmapAloneWhileExactScalingDoesNot() {
        Bitmap wide = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        // Fitting 2000x1000 into 1000x1000 scales both axes by 1000/2000 = 0.5, giving 1000x500.
        Bitmap fitted = BitmapUtil.extractMiniThumbWithSmallFix(wide, 1000, 1000);
        assertEquals(1000, fitted.getWidth());
        assertEquals(500, fitted.getHeight());
        Bitmap small = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        // A 50x80 bitmap already fits, so the very same instance comes back; recycling the result
        // would recycle the source too.
        assertSame(small, BitmapUtil.extractMiniThumbWithSmallFix(small, 1000, 1000));
        // Exact scaling drops the aspect: 50x80 becomes 240x300.
        Bitmap exact = BitmapUtil.extractMiniThumbWithFullFix(small, 240, 300);
        assertEquals(240, exact.getWidth());
        assertEquals(300, exact.getHeight());
    }

    @Test
    public void theBmpWriterWritesItsHeaderAndBottomUpPixelsWithAlpha() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.TRANSPARENT);
        bitmap.setPixel(0, 1, Color.BLUE);
        bitmap.setPixel(1, 1, 0xFF123456);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapUtil.writeBmp(bitmap, out);
        ByteBuffer bmp = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals('B', bmp.get(0));
        assertEquals('M', bmp.get(1));
        assertEquals(out.size(), bmp.getInt(2));
        assertEquals(122, bmp.getInt(10));
        assertEquals(2, bmp.getInt(18));
        assertEquals(2, bmp.getInt(22));
        assertEquals(32, bmp.getShort(28));
        // Rows are stored bottom-up, so offset 122 holds row y=1 (BLUE, then 0xFF123456) and 130
        // starts row y=0 with RED; each pixel read as a little-endian int equals its ARGB color,
        // so its bytes lie in B, G, R, A order.
        assertEquals(0xFF0000FF, bmp.getInt(122));
        assertEquals(0xFF123456, bmp.getInt(126));
        assertEquals(0xFFFF0000, bmp.getInt(130));
        Bitmap decoded = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        assertEquals(Color.RED, decoded.getPixel(0, 0));
        // The transparent pixel keeps alpha 0 after decoding, which shows the alpha byte is
        // written and read.
        assertEquals(0, Color.alpha(decoded.getPixel(1, 0)));
        assertEquals(0xFF123456, decoded.getPixel(1, 1));
    }
}
