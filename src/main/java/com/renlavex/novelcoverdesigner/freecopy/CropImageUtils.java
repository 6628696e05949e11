package com.renlavex.novelcoverdesigner.freecopy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropImageUtils {

	public static final String CROP_TYPE = "type";
	public static final String TYPE_SKIN = "skin";
	public static final String TYPE_CROSS = "cross";
	public static final int TYPE_CROP_PIC_SHARE = 1;
	public static final int TYPE_SKIN_CROP = 0;
	public static final int ON_CLICK_SAVE = 0;
	public static final int ON_CLICK_SHARE = 1;
	
	private static final long MAX_RESOLUTION = 2000000;//最大分辨率

	
	public static BitmapFactory.Options getDecodeOptionsForSkins(Context context, Uri uri)
			throws FileNotFoundException {
		return getDecodeOptionsForSkins(context, context.getContentResolver()
				.openInputStream(uri));
	}
	
	public static BitmapFactory.Options getDecodeOptionsForSkins(Context context, String uri)
			throws FileNotFoundException {
		return getDecodeOptionsForSkins(context, new FileInputStream(uri));
	}

	/**
	 * The first pass reads only bounds, then closes the stream. The options come back with
	 * inJustDecodeBounds false, so the caller needs a fresh stream to decode.
	 */
	public static BitmapFactory.Options getDecodeOptionsForSkins(Context context, InputStream ins)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(ins, null, options);
		try {
			ins.close();
		} catch (IOException e) {
		}
		
		//原图的大小
		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;
		
		//屏幕大小
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Swap so screenWidth is always the longer screen side.
		if(screenWidth < screenHeight){
			screenWidth = display.getHeight();
			screenHeight = display.getWidth();
		}
		
		options.inSampleSize = 1;
		// The image's shorter side is compared with the screen's shorter side. Example: 4000x3000
		// on a 1920x1080 screen gives 3000/1080 = 2.78, so inSampleSize is 2.
		if(originalWidth < originalHeight){
			if(originalWidth > screenHeight){
				float scale = originalWidth / (float)screenHeight;
				// Without this, a ratio such as 1800/1080 = 1.67 would truncate to 1, and no
				// downsampling would happen.
				if(scale > 1.5 && scale < 2) scale = 2;// 填补空隙
				options.inSampleSize = (int)scale;
			}
			
		}else{
			if(originalHeight > screenHeight){
				float scale = originalHeight / (float)screenHeight;
				if(scale > 1.5 && scale < 2) scale = 2;// 填补空隙
				options.inSampleSize = (int)scale;
			}
		}
		
		options.inJustDecodeBounds = false;
		return options;
	}

	public static Bitmap resizeBMPForCrop(Bitmap bmp) {
		// The pixel count is kept as a float so large bitmaps cannot overflow int.
		float bitmapLength = (float) bmp.getHeight() * bmp.getWidth();
		
		int newWidth = bmp.getWidth();
        int newHeight = bmp.getHeight();
        float scale = 1.0f;
        
		if(bitmapLength > MAX_RESOLUTION){
			
	        // The square root of the area ratio is applied to each side. Example: 4000x1000
	        // (4,000,000 pixels) gives scale 0.707, so 2828x707, about 2,000,000 pixels.
	        scale = (float)Math.sqrt(MAX_RESOLUTION / bitmapLength);
	        
	        newWidth = (int)(newWidth * scale);
	        newHeight = (int)(newHeight * scale);
	        
	        Bitmap newBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
	        
	        // The input bitmap is recycled only when it was scaled. Callers must use the returned
	        // bitmap, not the one passed in.
	        bmp.recycle();
	        bmp = newBmp;
		}
		return bmp;
	}
}
