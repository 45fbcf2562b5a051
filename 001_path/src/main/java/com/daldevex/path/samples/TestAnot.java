/*
 * Carries an Audited annotation for reflective lookup and prints small checks: word
 * capitalization, a BigDecimal product, and how a set and a list treat one string added twice.
 */
package com.daldevex.path.samples;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

@Audited(roleName = "admin")
public class TestAnot {
   public static void main(String[] args) {
      System.out.println(capitalize("THIS IS IT"));
      BigDecimal dec = new BigDecimal("0.33").multiply(BigDecimal.valueOf(100));
      // 0.33 times 100 is 33.00, so longValue prints 33.
      System.out.println(dec.longValue());
      LinkedHashSet set = new LinkedHashSet();
      String s = "Hello";
      set.add(s);
      set.add(s);
      List list = new LinkedList();
      list.add(s);
      list.add(s);
      // The set keeps one copy and prints [Hello]; the list keeps both and prints [Hello, Hello].
      System.out.println("List 1: " + set);
      System.out.println("List 2: " + list);
   }

   public static String capitalize(String s) {
      if (s == null) {
         return "";
      } else if (s.length() < 1) {
         return s;
      }
      StringBuilder buffer = new StringBuilder();
      // Splits on each single whitespace character, so a run of spaces yields empty words that
      // pass through unchanged and keep the run.
      String[] words = s.split("\\p{Space}");
      for (String string : words) {
         buffer.append(toSentence(string));
         buffer.append(" ");
      }
      return buffer.toString().trim();
   }

   public static String toSentence(String s) {
      if (s == null) {
         return "";
      } else if (s.length() < 1) {
         return s;
      } else {
         return s.substring(0, 1).toUpperCase().concat(s.substring(1).toLowerCase());
      }
   }
}
