/*
 * Callbacks for a guest account upgrade: success, failure with a code and description, or cancel.
 */
package com.garvobex.onesdk.frame.listener;

public interface OnGuestUpgradeListener {

    void onSuccess();

    void onFailed(int code, String desc);

    void onCancel();
}
