package com.garvobex.tencent.gdt;

public final class BuildConfig {
    // Fields from build type: release
    public static final String BUILD_TYPE = "release";
    // Fields from default config.
    public static final String LIBRARY_PACKAGE_NAME = "com.garvobex.tencent.gdt";
    public static final boolean DEBUG = false;
    public static final String GDT_SDK_VERSION = "1.9.4.7";
}
