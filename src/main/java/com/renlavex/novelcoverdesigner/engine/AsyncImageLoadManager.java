/*
 * Loads images by URL off the main thread and hands them to callbacks, keeping a memory cache of
 * soft references and a disk cache of downloaded files. loadBitmap returns a cached bitmap at once
 * or queues the caller's callback under the URL, and only the first queued request for a URL
 * starts an ImageDownloadTask. The task reads a local file, a cached file or the network and
 * decodes it with size-based sampling. Its result goes through the static handler, which calls
 * every callback queued for that URL and then clears the queue.
 */
package com.renlavex.novelcoverdesigner.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: AsyncImageLoadManager
 * @Description:异步加载图片管理类
 * 
 */
public class AsyncImageLoadManager
{

    /**
     * Called when a load finishes, on the looper of the static handler, with the bitmap and the
     * URL it was requested under.
     */
    public interface ImageCallback
    {
        public void imageLoaded(Bitmap bitmap, String imageUrl);
    }

    /**
     * Maps each URL to its decoded bitmap. Soft references let the garbage collector reclaim
     * bitmaps under memory pressure; lookups then drop the stale entry, and a new load is needed.
     */
    private static HashMap<String, SoftReference<Bitmap>> imageCache = null;

    private static AsyncImageLoadManager instance = null;

    /**
     * Holds URLs in the order they were cached, used to evict the oldest entry once more than 100
     * are held.
     */
    private ArrayList<String> urlCaches;

    /**
     * Holds the callbacks waiting on each URL. An entry exists while a download for that URL is in
     * flight, which is how repeat requests avoid starting a second download.
     */
    private static HashMap<String, ArrayList<ImageCallback>> downloadTaskCache = null; // 下载线程队列

    private static Handler handler = new Handler()
    {
        @Override
        public synchronized void handleMessage(Message msg)
        {
            Bitmap bitmap = (Bitmap) msg.obj;
            String imageUrl = msg.getData().getString("imageUrl");
            // A load started with a null callback registers no list, so there is nothing to
            // notify.
            ArrayList<ImageCallback> imageCallList = downloadTaskCache.get(imageUrl);
            if (imageCallList == null)
            {
                return;
            }
            for (ImageCallback callback : imageCallList)
            {
                if (callback != null)
                {
                    callback.imageLoaded(bitmap, imageUrl);
                }
            }
            // Removing the list after delivery lets a later request for the same URL, for example
            // after its soft reference was cleared, start a fresh download.
            downloadTaskCache.remove(imageUrl);
        }
    };

    private AsyncImageLoadManager()
    {
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        downloadTaskCache = new HashMap<String, ArrayList<ImageCallback>>();
        urlCaches = new ArrayList<String>();
    }

    public static AsyncImageLoadManager getInstance()
    {
        if (instance == null)
        {
            synchronized (AsyncImageLoadManager.class)
            {
                instance = new AsyncImageLoadManager();
            }
        }
        return instance;
    }

    /**
     * 获取缓存图片,没有则返回null
     * 
     * @param imageUrl
     * @return
     */
    public Bitmap getImageCache(String imageUrl)
    {
        // Does the same lookup as loadBitmap but never starts a download. A cleared soft reference
        // is removed so the map does not keep dead entries.
        if (imageCache.containsKey(imageUrl))
        {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference != null && softReference.get() != null)
            {
                return softReference.get();
            }
            else
            {
                imageCache.remove(imageUrl);
            }
        }
        return null;
    }

    /**
     * 加载图片
     * 
     * @param imageUrl
     *            图片Url
     * @param imageCallback
     *            图片加载完成回调接口
     * @return
     *         返回内存中缓存的图片,第一次一般为空
     */
    public synchronized Bitmap loadBitmap(String imageUrl, ImageCallback imageCallback)
    {
        // 如果缓存过就会从缓存中取出图片
        if(imageUrl == null)
        {
            return null;
        }
        if (imageCache.containsKey(imageUrl))
        {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference != null && softReference.get() != null)
            {
                return softReference.get();
            }
            else
            {
                imageCache.remove(imageUrl);
            }
        }

        // 添加到下载队列中
        ArrayList<ImageCallback> imageCallList = downloadTaskCache.get(imageUrl);
        // There are three cases. The first callback for a URL creates its queue and goes on to
        // start a download. A later callback joins the existing queue and returns, since a
        // download is already running. A null callback registers nothing and starts a download
        // whose result is only cached.
        if (imageCallback != null && imageCallList == null)
        {
            imageCallList = new ArrayList<AsyncImageLoadManager.ImageCallback>();
            imageCallList.add(imageCallback);
            downloadTaskCache.put(imageUrl, imageCallList);
        }
        else if (imageCallback != null)
        {
            imageCallList.add(imageCallback);
            return null;
        }
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(StaticUtils.mApplicationContext);
        imageDownloadTask.setRequestResponse(new OnRequestResponse<Bitmap>()
        {
            @Override
            public void responseSuccess(Bitmap bitmap)
            {
                // 如果缓存数大于100，将最旧的一条缓存清除掉
                if (bitmap != null)
                {
                    // The check runs before adding, so the list holds at most 101 URLs: at 101 the
                    // oldest is evicted, and the new URL brings the count back to 101.
                    if (urlCaches.size() > 100)
                    {
                        SoftReference<Bitmap> oldReference = imageCache.get(urlCaches.get(0));

                        imageCache.remove(urlCaches.get(0));

                        urlCaches.remove(0);

                        if (oldReference != null)
                        {
                            oldReference.clear();
                        }
                        System.gc();
                    }
                    urlCaches.add(imageUrl);
                    imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));

                    // The bitmap is posted to the handler with its URL in the Bundle, so the
                    // callbacks run in a later message rather than inside this task callback.
                    Message message = handler.obtainMessage(0, bitmap);
                    Bundle data = new Bundle();
                    data.putString("imageUrl", imageUrl);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void responseFailure(Exception exception)
            {
                // The queued callbacks are dropped without being called, so callers get no notice
                // of failure, and the next loadBitmap for the URL starts a new download.
                downloadTaskCache.remove(imageUrl);
            }
        });
        // executeOnExecutor exists from API 11, and its thread pool lets several images download
        // at once; older versions use plain execute.
        if (Build.VERSION.SDK_INT > 10)
        {
            imageDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
        }
        else
        {
            imageDownloadTask.execute(imageUrl);
        }

        return null;
    }

    // 图片缓存
    public class ImageDownloadTask extends AsyncTask<Object, Object, Object>
    {
        private OnRequestResponse<Bitmap> requestResponse;

        private String saveImagePath = "";

        /**
         * @ClassName: ImageDownloadTask
         * @Description:图片下载异步任务
         * 
         */

        public ImageDownloadTask(Context context)
        {

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            String imageUrl = (String) params[0];
            // Without external storage every load, local or remote, ends as a failure. Paths under
            // external storage are read directly and are never copied into the cache directory.
            if (!MethodsUtil.isSdCardExist()) // 判断内存卡是否存在
            {
                return null;
            }
            // 如果是本地图片路径就直接从本地获取
            if (imageUrl.startsWith(Environment.getExternalStorageDirectory()
                    .toString()))
            {
                File saveFile = new File(imageUrl);
                if (saveFile.exists())
                {
                    return getBitmap(imageUrl);
                }
                return null;
            }
            // 设置缓存文件路径
            saveImagePath = ConstantsUtil.IMAGE_CACHE_DIR + imageUrl.hashCode() + ".jpg";
            // The cache file name depends only on the URL's hashCode, so the same URL always finds
            // its earlier download on disk and skips the network.
            File saveFile = new File(saveImagePath);
            if (saveFile.exists()) // 文件存在则返回图片对象
            {
                return getBitmap(saveImagePath);
            }
            // 如果文件不存在就新建,并保存图片
            saveFile.getParentFile().mkdirs();
            InputStream inputStream = null;
            URL url;
            HttpURLConnection connection = null;
            RandomAccessFile saveFileOutputStream = null;
            try
            {
                saveFile.createNewFile();
                url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
                // 保存图片
                saveFileOutputStream = new RandomAccessFile(saveFile, "rw");
                byte[] buffer = new byte[1024];
                int tmpReadByte = -1;
                while ((tmpReadByte = inputStream.read(buffer, 0, 1024)) != -1)
                {
                    saveFileOutputStream.write(buffer, 0, tmpReadByte);
                }
                // Decoding from the saved file lets getBitmap apply its size-based sampling. A
                // file that does not decode is not kept, so a later load downloads it again.
                Bitmap bitmap = getBitmap(saveImagePath);
                if (bitmap == null) {
                    saveFile.delete();
                }
                return bitmap;
            }
            catch (Exception e)
            {
                // A partial or failed download is deleted so the next attempt does not treat it as
                // a finished cached image.
                if (saveFile.exists()) // 删除报错的图片
                {
                    saveFile.delete();
                }
                e.printStackTrace();
            }
            finally
            {
                // Errors while closing are printed and do not change the value returned below.
                try
                {
                    inputStream.close();
                    saveFileOutputStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // With no listener the result is dropped. A null result, from any failure path above,
            // is reported as responseFailure(null).
            if (requestResponse == null)
            {
                return;
            }
            if (result == null)
            {
                requestResponse.responseFailure(null);
            }
            else
            {
                requestResponse.responseSuccess((Bitmap) result);
            }
            super.onPostExecute(result);
        }

        public void setRequestResponse(OnRequestResponse<Bitmap> requestResponse)
        {
            this.requestResponse = requestResponse;
        }

        /**
         * Chooses the decode scale from the size FileUtils reports. A file of 50*1024 gets
         * inSampleSize 2 and decodes at half width and height, a file over 80*1024 gets 4, and
         * files up to 20*1024 decode at full size. Decode exceptions and OutOfMemoryError both
         * yield null, which onPostExecute reports as a failure.
         */
        public Bitmap getBitmap(String name)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int fileLength = FileUtils.getFileSize(name);
            if (fileLength > 20 * 1024)
            {
                options.inSampleSize = 2;
            }
            if (fileLength > 80 * 1024)
            {
                options.inSampleSize = 4;
            }
            try
            {
                File file = new File(name);
                if (file == null || !file.exists())
                {
                    return null;
                }
                return BitmapFactory.decodeFile(name, options);
            }
            catch (Exception e)
            {
                return null;
            }
            catch (OutOfMemoryError oom)
            {
                return null;
            }
        }
    }
}
