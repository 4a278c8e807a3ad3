package com.garvobex.onesdk.taptap.core;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.onesdk.taptap.core";
  public static final String BUILD_TYPE = "release";
}
