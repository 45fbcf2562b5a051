/*
 * Makes /c/DOSTech holding ImageInfo.java, runs Path.main with no arguments, and expects
 * ImageInfo2.java beside it with the text minus its leading "public".
 */
package com.daldevex.path;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PathMainTest
{
	@Test
	void filtersImageInfoIntoImageInfo2() throws Exception
	{
		try (FixedFolder folder = new FixedFolder("/c/DOSTech"))
		{
			File in = folder.write("ImageInfo.java", "public class ImageInfo {\nnospace\n");
			Path.main(new String[0]);
			assertEquals(" class ImageInfo {\nnospace\n", Files.readString(new File(in.getParentFile(), "ImageInfo2.java").toPath()));
		}
	}
}
