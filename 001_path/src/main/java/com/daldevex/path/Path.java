/*
 * Builds a file-system path by growing the string in pathAggregate, starting from a factory such
 * as root, drive, home, here or java, then appending folder and file names through chained calls
 * that change and return the same instance. The directory flag records only what the builder was
 * told, while file() turns the current string into a java.io.File for checks, reading, copying and
 * zipping. Searches walk the disk: find re-points pathAggregate at the first match, whereas finds
 * and recourse fill the shared finds list that paths, count and zipAllFound read later. A separate
 * cursor, readable with read, streams the file one line per call.
 */
package com.daldevex.path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

public class Path implements Serializable
{

	/**
	 * Read from the running JVM per instance; builders append it after each folder so later names
	 * land inside instead of being glued on.
	 */
	private String seperator = System.getProperty("file.separator");
	/**
	 * Starts as "/" so root() is the file-system root on Unix-like systems; builders only
	 * concatenate onto it and never normalise it.
	 */
	private String pathAggregate = "/";
	/**
	 * Set by the builders, never checked against the disk; copyToFolderPath requires it on the
	 * destination path.
	 */
	private boolean directory;
	
	/**
	 * Null until finds or recourse runs; count and zipAllFound read it, so one of those must be
	 * called first.
	 */
	private LinkedList<Path> finds;


	protected Path() {}
	
	public static Path drive(String letter)
	{
		Path drive = new Path();
		
		// The colon is removed and re-added only on Windows: "c:" gives "/c/" elsewhere and "/c:\"
		// on Windows.
		letter = letter.replace(":", "");
		
		String osRootToken = System.getProperty("os.name").indexOf("Windows") != -1 ? ":" : "";
		
		drive.pathAggregate = drive.getPathAggregate().concat(letter).concat(osRootToken).concat(drive.getSeperator());
		return drive;
	}
	
	public static Path root()
	{
		return new Path();
	}
	
	public final Path folder(String foldername)
	{
		// Each call appends the name plus a separator, so folder("a").folder("b") after root()
		// gives "/a/b/".
		pathAggregate = getPathAggregate().concat(foldername).concat(getSeperator());
		directory=true;
		return this;
	}
	
	public final Path create()
	{
		// mkdirs also creates missing parents; on a path ending in a file name it creates a
		// directory with that name.
		if (!new File(pathAggregate).exists())
		new File(pathAggregate).mkdirs();
		return this;
		
	}
	
	public final List<File> files()
	{
		
		// A directory yields only its direct children; anything else, including a missing path,
		// yields a one-element list holding that File.
		if (file().isDirectory())
		{
			return Arrays.asList(file().listFiles());
		}
		else
		{
			File f = file();
			List<File> files = new ArrayList<File>();
			files.add(f);
			return files;
		}
	}

	public final File zip(String name) {
		File f = file();
		// The archive goes inside the current path, so this path has to be a directory for the
		// output file to be creatable.
		File nFile = new File(file(), name + ".zip");
		PathUtils.zipAllFiles(f, nFile.getAbsolutePath());
		return nFile;
	}

	/**
	 * Ignores this instance and returns a new path. Unlike drive(), the colon is stripped only on
	 * Windows, where it is added back, and the result is marked as a directory.
	 */
	public final Path disk(String letter)
	{
		Path drive = new Path();
		
		String osRootToken = System.getProperty("os.name").indexOf("Windows") != -1 ? ":" : "";
		if (!osRootToken.isEmpty()) letter = letter.replace(":", "");
		
		drive.pathAggregate = drive.getPathAggregate().concat(letter).concat(osRootToken).concat(drive.getSeperator());
		drive.directory = true;
		return drive;
	}
	

	public boolean isDirectory()
	{
		return directory;
	}

	public static Path home()
	{
		Path drive = new Path();
		String foldername = System.getProperty("user.home");
		drive.pathAggregate = foldername.concat(drive.getSeperator()); 
		drive.directory = true;
		return drive;
	}
	
	public static Path here()
	{
		Path drive = new Path();
		String foldername = System.getProperty("user.dir");
		drive.pathAggregate = foldername.concat(drive.getSeperator());
		drive.directory = true;
		return drive;
	}
	public static Path here(File file)
	{
		Path drive = new Path();
		String foldername = file.getAbsolutePath();
		// A directory gets a trailing separator so further appends land inside it; a file keeps
		// its bare absolute path.
		drive.directory = file.isDirectory();
		if (file.isDirectory())
		{
		drive.pathAggregate = foldername.concat(drive.getSeperator());
		}
		else
			drive.pathAggregate = foldername;
		return drive;		
	}

	
	public String readStringFile()
	{
		try {
			File f = file();
			
			StringBuilder buf = new StringBuilder();
			
			BufferedReader read = 
					new BufferedReader(
							new InputStreamReader(
									new FileInputStream(f)));
			
			String readInfo = "";
					
			// readLine strips line terminators and none are added back, so a file "a\nb" returns
			// "ab"; any exception gives null.
			while ((readInfo = read.readLine()) != null)
			{
				buf.append(readInfo);
			}
			
			read.close();
			
			return buf.toString();
		} catch (Exception e) {
			
		}
		return null;
	}
	
	public static Path java()
	{
		Path drive = new Path();
		String foldername = System.getProperty("java.home");
		drive.pathAggregate = foldername.concat(drive.getSeperator());
		drive.directory = true;
		return drive;
	}
	
	public BufferedReader reader() throws IOException
	{
		return new BufferedReader(new InputStreamReader(new FileInputStream(file())));
	}
	
	public Path processContentIntoPath(ContentLineStreamFilter filter,Path dest) throws IOException
	{
		String read = "";
		
		// Both streams close on exit and dest is overwritten; each filtered line is written in the
		// default charset followed by "\n" on every platform.
		try (BufferedReader reader = reader(); FileOutputStream out = new FileOutputStream(dest.file()))
		{
			while((read=reader.readLine())!=null)
			{
				String filtered = filter.filterLine(read);
				out.write(filtered.getBytes());
				out.write("\n".getBytes());
			}
		}
		
		return dest;
	}
	
	public final Path find(String path)
	{
		long start = System.nanoTime();
		File current = file();
		
		// When the search string contains the current path string, its last character is cut, such
		// as a trailing separator.
		if (path.lastIndexOf(getPathAggregate()) != -1) path = path.substring(0, path.length()-1);
		
		// firstFind may re-point pathAggregate at a direct match; comparing file() with the
		// earlier File shows whether it did, and only if not is the depth-first nestFind run.
		firstFind(current, path, false);
		if (current.equals(file())) nestFind(path,current,false);
		
		long end = System.nanoTime();
		
		// Integer division by one billion truncates, so searches under one second print 0.
		System.out.println("Time: " + (end - start) / 1000000000);
		
		return this;
	}
	
	/**
	 * Starts a new list on every call. Nested matches are added as well as the direct child.
	 */
	public final List<Path> finds(String path)
	{
		File current = file();
		finds = new LinkedList<Path>();
		
		if (path.lastIndexOf(getPathAggregate()) != -1) path = path.substring(0, path.length()-1);
		
		firstFind(current, path, true);
		// In all mode every existing subfolder/path at any depth is added to finds after the
		// direct match.
		nestFind(path,current,true);
		return finds;
	}

	
	private void firstFind(File first,String path,boolean all)
	{
		// For a directory, checks for a child named path; for a file, compares the file's own name
		// ignoring case.
		if (first.isDirectory())
		{
		File firstFound = new File(first.getAbsolutePath().concat(getSeperator()).concat(path));
		
		if (firstFound.exists())
			{
			// In all mode the match is collected; otherwise this instance is re-pointed at it with
			// no trailing separator and the directory flag unchanged.
			if (all) finds.add(here(firstFound));
			else pathAggregate = first.getAbsolutePath().concat(getSeperator()).concat(path);
			}
		
		}
		else
		{
			if (first.getName().equalsIgnoreCase(path))
			{
				if (all) finds.add(here(first));
				else pathAggregate = first.getAbsolutePath();
			}
		}
	}
	
	public static interface ContentLineStreamFilter
	{
		public String filterLine(String line);
	}



	
	public static void main(String[] args) throws IOException {
		
		Path p = Path.home();
		
		System.out.println(p.file().exists());
		
		// filePath appends the name directly, relying on folder having ended the string with a
		// separator.
		Path starterFile = Path.drive("c:").folder("DOSTech").filePath("ImageInfo.java");
		
		Path starterFile2 = Path.drive("c:").folder("DOSTech").filePath("ImageInfo2.java");
		
		starterFile.processContentIntoPath(new ContentLineStreamFilter() {
			
			@Override
			public String filterLine(String readLine) {
				
				System.out.println(">>> " + readLine);
				
				int firstSpace = readLine.indexOf(" ");
				
				if (firstSpace == -1) return readLine;
				
				// Keeps the text from the first space on, space included: "int x = 1" becomes " x
				// = 1".
				return readLine.substring(firstSpace);
			}
		},starterFile2);
		
		System.out.println(starterFile.file().exists());
		
	}

	public final Path recourse()
	{
		finds = new LinkedList<Path>();
		
		String path = getPathAggregate();
		
		// Here path equals pathAggregate, so the last character is always dropped: "/home/u/"
		// becomes "/home/u".
		if (path.lastIndexOf(getPathAggregate()) != -1) path = path.substring(0, path.length()-1);
		
		File here = new File(path);
		
		// Only files are collected; directories are descended into but not added themselves.
		recourseNest(here);
		
		return this;
	}
	
	/***
	 * 
	 * clears the internal list
	 * 
	 * @return
	 */
	public final Path reset()
	{
		if (finds != null) finds.clear();
		return this;
	}
	
	public final List<Path> paths()
	{
		// Returns a copy, so edits to the returned list leave finds unchanged.
		return new LinkedList<Path>(finds);
		
	}
	
	public final Path path()
	{
		return this;
	}
	
	public final Path zipIt(String zipName) throws Exception
	{
			try {
				byte buffer[] = new byte[18024];
				
				File zipOut = new File(zipName);
				
				FileOutputStream outStream = new FileOutputStream(zipOut);
				ZipOutputStream zipOutStream = new ZipOutputStream(outStream);			
				
				zipOutStream.setLevel(Deflater.DEFAULT_COMPRESSION);
				
					FileInputStream in = new FileInputStream(file());
					
					// The entry keeps only the parent folder and file name, for example
					// "docs/a.txt".
					zipOutStream.putNextEntry(new ZipEntry(this.relativeName()));
			
					int len;
					
					while ((len = in.read(buffer)) > 0)
					{
						zipOutStream.write(buffer, 0, len);
					}
				
					zipOutStream.closeEntry();
					
					in.close();
				
				
				zipOutStream.close();
				
				return here(zipOut);
				
			} catch (Exception exception) {
				throw exception;
			}
			
	}
	
	
	public final Path zipAllFound(String zipName) throws Exception
	{
			try {
				byte buffer[] = new byte[18024];
				
				File zipOut = new File(zipName);
				
				FileOutputStream outStream = new FileOutputStream(zipOut);
				ZipOutputStream zipOutStream = new ZipOutputStream(outStream);			
				
				zipOutStream.setLevel(Deflater.DEFAULT_COMPRESSION);
				
				// One entry per collected path, in list order; two paths sharing parent and file
				// name give the same entry name, which putNextEntry rejects with a ZipException.
				for (Path path : finds)
				{
					FileInputStream in = new FileInputStream(path.file());
					
					zipOutStream.putNextEntry(new ZipEntry(path.relativeName()));
			
					int len;

					System.out.println("Zipping " + path);
					
					while ((len = in.read(buffer)) > 0)
					{
						zipOutStream.write(buffer, 0, len);
					}
				
					zipOutStream.closeEntry();
					
					in.close();
				
				}
				
				zipOutStream.close();
				
				return here(zipOut);
				
			} catch (Exception exception) {
				throw exception;
			}
			
	}
	
	private void recourseFirst(File first)
	{
		
		if (first.isDirectory())
		{
			File[] files = first.listFiles();
			
			for (File firstFound : files)
			{
				if (firstFound.exists())
				{
					finds.add(here(firstFound));
				}
			}
			
		
		}
		else
		{
				finds.add(here(first));
		}
	}
	
	private void recourseNest(File folder)
	{
		
		// listFiles returns null for non-directories or on I/O errors; the check makes such a
		// folder add nothing.
		File[] children =  folder.listFiles();
		
		if (children != null)
			for (int i = 0; i < children.length; i++) {
				
				if (children[i].isDirectory())
				{
					recourseNest(children[i]);
				}
				else
				{
				finds.add(here(children[i]));
				}
			}			
	}
	
	public int count()
	{
		return finds.size();
	}
	
	/**
	 * Depth-first over subdirectories: each is first probed for a child named path, then searched
	 * recursively; a true result stops every enclosing loop once a single-match search has
	 * re-pointed pathAggregate.
	 */
	private boolean nestFind(String path,File folder,boolean all)
	{
		
		File[] children =  folder.listFiles();
		
		if (children != null)
			for (int i = 0; i < children.length; i++) {
				
				if (children[i].isDirectory())
				{
					
					
					File firstFound = new File(children[i].getAbsolutePath().concat(getSeperator()).concat(path));
					
					if (firstFound.exists())
						{
						
							if (!all) 
							{
								pathAggregate = children[i].getAbsolutePath().concat(getSeperator()).concat(path);	
								
								return true;
							}
							else
							finds.add(here(firstFound));
						}
					
					
					if (nestFind(path,children[i],all)) return true;
				}
				else
				{
					// A file whose name matches ignoring case ends the search only in single-match
					// mode.
					if (children[i].getName().equalsIgnoreCase(path))
						{
							if (!all) 
							{
								pathAggregate = children[i].getAbsolutePath();
								
								return true;
							}
						}
				}
			}			
		return false;
	}

	
	private final String getSeperator()
	{
		return seperator;
	}
	
	private final String getPathAggregate()
	{
		return pathAggregate;
	}
	
	public final File file(String filename)
	{
		
		// Appends with no separator and changes this instance, so the path must already end with
		// one for the name to land inside the folder.
		pathAggregate = getPathAggregate().concat(filename);
		
		return file();
	}
	
	public final Path filePath(String filename)
	{
		
		pathAggregate = getPathAggregate().concat(filename);
		
		return this;
	}
	
	public final boolean copyToFolderPath(Path folder)
	{
		return copyToFolderPath(folder,file().getName());
	}
	
	public final boolean copyToFolderPath(Path folder,String newName)
	{
		// The destination's directory flag is used, not a disk check; the source must be an
		// existing regular file.
		if (file().isFile() && folder.isDirectory())
		{
			
			
			File output = new File(folder.file(),newName);
			
			try (FileChannel fc = new FileInputStream(file()).getChannel(); FileOutputStream out = new FileOutputStream(output)) {
				
				WritableByteChannel wb = Channels.newChannel(out);
				
								
				if (fc.isOpen())
				{
					long leng = fc.size();
					
					ByteBuffer buf = MappedByteBuffer.allocate((int)leng);
					
					// One read call fills the buffer; flip sets the limit to the bytes read so
					// write sends exactly those bytes.
					int read = fc.read(buf);
					
					System.out.println("here " + read +" , " + output.getAbsolutePath());
					buf.flip();
					wb.write(buf);
					
					
					wb.close();
				}
				
				return true;
				

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return false;
	}
	
	

	public final Path link(String filename)
	{
		// Same append as filePath: no separator added, this instance changed.
		pathAggregate = getPathAggregate().concat(filename);
		
		return this;
	}
	
	public final File file()
	{
		return new File(pathAggregate);
	}
	
	public final File parent()
	{
		return new File(pathAggregate).getParentFile();
	}
	/***
	 * provides standard relative
	 * name -> for zip output and
	 * position on the directory structure
	 * 
	 * @return
	 */
	public final String relativeName()
	{
		File me = new File(pathAggregate);
		File parent = me.getParentFile();
		
		// "/home/u/docs/a.txt" gives "docs/a.txt"; a forward slash is used on every platform, as
		// zip entry names expect.
		return parent.getName()+"/"+me.getName();
	}
	
	public final String out()
	{
		return getPathAggregate();
	}
	
	@Override
	public String toString() {
		return out();
		
		
	}
	
	/**
	 * Holds the line from the latest readable call; null after end of file or an error.
	 */
	String lastRead;
	
	public String read() {
		
		
		return lastRead;
	}
	
	BufferedReader reader;
	
	/**
	 * Each call advances one line and stores it for read(); the reader stays open between calls
	 * and is closed and cleared at end of file, so the next call restarts from the first line; an
	 * IOException returns false.
	 */
	public Boolean readable() {
		
		boolean readable = false;
				
		try
		{
			lastRead = null;
			
			if (reader == null) reader = new BufferedReader (new InputStreamReader(new FileInputStream(file())));
			
			lastRead = reader.readLine();
			
			readable = lastRead != null; 
			
			if (!readable) {
				
				reader.close();
				reader = null;
			}
			
		} catch (IOException e) {
		}
	
		return readable;
	}
	
}
