/*
 * Keeps one shared list of font download records, loaded from FontDownDao, and drives each font
 * from download through unpacking. download() starts a resumable FinalHttp transfer, and its
 * callbacks move the passed font through PREPARE, DOWNLOADING and DOWNLOADED, saving each state
 * and reporting it to listeners. After a finished download the archive goes to unZipfont or
 * unRarfont on a worker thread. That thread posts HANDLER_ZIP_OVER to mHandler on the main looper,
 * which sets UNZIP_END or FAILED and sends unzipEnd. The record list, the per-id handler map and
 * the listener list are the state all of these methods share.
 */
package com.renlavex.novelcoverdesigner.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hzy.libp7zip.P7ZipApi;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.network.HttpDownFontReport;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;
import com.renlavex.novelcoverdesigner.tools.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * @description: 单例
 */
public class DownloadManager {

    /**
     * Created once by getInstance and reused for the life of the process.
     */
    private static DownloadManager instance;
    /**
     * Notified in the order added. addListener skips a listener that is already present, so a
     * listener gets each event once.
     */
    private List<DownloadListener> mListeners;
    /**
     * Holds at most one record per font id as download() maintains it, because a known id replaces
     * its entry instead of adding a new one. getDownloadfonts hands out this same list.
     */
    private List<ModelFontDB> mDownloadfonts;
    /**
     * 正在下载的字体任务
     */
    private HashMap<Integer, HttpHandler<File>> mDownloadHandlers;

    /**
     * Loads every stored record. Any record not unpacked is reset to NOT_START and saved. Without
     * this, a record left DOWNLOADING or PREPARE would make download() return early forever.
     */
    private DownloadManager(Context ctx) {
        mListeners = new ArrayList<DownloadListener>();
        mDownloadfonts = FontDownDao.getInstance().find();
        for (ModelFontDB font : mDownloadfonts) {
            if (font.getDownloadState() != ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_NOT_START);
                FontDownDao.getInstance().updateFontPlayPos(font);
            }
        }
        mDownloadHandlers = new HashMap<Integer, HttpHandler<File>>();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(StaticUtils.mApplicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it changes who gets notified.
     */
    public List<DownloadListener> getDownloadListeners() {
        return mListeners;
    }

    /**
     * Starts an asynchronous, resumable download of the font archive to font.getRarFile(). A font
     * already tracked as DOWNLOADING or PREPARE (waiting) is ignored. An untracked font is
     * added to the list and saved before any state change; a tracked one is replaced in the list
     * by the given object, which carries the states from here on.
     */
    public void download(final ModelFontDB font) {
        if (font == null) {
            return;
        }
        // Linear lookup by font id. The object found here decides whether the call is ignored,
        // added or replaced below.
        ModelFontDB trackedFont = null;
        for (int i = 0; i < mDownloadfonts.size(); i++) {
            if (mDownloadfonts.get(i).getFontId() == font.getFontId()) {
                trackedFont = mDownloadfonts.get(i);
                break;
            }
        }
        if (trackedFont == null) {
            // A new font is saved at once with whatever state it arrived with, before PREPARE is
            // set.
            mDownloadfonts.add(font);
            FontDownDao.getInstance().updateFontPlayPos(font);
        } else if (trackedFont.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADING || trackedFont.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_PREPARE) {
            //避免重复下载
            return;
        } else {
            // The old object leaves the list, so later lookups by id such as getDownloadedfontById
            // and isDownloadOver see the object passed in here.
            mDownloadfonts.set(mDownloadfonts.indexOf(trackedFont), font);
        }
        // Without a URL the font is marked FAILED and saved. No directory or handler is
        // created for it.
        if (font.getFontUrl() == null || font.getFontUrl().length() == 0) {
            font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_FAILED);
            FontDownDao.getInstance().updateFontPlayPos(font);
            notifyDownloadStateChanged(font);
            return;
        }

        // 设置当前下载状态为正在等待
        font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_PREPARE);
        // Listeners learn of PREPARE before any network work starts.
        notifyDownloadStateChanged(font);
        // 开始下载
        FinalHttp fh = new FinalHttp();
        // 建立下载目录
        MethodsUtil.createDir(ConstantsUtil.DOWNLOAD_FONT_DIR + font.getFontId());
        // State sequence on the passed font: PREPARE, then DOWNLOADING on every progress tick, then
        // DOWNLOADED on success. UNZIP_END is set by mHandler once unpacking ends.
        final AjaxCallBack<File> ajaxCallBack = new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                // 设置当前下载状态为正在下载中
                font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_DOWNLOADING);
                // count is the total length and current is the bytes received so far. For example,
                // 2,000,000 and 500,000 are stored as is, and listeners can work out the 25%
                // themselves. Every tick also writes the record to the database.
                font.setTotalSize(count);
                font.setDownloadedSize(current);
                FontDownDao.getInstance().updateFontPlayPos(font);
                notifyDownloadStateChanged(font);
            }

            @Override
            public void onSuccess(File t) {
                // 设置当前下载状态为下载成功
                font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_DOWNLOADED);
                FontDownDao.getInstance().updateFontPlayPos(font);
                // The report marks this as a normal completion, which the 416 branch below does
                // not.
                HttpDownFontReport.runTask(font.getFontId(), true, null);// 下载成功上报下载次数
                // From here on the unpacker and the unzipStart listeners get this fresh database
                // copy, not the font object. mHandler later copies the result back to the tracked
                // object by id.
                ModelFontDB dbf = FontDownDao.getInstance().getFont(font.getFontId());
                notifyDownloadStateChanged(font);
                notifyUnzipStateStart(dbf);
                // The unpacker is picked by the downloaded file's suffix. With any other suffix
                // the font stays DOWNLOADED, and unzipStart is sent with no matching unzipEnd.
                if (t.getName().endsWith("zip")) {
                    unZipfont(dbf);
                } else if (t.getName().endsWith("rar")) {
                    unRarfont(dbf);
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                // A 416 with this exact message is treated as a file already fully on disk. It
                // follows the success path, except that it reports false and picks the unpacker by
                // the stored zip file name instead of the received file's name.
                if (errorMsg != null && errorMsg.equals("response status error code:416 \n maybe you have download complete.")) {
                    font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_DOWNLOADED);
                    FontDownDao.getInstance().updateFontPlayPos(font);
                    HttpDownFontReport.runTask(font.getFontId(), false, null);
                    ModelFontDB dbf = FontDownDao.getInstance().getFont(font.getFontId());
                    notifyDownloadStateChanged(font);
                    notifyUnzipStateStart(dbf);
                    if (dbf.getZipFileName().endsWith("zip")) {
                        unZipfont(dbf);
                    } else if (dbf.getZipFileName().endsWith("rar")) {
                        unRarfont(dbf);
                    }
                    return;
                }
                // Only this exact message counts as a pause; any other failure ends as FAILED.
                // Neither state is saved through the DAO here, and the constructor resets such
                // records to NOT_START on the next start.
                if (errorMsg != null && errorMsg.equals("user stop download thread")) {
                    // 设置当前下载状态为暂停状态
                    font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_PAUSE);
                } else {
                    // 设置当前下载状态为下载失败
                    font.setDownloadState(ModelFontDB.DOWNLOAD_STATE_FAILED);
                }
                StaticUtils.showToast(font.name + "下载失败，请检查网络后重试");
                notifyDownloadStateChanged(font);
            }
        };
        if (font == null) {
            return;
        }
        if (TextUtils.isEmpty(font.getFontUrl())) {
            return;
        }
        // 开始异步下载，同时可获得用于停止下载的HttpHandler
        HttpHandler<File> handler = fh.download(font.getFontUrl().replace(" ", "%20"), font.getRarFile(), true, ajaxCallBack);

        // 把下载handler加入缓存，进入下载队列
        mDownloadHandlers.put(font.getFontId(), handler);
    }

    /**
     * 根据字体获取下载任务
     *
     * @param fontId
     * @return
     */
    public HttpHandler<File> getHttpHandlerByfont(String fontId) {
        // The String id is parsed with Integer.valueOf to match the Integer keys. A non-numeric id
        // throws NumberFormatException, and an id with no active handler gives null.
        return mDownloadHandlers.get(Integer.valueOf(fontId));
    }

    /**
     * 获取当前下载任务列表
     *
     * @return
     */
    public List<ModelFontDB> getDownloadfonts() {
        return mDownloadfonts;
    }

    /**
     * 获取当前正在下载任务列表
     *
     * @return
     */
    public List<ModelFontDB> getDownloadingfonts() {
        // Builds a new list on each call and includes only DOWNLOADING. Fonts still in PREPARE are
        // left out.
        List<ModelFontDB> downloadingfonts = new ArrayList<ModelFontDB>();
        for (ModelFontDB font : mDownloadfonts) {
            if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_DOWNLOADING) {
                downloadingfonts.add(font);
            }
        }
        return downloadingfonts;
    }

    /**
     * 获取当前下载完成的任务列表
     *
     * @return
     */
    public List<ModelFontDB> getDownloadedfonts() {
        // Here "downloaded" means unpacked (UNZIP_END). A font that is merely DOWNLOADED is not
        // included.
        List<ModelFontDB> downloadedfonts = new ArrayList<ModelFontDB>();
        for (ModelFontDB font : mDownloadfonts) {
            if (font.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                downloadedfonts.add(font);
            }
        }
        return downloadedfonts;
    }

    /**
     * 暂停当前指定下载数据
     *
     * @param font
     */
    public void stopDownload(ModelFontDB font) {
        // Does nothing for a font with no handler. The PAUSE or FAILED state comes later, through
        // the callback's onFailure.
        HttpHandler<File> handler = mDownloadHandlers.get(font.getFontId());
        if (handler != null) {
            mDownloadHandlers.remove(font.getFontId());
            handler.stop();
        }
    }

    /**
     * 根据索引id获取下载的字体
     *
     * @param fontId
     * @return
     */
    public ModelFontDB getDownloadedfontById(int fontId) {
        for (ModelFontDB font : mDownloadfonts) {
            if (font.getFontId() == fontId) {
                return font;
            }
        }
        return null;
    }

    /**
     *
     * @description: 删除下载的字体数据
     *  @param font
     * 
     */
    public void deleteDownloadfont(ModelFontDB font) {
        // Removes the database row first, matching on the "fontid" column with the id as text.
        FontDownDao.getInstance().deleteByColumnName("fontid", "" + font.getFontId());
        String txtPath = getfontDownloadTxtPath(font);
        FileUtils.RecursionDeleteFile(new File(txtPath), false);
        String zipPath = getfontDownloadZipPath(font);
        FileUtils.RecursionDeleteFile(new File(zipPath), false);

        // Only the map entry is dropped here.
        mDownloadHandlers.remove(font.getFontId());
        for (ModelFontDB temp : mDownloadfonts) {
            if (temp.getFontId() == font.getFontId()) {
                // The break matters: removing an element inside a for-each and then continuing the
                // loop would throw ConcurrentModificationException.
                mDownloadfonts.remove(temp);
                break;
            }
        }
        notifyDownloadfontDeleted();
    }

    /**
     * True only for a tracked, unpacked font whose download path gives a size above 0.
     */
    public boolean isDownloadOver(ModelFontDB font) {
        int fontId = font.getFontId();
        for (ModelFontDB download : mDownloadfonts) {
            if (download.getFontId() == fontId) {
                if (download.getDownloadState() == ModelFontDB.DOWNLOAD_STATE_UNZIP_END) {
                    if (FileUtils.getFileSize(download.getDownloadPath()) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     *
     * @description: 解压
     *  @param font
     * 
     */
    private void unZipfont(final ModelFontDB font) {
        // Runs on a plain thread and hands the result to the main thread through mHandler. An
        // extraction error is printed and sent as a false result.
        new Thread() {

            @Override
            public void run() {
                // Counts as success unless ZipUtil.unzip throws.
                boolean ret = true;
                try {
                    // Unpacks straight into the shared DOWNLOAD_FONT_DIR, not the per-id folder,
                    // passing font.pw to the unzip call.
                    ZipUtil.unzip(new File(font.getRarFile()), ConstantsUtil.DOWNLOAD_FONT_DIR, font.pw);
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
                // The archive is deleted whether or not extraction worked. The path matches the
                // network-font lookup in FontFileUtils.getFontFileFromInfo.
                font.setDownloadPath(ConstantsUtil.DOWNLOAD_FONT_DIR + font.fileName);
                FileUtils.delFileByRuntime(font.getRarFile());
                // The font and the result flag travel in the message data under "font" and
                // UNZIP_RET, which handleMessage reads back.
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLER_ZIP_OVER;
                Bundle bd = new Bundle();
                bd.putSerializable("font", font);
                bd.putBoolean(UNZIP_RET, ret);
                msg.setData(bd);
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    private void unRarfont(final ModelFontDB font) {
        new Thread() {

            @Override
            public void run() {
                try {
                    // A failure to create the target folder is ignored, and both unpack attempts
                    // still run.
                    MethodsUtil.createDir(font.getRarFilePath());
                } catch (Exception e) {
                }

                // Stays false until one of the unpackers reports success.
                boolean ret = false;
                try {
                    try {
                        // unrar returns true only if it wrote at least one file. Its exceptions
                        // are caught here so that the 7z attempt still runs.
                        ret = FontFileUtils.unrar(font.getRarFile(), font.getRarFilePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!ret) {
                        // unrar 失败时改用 7z 解压
                        int cmdRet = P7ZipApi.executeCommand(P7ZipCommand.getExtractCmd(font.getRarFile(), font.getRarFilePath()));
                        ret = cmdRet == 0;
                        LogUtils.d("P7ZipApi", "P7ZipApi ret = " + cmdRet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The path is that of the unpacked font, the first *tf file in the font's folder.
                font.setDownloadPath(FontFileUtils.getTtfFile(font.getRarFilePath()));
                // The archive is removed whatever the outcome.
                FileUtils.delFileByRuntime(font.getRarFile());
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLER_ZIP_OVER;
                Bundle bd = new Bundle();
                bd.putSerializable("font", font);
                bd.putBoolean(UNZIP_RET, ret);
                msg.setData(bd);
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * This and getfontDownloadZipPath build the same path from the title, so deleteDownloadfont
     * removes that path twice.
     */
    public String getfontDownloadTxtPath(ModelFontDB font) {
        return ConstantsUtil.DOWNLOAD_FONT_DIR + font.getTitle();
    }

    public String getfontDownloadZipPath(ModelFontDB font) {
        return ConstantsUtil.DOWNLOAD_FONT_DIR + font.getTitle();
    }

    /**
     * onProgressChanged is sent for every state change, including PREPARE, FAILED and PAUSE, not
     * only for byte progress. Null entries are skipped.
     */
    private void notifyDownloadStateChanged(ModelFontDB font) {
        for (DownloadListener listener : mListeners) {
            if (listener != null) {
                listener.onProgressChanged(font);
            }
        }
    }

    private void notifyUnzipStateStart(ModelFontDB font) {
        for (DownloadListener listener : mListeners) {
            if (listener != null) {
                listener.unzipStart(font);
            }
        }
    }

    private void notifyUnzipStateEnd(ModelFontDB font, boolean isSuccess) {
        for (DownloadListener listener : mListeners) {
            if (listener != null) {
                listener.unzipEnd(font, isSuccess);
            }
        }
    }

    private void notifyDownloadfontDeleted() {
        for (DownloadListener listener : mListeners) {
            if (listener != null) {
                listener.onDownloadfontDeleted();
            }
        }
    }

    /**
     * contains() compares with equals, so an equal listener is not added twice.
     */
    public void addListener(DownloadListener l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeListener(DownloadListener l) {
        if (mListeners.contains(l)) {
            mListeners.remove(l);
        }
    }

    public interface DownloadListener {

        public void onProgressChanged(ModelFontDB font);

        public void unzipStart(ModelFontDB font);

        public void unzipEnd(ModelFontDB font, boolean isSuccess);

        public void onDownloadfontDeleted();
    }

    public static final int HANDLER_ZIP_OVER = 1;
    private static final String UNZIP_RET = "ret";
    /**
     * Being bound to the main looper, this handler runs the state update and the unzipEnd
     * callbacks on the main thread, whichever worker thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ZIP_OVER:
                    if (msg.getData() == null) {
                        return;
                    }
                    ModelFontDB cFont = (ModelFontDB) msg.getData().getSerializable("font");
                    // 设置当前下载状态为下载成功
                    boolean ret = true;
                    // A message without UNZIP_RET is treated as a successful unpack.
                    if (msg.getData().containsKey(UNZIP_RET)) {
                        ret = msg.getData().getBoolean(UNZIP_RET);
                    }
                    // UNZIP_END when unpacking worked, else FAILED, so the font can be
                    // downloaded again. The tracked font takes the state and path too.
                    cFont.setDownloadState(ret ? ModelFontDB.DOWNLOAD_STATE_UNZIP_END : ModelFontDB.DOWNLOAD_STATE_FAILED);
                    FontDownDao.getInstance().updateFontPlayPos(cFont);
                    // cFont is the database copy read in onSuccess or onFailure, not the list's
                    // instance. Without this copy, getDownloadedfonts and isDownloadOver would
                    // keep seeing the old state.
                    ModelFontDB tracked = getDownloadedfontById(cFont.getFontId());
                    if (tracked != null) {
                        tracked.setDownloadState(cFont.getDownloadState());
                        tracked.setDownloadPath(cFont.getDownloadPath());
                    }
                    // Listeners receive the record as re-read after the save above.
                    ModelFontDB dbf = FontDownDao.getInstance().getFont(cFont.getFontId());
                    notifyUnzipStateEnd(dbf, ret);
                    break;
            }
        }

        ;
    };
}
