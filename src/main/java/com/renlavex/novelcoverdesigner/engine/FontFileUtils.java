/*
 * Unpacks zip and rar font archives and finds unpacked font files on disk. unrar and unZipFiles
 * build each output path from the target folder plus the entry name, and drop any entry that
 * isInsideDir places outside that folder. getTtfFile walks a folder tree for the first file ending
 * in "tf". getFontFileFromInfo and CheckValid use it for non-network fonts, and look in the flat
 * download folder for network fonts. DownloadManager calls unrar and getTtfFile after a download.
 */
package com.renlavex.novelcoverdesigner.engine;

import android.text.TextUtils;

import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.FileUtils;
import com.renlavex.novelcoverdesigner.tools.LogUtils;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class FontFileUtils {

    /**
     * Writes only the first entry, then breaks. Its content goes to a sibling file whose name is
     * derived from the archive path, whatever the entry's own name is.
     */
    public static void unZip(String path) throws IOException {
        ZipFile zipFile = new ZipFile(path);
        Enumeration zipEnum = zipFile.getEntries();
        while (zipEnum.hasMoreElements()) {
            ZipEntry item = (ZipEntry) zipEnum.nextElement();
            // Every ".zip" in the path is replaced, so "/d/a.zip" becomes "/d/a.txt".
            String newFilePath = path.replace(".zip", ".txt");
            File newFile = new File(newFilePath);
            if (newFile.exists())
                newFile.delete();
            newFile.createNewFile();
            InputStream inputStream = zipFile.getInputStream(item);
            OutputStream outputStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            // The loop ends when read returns -1. A read of 0 bytes just writes nothing.
            while ((len = inputStream.read(buffer)) > -1) {
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.close();
            break;
        }
        zipFile.close();
    }

    /**
     * Returns true only if at least one file was written. An archive of only folders, or only
     * skipped entries, gives false. Errors are rethrown after both streams are closed.
     */
    public static boolean unrar(String archiveFilePath, String dstDir) throws Exception {
        LogUtils.d("lrf1", archiveFilePath);
        Archive archive = null;
        FileOutputStream fos = null;
        boolean ret = false;
        try {
            // The canonical form of the target folder is the base for the containment check below.
            File baseDir = new File(dstDir).getCanonicalFile();
            archive = new Archive(new File(archiveFilePath));
            FileHeader fh = archive.nextFileHeader();
            while (fh != null) {
                if (!fh.isDirectory()) {
                    // 根据不同的操作系统拿到相应的 destDirName 和 destFileName

                    String compressFileName = fh.getFileNameString().trim();
                    // 支持中文 | 对于乱码的解决方案
                    if (fh.isUnicode()) {
                        // The Unicode name is used when the header flags one, so non-ASCII names
                        // come out readable.
                        compressFileName = fh.getFileNameW().trim();
                    }
                    String destFileName = "";
                    String destDirName = "";

                    //非windows系统
                    if (File.separator.equals("/")) {
                        // dstDir is joined by plain concatenation, so it must end in a separator.
                        // For example, "/d/x/" with "fonts\a.ttf" gives "/d/x/fonts/a.ttf", with
                        // the folder "/d/x/fonts".
                        destFileName = dstDir + compressFileName.replaceAll(
                                "\\\\", "/");
                        destDirName = destFileName.substring(0,
                                destFileName.lastIndexOf("/"));
                    } else {
                        //windows系统
                        destFileName = dstDir + compressFileName.replaceAll(
                                "/", "\\\\");
                        destDirName = destFileName.substring(0,
                                destFileName.lastIndexOf("\\"));
                    }
                    // A name that resolves outside baseDir, such as "../y.ttf", is skipped. The
                    // next header is read before continue, because the read at the loop's end
                    // would be bypassed.
                    if (!isInsideDir(baseDir, destFileName)) {
                        fh = archive.nextFileHeader();
                        continue;
                    }
                    //2.创建文件夹
                    File dir = new File(destDirName);
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    //3.解压缩文件
                    fos = new FileOutputStream(new File(destFileName));
                    archive.extractFile(fh, fos);
                    LogUtils.d("lrf2", destFileName);
                    fos.close();
                    // Nulling the stream after closing it stops the finally block from closing it
                    // again.
                    fos = null;
                    ret = true;
                }
                fh = archive.nextFileHeader();
            }
            archive.close();
            archive = null;
        } catch (Exception e) {
            // ret is forced false before the rethrow, though the caller gets the exception rather
            // than the value.
            ret = false;
            throw e;
        } finally {
            LogUtils.d("lrf3", "xxx");
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (archive != null) {
                try {
                    archive.close();
                    archive = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static void unZipFiles(String zipPath, String descDir) throws IOException {
        unZipFiles(new File(zipPath), descDir);
    }

    /**
     * 解压缩一个文件
     *
     * @param zipFile 压缩文件
     * @param descDir 解压缩的目标目录
     * @throws IOException 当解压缩过程出错时抛出
     */
    @SuppressWarnings("rawtypes")
    public static void unZipFiles(File zipFile, String descDir) throws IOException {
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // The folder is created first so that getCanonicalFile resolves a real path for the
        // containment checks.
        File baseDir = pathFile.getCanonicalFile();
        ZipFile zip = new ZipFile(zipFile);
        for (Enumeration entries = zip.getEntries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            // Backslashes become slashes, so "sub\a.ttf" under "/d/" becomes "/d/sub/a.ttf".
            String outPath = (descDir + zipEntryName).replaceAll("\\\\", "/");
            if (!isInsideDir(baseDir, outPath)) {
                continue;
            }
            InputStream in = zip.getInputStream(entry);
            // 判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath.substring(0, outPath.lastIndexOf(File.separator)));
            if (!file.exists()) {
                file.mkdirs();
            }
            // 判断文件全路径是否为文件夹,如果是则不需要解压
            if (new File(outPath).isDirectory()) {
                in.close();
                continue;
            }
            System.out.println(outPath);
            OutputStream out = new FileOutputStream(outPath);
            byte[] buf1 = new byte[1024];
            int len;
            while ((len = in.read(buf1)) > 0) {
                out.write(buf1, 0, len);
            }
            in.close();
            out.close();
        }
        zip.close();
        System.out.println("******************解压完毕********************");
    }

    /**
     * The target is canonicalised and must equal the base or start with the base plus a separator.
     * "/d/x/../y" becomes "/d/y" and fails, and "/d/xy" fails because the prefix is "/d/x/".
     */
    private static boolean isInsideDir(File baseDir, String path) throws IOException {
        String base = baseDir.getPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public static String getTtfFile(String path) {
        // listFiles gives null for a missing or non-folder path, and then the method returns "".
        File[] f = new File(path).listFiles();
        String ret = "";
        if (f != null) {
            for (File file : f) {
                if (file.isDirectory()) {
                    ret = getTtfFile(file.getAbsolutePath());
                    // A font found in one folder is kept, whatever later folders hold.
                    if (!TextUtils.isEmpty(ret)) {
                        return ret;
                    }
                } else {
                    if (file != null) {
                        if (!TextUtils.isEmpty(file.getName())) {
                            // After lowercasing, both ".ttf" and ".otf" end in "tf". The search is
                            // depth-first in listFiles order.
                            if (file.getName().toLowerCase().endsWith("tf")) {
                                return file.getAbsolutePath();
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Network fonts sit directly under DOWNLOAD_FONT_DIR. The others are searched in the per-id
     * directory that download() creates. Returns null only for a null font.
     */
    public static File getFontFileFromInfo(ModelFontDB font) {
        if (font == null) return null;
        if (font.getFontType() == ModelFontDB.TYPE_FONT_NETWORK) {
            return new File(ConstantsUtil.DOWNLOAD_FONT_DIR + font.fileName);
        } else {
            // The trailing separator matches the per-id folder that download() creates. If no font
            // file is found, the result is File("").
            String filePath = getTtfFile(ConstantsUtil.DOWNLOAD_FONT_DIR + font.getFontId() + File.separator);
            return new File(filePath);
        }
    }

    /**
     * Network fonts are valid when the flat file exists. Others are valid when getTtfFile finds
     * any font file in the per-id folder.
     */
    public static boolean CheckValid(ModelFontDB font) {
        if (font == null) return false;
        if (font.getFontType() == ModelFontDB.TYPE_FONT_NETWORK) {
            return FileUtils.isFileExist(ConstantsUtil.DOWNLOAD_FONT_DIR + font.getFileName());
        } else {
            String filePath = getTtfFile(ConstantsUtil.DOWNLOAD_FONT_DIR + font.getFontId() + File.separator);
            return !TextUtils.isEmpty(filePath);
        }
    }
}
