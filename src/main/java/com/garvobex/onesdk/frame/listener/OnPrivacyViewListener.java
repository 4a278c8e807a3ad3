/*
 * Told when the privacy view or the protocol view is closed.
 */
package com.garvobex.onesdk.frame.listener;

public interface OnPrivacyViewListener {

    void closePrivacyView();

    void closeProtocolView();
}
