package com.garvobex.onesdk.frame.community;

/**
 * Told when the community page cannot be opened, e.g. 3005 on a load timeout.
 */
public interface CommunityLifecycle {

    void openFailed(int code, String errMsg);
}
