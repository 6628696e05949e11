/*
 * Extracts a zip archive into a destination directory using zip4j, reading entry names as GBK.
 * unzip rejects invalid archives, creates the target directory and applies the password when the
 * archive is encrypted. It then runs checkEntriesInside before extractAll, so any entry whose
 * canonical path lies outside the destination aborts the whole extraction before any entry is
 * extracted. Every failure reaches the caller as a ZipException.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 压缩工具类
 * 
 */
public class ZipUtil {

	/**
	 * @param zipFile   zip源文件
	 * @param destPath   解压的路径
	 * @param password  zip加密密码
	 * @throws ZipException
	 */
	public static void unzip(File zipFile, String destPath, String password)
			throws ZipException {

		ZipFile zf = new ZipFile(zipFile);
		// The charset is set before the headers are read, so non-ASCII entry names are decoded as
		// GBK.
		zf.setFileNameCharset("GBK");
		if (!zf.isValidZipFile()) {
			throw new ZipException("压缩文件不合法,可能被损坏.");
		}
		File destDir = new File(destPath);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		if (zf.isEncrypted()) {
			if (TextUtils.isEmpty(password)) {
				throw new ZipException("压缩文件已加密,缺少密码.");
			}
			zf.setPassword(password.toCharArray());
		}
		// This must run before extractAll; afterwards, an entry such as "../x" would already have
		// been written outside destPath.
		checkEntriesInside(zf, destDir);
		zf.extractAll(destPath);
	}

	private static void checkEntriesInside(ZipFile zf, File destDir)
			throws ZipException {
		List<?> headers = zf.getFileHeaders();
		if (headers == null) {
			return;
		}
		try {
			// Canonical paths resolve "..", so destDir /data/out with entry "../evil.txt" becomes
			// /data/evil.txt, which fails both tests below and throws.
			String basePath = destDir.getCanonicalPath();
			for (Object obj : headers) {
				FileHeader header = (FileHeader) obj;
				String entryPath = new File(destDir, header.getFileName())
						.getCanonicalPath();
				// The separator is appended so that a sibling such as /data/outside cannot pass
				// the prefix test for /data/out.
				if (!entryPath.equals(basePath)
						&& !entryPath.startsWith(basePath + File.separator)) {
					throw new ZipException("压缩文件不合法: "
							+ header.getFileName());
				}
			}
		} catch (IOException e) {
			// An IOException from getCanonicalPath is rewrapped, keeping only its message, so
			// callers deal with ZipException alone.
			throw new ZipException(e.getMessage());
		}
	}

}
