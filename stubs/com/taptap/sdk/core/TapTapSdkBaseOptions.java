/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.core): base of the SDK's option classes.
 */
package com.taptap.sdk.core;

public abstract class TapTapSdkBaseOptions {
}
