/*
 * Lazily builds one shared device-properties object whose version fields come from a literal and
 * from manifest meta-data. getInstance creates it under double-checked locking, and each later
 * call refreshes trackId and zoneId from the current client id and zone. The constructor reads the
 * context from ContextBaseUtil, so that context must be set before the first call.
 */
package com.garvobex.onesdk.frame.eneity.base;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.entity.BaseDeviceProperties;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.YinliReflectUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

public class DeviceProperties extends BaseDeviceProperties {

    private DeviceProperties() {
        sdkVersion = "3.73.11";

        Context mContext = ContextBaseUtil.getInstance().getContext();
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = ManifestUtil.getMetaData(mContext, "bt_frame_sdk_version", "3.x");
        }
        // Falls back to sdkVersion when the manifest has no platform version entry.
        platformSdkVersion = ManifestUtil.getMetaData(mContext, "btTrackPlatformSdkVersion", sdkVersion);
    }

    private static volatile DeviceProperties instance;

    public static DeviceProperties getInstance() {
        if (instance == null) {
            synchronized (DeviceProperties.class) {
                if (instance == null) {
                    instance = new DeviceProperties();
                }
            }
        } else {
            instance.trackId = YinliReflectUtil.getInstance().getCurrentClientId();
            instance.zoneId = DeviceCodeUtil.getZoneId();
        }
        return instance;
    }

}
