/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.update): told when the player cancels the update.
 */
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
