/*
 * Holds the error text for an empty or invalid phone number as a string constant.
 */
package com.elvemex.andro.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorMsgs {
  @Retention(RetentionPolicy.SOURCE)
  public @interface PhoneNumber {
    String INVALID = "Empty or invalid phone number.";
  }
}
