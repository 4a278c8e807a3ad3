package com.garvobex.yinli.sdk;

public final class BuildConfig {
    // Fields from build type: release
    public static final String BUILD_TYPE = "release";
    // Fields from default config.
    public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.yinli.sdk";
    public static final boolean DEBUG = true;
    public static final String BT_YINLI_SDK_VERSION = "5.0.29.2";
}
