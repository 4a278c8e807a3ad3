/*
 * Callbacks for real-name authentication: success, failure with a code and description, or cancel.
 */
package com.garvobex.onesdk.frame.listener;

public interface OnRealNameAuthListener {

    void onSuccess();

    void onFailed(int code, String desc);

    void onCancel();
}
