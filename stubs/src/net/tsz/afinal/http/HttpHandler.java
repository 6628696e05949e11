package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's HttpHandler: one resumable file download on its own thread. With resume,
 * a partly downloaded target is continued with a Range request; a 416 answer means the file is
 * already whole. stop() ends the transfer and reports "user stop download thread".
 */
public class HttpHandler<T> implements Runnable {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mUrl;
    private final File mTarget;
    private final boolean mResume;
    private final AjaxCallBack<File> mCallBack;
    private volatile boolean mStopped;

    public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        mUrl = url;
        mTarget = new File(target);
        mResume = isResume;
        mCallBack = callBack;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            long start = mResume && mTarget.isFile() ? mTarget.length() : 0;
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416) {
                fail(null, code, "response status error code:416 \n maybe you have download complete.");
                return;
            }
            if (code >= 300) {
                fail(null, code, "response status error code:" + code);
                return;
            }
            boolean append = code == 206;
            long current = append ? start : 0;
            long length = connection.getContentLengthLong();
            final long total = length < 0 ? -1 : length + current;
            mTarget.getParentFile().mkdirs();
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mTarget, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (mStopped) {
                        fail(null, 0, "user stop download thread");
                        return;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        progress(total, current);
                    }
                }
            }
            progress(total, current);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onSuccess(mTarget);
                }
            });
        } catch (IOException e) {
            fail(e, 0, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final long total, final long current) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onLoading(total, current);
            }
        });
    }

    private void fail(final Throwable t, final int code, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFailure(t, code, message);
            }
        });
    }
}
