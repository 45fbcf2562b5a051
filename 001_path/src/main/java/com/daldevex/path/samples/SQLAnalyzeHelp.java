/*
 * Runs text-based checks on H2 SQL dump files under the user's home folder. Three entry methods
 * each read one dump, print what they find and turn any exception into a printed stack trace. They
 * flag repeated first values in a table's INSERTs, pair system sequences with the tables using
 * them, and filter one table's rows against another's. Parsing relies on fixed prefixes and the
 * dump's comma-space separator.
 */
package com.daldevex.path.samples;

import com.daldevex.path.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLAnalyzeHelp {

   /**
    * Feeds every line of the dump, numbered from 1, to updateIndexConstraintList, with O_10 as the
    * only table whose repeats count as violations. Both maps live for the whole pass, so repeats
    * are found across the file. The closing print lists every table seen in an INSERT.
    */
   public static void main(String[] args) {
      try {
         File f = Path.home().folder(".harmony").folder("storage").file("salespoint.h2.sql");
         System.out.println(f.length());
         BufferedReader reader = new BufferedReader(new InputStreamReader(
               new FileInputStream(f)));
         String line = "";
         Map<String, List<String>> existingIndexList = new HashMap<String, List<String>>();
         Map<String, Map<String, Integer>> indexLineMap = new HashMap<String, Map<String, Integer>>();
         int lineNo = 0;
         while ((line = reader.readLine()) != null) {
            lineNo++;
            boolean error = updateIndexConstraintList(existingIndexList, indexLineMap, line, lineNo,
                  "O_10");
            if (error) {
               System.out.println("Violation: Line " + lineNo + " : " + line);
            }
            System.out.println("Processed: " + lineNo);
         }
         reader.close();
         System.out.println(existingIndexList.keySet());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Tracks the first value of each INSERT per table; returns true when the target table repeats one.
   public static boolean updateIndexConstraintList(Map<String, List<String>> existingIndexList,
         Map<String, Map<String, Integer>> indexLineMap, String newLine,
         int lineNo, String targetTable)
         throws Exception {
      if (newLine.startsWith("INSERT INTO")) {
         // Splitting on single spaces makes token 2 the table name and token 3 the VALUES token,
         // as in INSERT INTO T VALUES(1, ...). A line with fewer than four tokens throws out to
         // the caller.
         String[] parts = newLine.split(" ");
         String tableFilter = parts[2];
         List<String> tableIndexes = existingIndexList.get(tableFilter);
         Map<String, Integer> lineMap = indexLineMap.get(tableFilter);
         // Both maps get their entries together on a table's first INSERT, so a non-null list
         // means the line map exists too.
         if (tableIndexes == null) {
            tableIndexes = new ArrayList<String>();
            lineMap = new HashMap<String, Integer>();
            existingIndexList.put(tableFilter, tableIndexes);
            indexLineMap.put(tableFilter, lineMap);
         }
         String part3 = parts[3];
         String[] valuePart = part3.split("\\(");
         String index = null;
         try {
            // For "VALUES(1," the text after "(" is "1,", so index is "1". A token with no "(" or
            // no comma is reported and the line is skipped.
            index = valuePart[1].substring(0, valuePart[1].indexOf(","));
         } catch (Exception e) {
            System.out.println("Error: " + newLine);
            return false;
         }
         if (!tableIndexes.contains(index)) {
            tableIndexes.add(index);
            // Only the first line is stored for each value, so the later Last Line print reports
            // where that value first appeared.
            lineMap.put(index, lineNo);
            return false;
         } else {
            // Repeats in other tables return false without output.
            if (tableFilter.equalsIgnoreCase(targetTable)) {
               Map<String, Integer> lastFound = indexLineMap.get(targetTable);
               Integer lineAt = lastFound.get(index);
               System.out.println("Last Line: " + lineAt);
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Makes two passes over a schema script. The first reads each system sequence's start value;
    * the second pairs tables with the sequence behind their ID default and reports tables seen
    * twice.
    */
   public static void extractSequenceDuplicatesAndExplainWhichIsMoreThanOneOrNot(String[] args) {
      try {
         File f = Path.home().folder("harmony").file("schemea.sql");
         BufferedReader reader = new BufferedReader(new InputStreamReader(
               new FileInputStream(f)));
         String line = "";
         List<String> sets = new ArrayList<String>();
         Map SEQMAP = new HashMap<String, Integer>();
         Map MSEQMAP = new HashMap<String, Integer>();
         while ((line = reader.readLine()) != null) {
            if (line.contains("CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_")) {
               int startPartIndex = line.indexOf("CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_")
                     + "CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_".length();
               int endPartIndex = line.indexOf(" START WITH ");
               // Example: for CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_ABC START WITH 5
               // BELONGS_TO_TABLE; the part is ABC, and the text after START WITH is 5 once the
               // suffix is removed.
               String part = line.substring(startPartIndex, endPartIndex);
               int startSeqNoIndex = line.indexOf("CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_"
                     + part + " START WITH ")
                     + ("CREATE SEQUENCE PUBLIC.SYSTEM_SEQUENCE_" + part + " START WITH ").length();
               String seqNo = line.substring(startSeqNoIndex).replaceAll(" BELONGS_TO_TABLE;",
                     "").replaceAll(" BELONGS_TO_TABLE'[)];", "");
               // Any leftover text makes parseInt throw, which ends the whole method in the outer
               // catch.
               int seqCount = Integer.parseInt(seqNo);
               // Start values above 1 go to MSEQMAP and a start value of exactly 1 goes to SEQMAP;
               // zero and negative values are kept in neither.
               if (seqCount > 1) {
                  MSEQMAP.put(part, seqCount);
               }
               if (seqCount == 1) {
                  SEQMAP.put(part, seqCount);
               }
            }
         }
         Set<String> msit = MSEQMAP.keySet();
         for (String string : msit) {
            System.out.println(string + ":" + MSEQMAP.get(string));
         }
         Set<String> sit = SEQMAP.keySet();
         for (String string : sit) {
            System.out.println(string + ":" + SEQMAP.get(string));
         }
         reader.close();
         reader = new BufferedReader(new InputStreamReader(
               new FileInputStream(f)));
         Map TAPMAP = new HashMap<String, String>();
         while ((line = reader.readLine()) != null) {
            if (line.contains("CREATE CACHED TABLE PUBLIC")) {
               // The column line is consumed here, so the outer loop never tests it as a table
               // line.
               String nextLine = reader.readLine();
               if (nextLine.contains("ID BIGINT DEFAULT (NEXT VALUE FOR PUBLIC.SYSTEM_SEQUENCE_")) {
                  int startPartIndex = nextLine.indexOf("ID BIGINT DEFAULT (NEXT VALUE FOR PUBLIC.SYSTEM_SEQUENCE_")
                        + "ID BIGINT DEFAULT (NEXT VALUE FOR PUBLIC.SYSTEM_SEQUENCE_".length();
                  // Takes exactly 36 characters after the prefix as the sequence name.
                  String newSeq = nextLine.substring(startPartIndex, startPartIndex + 36);
                  // The table line is the key. A second identical CREATE line prints the stored
                  // and new sequences with their MSEQMAP start values, which are null where a
                  // sequence started at 1.
                  if (TAPMAP.containsKey(line)) {
                     String formerSeq = (String) TAPMAP.get(line);
                     System.out.println("FMR: " + line + " : " + formerSeq + " seqno: "
                           + MSEQMAP.get(formerSeq));
                     System.out.println("NEW: " + line + " : " + newSeq + " seqno: "
                           + MSEQMAP.get(newSeq));
                  } else {
                     TAPMAP.put(line, newSeq);
                  }
               }
            }
         }
         reader.close();
         for (String string : sets) {
            System.out.println(string);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Checks each O_715 row's linked value against the first values of O_777 rows. It then writes a
    * CRLF copy of the dump that keeps only the O_715 rows passing that check.
    */
   public static void mainss(String[] args) {
      try {
         File f = Path.home().folder("harmony").file("salespoint.data.sql");
         BufferedReader reader = new BufferedReader(new InputStreamReader(
               new FileInputStream(f)));
         String line = "";
         List priceSet = new ArrayList<String>();
         List<String> itemSet = new ArrayList<String>();
         int itemCount = 0, priceCount = 0;
         while ((line = reader.readLine()) != null) {
            if (line.contains("O_777")) {
               // priceCount counts every line mentioning O_777, not only inserts, so it can exceed
               // priceSet.size().
               priceCount++;
               if (line.contains("INSERT INTO O_777 VALUES")) {
                  // Example: INSERT INTO O_777 VALUES(42, ... gives part 42, the text up to the
                  // first comma-space in the line.
                  int startPartIndex = line.indexOf("INSERT INTO O_777 VALUES(")
                        + "INSERT INTO O_777 VALUES(".length();
                  int endPartIndex = line.indexOf(", ");
                  String part = line.substring(startPartIndex, endPartIndex);
                  if (part.equalsIgnoreCase("1059")) {
                     System.out.println("here");
                  }
                  priceSet.add(part);
               }
            }
            if (line.contains("O_715")) {
               itemCount++;
               if (line.contains("INSERT INTO O_715 VALUES")) {
                  // [(] matches the literal parenthesis in the regex; the rest of the line is
                  // split on comma-space into column values.
                  String[] cols = line.replaceAll("INSERT INTO O_715 VALUES[(]", "").split(
                        ", ");
                  int leng = cols.length;
                  if (leng > 1) {
                     // Rows with more than 28 columns take index 20 and other rows take index 19,
                     // so a 28-column row uses its 20th value. Single-column rows are skipped.
                     if (leng > 28) {
                        itemSet.add(cols[20]);
                     } else {
                        itemSet.add(cols[19]);
                     }
                  }
               }
            }
         }
         System.out.println("Prices: " + priceSet.size() + ": " + priceCount);
         System.out.println("Items: " + itemSet.size() + ": " + itemCount);
         // Prints each item value that has no matching O_777 first value.
         for (String string : itemSet) {
            if (!priceSet.contains(string)) {
               System.out.println(string);
            }
         }
         reader.close();
         reader = new BufferedReader(new InputStreamReader(
               new FileInputStream(f)));
         File f2 = Path.home().folder("harmony").file(
               "salespoint.data.unitpice.shopitems.sql");
         FileOutputStream out = new FileOutputStream(f2);
         while ((line = reader.readLine()) != null) {
            if (line.contains("INSERT INTO O_715 VALUES")) {
               String[] cols = line.replaceAll("INSERT INTO O_715 VALUES[(]", "").split(
                     ", ");
               int leng = cols.length;
               // Only 28-column O_715 rows are checked and written; O_715 rows of any other width
               // are dropped from the copy without a message.
               if (leng == 28) {
                  String ipart = cols[19];
                  if (priceSet.contains(ipart)) {
                     out.write(line.getBytes());
                     out.write("\r\n".getBytes());
                  } else {
                     System.out.println("Skipping " + line);
                  }
               }
            } else {
               // Every line that is not an O_715 insert is copied unchanged.
               out.write(line.getBytes());
               out.write("\r\n".getBytes());
            }
         }
         out.close();
         reader.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Records the first value of each O_135 insert in sets and prints the line when that value was
    * already recorded.
    */
   private static void findDuplicatesInValues(List<String> sets, String line) {
      if (line.contains("INSERT INTO O_135")) {
         // The offset assumes the line starts with the prefix. For INSERT INTO O_135 VALUES(7,
         // 'x') the offset is 25, and the first comma-space at 26 gives part 7.
         int startPartIndex = "INSERT INTO O_135 VALUES(".length();
         int endPartIndex = line.indexOf(", ");
         String part = line.substring(startPartIndex, endPartIndex);
         if (sets.contains(part)) {
            System.out.println(line);
         } else {
            sets.add(part);
         }
      }
   }
}
