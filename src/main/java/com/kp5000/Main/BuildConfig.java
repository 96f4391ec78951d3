package com.kp5000.Main;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kp5000.Main";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 706;
  public static final String VERSION_NAME = "7.0.6";
  // Fields from build type: release
  public static final String OAK = "YOUR_OAK_KEY";
}
