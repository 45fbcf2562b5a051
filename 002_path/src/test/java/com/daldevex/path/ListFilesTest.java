/*
 * Checks the Path operations only this module has, each on files made in a fresh temporary folder:
 * listFiles and findPaths collect matches, zipAllFound packs them, and PathTest.entries reads back
 * the sorted entry names.
 */
package com.daldevex.path;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs only 002_path's Path offers: listFiles, findPaths, and main's logo zip.
 */
class ListFilesTest {

    @TempDir
    File dir;

    @Test
    void zipsTheLogoFilesOfAFolder() throws Exception {
        Files.writeString(new File(dir, "logo.png").toPath(), "a");
        Files.writeString(new File(dir, "mylogo.txt").toPath(), "b");
        Files.writeString(new File(dir, "Logo.gif").toPath(), "c");
        new File(dir, "logos").mkdir();
        String zip = new File(dir, "abc.zip").getPath();
        // Only logo.png and mylogo.txt match: Logo.gif differs in case and logos is a folder;
        // entries carry the folder's own name.
        Path.here(dir).listFiles("logo").zipAllFound(zip);
        String name = dir.getName();
        assertEquals(List.of(name + "/logo.png", name + "/mylogo.txt"), PathTest.entries(new File(zip)));
        // Called on a plain file, listFiles finds nothing.
        assertEquals(0, Path.here(new File(dir, "logo.png")).listFiles("logo").count());
    }

    @Test
    void findPathsKeepsEachMatchForChaining() throws Exception {
        new File(dir, "a/b").mkdirs();
        Files.writeString(new File(dir, "t.txt").toPath(), "1");
        Files.writeString(new File(dir, "a/b/t.txt").toPath(), "2");
        String zip = new File(dir, "t.zip").getPath();
        Path found = Path.here(dir).findPaths("t.txt");
        assertEquals(2, found.count());
        found.zipAllFound(zip);
        // Each entry is named from its parent folder down, so the nested match becomes "b/t.txt".
        assertEquals(List.of("b/t.txt", dir.getName() + "/t.txt"), PathTest.entries(new File(zip)));
    }
}
