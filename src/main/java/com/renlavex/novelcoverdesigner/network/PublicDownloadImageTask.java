/*
 * Loads an image as a Bitmap on a background thread and hands it to an optional OnRequestResponse
 * on the UI thread. The path given to execute is either a file under external storage, decoded in
 * place if it exists, or a URL downloaded into a cache file named by its hashCode. A cached file
 * that decodes is reused, and one that fails to decode is deleted and fetched again. Any failure
 * yields null, which becomes responseFailure(null).
 */
package com.renlavex.novelcoverdesigner.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.renlavex.novelcoverdesigner.engine.OnRequestResponse;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class PublicDownloadImageTask extends
		AsyncTask<Object, Object, Object> {
	/**
	 * Must be set before the task finishes; when null the result is dropped.
	 */
	private OnRequestResponse<Bitmap> requestResponse;
	/**
	 * Cache file for the URL being downloaded; stays empty for local paths.
	 */
	private String saveImagePath = "";

	public PublicDownloadImageTask(Context context) {

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		String path = (String) params[0];
		// Without external storage the result is null, reported as a failure.
		if (!MethodsUtil.isSdCardExist()) {
			return null;
		}
		// Paths under external storage are treated as local files and never downloaded.
		if (path.startsWith(Environment.getExternalStorageDirectory().toString())) {
			if (new File(path).exists()) {
				return getBitmap(path);
			} else
				return null;
		}
		// A URL whose hashCode is -123 maps to IMAGE_CACHE_DIR + "-123.jpg"; URLs with equal hash
		// codes share one file.
		saveImagePath = ConstantsUtil.IMAGE_CACHE_DIR + path.hashCode() + ".jpg";
		File file = new File(saveImagePath);
		if (file.exists()) {
			Bitmap bitmap = getBitmap(saveImagePath);
			if (bitmap != null) {
				return bitmap;
			} else {
				// An undecodable cached file is removed so it is downloaded again below.
				FileUtils.deleteFile(file);
			}
		}
		file.getParentFile().mkdirs();
		InputStream inputStream = null;
		RandomAccessFile outputStream = null;
		try {
			file.createNewFile();
			HttpURLConnection conn = (HttpURLConnection) new URL(path)
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			inputStream = conn.getInputStream();
			outputStream = new RandomAccessFile(file, "rw");

			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			// If the downloaded bytes do not decode, null is returned but the file stays, and the
			// next request deletes it through the check above.
			return getBitmap(saveImagePath);

		} catch (Exception e) {
			// Removes a partial file so a later request does not find it as cached.
			file.delete();
			e.printStackTrace();
			return null;
		} finally {
			try {
				inputStream.close();
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		if (requestResponse == null) {
			return;
		}
		if (result == null) {
			requestResponse.responseFailure(null);
		} else {
			requestResponse.responseSuccess((Bitmap) result);
		}
		super.onPostExecute(result);
	}

	public void setRequestResponse(OnRequestResponse<Bitmap> requestResponse) {
		this.requestResponse = requestResponse;
	}

	/**
	 * 
	 * 描述：把图片转成合适解析度的bitmap
	 * 
	 * @param filePath
	 */
	public  Bitmap getBitmap(String filePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		int filesize = FileUtils.getFileSize(filePath);
		// Larger files are decoded at reduced resolution: 50 KB gives inSampleSize 2, 100 KB gives
		// 4 because the second check overrides, and 20 KB or less decodes at full size.
		if (filesize > 20 * 1024) {
			option.inSampleSize = 2;
		}
		if (filesize > 80 * 1024) {
			option.inSampleSize = 4;
		}
		return BitmapFactory.decodeFile(filePath, option);
	}
}
