/*
 * Counts the lines in the listed files under a fixed source folder and prints one total. Any
 * exception prints a stack trace, and then no total is printed.
 */
package com.daldevex.path.samples;

import com.daldevex.path.Path;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CountCode {
   public static void main(String[] args) {
      try {
         List<Path> paths = Path.root().folder("C:/Workspace/px/harmony-platform/src/").recourse().paths();
         int linesOfCode = 0;
         for (Path path : paths) {
            // This is a substring test on the whole path, so a folder name containing .java also
            // lets its files through.
            if (!path.toString().contains(".form") && !path.toString().contains(".java")) {
               continue;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                  new FileInputStream(path.file())));
            String line = "";
            while ((line = reader.readLine()) != null) {
               linesOfCode++;
            }
            reader.close();
         }
         System.out.println("Lines of Code: " + linesOfCode);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
