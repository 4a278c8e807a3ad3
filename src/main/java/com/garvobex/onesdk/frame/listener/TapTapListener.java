/*
 * Listener given to registerTapTapUpdateListener, told when an update is cancelled.
 */
package com.garvobex.onesdk.frame.listener;

public interface TapTapListener {

    void onUpdateCancel();
}
