package com.garvobex.onesdk.common.utils;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssetsUtil {

    private static final String SPLASH_DIR = "garvobex";
    /**
     * The base image of SplashUtil's transition overlay lies in the same folder; it is no splash.
     */
    private static final String TRANSITION_FILE = "transition.jpg";

    /**
     * The names of the splash images under assets/garvobex/.
     */
    public static List<String> getSplashFile(Activity activity) {
        List<String> files = new ArrayList<>();
        try {
            String[] names = activity.getAssets().list(SPLASH_DIR);
            if (names != null) {
                for (String name : names) {
                    if (!TRANSITION_FILE.equals(name)) {
                        files.add(name);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.w("读取assets/" + SPLASH_DIR + "失败", e);
        }
        return files;
    }
}
