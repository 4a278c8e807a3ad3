package com.garvobex.toutiao.sdk;

public final class BuildConfig {
    // Fields from build type: release
    public static final String BUILD_TYPE = "release";
    // Fields from default config.
    public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.toutiao.sdk";
    public static final boolean DEBUG = true;
    public static final String BT_TOUTIAO_SDK_VERSION = "6.16.11.13";
}
