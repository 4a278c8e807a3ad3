/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.initializer.api): the init result callback.
 */
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {
    void onInitSuccess();

    void onInitFail(int errorCode, String errorMsg);
}
