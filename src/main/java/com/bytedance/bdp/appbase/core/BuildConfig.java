package com.bytedance.bdp.appbase.core;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.bytedance.bdp.appbase.core";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String FLAVOR = "cn";

  public static final int VERSION_CODE = 1003060855;

  public static final String VERSION_NAME = "10.3.6.8-rc.5-solrolor";

  public static final String BASE_BUNDLE_VERSION = "2010000";

  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.bdp.appbase.core";
}
