package com.jalsania.unity;

import android.content.Context;

import java.io.File;

/**
 * Clears, at start-up, the temporary data that an earlier run left in the cache: the copies of picked
 * images that ImgUtils makes in cache/picker.
 */
public class DataCleanUtils {

    public static void init(Context context) {
        File[] files = new File(context.getCacheDir(), "picker").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
