/*
 * Holds a single special-character string constant, the bullet dot symbol.
 */
package com.elvemex.andro.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpecialCharacters {
  @Retention(RetentionPolicy.SOURCE)
  public @interface Name {
    String DOT = "•";
  }
}
