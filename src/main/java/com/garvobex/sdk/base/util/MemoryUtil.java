package com.garvobex.sdk.base.util;

import android.content.Context;

import com.jalsania.sdk.common.utils.DeviceUtils;

public final class MemoryUtil {
    private MemoryUtil() {
    }

    /** Total RAM in bytes as text ("-1" when unknown), read by DeviceUtils. */
    public static String getTotalmem(Context context) {
        return String.valueOf(DeviceUtils.INSTANCE.getTotalMem(context));
    }
}
