package com.garvobex.onesdk.common.utils;

import android.content.Context;

/**
 * The SDK's debug log switch, the manifest meta-data sdkLogConfig (off by default).
 */
public class DebugUtil {

    private static final DebugUtil instance = new DebugUtil();

    private Boolean logFlag;

    private DebugUtil() {
    }

    public static DebugUtil getInstance() {
        return instance;
    }

    /**
     * Reads the switch again from the manifest.
     */
    public void initLogFlag() {
        Context context = ContextUtil2.getInstance().getContext();
        // Before any context is set the switch stays unread and counts as off. Never logs
        // through LogUtil.d, which asks this class.
        if (context != null) {
            logFlag = ManifestUtil.getBooleanMetaData(context, "sdkLogConfig", false);
        }
    }

    public boolean isLogFlag() {
        if (logFlag == null) {
            initLogFlag();
        }
        return logFlag != null && logFlag;
    }
}
