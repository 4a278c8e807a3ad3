package com.garvobex.onesdk.frame;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.onesdk.frame";
    public static final boolean DEBUG = true;
    public static final String BUILD_TYPE = "release";
    public static final String FRAME_SDK_VERSION = "3.73.11";
    public static final int UI_Mode = 1;
}
