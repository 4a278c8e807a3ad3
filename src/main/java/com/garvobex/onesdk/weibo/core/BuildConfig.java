package com.garvobex.onesdk.weibo.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.onesdk.weibo.core";
  public static final boolean DEBUG = true;
  public static final String BUILD_TYPE = "release";
}
