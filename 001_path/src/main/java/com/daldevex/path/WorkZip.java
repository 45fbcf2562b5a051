/*
 * Provides an entry point whose main method does nothing when run.
 */
package com.daldevex.path;

public class WorkZip {

	public static void main(String[] args) throws Exception {

	}

}
