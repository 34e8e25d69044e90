/*
 * Fluent holder for a tone duration and volume, plus source-only string constants for the twelve
 * keypad symbols: digits 0 to 9, # and *.
 */
package com.elvemex.andro.Models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DTMFSettings {
  /**
   * Defaults apply until a setter runs; the setters store any int without clamping.
   */
  private int duration = 200;
  private int vol = 100;

  public int GetDuration() { return duration; }
  /**
   * Returning this lets calls chain, e.g. new DTMFSettings().SetDuration(100).SetVol(50).
   */
  public DTMFSettings SetDuration(int duration) { this.duration = duration; return this; }

  public int GetVol() { return vol; }
  public DTMFSettings SetVol(int vol) { this.vol = vol; return this; }

  @Retention(RetentionPolicy.SOURCE)
  public @interface ToneNames {

    String T_0 = "0";
    String T_1 = "1";
    String T_2 = "2";
    String T_3 = "3";
    String T_4 = "4";
    String T_5 = "5";
    String T_6 = "6";
    String T_7 = "7";
    String T_8 = "8";
    String T_9 = "9";
    String T_H = "#";
    String T_S = "*";
  }
}
