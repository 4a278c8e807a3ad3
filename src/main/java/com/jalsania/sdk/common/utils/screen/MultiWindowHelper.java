package com.jalsania.sdk.common.utils.screen;

import android.content.res.Configuration;

/**
 * Remembers whether the activity was last reported in multi-window mode.
 */
public class MultiWindowHelper {
    private boolean inMultiWindow;

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        inMultiWindow = isInMultiWindowMode;
    }

    public boolean isInMultiWindow() {
        return inMultiWindow;
    }
}
