/*
 * Stream helpers: a buffered copy that closes both ends in a finally block, and a close that
 * swallows errors.
 */
package com.jalsania.sdk.common.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtil {
    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtil() {
    }

    /**
     * Copies the whole input to the output, then closes both streams, also when the copy fails.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read gives -1 only at end of stream; a short read writes just the bytes it filled.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Flushing here lets a write error reach the caller, while errors from close are
            // swallowed below.
            outputStream.flush();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
