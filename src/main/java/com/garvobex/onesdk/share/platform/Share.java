package com.garvobex.onesdk.share.platform;

import cn.sharesdk.framework.Platform;

/**
 * Base of the per-platform share adapters: each holds its ShareSDK platform (null when ShareSDK.xml
 * does not enable it) and says whether sharing to it is available.
 */
public abstract class Share {
    protected Platform platform;

    public abstract boolean isEnable();
}
