/*
 * Builds a file system location by appending segments to one string, pathAggregate, and turns it
 * into a java.io.File on demand through file(). Static factories such as drive, home, here and
 * java set the starting string, while folder, filePath, link and file(String) append to it in
 * place and return the same object, so call order decides the final path. The search methods find,
 * finds, listFiles and recourse either rewrite pathAggregate or refill the shared finds list,
 * which paths, count, reset and zipAllFound then read. Files are read whole with readStringFile,
 * or line by line through readable and read, which keep one open reader between calls.
 */
package com.daldevex.path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Fluent builder for file system paths: drives, folders and files, with
 * searching, reading, copying and zipping of what the path points at.
 */
public class Path implements Serializable {

    /**
     * The platform separator: "/" on Unix-like systems and "\" on Windows. It is used for every
     * separator appended after the first.
     */
    private String seperator = System.getProperty("file.separator");
    /**
     * Every new Path starts at "/", whatever the OS. drive and disk build on it, and root()
     * returns it unchanged.
     */
    private String pathAggregate = "/";
    /**
     * Set only by the factories and by folder; it is never re-read from disk, so isDirectory
     * reports how the path was built.
     */
    private boolean directory;
    /**
     * Stays null until listFiles, finds or recourse creates it, so count, paths and zipAllFound
     * throw NullPointerException if called before any search.
     */
    private LinkedList<Path> finds;

    protected Path() {
    }

    /**
     * Colons are stripped, and on Windows one is added back before the separator: drive("C:")
     * gives "/C:\" on Windows, and drive("mnt") gives "/mnt/" elsewhere. The directory flag is
     * left false.
     */
    public static Path drive(String letter) {
        Path drive = new Path();
        letter = letter.replace(":", "");
        String osRootToken = (System.getProperty("os.name").indexOf("Windows") != -1)?":":"";
        drive.pathAggregate = drive.getPathAggregate().concat(letter).concat(osRootToken).concat(drive.getSeperator());
        return drive;
    }
    public static Path root() {
        return new Path();
    }

    /**
     * Mutates this Path and marks it a directory. On Unix, root().folder("tmp").folder("x") yields
     * "/tmp/x/".
     */
    public final Path folder(String foldername) {
        pathAggregate = getPathAggregate().concat(foldername).concat(getSeperator());
        directory = true;
        return this;
    }

    /**
     * mkdirs also creates missing parents. Its result is not checked, so this returns whether or
     * not the folder now exists.
     */
    public final Path create() {
        if (!new File(pathAggregate).exists()) {
            new File(pathAggregate).mkdirs();
        }
        return this;
    }

    /**
     * A directory gives its direct children as a fixed-size list backed by the array. Anything
     * else gives a one-element list holding the path, even if nothing exists there.
     */
    public final List<File> files() {
        if (file().isDirectory()) {
            return Arrays.asList(file().listFiles());
        } else {
            File f = file();
            List<File> files = new ArrayList<File>();
            files.add(f);


            return files;
        }
    }

    public final File zip(String name) {
        File f = file();
        // The archive is named inside the current path itself, as name + ".zip", and its absolute
        // path is handed to PathUtils together with the source.
        File nFile = new File(file(), name + ".zip");
        PathUtils.zipAllFiles(f, nFile.getAbsolutePath());
        return nFile;
    }

    public final Path disk(String letter) {
        Path drive = new Path();
        String osRootToken = (System.getProperty("os.name").indexOf("Windows") != -1)?":":"";
        // Unlike drive, the letter keeps any colon off Windows. On Windows the colon is stripped
        // before it is added back, so disk("C:") gives "/C:\". A new Path is returned and this one
        // is unchanged.
        if (!osRootToken.isEmpty()) {
            letter = letter.replace(":", "");
        }
        drive.pathAggregate = drive.getPathAggregate().concat(letter).concat(osRootToken).concat(drive.getSeperator());
        // Unlike drive, the result is flagged as a directory, so copyToFolderPath accepts it as a
        // target.
        drive.directory = true;

        return drive;
    }

    public boolean isDirectory() {
        return directory;
    }

    /**
     * Replaces the default "/" with the user.home property plus a separator; for example "/home/u"
     * becomes "/home/u/". here() and java() do the same with user.dir and java.home.
     */
    public static Path home() {
        Path drive = new Path();
        String foldername = System.getProperty("user.home");
        drive.pathAggregate = foldername.concat(drive.getSeperator());
        drive.directory = true;
        return drive;
    }

    public static Path here() {
        Path drive = new Path();
        String foldername = System.getProperty("user.dir");
        drive.pathAggregate = foldername.concat(drive.getSeperator());
        drive.directory = true;
        return drive;
    }

    /**
     * Wraps an existing File; the search methods use it to turn each hit into a Path. A separator
     * is appended only when the file is a directory that exists, so a file path stays exactly the
     * absolute name.
     */
    public static Path here(File file) {
        Path drive = new Path();
        String foldername = file.getAbsolutePath();
        drive.directory = file.isDirectory();
        if (file.isDirectory()) {
            drive.pathAggregate = foldername.concat(drive.getSeperator());
        } else {
            drive.pathAggregate = foldername;
        }
        return drive;
    }


    /**
     * readLine drops line terminators and nothing is inserted between lines, so a file holding
     * "a\nb" returns "ab". Any exception, including a missing file, returns null. Bytes are
     * decoded with the platform default charset.
     */
    public String readStringFile() {
        try {
            File f = file();
            StringBuilder buf = new StringBuilder();
            BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            String readInfo = "";
            while ((readInfo = read.readLine()) != null) {
                buf.append(readInfo);
            }
            read.close();
            return buf.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static Path java() {
        Path drive = new Path();
        String foldername = System.getProperty("java.home");
        drive.pathAggregate = foldername.concat(drive.getSeperator());
        drive.directory = true;
        return drive;
    }

    /**
     * State for readable() and read(): the reader stays open across calls, and lastRead holds the
     * most recent line.
     */
    BufferedReader reader;
    String lastRead;

    /**
     * Opens a new reader on every call; the caller owns it and must close it.
     */
    public BufferedReader reader() throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file())));
    }

    // Writes every line of this file, passed through the filter, into dest.
    public Path processContentIntoPath(ContentLineStreamFilter f, Path dest) throws IOException {
        String read = "";
        // dest is created or truncated, and try-with-resources closes both streams even when the
        // filter throws.
        try (BufferedReader reader = reader(); FileOutputStream out = new FileOutputStream(dest.file())) {
            while ((read = reader.readLine()) != null) {
                String filtered = f.filterLine(read);
                // The platform default charset encodes each line, and "\n" follows every line,
                // including the last, whatever endings the source used.
                out.write(filtered.getBytes());
                out.write("\n".getBytes());
            }
        }
        return dest;
    }

    public final Path find(String path) {
        long start = System.nanoTime();
        File current = file();
        // When the argument contains the current pathAggregate, its last character is dropped:
        // with "/tmp/" as the base, "/tmp/a/" becomes "/tmp/a".
        if (path.lastIndexOf(getPathAggregate()) != -1) {
            path = path.substring(0, path.length() - 1);
        }

        // In first-match mode firstFind rewrites pathAggregate only on a direct hit, so file()
        // differs from current exactly when one was found.
        firstFind(current, path, false);
        // Subfolders are searched only when firstFind found no direct match, and the first nested
        // match found depth-first is kept.
        if (current.equals(file())) {
            nestFind(path, current, false);
        }
        long end = System.nanoTime();
        // Integer division by one billion prints whole seconds, so a search under a second prints
        // 0. The method returns this, now pointing at the match, or unchanged if nothing matched.
        System.out.println("Time: " + (end - start) / 1000000000L);
        return this;
    }

    public Path listFiles(final String pattern) {
        // Create a File object for the directory
        File dir = new File(getPathAggregate(  ));
        // finds is replaced before the directory check, so on a non-directory the list is empty
        // and count() returns 0.
        finds = new LinkedList<Path>();
        System.out.println("directory: "+ dir);

        // Check if the provided path is a directory
        if (dir.isDirectory()==false) {
            System.out.println("The provided path is not a directory.");
            return this;
        }
        // Define a FilenameFilter to filter files that contain the pattern in their name
        FilenameFilter filter = new FilenameFilter() {
            
            @Override
            public boolean accept(File dir, String name) {
                // Case-sensitive substring match on the name: "logo" accepts "mylogo.png" but not
                // "Logo.png".
                return name.contains(pattern);
            }
        };
        // Get the files in the directory that match the filter

        File[] files = dir.listFiles(filter);

        // Check if there are any matching files
        if (files != null) {
            // List the names of the matching files
            for (File file : files) {
                System.out.println(file.getName());
                // Every matching name is printed, but only regular files are kept; matching
                // folders are skipped.
                if(file.isFile()){
                    finds.add(Path.here(file));
                }
            }
        }
        System.out.println(finds);
        return this;
    }

    public final Path findPaths(String path) {
        // The returned list is dropped; results stay in finds for paths() and count().
        finds(path);
        return this;
    }

    public final List<Path> finds(String path) {
        File current = file();
        // Unlike find, this never changes pathAggregate. It collects base/path, then sub/path for
        // every subfolder at any depth.
        finds = new LinkedList<Path>();
        if (path.lastIndexOf(getPathAggregate()) != -1) {
            path = path.substring(0, path.length() - 1);
        }
        firstFind(current, path, true);
        nestFind(path, current, true);
        return finds;
    }

    /**
     * For a directory, it tests whether first/path exists. For a file, it compares the file's own
     * name case-insensitively. With all set the hit is added to finds; otherwise it becomes
     * pathAggregate, without a trailing separator.
     */
    private void firstFind(File first, String path, boolean all) {
        if (first.isDirectory()) {
            File firstFound = new File(first.getAbsolutePath().concat(getSeperator()).concat(path));
            if (firstFound.exists()) {
                if (all) {
                    finds.add(here(firstFound));
                } else {
                    pathAggregate = first.getAbsolutePath().concat(getSeperator()).concat(path);
                }
            }
        } else {
            if (first.getName().equalsIgnoreCase(path)) {
                if (all) {
                    finds.add(here(first));
                } else {
                    pathAggregate = first.getAbsolutePath();
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Path p = here();
        // Lists files in the working directory whose names contain "logo", zips them into abc.zip
        // there, and prints the archive path.
        System.out.println(p.listFiles("logo").zipAllFound("abc.zip"));
    }

    public final Path recourse() {
        finds = new LinkedList<Path>();
        String path = getPathAggregate();
        // The string is compared with itself, so this always holds and always drops the last
        // character, normally the trailing separator: "/home/u/" becomes "/home/u".
        if (path.lastIndexOf(getPathAggregate()) != -1) {
            path = path.substring(0, path.length() - 1);
        }
        File here = new File(path);
        // Refills finds with every regular file under the path, at any depth; folders themselves
        // are not added.
        recourseNest(here);
        return this;
    }

    /**
     * Keeps the list object and is safe to call before any search.
     */
    public final Path reset() {
        if (finds != null) {
            finds.clear();
        }
        return this;
    }

    public final List<Path> paths() {
        // Returns a copy, so callers can change it without touching finds.
        return new LinkedList<Path>(finds);
    }

    public final Path path() {
        return this;
    }

    public final Path zipIt(String zipName) throws Exception {
        try {
            byte[] buffer = new byte[18024];
            // A relative zipName resolves against the working directory, not this path. Any
            // existing archive there is overwritten.
            File zipOut = new File(zipName);
            FileOutputStream outStream = new FileOutputStream(zipOut);
            ZipOutputStream zipOutStream = new ZipOutputStream(outStream);
            zipOutStream.setLevel(Deflater.DEFAULT_COMPRESSION);
            FileInputStream in = new FileInputStream(file());
            // The single entry is named parentFolder/fileName, from relativeName.
            zipOutStream.putNextEntry(new ZipEntry(relativeName()));
            int len;
            // The file is copied through the buffer chunk by chunk until read returns -1.
            while ((len = in.read(buffer)) > 0) {
                zipOutStream.write(buffer, 0, len);
            }
            zipOutStream.closeEntry();
            in.close();
            // Complete the ZIP file
            zipOutStream.close();
            return here(zipOut);
        } catch (Exception exception) {
            // Rethrows unchanged, so callers see the original exception type.
            throw exception;
        }
    }

    public final Path zipAllFound(String zipName) throws Exception {
        try {
            byte[] buffer = new byte[18024];
            File zipOut = new File(zipName);
            FileOutputStream outStream = new FileOutputStream(zipOut);
            ZipOutputStream zipOutStream = new ZipOutputStream(outStream);
            zipOutStream.setLevel(Deflater.DEFAULT_COMPRESSION);
            // Entries follow the order of finds; an empty list produces an archive with no
            // entries.
            for (Path path : finds) {
                FileInputStream in = new FileInputStream(path.file());
                // ZipOutputStream rejects a repeated entry name with ZipException, so two found
                // files sharing parent-folder and file names stop the archive.
                zipOutStream.putNextEntry(new ZipEntry(path.relativeName()));
                System.out.println("Zipping " + path);
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zipOutStream.write(buffer, 0, len);
                }
                zipOutStream.closeEntry();
                in.close();
            }


            // Complete the ZIP file
            zipOutStream.close();
            return here(zipOut);
        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * Adds only one level: each child of a directory, including subfolders, or the file itself.
     */
    private void recourseFirst(File first) {
        if (first.isDirectory()) {
            File[] files = first.listFiles();
            for (File firstFound : files) {
                if (firstFound.exists()) {
                    finds.add(here(firstFound));
                }
            }
        } else {
            finds.add(here(first));
        }
    }

    /**
     * Depth-first walk. A null listing, from a non-directory or an I/O error, ends that branch
     * quietly.
     */
    private void recourseNest(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    recourseNest(children[i]);

                } else {
                    finds.add(here(children[i]));
                }
            }
        }
    }

    /**
     * Size of the last search's results.
     */
    public int count() {
        return finds.size();
    }

    /**
     * For each subfolder, sub/path is tested before descending, so in first-match mode a shallower
     * hit in that subtree wins. With all set it never returns true and walks the whole tree.
     */
    private boolean nestFind(String path, File folder, boolean all) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    File firstFound = new File(children[i].getAbsolutePath().concat(getSeperator()).concat(path));
                    if (firstFound.exists()) {
                        if (all == false) {
                            pathAggregate = children[i].getAbsolutePath().concat(getSeperator()).concat(path);
                            // true makes every caller return as well, so no later match overwrites
                            // pathAggregate.
                            return true;
                        } else {
                            finds.add(here(firstFound));
                        }
                    }
                    if (nestFind(path, children[i], all)) {
                        return true;
                    }
                } else {
                    // Plain files are compared by name only in first-match mode; with all set they
                    // add nothing, because each folder's sub/path test already covers them.
                    if (children[i].getName().equalsIgnoreCase(path)) {
                        if (all == false) {
                            pathAggregate = children[i].getAbsolutePath();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private final String getSeperator() {
        return seperator;
    }

    private final String getPathAggregate() {
        return pathAggregate;
    }

    /**
     * Mutates this Path, so later calls build on the extended string: home().file("a.txt") points
     * at "/home/u/a.txt" from then on.
     */
    public final File file(String filename) {
        pathAggregate = getPathAggregate().concat(filename);
        return file();
    }

    /**
     * Same append as file(String) but keeps the chain going; link does the same.
     */
    public final Path filePath(String filename) {
        pathAggregate = getPathAggregate().concat(filename);
        return this;
    }

    public final boolean copyToFolderPath(Path folder) {
        return copyToFolderPath(folder, file().getName());
    }

    public final boolean copyToFolderPath(Path folder, String newName) {
        // The target check uses the folder's directory flag, not the disk. A source that is not a
        // regular file returns false without trying.
        if (file().isFile() && folder.isDirectory()) {
            File output = new File(folder.file(), newName);
            try (FileChannel fc = new FileInputStream(file()).getChannel(); FileOutputStream out = new FileOutputStream(output)) {
                WritableByteChannel wb = Channels.newChannel(out);
                if (fc.isOpen()) {
                    long leng = fc.size();
                    // The inherited static allocate creates a heap buffer sized to the whole file;
                    // nothing is memory-mapped.
                    ByteBuffer buf = MappedByteBuffer.allocate((int) leng);
                    int read = fc.read(buf);

                    System.out.println("here "+read+" , "+output.getAbsolutePath());
                    // flip sets the limit to the bytes read and the position to 0, so write sends
                    // exactly those bytes.
                    buf.flip();
                    wb.write(buf);
                    wb.close();
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            return false;
        }


    }

    public final Path link(String filename) {
        pathAggregate = getPathAggregate().concat(filename);
        return this;
    }

    /**
     * Builds a new File on each call without checking existence.
     */
    public final File file() {
        return new File(pathAggregate);
    }

    public final File parent() {
        return new File(pathAggregate).getParentFile();
    }

    /**
     * Parent folder name, "/", then file name: "/home/u/a.txt" gives "u/a.txt". A path with no
     * parent throws NullPointerException here.
     */
    public final String relativeName() {
        File me = new File(pathAggregate);
        File parent = me.getParentFile();
        return parent.getName() + "/" + me.getName();
    }

    public final String out() {
        return getPathAggregate();
    }

    @Override
    public String toString() {
        return getPathAggregate();
    }

    /**
     * Line fetched by the latest readable() call; null before the first call and after the end.
     */
    public String read() {
        return lastRead;
    }

    /**
     * Meant for loops of the form while (p.readable()) use p.read(). The reader opens lazily, and
     * each call advances one line. At end of file the reader is closed and cleared, so the next
     * call restarts from the top.
     */
    public Boolean readable() {
        boolean readable = false;
        try {
            lastRead = null;
            if (reader == null) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file())));
            }
            lastRead = reader.readLine();
            readable = lastRead != null;
            if (!readable) {
                reader.close();
                reader = null;
            }
        } catch (IOException e) {
            //bury
        }
        return readable;
    }

    /**
     * processContentIntoPath writes whatever filterLine returns; a null return throws
     * NullPointerException at getBytes.
     */
    public interface ContentLineStreamFilter {

        String filterLine(String rawString);
    }
}
