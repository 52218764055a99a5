package com.tt.miniapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tt.miniapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cn";
  public static final String VERSION_NAME = "10.3.6.21-rc.11-solrolor";
  public static final int VERSION_CODE = 10030621;
  public static final String AD_VERSION = "5.5.1";
  public static final String APPLICATION_ID = "com.tt.miniapp";
  public static final String BUILT_IN_PLUGIN_INFO = "[{\"name\":\"poi-group-buy-plugin\",\"version\":\"1.2.5\",\"path\":\"poi-group-buy-plugin.ttpkg.js\",\"md5\":\"048db81\"},{\"name\":\"micro-trade-plugin\",\"version\":\"1.0.7\",\"path\":\"micro-trade-plugin.ttpkg.js\",\"md5\":\"64bea78\"},{\"name\":\"microapp-trade-plugin\",\"version\":\"1.1.1\",\"path\":\"microapp-trade-plugin.ttpkg.js\",\"md5\":\"7978548\"}]";
  public static final String I18N_LANGUAGE_PACKAGE_VERSION = "4.1.1";
  public static final String IHOST_VERSION = "10.3.6.7";
  public static final String BASE_DOWNLOAD_VERSION = "3.4.3";
  public static final String BASE_BUNDLE_VERSION = "2500003";
}
