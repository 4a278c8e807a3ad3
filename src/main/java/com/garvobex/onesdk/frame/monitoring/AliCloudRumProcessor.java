/*
 * Starts Alibaba Cloud RUM monitoring when the library is on the classpath and the manifest
 * enables and configures it, then later attaches the device code as extra info. The constructor
 * probes for the library once. init checks, in order, for a repeat call, the library's presence,
 * the enable flag, and the app id and address. OnPermissionRequired does nothing until init has
 * set isInit.
 */
package com.garvobex.onesdk.frame.monitoring;

import android.content.Context;
import android.text.TextUtils;

import com.alibabacloud.rum.AlibabaCloudRum;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云RUM处理器
 */
@Deprecated
public class AliCloudRumProcessor {

    private boolean isInit;
    private boolean isEnable;
    private boolean isReady;

    private String mAppId;
    private String mConfigAddress;


    private AliCloudRumProcessor() {
        // 判断环境是否存在依赖
        try {
            Class.forName("com.alibabacloud.rum.AlibabaCloudRum");
            isReady = true;
        } catch (Throwable e) {
            LogUtil.w("未引入AlibabaCloudRum", e);
            isReady = false;
        }
    }

    private static class Holder {
        private static final AliCloudRumProcessor INSTANCE = new AliCloudRumProcessor();
    }

    public static AliCloudRumProcessor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化阿里云性能监听
     */
    public void init(Context mContext) {
        // 判断重复初始化
        if (isInit) {
            LogUtil.p("AliCloudRumProcessor 重复初始化");
            return;
        }
        // 判断应用本地是否存在依赖
        if (!isReady) {
            LogUtil.p("未引入AlibabaCloudRum");
            return;
        }
        // 判断配置文件是否开启
        isEnable = ManifestUtil.getBooleanMetaData(mContext, "btAliRumEnable", true);
        if (!isEnable) {
            LogUtil.p("配置关闭AlibabaCloudRum");
            return;
        }
        try {
            mAppId = ManifestUtil.getMetaData(mContext, "btAliRumAppId");
            mConfigAddress = ManifestUtil.getMetaData(mContext, "btAliRumAddress");
            // Returning here leaves isInit false, so a later init call reads the meta-data again.
            if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mConfigAddress)) {
                LogUtil.e("btAliRumAppId、btAliRumAddress为空");
                return;
            }
            // The channel id is the oneId as text; release builds report to PROD, others to DAILY.
            AlibabaCloudRum
                    .withAppID(mAppId)
                    .withConfigAddress(mConfigAddress)
                    .withChannelID(String.valueOf(BtUtil.getInstance().getOneId())) //渠道id
                    .withEnvironment(EnvUtil.getInstance().isEnvRelease() ? AlibabaCloudRum.Env.PROD : AlibabaCloudRum.Env.DAILY)
                    .start(mContext);
        } catch (Exception e) {
            LogUtil.e("AlibabaCloudRum start error", e);
        }
        // Set even when start threw, so a failed start is not retried and OnPermissionRequired
        // still calls setExtraInfo.
        isInit = true;
    }

    /**
     * 权限申请完成或不需要申请权限后的上报
     */
    public void OnPermissionRequired(Context mContext) {
        if (!isInit) {
            LogUtil.p("AliCloudRumProcessor OnPermissionRequired 未初始化不进行调用");
            return;
        }
        // 设置设备标识
        Map<String, String> extraInfo = new HashMap<>();
        // The device code is read at this call rather than at init.
        String bt_device_id = DeviceCodeUtil.getDeviceCode(mContext);
        extraInfo.put("devices_bt_device_id", bt_device_id);
        AlibabaCloudRum.setExtraInfo(extraInfo);
    }
}
