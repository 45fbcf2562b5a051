/*
 * Scans the listed .form and .java files under a fixed source folder for lines that name one fully
 * qualified class. Each hit is printed with a running number. Files are read one at a time and
 * closed afterwards, and the number keeps counting across files.
 */
package com.daldevex.path.samples;

import com.daldevex.path.Path;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class PurgeSpikeCodeTest {

   public static void main(String[] args) {
      try {
         List<Path> paths = Path.root().folder("C:/Workspace/px/harmony-platform/src/").recourse().paths();
         // The counter is shared across all files, so the last printed number is the total hit
         // count.
         int i = 0;
         for (Path path : paths) {
            if (!path.toString().contains(".form") && !path.toString().contains(".java")) {
               continue;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                  new FileInputStream(path.file())));
            String line = "";
            StringBuilder builder = new StringBuilder();
            boolean charfound = false;
            while ((line = reader.readLine()) != null) {
               // This is a plain substring match, so imports, declarations and strings all count
               // as hits.
               if (line.contains("com.daldevex.harmony.resources.themes.labels.TGrayThemeSimplePanel")) {
                  i++;
                  charfound = true;
                  System.out.println(i + ": Found at " + line);
                  builder.append(line).append("\n");
                  continue;
               }
               builder.append(line).append("\n");
            }
            reader.close();
            if (charfound) {
               charfound = false;
            }
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }
}
