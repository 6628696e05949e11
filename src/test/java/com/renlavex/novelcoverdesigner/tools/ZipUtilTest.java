/*
 * Builds a one-entry font.zip with zip4j, plain or with standard zip encryption, and checks that
 * ZipUtil.unzip restores the entry's bytes into a target folder, using the password when one is
 * given. A file that is not a zip must be refused with a ZipException carrying the app's message,
 * and the target folder must stay without the entry. These tests run as plain JUnit, without the
 * Robolectric runner.
 */
package com.renlavex.novelcoverdesigner.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The source is deleted after zipping so its bytes exist only inside the archive, and so a
     * second call can create font.ttf again, since TemporaryFolder.newFile refuses an existing
     * name; a null password leaves the entry unencrypted.
     */
    private File zip(String password) throws Exception {
        File font = folder.newFile("font.ttf");
        Files.write(font.toPath(), "glyphs".getBytes(StandardCharsets.UTF_8));
        ZipParameters parameters = new ZipParameters();
        if (password != null) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);
        }
        File zip = new File(folder.getRoot(), "font.zip");
        new ZipFile(zip).addFile(font, parameters);
        font.delete();
        return zip;
    }

    private void assertUnzipped(File out) throws Exception {
        assertArrayEquals("glyphs".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(out, "font.ttf").toPath()));
    }

    @Test
    public void unzipsWithAndWithoutPassword() throws Exception {
        File out = folder.newFolder("plain");
        ZipUtil.unzip(zip(null), out.getPath(), null);
        assertUnzipped(out);
        // zip() always writes to the same font.zip path, so the plain archive is removed before
        // the encrypted one is built.
        new File(folder.getRoot(), "font.zip").delete();
        File secret = folder.newFolder("secret");
        ZipUtil.unzip(zip("pw"), secret.getPath(), "pw");
        assertUnzipped(secret);
    }

    @Test
    public void aDamagedArchiveIsRefusedBeforeAnythingIsWritten() throws Exception {
        File bad = folder.newFile("bad.zip");
        Files.write(bad.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        File out = folder.newFolder("out");
        try {
            // The bytes of "not a zip" carry no zip structure; unzip must throw before extracting,
            // which the check after the catch confirms.
            ZipUtil.unzip(bad, out.getPath(), null);
            fail("a damaged archive was accepted");
        } catch (ZipException expected) {
            assertEquals("压缩文件不合法,可能被损坏.", expected.getMessage());
        }
        assertFalse(new File(out, "font.ttf").exists());
    }
}
