/*
 * Dumps an H2 database from the user's storage folder to SQL with H2's Recover tool. It then
 * copies the dump while swapping the PUBLIC schema prefix for another schema name, and runs the
 * copy against an H2 server over TCP. Any exception prints its stack trace and stops the later
 * steps.
 */
package com.daldevex.path.samples;

import com.daldevex.path.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.h2.tools.Recover;
import org.h2.tools.RunScript;

public class H2MigrateDump {

   public static void main(String[] args) {
      File dbFileFolder = new File(System.getProperty("user.home")
            + System.getProperty("file.separator") + ".harmony"
            + System.getProperty("file.separator") + "storage"
            + System.getProperty("file.separator"));
      File dbFile = new File(dbFileFolder, "salespoint.h2.db");
      File dbSqlFile = new File(dbFileFolder, "salespoint.h2.sql");
      // The previous dump is cleared first. The printed pair is whether the database file exists
      // and whether that delete succeeded.
      System.out.println(dbFile.exists() + "-" + dbSqlFile.delete());
      try {
         Recover.execute(dbFileFolder.getAbsolutePath(), "salespoint");
         File dbSqlFileOut = new File(dbFileFolder, "vhAWtXI6.h2.sql");
         System.out.println(dbSqlFile + " " + dbSqlFile.exists());
         // The output is deleted first because the stream below opens in append mode, which would
         // otherwise add to an old copy.
         boolean del = dbSqlFileOut.delete();
         System.out.println("Deleted: " + del);
         Path sqlPath = Path.here(dbSqlFile);
         System.out.println(sqlPath);
         FileOutputStream outStream = new FileOutputStream(dbSqlFileOut, true);
         BufferedReader reader = new BufferedReader(new InputStreamReader(
               new FileInputStream(sqlPath.file())));
         String newReplace;
         String readVal = "";
         while ((readVal = reader.readLine()) != null) {
            if (readVal.contains("PUBLIC.")) {
               // Each matching line gets the new prefix in upper case, the same form that the INIT
               // clause below creates and selects.
               newReplace = readVal.replaceAll("PUBLIC.", "vhAWtXI6.".toUpperCase());
               System.out.println(newReplace);
               outStream.write(newReplace.getBytes());
               outStream.write("\n".getBytes());
               continue;
            }
            outStream.write(readVal.getBytes());
            outStream.write("\n".getBytes());
         }
         outStream.flush();
         outStream.close();
         reader.close();
         System.out.println("Converting TO Format...");
         String urlString = "jdbc:h2:tcp://localhost/~/.harmony/storage/vhAWtXI6"
               + ";DB_CLOSE_ON_EXIT=FALSE"
               + ";LOCK_TIMEOUT=10000"
               + ";AUTO_RECONNECT=TRUE"
               + ";INIT=CREATE SCHEMA IF NOT EXISTS " + "vhAWtXI6".toUpperCase()
               + "\\;SET SCHEMA " + "vhAWtXI6".toUpperCase()
               + ";";
         // The final true lets the script continue past statements that fail.
         RunScript.execute(urlString, "sa", "PASSWORD_PLACEHOLDER",
               dbSqlFileOut.getAbsolutePath(), Charset.defaultCharset(),
               true);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
