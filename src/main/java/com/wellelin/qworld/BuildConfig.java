package com.wellelin.qworld;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wellelin.qworld";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZS_Release";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.6.13";
}
