/*
 * Holds one log tag string constant, ANDRO_ERROR, inside a source-retained annotation.
 */
package com.elvemex.andro.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Tags {
  @Retention(RetentionPolicy.SOURCE)
  public @interface Logs {
    String ANDRO_ERROR = "Andro Error";
  }
}
