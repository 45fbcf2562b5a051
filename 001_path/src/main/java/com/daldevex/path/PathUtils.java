package com.daldevex.path;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers behind Path that work on a whole folder. Path.zip() in both parts calls zipAllFiles().
 */
public class PathUtils
{

	/**
	 * Writes every regular file beneath folder into zipFile, each entry named relative to folder
	 * with "/". The zip itself is left out, since Path.zip() places it inside the folder.
	 */
	public static void zipAllFiles(File folder, String zipFile)
	{
		File zip = new File(zipFile).getAbsoluteFile();
		List<Path> files = Path.here(folder).recourse().paths();
		java.nio.file.Path base = folder.getAbsoluteFile().toPath();
		
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			for (Path path : files)
			{
				File file = path.file();
				
				if (file.equals(zip)) continue;
				
				out.putNextEntry(new ZipEntry(base.relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
