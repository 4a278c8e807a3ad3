package com.garvobex.onesdk.common.utils;

/**
 * Whether request bodies are sent in the server's debug form, which HostUtil marks with "?debug".
 * HttpDataUtil sends them plain UTF-8 in every case, so the flag stays off.
 */
public class EncodeUtil {

    private static final EncodeUtil instance = new EncodeUtil();

    private EncodeUtil() {
    }

    public static EncodeUtil getInstance() {
        return instance;
    }

    public boolean isCodeFlag() {
        return false;
    }
}
