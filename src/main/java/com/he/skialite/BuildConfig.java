package com.he.skialite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.he.skialite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ndk16";
  public static final int VERSION_CODE = 201021690;
  public static final String VERSION_NAME = "0.2.1.2.ndk16";
  public static final String LIBRARY_PACKAGE_NAME = "com.he.skialite";
}
