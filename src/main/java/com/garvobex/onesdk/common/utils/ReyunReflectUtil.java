/*
 * Looks up a device-ID getter on an optional controller class by reflection, once, in the
 * singleton constructor, and caches the value it returns in a static field that setDeviceId can
 * also overwrite.
 */
package com.garvobex.onesdk.common.utils;

import android.text.TextUtils;

import com.garvobex.sdk.base.util.ContextBaseUtil;

import java.lang.reflect.Method;

/**
 * 通过反射调用热云SDK，获取热云设备ID
 */
@Deprecated
public class ReyunReflectUtil {
    /**
     * Lookups run only when BtParamUtil.isSupportReyunSDK is true; any Exception or Error is
     * swallowed, leaving the static fields null so getDeviceId returns null.
     */
    private ReyunReflectUtil() {
        if (BtParamUtil.isSupportReyunSDK(ContextBaseUtil.getInstance().getContext())) {
            try {
                reyunClass = Class.forName("com.garvobex.reyun.sdk.BtReyunSdkController");
            } catch (Exception | Error e) {
            }

            if (reyunClass != null) {
                try {
                    getDeviceIdMethod = reyunClass.getMethod("getDeviceId");
                } catch (Exception | Error e) {
                }
            }
        }
    }

    private static volatile ReyunReflectUtil instance;

    private static Class reyunClass;
    private static Method getDeviceIdMethod;

    public static ReyunReflectUtil getInstance() {
        if (instance == null) {
            synchronized (ReyunReflectUtil.class) {
                if (instance == null) {
                    instance = new ReyunReflectUtil();
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        // The cached value is reused only when it is non-empty and not the string "null" or
        // "unknown"; otherwise the getter is called again on each request.
        if (!TextUtils.isEmpty(mDeviceId) && !"null".equals(mDeviceId) && !"unknown".equals(mDeviceId)) {
            return mDeviceId;
        }
        if (reyunClass != null && getDeviceIdMethod != null) {
            try {
                String deviceId = (String) getDeviceIdMethod.invoke(reyunClass);
                LogUtil.p("[热云SDK]获取热云设备ID接口 getDeviceId=" + deviceId);
                // The result is cached even when it is null or a placeholder, so the next call
                // tries again.
                mDeviceId = deviceId;
                return deviceId;
            } catch (Exception | Error e) {
                LogUtil.w("获取热云设备ID异常", e);
                BuglyUtil.postCatchedException(e);
            }
        }
        return null;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    private static String mDeviceId;

    public static final String UNKNOWN = "unknown";
    public static final String NULL = "null";
}
