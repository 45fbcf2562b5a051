/*
 * Declares a Path subtype whose constructor takes a list of paths without reading it.
 */
package com.daldevex.path;

import java.util.List;

public class ZipPath extends Path {


	protected ZipPath(List<Path> paths)
	{
		
	}
	

}
