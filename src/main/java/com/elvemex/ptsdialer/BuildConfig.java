package com.elvemex.ptsdialer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elvemex.ptsclient";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 317;
  public static final String VERSION_NAME = "Android 2.3.0 build 2";
}
