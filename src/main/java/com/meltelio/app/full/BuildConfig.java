package com.meltelio.app.full;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meltelio.app";
  public static final String BUILD_TYPE = "release";
}
