/*
 * Builds an UploadParam from the given ids and the running app. It takes the package name and
 * version from PackageManager, the channel ids from BtParamUtil, and the device model and OS
 * release from Build.
 */
package com.garvobex.logan.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garvobex.logan.sdk.entity.UploadParam;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;

/**
 * 填充上传参数中与设备、应用相关的部分；userId、networkInfo、imei 在上报时另行设置
 */
public class UploadParamHelper {

    public static UploadParam getDefaultData(Context context, int gameRocketPlatformId, int gameId, int platformId, String privacyVersion, Boolean isRelease) {
        UploadParam param = new UploadParam();
        param.oneId = gameRocketPlatformId;
        param.gameId = gameId;
        param.platformId = platformId;
        // privacyVersion fills sdkVersion and is also passed to the btTrackPlatformSdkVersion
        // meta-data lookup.
        param.sdkVersion = privacyVersion;
        param.platformSdkVersion = ManifestUtil.getMetaData(context, "btTrackPlatformSdkVersion", privacyVersion);
        param.isRelease = isRelease;
        param.gamepackageName = context.getPackageName();
        // If the package lookup fails, versionName and versionCode stay null and the param is
        // still returned, because isValid does not look at them.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            param.versionName = info.versionName;
            param.versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getPackageInfo failed " + e.getMessage());
        }
        // String.valueOf always yields text, so neither channel field is ever null.
        param.channelId = String.valueOf(BtParamUtil.getBtChannelId(context));
        param.cochannelId = String.valueOf(BtParamUtil.getCoChannelId(context));
        param.phoneModel = Build.MODEL;
        param.sysVersion = Build.VERSION.RELEASE;
        return param;
    }
}
