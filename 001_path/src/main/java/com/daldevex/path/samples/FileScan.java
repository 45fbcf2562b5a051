package com.daldevex.path.samples;

import com.daldevex.path.Path;

import java.io.File;

public class FileScan {
   public static void main(String[] args) {
      com.daldevex.path.Path p1 = Path.root().folder("C:/Workspace/Libraries/");
      Path p2 = p1.recourse();
      // Prints each File from the recoursed path, one per line.
      for (File file : p2.files()) {
         System.out.println(file);
      }
   }
}
