package com.DrateRex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.DrateRex";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.50";
  public static final int VERSION_CODE = 50;
}
