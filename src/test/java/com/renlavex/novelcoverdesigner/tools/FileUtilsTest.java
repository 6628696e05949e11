/*
 * Checks that deleteFile removes a folder that still holds a subfolder and a file, given either a
 * path string or a File.
 */
package com.renlavex.novelcoverdesigner.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds name/inner/a.txt in the temporary folder and returns the name folder, so deletion
     * must go two levels down; File.delete alone fails on a non-empty folder.
     */
    private File tree(String name) throws Exception {
        File leaf = new File(folder.newFolder(name, "inner"), "a.txt");
        assertTrue(leaf.createNewFile());
        return leaf.getParentFile().getParentFile();
    }

    @Test
    public void aFolderIsDeletedWithAllItHolds() throws Exception {
        File byPath = tree("path");
        FileUtils.deleteFile(byPath.getPath());
        assertFalse(byPath.exists());
        File byFile = tree("file");
        FileUtils.deleteFile(byFile);
        assertFalse(byFile.exists());
    }
}
