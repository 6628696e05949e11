package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: download callbacks, all called on the main thread.
 */
public abstract class AjaxCallBack<T> {

    /** count is the whole file's size in bytes (or -1 when unknown), current the bytes on disk. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
