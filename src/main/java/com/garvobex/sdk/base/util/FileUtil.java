package com.garvobex.sdk.base.util;

import com.jalsania.sdk.common.utils.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
    private FileUtil() {
    }

    /** Copies src over dst, creating dst's missing parent directories. */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // IOUtil.copy closes both streams; the try closes the source when the destination cannot be opened.
        try (FileInputStream in = new FileInputStream(src)) {
            IOUtil.copy(in, new FileOutputStream(dst));
        }
    }
}
