/*
 * Extracts through commons-compress instead of native 7-Zip, and only for the exact
 * extract-with-overwrite command line; any other command or switch returns 7 here without touching
 * files, and formats commons-compress cannot read, such as RAR, which 7-Zip extracts, end as 2.
 */
package com.hzy.libp7zip;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for libp7zip, whose native 7-Zip a phone runs. It takes the extract command
 * {@code 7z x '<archive>' '-o<dir>' -aoa} and hands the extraction to commons-compress: 7z
 * archives through SevenZFile, the other formats it detects through ArchiveStreamFactory.
 * Returns 7-Zip's exit codes: 0 success, 2 fatal error, 7 command line error.
 */
public class P7ZipApi {
    private static final Pattern EXTRACT = Pattern.compile("7z x '(.+)' '-o(.+)' -aoa");

    public static int executeCommand(String command) {
        Matcher m = EXTRACT.matcher(command);
        if (!m.matches()) {
            return 7;
        }
        File archive = new File(m.group(1));
        File dir = new File(m.group(2));
        try {
            if (SevenZFile.matches(head(archive), 6)) {
                try (SevenZFile sevenZ = new SevenZFile(archive)) {
                    SevenZArchiveEntry entry;
                    while ((entry = sevenZ.getNextEntry()) != null) {
                        write(dir, entry, sevenZ.getInputStream(entry));
                    }
                }
            } else {
                try (ArchiveInputStream in = new ArchiveStreamFactory().createArchiveInputStream(
                        new BufferedInputStream(new FileInputStream(archive)))) {
                    ArchiveEntry entry;
                    while ((entry = in.getNextEntry()) != null) {
                        write(dir, entry, in);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    private static byte[] head(File archive) throws IOException {
        byte[] signature = new byte[6];
        try (InputStream in = new FileInputStream(archive)) {
            in.read(signature);
        }
        return signature;
    }

    private static void write(File dir, ArchiveEntry entry, InputStream in) throws IOException {
        File out = new File(dir, entry.getName());
        if (entry.isDirectory()) {
            out.mkdirs();
            return;
        }
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        }
    }
}
