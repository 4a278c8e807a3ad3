package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * Path of the installed APK, which carries the channel info in its signing block.
     */
    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
