/*
 * Holds region short codes as string constants; only US is defined.
 */
package com.elvemex.andro.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Regions {
  @Retention(RetentionPolicy.SOURCE)
  public @interface Short {
    String US = "US";
  }
}
