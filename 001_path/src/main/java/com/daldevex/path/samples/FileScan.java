/*
 * Prints each File returned by recourse().files() for a fixed libraries folder, one per line.
 */
package com.daldevex.path.samples;

import com.daldevex.path.Path;

import java.io.File;

public class FileScan {
   public static void main(String[] args) {
      Path libraries = Path.root().folder("C:/Workspace/Libraries/");
      for (File file : libraries.recourse().files()) {
         System.out.println(file);
      }
   }
}
