/*
 * Collects a snapshot of device, app, network and channel attributes when an instance is built,
 * reading each value once in the constructor from Android framework APIs and the SDK's helper
 * utilities. All fields are public. Inside this class only the setters and
 * updateIpWhenNetworkConnected change values after construction, and ip is the one value read
 * again from the system. toString joins the fields into one string for logging. The constructor
 * expects ContextBaseUtil to supply a context, because later steps call methods on it directly.
 */
package com.garvobex.onesdk.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalsania.sdk.common.utils.NetworkUtils;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.YinliReflectUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.MemoryUtil;
import com.garvobex.sdk.base.util.NetworkUtil;

public class BaseDeviceProperties {
    //显示的手机型号
    public String phoneModel;
    //IMEI
    public String imei;
    //设备类型
    public String sdkType;
    //IMSI
    public String imsi;
    //SDK版本
    public String sdkVersion;
    //游戏包名
    public String gamepackageName;
    //游戏客户端版本号
    public String gameVersionName;
    //游戏客户端内部版本号
    public String gameVersionCode;
    //DPI
    public int densityDpi;
    //分辨率 宽
    public int displayScreenWidth;
    //分辨率 高
    public int displayScreenHeight;
    //网络类型
    public String networkInfo;
    //mac地址
    public String mac = "";
    //系统版本
    public String sysVersion;
    // 第三方平台的版本号
    public String othersdkVersion;
    // 安卓ID
    public String androidId;
    // 是否开启热云sdk
    // 1=开启;0=未开启
    public int isOpenReYun;
    //渠道号
    public String channelId;
    //ip
    public String ip;
    //跟踪标记
    public String trackId;
    /**
     * These are fixed defaults set at declaration. The constructor does not touch realNameVer or
     * alipayVer, so every instance carries these values unless a caller overwrites the public
     * fields.
     */
    public String realNameVer = "v2";
    public String alipayVer = "APP_PAY";
    public String rawImei;
    public String uuid;
    public String cochannelId;
    /**
     * Nothing in this class assigns platformSdkVersion or sdkVersion, so they stay null unless a
     * caller sets the public fields.
     */
    public String platformSdkVersion;
    public String oaid;
    public String btAdId;
    /**
     * Starts as an empty string rather than null; within this class only setBtRegAdId changes it.
     */
    public String btRegAdId = "";
    public String ram;// 内存
    // gpu信息(暂时空字符串)
    public String gpu;
    // 设备CPU的额定频率(暂时空字符串)
    public String cpuFrequency;
    // 设备CPU的核心
    public String cpuCores;
    // 设备CPU的名称
    public String cpu;
    // 品牌
    public String brand;
    // 制造商
    public String manufacturer;
    public int zoneId;
    public String traceid;
    public int platformId;

    /**
     * Falls back to the application context only when getContext returns null. If both lookups are
     * null, the getSystemService call below fails, so the SDK context must be set before an
     * instance is created.
     */
    public BaseDeviceProperties() {
        Context context = ContextBaseUtil.getInstance().getContext();
        if (context == null) {
            context = ContextBaseUtil.getInstance().getApplicationContext();
        }
        // Stores the numeric API level as text, e.g. "30", not the release name.
        sysVersion = String.valueOf(Build.VERSION.SDK_INT);
        phoneModel = Build.MODEL;
        // imei and btAdId (below) both come from getDeviceCode, so they hold the same value at
        // construction. rawImei is read separately through getImeiFromSystem.
        imei = DeviceCodeUtil.getDeviceCode(context);
        imsi = DeviceCodeUtil.getIMSI(context);
        sdkType = "0";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Metrics are read only once, so a later rotation or window change does not update
        // densityDpi or the stored width and height.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;
        displayScreenWidth = displayMetrics.widthPixels;
        displayScreenHeight = displayMetrics.heightPixels;

        // 获取游戏包名
        gamepackageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks only for basic package info. If the lookup throws, gameVersionName and
            // gameVersionCode stay null.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            gameVersionName = packageInfo.versionName;
            gameVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w("获取应用版本信息异常", e);
        }

        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        // Falls back to "unknown" when NetworkUtils cannot report a network type.
        networkInfo = networkType != null ? networkType.getName() : "unknown";
        androidId = DeviceCodeUtil.getAndroidIdFromMemory(context);
        // The || is evaluated before ?:, so the result is 1 if either isSupportReyunSDK or
        // isReyunSwitch is true, and 0 only when both are false.
        isOpenReYun = BtParamUtil.isSupportReyunSDK(context) || LebianManager.isReyunSwitch() ? 1 : 0;
        // This value can be read again later through updateIpWhenNetworkConnected, unlike the
        // other fields set here.
        ip = NetworkUtil.getIpAddress(context);
        trackId = YinliReflectUtil.getInstance().getCurrentClientId();
        rawImei = DeviceCodeUtil.getImeiFromSystem(context);
        uuid = DeviceCodeUtil.getUuid(context);
        oaid = DeviceCodeUtil.getOaId(context);
        // Concatenating with "" turns the returned channel id into a string, just as
        // String.valueOf does for cochannelId on the next line.
        channelId = BtParamUtil.getBtChannelId(context) + "";
        cochannelId = String.valueOf(BtParamUtil.getCoChannelId(context));
        // cbtVersion is declared after the constructor, but Java creates every field before the
        // constructor body runs, so this assignment is valid.
        cbtVersion = BtParamUtil.getCbtVersion(context);
        btAdId = DeviceCodeUtil.getDeviceCode(context);
        try {
            // Any exception while reading total memory leaves the marker "UNKNOWN" and does not
            // escape the constructor.
            ram = MemoryUtil.getTotalmem(context);
        } catch (Exception e) {
            ram = "UNKNOWN";
        }
        // gpu and cpuFrequency are only empty-string placeholders; nothing here queries them.
        gpu = "";
        cpuFrequency = "";
        // Appends 核 to the processor count the runtime reports at this moment, e.g. 8 processors
        // gives "8核".
        cpuCores = Runtime.getRuntime().availableProcessors() + "核";
        cpu = Build.HARDWARE;
        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
        zoneId = DeviceCodeUtil.getZoneId();
        traceid = DeviceCodeUtil.getTraceId();
        platformId = BtUtil.getInstance().getPlatformId();
    }

    public void setBtRegAdId(String btRegAdId) {
        this.btRegAdId = btRegAdId;
    }

    public int cbtVersion;

    /**
     * Rejects both null and empty input with a NullPointerException, so othersdkVersion is either
     * still null or non-empty.
     */
    public void setOtherSdkVersion(String otherSdkVersion) {
        if (TextUtils.isEmpty(otherSdkVersion)) {
            throw new NullPointerException("第三方平台的版本号没有设置");
        }
        this.othersdkVersion = otherSdkVersion;
    }

    /**
     * 在网络连上之后，更新ip地址
     */
    public void updateIpWhenNetworkConnected(Context context) {
        // Reads the address again through the supplied context and logs it. No other field is
        // refreshed.
        ip = NetworkUtil.getIpAddress(context);
        LogUtil.p("ip=" + ip);
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String toString() {
        // Lists every field except platformId, including identifiers such as imei, imsi, rawImei
        // and androidId, so those values appear wherever this output is logged.
        return "BaseDeviceProperties{" +
                "channelId='" + channelId + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", gameVersionName='" + gameVersionName + '\'' +
                ", gameVersionCode='" + gameVersionCode + '\'' +
                ", gamepackageName='" + gamepackageName + '\'' +
                ", densityDpi=" + densityDpi +
                ", displayScreenWidth=" + displayScreenWidth +
                ", displayScreenHeight=" + displayScreenHeight +
                ", networkInfo='" + networkInfo + '\'' +
                ", mac='" + mac + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", othersdkVersion='" + othersdkVersion + '\'' +
                ", androidId='" + androidId + '\'' +
                ", isOpenReYun=" + isOpenReYun +
                ", ip='" + ip + '\'' +
                ", trackId='" + trackId + '\'' +
                ", realNameVer='" + realNameVer + '\'' +
                ", alipayVer='" + alipayVer + '\'' +
                ", rawImei='" + rawImei + '\'' +
                ", uuid='" + uuid + '\'' +
                ", cbtVersion=" + cbtVersion +
                ", cochannelId='" + cochannelId + '\'' +
                ", platformSdkVersion='" + platformSdkVersion + '\'' +
                ", oaid='" + oaid + '\'' +
                ", btAdId='" + btAdId + '\'' +
                ", btRegAdId='" + btRegAdId + '\'' +
                ", ram='" + ram + '\'' +
                ", gpu='" + gpu + '\'' +
                ", cpuFrequency='" + cpuFrequency + '\'' +
                ", cpuCores='" + cpuCores + '\'' +
                ", cpu='" + cpu + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", zoneId=" + zoneId +
                ", traceid='" + traceid + '\'' +
                '}';
    }
}
