/*
 * Checks the Path jobs both modules share, building files under a fresh temporary folder per test
 * and comparing Path's results with java.io and java.nio. write() makes parent folders as needed;
 * entries() returns a zip's entry names sorted, so results don't hang on stored order.
 */
package com.daldevex.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs both parts share. Each module compiles this file against its own Path.
 */
class PathTest {

    @TempDir
    File dir;

    private File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    static List<String> entries(File zip) throws Exception {
        try (ZipFile z = new ZipFile(zip)) {
            return z.stream().map(e -> e.getName()).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void buildsAndReadsBackAPath() throws Exception {
        // Drive "c:" is expected to become the leading folder "/c", and relativeName() drops it;
        // none of these files has to exist.
        Path p = Path.drive("c:").folder("DOSTech").filePath("a.txt");
        assertEquals("/c/DOSTech/a.txt", p.out());
        assertEquals("DOSTech/a.txt", p.relativeName());
        assertEquals(new File("/c/DOSTech"), p.parent());
        assertTrue(p.isDirectory());
        assertEquals("/d/x/y", Path.root().disk("d").folder("x").link("y").toString());
        assertEquals(new File(System.getProperty("user.home"), "f"), Path.home().file("f"));
        assertEquals(new File(System.getProperty("java.home")), Path.java().file());
        assertEquals(new File(System.getProperty("user.dir")), Path.here().file());
        assertFalse(Path.here(write("b.txt", "")).isDirectory());
        // A folder's out() is expected to end with a separator.
        assertEquals(dir.getAbsolutePath() + "/", Path.here(dir).out());
    }

    @Test
    void createsFoldersAndListsThem() throws Exception {
        // create() is expected to make both x and x/y, returning a Path for x/y, whose listing
        // stays empty.
        Path folder = Path.here(dir).folder("x").folder("y").create();
        assertTrue(new File(dir, "x/y").isDirectory());
        File f = write("x/a.txt", "");
        // files() on a folder lists direct children, folders included, so x gives y and a.txt;
        // both sides are sorted since listing order isn't fixed. On a plain file it gives that
        // file alone.
        assertEquals(List.of(new File(dir, "x/y"), f).stream().sorted().collect(Collectors.toList()),
                Path.here(dir).folder("x").files().stream().sorted().collect(Collectors.toList()));
        assertEquals(List.of(f), Path.here(f).files());
        assertTrue(folder.files().isEmpty());
    }

    @Test
    void readsAFile() throws Exception {
        Path p = Path.here(write("a.txt", "one\ntwo\n"));
        // readStringFile() joins lines without breaks, so "one\ntwo\n" gives "onetwo".
        assertEquals("onetwo", p.readStringFile());
        assertEquals("one", p.reader().readLine());
        assertTrue(p.readable());
        // read() keeps its place between calls: readable() turns false after the last line, the
        // next read() gives null, and reading then starts over at "one".
        assertEquals("one", p.read());
        assertTrue(p.readable());
        assertEquals("two", p.read());
        assertFalse(p.readable());
        assertNull(p.read());
        assertTrue(p.readable());
        assertEquals("one", p.read());
        // A missing file gives null, not an exception.
        assertNull(Path.here(dir).filePath("missing.txt").readStringFile());
    }

    @Test
    void filtersLinesIntoAnotherFile() throws Exception {
        Path dest = Path.here(dir).filePath("out.txt");
        // Every line, the last included, goes through the function and is written with "\n" after
        // it.
        Path.here(write("in.txt", "a b\nc\n")).processContentIntoPath(line -> line.toUpperCase(), dest);
        assertEquals("A B\nC\n", Files.readString(dest.file().toPath()));
    }

    @Test
    void findsNamesBeneathAFolder() throws Exception {
        File top = write("t.txt", "");
        File nested = write("a/b/t.txt", "");
        write("a/other.txt", "");
        // finds() takes matches at any depth, here a/b/t.txt and t.txt, skipping other names.
        assertEquals(List.of(nested.getAbsolutePath(), top.getAbsolutePath()), Path.here(dir).finds("t.txt")
                .stream().map(Path::out).sorted().collect(Collectors.toList()));
        assertEquals(nested.getAbsolutePath(), Path.here(new File(dir, "a")).find("t.txt").out());
        Path none = Path.here(dir);
        // With no match, find() gives back the starting folder.
        assertEquals(dir.getAbsolutePath() + "/", none.find("nothing.txt").out());
        // A direct match wins over a nested one, and among nested ones the first found depth-first.
        new File(dir, "d/t").mkdirs();
        write("d/a/t", "");
        assertEquals(new File(dir, "d/t").getAbsolutePath(), Path.here(new File(dir, "d")).find("t").out());
        write("s/a/x/t.txt", "");
        write("s/b/x/t.txt", "");
        // File.list() order decides which equal-depth match comes first, so the expected path is
        // built from its first name.
        String first = new File(dir, "s").list()[0];
        assertEquals(new File(dir, "s/" + first + "/x/t.txt").getAbsolutePath(),
                Path.here(new File(dir, "s")).find("t.txt").out());
    }

    @Test
    void collectsEveryFileBeneathAFolder() throws Exception {
        write("a.txt", "");
        write("s/b.txt", "");
        new File(dir, "empty").mkdir();
        // Only regular files count: a.txt and s/b.txt make 2, and the folders s and empty add
        // nothing.
        Path p = Path.here(dir).recourse();
        assertEquals(2, p.count());
        assertEquals(List.of("a.txt", "b.txt"),
                p.paths().stream().map(x -> x.file().getName()).sorted().collect(Collectors.toList()));
        // Clearing the returned list is expected to leave the count at 2; only reset() empties it.
        p.paths().clear();
        assertEquals(2, p.count());
        assertEquals(0, p.reset().count());
    }

    @Test
    void zipsFilesAndFolders() throws Exception {
        File one = write("in/one.txt", "1");
        write("in/sub/two.txt", "2");
        String zip = new File(dir, "one.zip").getPath();
        // zipIt() returns the archive's absolute file and names its one entry from the parent
        // folder, "in/one.txt".
        assertEquals(new File(zip).getAbsoluteFile(), Path.here(one).zipIt(zip).file());
        assertEquals(List.of("in/one.txt"), entries(new File(zip)));

        String all = new File(dir, "all.zip").getPath();
        // Entries are named from each file's parent folder, so two.txt becomes "sub/two.txt".
        Path.here(new File(dir, "in")).recourse().zipAllFound(all);
        assertEquals(List.of("in/one.txt", "sub/two.txt"), entries(new File(all)));

        // zip() writes "pack.zip" inside the folder itself, with entries relative to it.
        File folderZip = Path.here(new File(dir, "in")).zip("pack");
        assertEquals(new File(dir, "in/pack.zip"), folderZip);
        assertEquals(List.of("one.txt", "sub/two.txt"), entries(folderZip));
        // A second run must leave the earlier pack.zip out as well.
        assertEquals(List.of("one.txt", "sub/two.txt"), entries(Path.here(new File(dir, "in")).zip("pack")));
    }

    @Test
    void copiesAFileIntoAFolder() throws Exception {
        Path src = Path.here(write("a.txt", "abc"));
        Path target = Path.here(dir).folder("to").create();
        // The copy keeps the source name or takes the one given; it fails without copying when the
        // target is built as a file path or the source is a folder.
        assertTrue(src.copyToFolderPath(target));
        assertTrue(src.copyToFolderPath(target, "b.txt"));
        assertEquals("abc", Files.readString(new File(dir, "to/a.txt").toPath()));
        assertEquals("abc", Files.readString(new File(dir, "to/b.txt").toPath()));
        assertFalse(src.copyToFolderPath(Path.root().filePath(target.file().getPath()), "c.txt"));
        assertFalse(Path.here(dir).copyToFolderPath(target));
        assertFalse(new File(dir, "to/c.txt").exists());
    }
}
