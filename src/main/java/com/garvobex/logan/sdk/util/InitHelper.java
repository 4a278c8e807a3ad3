/*
 * Builds the Logan logging configuration from a Context and an environment code. Cache files go in
 * the internal files directory and logs go in a BtLoganFile folder of the external files
 * directory. One 16-character string derived from the code serves as both the encryption key and
 * the IV.
 */
package com.garvobex.logan.sdk.util;

import android.content.Context;

import com.dianping.logan.LoganConfig;
import com.google.gson.Gson;

import java.io.File;
import java.util.Objects;

/**
 * <br> ClassName:   InitHelper
 */
public class InitHelper {
    /**
     * 构建一个默认的初始化配置
     */
    public static LoganConfig buildInitConfig(Context context, int envCode) {
        String key = buildAesKey(envCode);

        // Throws NullPointerException when getExternalFilesDir returns null.
        LoganConfig loganConfig = new LoganConfig.Builder()
                .setCachePath(context.getFilesDir().getAbsolutePath())
                .setPath(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + File.separator + "BtLoganFile")
                .setEncryptKey16(key.getBytes())
                .setEncryptIV16(key.getBytes())
                .setDay(2L)
                .setMaxFile(15L)
                .setMinSDCard(20L)
                .build();
        LogUtil.v("init, " + new Gson().toJson(loganConfig));
        return loganConfig;
    }

    /** 环境码右侧补0至16位，作为AES的key和iv */
    private static String buildAesKey(int envCode) {
        // An int has at most 11 characters, so the loop always ends at exactly 16 ASCII
        // characters; for example, 12 becomes 12 followed by fourteen zeros.
        StringBuilder env = new StringBuilder(String.valueOf(envCode));
        while (env.length() < 16) {
            env.append("0");
        }
        return env.toString();
    }
}
