package com.garvobex.onesdk.common.utils;

import com.jalsania.sdk.common.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Request and response bodies of the SDK's servers: JSON text in UTF-8.
 */
public class HttpDataUtil {

    /**
     * The request body for a JSON string, or null when there is none.
     */
    public static byte[] getDataBytes(String json) {
        if (json == null) {
            return null;
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The JSON text of an SDK response body.
     */
    public static String readJsonData(InputStream inputStream) {
        return convertStreamToString(inputStream);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; null when reading fails.
     */
    public static String convertStreamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtil.copy(inputStream, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.w("读取网络数据失败", e);
            return null;
        }
    }
}
