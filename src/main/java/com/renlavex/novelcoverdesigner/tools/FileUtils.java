/*
 * Static helpers for the app's file work: creating and deleting directories and files, whole-file
 * reads and writes, copying raw resources and assets to a path, resolving a Uri to a filesystem
 * path, and handing an image file to the system viewer. Most read and write helpers catch their
 * own exceptions, print the stack trace and return null, zero or nothing, so callers learn of
 * failure only from those values. The copy helpers build on writeToFile, deleteFile(String) and
 * deleteFileBackground build on the recursive deleteFile(File), and openRawResource depends on the
 * application context held in StaticUtils being set first.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public FileUtils()
	{
		
	}

	/**
	 * 创建一个目录
	 * @param cx    上级目录
	 * @param s     目录名称
	 * @return      目录文件对象，参数无效时返回null
	 */
	public static File createDir(File cx, String s) {
		// A null parent, a null name or an empty name gives null; otherwise the File is returned
		// whether or not the directory could be made.
		if (cx == null || s == null || s.length() == 0)
			return null;
		File file = new File(cx, s);
		boolean flag = false;
		if (!file.exists())
			flag = file.mkdirs();
		// flag stays false both when the directory already existed and when mkdirs failed, so the
		// logged value doesn't tell these apart.
		LogUtils.d("FileUtils", flag + "");
		return file;
	}

	/**
	 * Returns null when external storage is not in the MEDIA_MOUNTED state, otherwise a File for
	 * the root path from ConstantsUtil, without checking that it exists.
	 */
	public static File getSDPath(){
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if(sdCardExist)
		{                              
			sdDir = new File(ConstantsUtil.getSDCardRootPath());   //获取根目录
		}
		return sdDir;
	}

	
	/**
	 * isAppend false truncates an existing file and true adds to its end. The text is encoded with
	 * the platform default charset, and any I/O error is printed and swallowed.
	 */
	public static void writeToFile(String pathString, String str, boolean isAppend){
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(pathString, isAppend);
			fileOutputStream.write(str.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static void writeToFile(String pathString, byte[] buff, boolean isAppend){
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(pathString, isAppend);
			fileOutputStream.write(buff);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Sizes the buffer from available() and fills it with one read, then decodes it with the
	 * default charset; returns null if the file can't be opened or read.
	 */
	public static String readFile(String pathString){
		String str = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(pathString);
			int length = fileInputStream.available();
			byte[] bt = new byte[length];
			fileInputStream.read(bt);
			str = new String(bt);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * Uses the same reading scheme as readFile but returns the raw bytes; try-with-resources
	 * closes the stream, and null is returned on any I/O failure.
	 */
	public static byte[] readFileBytes(String pathString){
		try (FileInputStream fileInputStream = new FileInputStream(pathString)) {
			int length = fileInputStream.available();
			byte[] bt = new byte[length];
			fileInputStream.read(bt);
            return bt;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * 从raw文件里读取。
     */
    public static byte[] openRawResource(int resID){
        // Relies on the application context kept in StaticUtils, so that must be set before this
        // is called; the whole resource is read into one array sized by available().
        Resources res = StaticUtils.mApplicationContext.getResources();
        InputStream inputStream = res.openRawResource(resID);
        if(inputStream == null)
            return  null;
        try {
            byte[] bt = new byte[inputStream.available()];
            inputStream.read(bt);
            return bt;
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
	
	/**
	 * 删除指定文件。
	 * @param path  Path of Deleted Dirs Or File
	 */
	public static void deleteFile(String path){
		if(path == null || path.length() == 0)
			return;
		// A null or empty path is ignored; anything else goes to the recursive File overload.
		deleteFile(new File(path));
	}

	public static void deleteFileBackground(final String fileName){
		if(fileName == null || fileName.length() == 0){
			return;
		}

		// The deletion runs on a new thread and this method returns at once, with no callback when
		// it finishes.
		new Thread(){
			public void run(){
				File file = new File(fileName);
				if(!file.exists()){
					return;
				}
				// Directories go through the recursive deleteFile(File); a plain file is deleted
				// directly and the result is logged.
				if(file.isDirectory())
				{
					deleteFile(file);
				}
				else {
					boolean ret = file.delete();
					LogUtils.writeLog("delete file ", "ret=" + ret);
				}
			}
		}.start();

	}

	/**
	 * file must not be null. Deletion failures are ignored, so a folder with an undeletable child
	 * stays behind.
	 */
	public static void deleteFile(File file){
		if(!file.exists())
			return;
		// A folder goes after its contents. An unreadable folder lists null.
		if(file.isDirectory())
		{
			File[] fs = file.listFiles();
			if(fs != null)
			for(File item : fs){
				deleteFile(item);
			}
		}
		file.delete();
	}

	/**
	 * Reads the whole stream into a byte array and closes the stream.
	 * 
	 * @param in
	 *            the stream to read.
	 * @return the bytes read.
	 * @throws Exception
	 *             when reading fails.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Only -1 ends the loop, and each pass copies just the len bytes read, so a final chunk of
		// 300 bytes in the 1024-byte buffer adds 300.
		while ((len = in.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		in.close();

		return bout.toByteArray();
	}

	/**
	 * 将raw下的资源文件，写到SD卡下。
	 * 
	 * @param rawid
	 *            raw文件夹下的文件Id
	 * @param path
	 *            要写到的目标文件
	 */
	public static void writeRawFileToSdcard(Context context, int rawid,
			String path) throws IOException {
		// Overwrites the target because append is false. Failures opening or reading the resource
		// are thrown to the caller, while write failures are swallowed inside writeToFile.
		Resources res = context.getResources();
		InputStream ins = res.openRawResource(rawid);
		int len = ins.available();
		byte[] buff = new byte[len];
		ins.read(buff);
		writeToFile(path, buff, false);
		ins.close();
	}

	public static void writeAssetFileToSdcard(Context context, String assetFileName,
			String path) throws IOException {
		Resources res = context.getResources();
		// assetFileName is a path relative to the assets folder. It follows the same overwrite
		// and error rules as the raw copy above.
		InputStream ins = res.getAssets().open(assetFileName);
		int len = ins.available();
		byte[] buff = new byte[len];
		ins.read(buff);
		writeToFile(path, buff, false);
		ins.close();
	}

	/**
	 * Reports available() on a fresh stream as the size, and 0 when the file can't be opened, so a
	 * missing file and an empty one both give 0.
	 */
	public static int getFileSize(String pathString) {
		int length = 0;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(pathString);
			length = fileInputStream.available();
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return length;
	}

	public static void delFileByRuntime(String pathString) {
        // Builds an rm -rf command line with the path appended and hands it to MethodsUtil.exec.
        MethodsUtil.exec("rm -rf " + pathString);
	}

	/**
	 * isDeleteSelfDir applies only to the top-level directory; every child is passed true.
	 * Example: dir holding a.txt and sub/b.txt, called with false, ends with dir present but
	 * empty. A top-level plain file is deleted whatever the flag, and a path that is neither file
	 * nor directory is left alone.
	 */
	public static void RecursionDeleteFile(File file, boolean isDeleteSelfDir) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				if(isDeleteSelfDir)
					file.delete();
				return;
			}
			for (File f : childFile) {
					RecursionDeleteFile(f, true);
			}
			if(isDeleteSelfDir)
				file.delete();
		}
	}
	
	/**
	 * True for directories as well as files; a null or empty name gives false.
	 */
	public static boolean isFileExist(String fileFullName){
		if(fileFullName==null||fileFullName.length()==0){
			return false;
		}
		File file = new File(fileFullName);
		if(file.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the text after the last dot, e.g. cover.png gives png and a.tar.gz gives gz. With no
	 * dot, or a trailing dot as in cover., the input comes back unchanged, as do null and empty.
	 */
	public static String getFileExtName(String fileName){
		if(fileName!=null&&fileName.length()>0){
			int i = fileName.lastIndexOf('.');
			if(i>-1&&i<(fileName.length()-1)){
				return fileName.substring(i+1);
			}
		}
		return fileName;
	}


	/**
	 * A null Uri gives null. No scheme or the file scheme returns the Uri path; the content scheme
	 * reads the media DATA column of the first row; any other scheme gives null, as does a null or
	 * empty cursor or a missing column.
	 */
	public static String getRealFilePath( final Context context, final Uri uri ) {
		if ( null == uri ) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null){
			data = uri.getPath();
		}else if(ContentResolver.SCHEME_FILE.equals(scheme)){
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)){
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (null != cursor){
				if (cursor.moveToFirst()){
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if ( index > -1 ){
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	public static void openImageFileBySystem(Context context,File file){
		if(context==null){
			return;
		}
		ReflectionUtils.invokeStatic(StrictMode.class.getName(), "disableDeathOnFileUriExposure");
		Intent intent=new Intent("android.intent.action.VIEW");
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		// NEW_TASK lets a non-Activity context, such as the application context, start the viewer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}




}
