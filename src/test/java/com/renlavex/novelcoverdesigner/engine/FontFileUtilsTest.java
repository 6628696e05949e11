/*
 * Plain Robolectric tests of font archive helpers using a temporary folder: unrar extracts a RAR4
 * archive into a directory, and getTtfFile finds the single .ttf file among many sibling folders,
 * most of them empty.
 */
package com.renlavex.novelcoverdesigner.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FontFileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unrarExtractsTheFontOfARar4Archive() throws Exception {
        // The target directory is passed with a trailing separator.
        String dir = folder.getRoot().getPath() + File.separator;
        assertTrue(FontFileUtils.unrar("stubs/data/files/fonts/101.rar", dir));
        byte[] ttf = Files.readAllBytes(new File(dir, "mono_oblique.ttf").toPath());
        // A TrueType font begins with the version bytes 00 01 00 00.
        assertArrayEquals(new byte[]{0, 1, 0, 0}, Arrays.copyOf(ttf, 4));
        byte[] archive = Files.readAllBytes(new File("stubs/data/files/fonts/101.rar").toPath());
        // Both size checks together show the whole font file was extracted, not a short stub.
        assertTrue(archive.length > ttf.length && ttf.length > 200000);
    }

    @Test
    public void aFontInOneFolderIsFoundWhateverFoldersFollow() throws Exception {
        // The only font lies in f/e; empty folders named before and after e are added next to it.
        File font = new File(folder.newFolder("f", "e"), "a.ttf");
        assertTrue(font.createNewFile());
        for (String empty : new String[]{"a", "b", "c", "d", "g", "h", "i", "j", "k"}) {
            folder.newFolder("f", empty);
        }
        assertEquals(font.getPath(), FontFileUtils.getTtfFile(folder.getRoot() + "/f"));
    }
}
