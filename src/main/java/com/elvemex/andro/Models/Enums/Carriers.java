/*
 * Groups carrier name strings as constants inside an annotation type that is kept only at source
 * level.
 */
package com.elvemex.andro.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Carriers {
  @Retention(RetentionPolicy.SOURCE)
  public @interface Names {
    String ATT = "AT&T";
    String VERIZON = "VERIZON";
    String SPRINT = "SPRINT";
    String TMOBILE = "T-MOBILE";
    String EXTENDER = "EXTENDER";
  }
}
