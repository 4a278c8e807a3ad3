/*
 * Two body helpers: gzip-compressing a string as UTF-8 bytes, and reading a stream fully into a
 * UTF-8 string.
 */
package com.jalsania.yunwei.netkite.http;

import com.jalsania.sdk.common.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class HttpDataUtil {

    /**
     * gzip 压缩 UTF-8 文本
     */
    public static byte[] getGzipData(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a ByteArrayOutputStream never fails
            throw new IllegalStateException(e);
        }
        // Read only after the try block has closed the gzip stream, which flushes the rest of the
        // data and writes the gzip trailer; reading before that would give a cut-off archive.
        return out.toByteArray();
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtil.copy(is, out);
        // Decoding all bytes at once keeps a multi-byte UTF-8 character from being split between
        // chunks.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
