package com.daldevex.path;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.jupiter.api.Assumptions;

/**
 * A folder off the root that a main reads, made for one test. close() removes the folders the
 * test made, so a test needs the folder absent before it.
 */
public class FixedFolder implements AutoCloseable
{
	private final File dir;
	private File top;

	public FixedFolder(String path)
	{
		dir = new File(path);
		for (File d = dir; d != null && !d.exists(); d = d.getParentFile()) top = d;
		Assumptions.assumeTrue(top != null, path + " is there already");
		dir.mkdirs();
	}

	public File write(String name, String text) throws Exception
	{
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Override
	public void close() throws Exception
	{
		try (var walk = Files.walk(top.toPath()))
		{
			walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
