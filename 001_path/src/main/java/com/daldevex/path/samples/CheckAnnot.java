/*
 * Prints the Audited annotation read by reflection from a TestAnot instance's class.
 */
package com.daldevex.path.samples;

public class CheckAnnot {

   public static void main(String[] args) {
      Object ta = new TestAnot();
      System.out.println(ta.getClass().getAnnotation(Audited.class));
   }

}
