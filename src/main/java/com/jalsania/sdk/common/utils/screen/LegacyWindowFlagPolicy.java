/*
 * Names the translucent status and navigation bar window flags that edge-to-edge preparation
 * clears, as one combined mask.
 */
package com.jalsania.sdk.common.utils.screen;

import android.view.WindowManager;

final class LegacyWindowFlagPolicy {

    private LegacyWindowFlagPolicy() {
    }

    static int flagsToClearForEdgeToEdgePreparation() {
        return WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
    }
}
