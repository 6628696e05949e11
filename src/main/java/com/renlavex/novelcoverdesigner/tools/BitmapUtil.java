package com.renlavex.novelcoverdesigner.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 图片的读取、缩放与保存
 */
public class BitmapUtil {
    public static final int TYPE_BMP = 10;
    public static final int TYPE_JPG = 11;
    public static final int TYPE_PNG = 12;

    /** Decodes a file; null when it cannot be read. */
    public static Bitmap getBitmap(String path) {
        return getOriginalBitmapFromDisk(path);
    }

    /** Decodes a file at its full size; null for a null path or on failure. */
    public static Bitmap getOriginalBitmapFromDisk(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Fits the bitmap inside maxWidth x maxHeight keeping its aspect. A bitmap that already fits
     * is returned as it is, so a result of the source's size means unscaled. Example: 2000x1000
     * into 1000x1000 gives 1000x500.
     */
    public static Bitmap extractMiniThumbWithSmallFix(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) source.getWidth(), maxHeight / (float) source.getHeight()));
        if (scale >= 1f) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }

    /** Scales the bitmap to exactly width x height. */
    public static Bitmap extractMiniThumbWithFullFix(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * Saves into DOWNLOAD_IMAGE_DIR, the folder of saved pictures. type: TYPE_BMP, TYPE_JPG,
     * TYPE_PNG, 0 the default JPG. Returns the file's absolute path, or "" on failure.
     */
    public static String saveBitmap(Bitmap bitmap, String name, int type) {
        return saveBitmapToPath(ConstantsUtil.DOWNLOAD_IMAGE_DIR, bitmap, name, type);
    }

    public static String saveBitmapToPath(String dir, Bitmap bitmap, String name, int type) {
        String ext = type == TYPE_BMP ? ".bmp" : type == TYPE_PNG ? ".png" : ".jpg";
        return writeFile(new File(dir, name + ext), bitmap, type);
    }

    /** Saves into IMAGE_CACHE_DIR under fileName, in the format its extension names. */
    public static String saveBitmapToCache(Bitmap bitmap, String fileName) {
        String lower = fileName.toLowerCase();
        int type = lower.endsWith(".bmp") ? TYPE_BMP : lower.endsWith(".png") ? TYPE_PNG : TYPE_JPG;
        return writeFile(new File(ConstantsUtil.IMAGE_CACHE_DIR, fileName), bitmap, type);
    }

    private static String writeFile(File file, Bitmap bitmap, int type) {
        if (bitmap == null) {
            return "";
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (type == TYPE_BMP) {
                writeBmp(bitmap, out);
            } else if (type == TYPE_PNG) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Android has no BMP encoder: writes a 32-bit BMP (BITMAPV4HEADER with an alpha mask, rows
     * bottom up), so transparent pixels stay transparent.
     */
    public static void writeBmp(Bitmap bitmap, OutputStream out) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int headerSize = 14 + 108;
        ByteBuffer buffer = ByteBuffer.allocate(headerSize + width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) 'B').put((byte) 'M').putInt(buffer.capacity()).putInt(0).putInt(headerSize);
        buffer.putInt(108).putInt(width).putInt(height).putShort((short) 1).putShort((short) 32);
        buffer.putInt(3).putInt(width * height * 4).putInt(2835).putInt(2835).putInt(0).putInt(0);
        buffer.putInt(0x00FF0000).putInt(0x0000FF00).putInt(0x000000FF).putInt(0xFF000000);
        buffer.putInt(0x73524742);
        buffer.position(headerSize);
        int[] row = new int[width];
        for (int y = height - 1; y >= 0; y--) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int argb : row) {
                buffer.putInt(argb);
            }
        }
        out.write(buffer.array());
    }
}
