/*
 * Runtime-retained annotation carrying a role name, readable through reflection.
 */
package com.daldevex.path.samples;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Audited {
   public String roleName();
}
