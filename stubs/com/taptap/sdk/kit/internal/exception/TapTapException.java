/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.kit.internal.exception): an SDK error.
 */
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
