/*
 * Works out one persistent identifier for the device and a set of related identifiers, keeping
 * each in a static field and in the "GAME_SP" shared preferences so that reads go from memory,
 * then preferences, then the system. getDeviceCode returns the stored code, or on first use has
 * initDeviceCode pick one in this order: a stored legacy IMEI, model and board plus Android ID,
 * the cached OAID, then a random UUID. init refreshes the OAID on a background executor when the
 * cache is empty or older than 72 hours. Otherwise it re-posts the cached value as a
 * GetOaidSuccessEvent; setOaId posts the same event for each accepted new value. Helpers also
 * cover the IMSI, a per-process trace id, permission checks, MAC formatting, and storing a short
 * string inside an ogg file in shared media storage and reading it back.
 */
package com.garvobex.onesdk.common.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.oaid.MsaOaidHelperProxy;
import com.garvobex.onesdk.event.oaid.GetOaidSuccessEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.CacheMemoryUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 设备码策略：
 * <p>IMEI -> ANDROID_ID -> OAID -> UUID</p>
 *
 */
public class DeviceCodeUtil {

    /**
     * Held only in memory, so it starts at 0 in each process until setZoneId is called.
     */
    private static int zoneId;

    public static int getZoneId() {
        return zoneId;
    }

    public static void setZoneId(int zoneId) {
        DeviceCodeUtil.zoneId = zoneId;
    }

    /**
     * Does nothing unless the OAID helper reports version 2.0.0. A fresh cache is re-posted so
     * subscribers get an event on every init; a stale or empty cache is reloaded off the calling
     * thread.
     */
    public static void init(Context context) {
        boolean oaid2_0_0 = MsaOaidHelperProxy.isOaid2_0_0(context);
        if (!oaid2_0_0) {
            LogUtil.p("DeviceCode OAID 非2.0.0版本，跳过");
            return;
        }

        if(!needRefreshOaid(context)){
            LogUtil.p("DeviceCode OAID 缓存未过期，跳过刷新");
            // needRefreshOaid returned false, so this value is known to be non-empty here.
            String cacheOaid = SharedPreferencesUtil.getString(context, SP_NAME, SP_KEY_OAID);
            OnePluginBus.INSTANCE.post(new GetOaidSuccessEvent(cacheOaid));
            return;
        }

        // The load is asynchronous, so getOaId called right after init may still return the
        // previous or an empty value.
        ThreadUtils.getGlobalExecutor().execute(() -> doLoadOaid(context));
    }

    /**
     * A refresh is needed when no OAID is stored, when the fetch time is zero or below, or when at
     * least 72 hours have passed. Example: fetched at T, checked at T+71h gives false; at T+72h it
     * gives true.
     */
    private static boolean needRefreshOaid(Context context) {
        String cachedOaid = SharedPreferencesUtil.getString(context, SP_NAME, SP_KEY_OAID);
        if (TextUtils.isEmpty(cachedOaid)) {
            return true;
        }
        long fetchTime = SharedPreferencesUtil.getLong(context, SP_NAME, SP_KEY_OAID_FETCH_TIME);
        return fetchTime <= 0 || (System.currentTimeMillis() - fetchTime) >= OAID_REFRESH_INTERVAL_MS;
    }

    private static void doLoadOaid(final Context context) {
        try {
            // 时间点
            SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss.SSS");
            // The pattern uses a 12-hour clock; the timestamp is only logged.
            LogUtil.p("loadOAID时机 currentTime = " + format.format(new Date()));

            // 加载OAID
            int isInitSdk = MsaOaidHelperProxy.loadOaid(context, oaid -> {

                // 乐变云游戏环境下不缓存OAID
                if (LebianManager.runningOnYun(context)) {
                    // Returning here stores neither the OAID nor a fetch time, so the next init
                    // tries again.
                    return;
                }
                // setOaId drops empty or all-zero values, but the fetch time below is still
                // written. If an older OAID is already stored, it is kept and the next refresh
                // waits another 72 hours; with nothing stored, needRefreshOaid still asks for a
                // refresh.
                setOaId(context, oaid);

                // 记录拉取时间
                SharedPreferencesUtil.setLong(context, SP_NAME, SP_KEY_OAID_FETCH_TIME, System.currentTimeMillis());

                LogUtil.d("DeviceCode setOAID " + sOaId);
            });

            // The helper's return code is only logged and does not change what happens here.
            LogUtil.p("DeviceCode OAID isInitSdk = " + isInitSdk);
        } catch (Throwable throwable) {
            // Throwable is caught so a failing helper cannot end the executor task with an
            // exception; failures in the later callback are not covered by this catch.
            LogUtil.e("DeviceCode OAID exception: " + throwable.getMessage(), throwable);
        }
    }

    /**
     * 内存值为空时从SP读取
     */
    private static String getCacheString(Context context, String str, String spKey) {
        // Does not write the preference value back to memory; each caller assigns the result to
        // its own static field.
        if (!TextUtils.isEmpty(str)) {
            return str;
        }

        return SharedPreferencesUtil.getString(context, SP_NAME, spKey);
    }

    // 软件SDK存放路径
    private static final String SDK_DIR_NAME = "Btsdkgame";
    // 十六进制
    private static final byte[] HEX_DIGITS
            = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};

    /**
     * The file name and keys are public so the same stored entries can be addressed outside this
     * class. Despite the Deprecated marker, this class still reads and writes its values through
     * them.
     */
    @Deprecated
    public static final String SP_NAME = "GAME_SP";
    @Deprecated
    public static final String SP_KEY_DEVICE_CODE = "sp_device_code";
    @Deprecated
    public static final String SP_KEY_DEVICE_CODE_TYPE = "sp_device_code_type";
    @Deprecated
    public static final String SP_KEY_IMEI = "sp_imei";
    @Deprecated
    public static final String SP_KEY_IMSI = "sp_imsi";
    @Deprecated
    public static final String SP_KEY_UUID = "sp_uuid";
    @Deprecated
    public static final String SP_KEY_OAID = "sp_oaid";
    @Deprecated
    public static final String SP_KEY_RAW_ANDROID_ID = "sp_raw_android_id";
    @Deprecated
    private static final String SP_KEY_ANDROID_ID = "sp_android_id";

    /**
     * Holds the wall-clock time in milliseconds of the last OAID callback that was not skipped for
     * the cloud environment.
     */
    private static final String SP_KEY_OAID_FETCH_TIME = "sp_oaid_fetch_time";

    private static boolean initialized = false;

    /**
     * Memory mirrors of preference entries; a null or empty value means "not loaded yet" and
     * causes a preference read on the next get.
     */
    private static String sDeviceCodeType;
    private static String sIMEI;
    private static String sAndroidId;
    /**
     * These two are memory-only and separate from sAndroidId and sIMEI: they are filled straight
     * from the system or by their setters and are never persisted.
     */
    private static volatile String androidIdCache = null;
    private static volatile String rawImeiCache = null;
    private static volatile String sIMSI;
    private static volatile String sUUID;
    private static volatile String sOaId;
    private static final String FILE_NAME_UUID = "uuid";
    private static final String FILE_NAME_IMEI = "imei";
    private static final String FILE_NAME_IMSI = "imsi";

    /**
     * 72 × 60 × 60 × 1000 = 259,200,000 ms, i.e. three days.
     */
    private static final long OAID_REFRESH_INTERVAL_MS = 72 * 60 * 60 * 1000L;

    // 华为互斥辅助标识符->0000
    private static final String HW_CLOSE_OAID_DEFAULT_1 = "00000000-0000-0000-0000-000000000000";
    private static final String HW_CLOSE_OAID_DEFAULT_2 = "00000000000000000000000000000000";
    // OPPO 互斥辅助标识符->0000
    private static final String OPPO_CLOSE_OAID_DEFAULT_1 = "0000000000000000000000000000000000000000000000000000000000000000";

    /**
     * Labels stored under SP_KEY_DEVICE_CODE_TYPE to tell which source produced the device code.
     */
    private static final String TYPE_IMEI = "IMEI";
    private static final String TYPE_ANDROID_ID = "AndroidID";
    private static final String TYPE_OAID = "OAID";
    private static final String TYPE_UUID = "UUID";


    /**
     * 设置当前设备码类型
     *
     * @param context
     * @param deviceCodeType
     */
    public static void setDeviceCodeType(Context context, String deviceCodeType) {
        // Memory and preferences are updated together, so getDeviceCodeType sees the value whether
        // or not the process has restarted.
        sDeviceCodeType = deviceCodeType;
        SharedPreferencesUtil.setString(context, SP_NAME, SP_KEY_DEVICE_CODE_TYPE, sDeviceCodeType);
    }

    /**
     * Returns null or empty if no type was ever stored.
     */
    public static String getDeviceCodeType(Context context) {
        String deviceCodeType = getCacheString(context, sDeviceCodeType, SP_KEY_DEVICE_CODE_TYPE);
        sDeviceCodeType = deviceCodeType;
        return sDeviceCodeType;
    }

    /**
     * 设置当前OAID
     *
     * @param context
     * @param oaId
     */
    public static void setOaId(Context context, String oaId) {
        // Values are rejected when null or empty, or when nothing but '0' remains after stripping
        // separators. The event is posted only after the value is stored, so a subscriber calling
        // getOaId sees the new value.
        if (TextUtils.isEmpty(oaId) || allZero(oaId)) {
            return;
        }

        sOaId = oaId;
        SharedPreferencesUtil.setString(context, SP_NAME, SP_KEY_OAID, sOaId);
        OnePluginBus.INSTANCE.post(new GetOaidSuccessEvent(oaId));
    }

    /**
     * OAID为全0或者仅含辅助字符的情况
     */
    private static boolean allZero(String oaid) {
        // A string made only of '-', '#' and '_' becomes empty and so counts as all zero; for
        // example, "--" returns true.
        String tmpOAID = oaid.replace("-", "");
        tmpOAID = tmpOAID.replace("#", "");
        tmpOAID = tmpOAID.replace("_", "");
        for (int i = 0; i < tmpOAID.length(); i++) {
            if (tmpOAID.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    public static String getOaId(Context context) {
        // Loads the stored value into memory on first use; returns null or empty until an OAID has
        // been accepted.
        String oaId = getCacheString(context, sOaId, SP_KEY_OAID);
        sOaId = oaId;
        return sOaId;
    }

    public static String getAndroidId(Context context) {
        // On a miss, the value is looked up in system settings under the ANDROID_ID key and
        // persisted only when non-empty. An empty result is returned but not saved, so the next
        // call queries again.
        String androidId = getCacheString(context, sAndroidId, SP_KEY_RAW_ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            sAndroidId = androidId;
            LogUtil.p("DeviceCode rawAndroidId = " + sAndroidId);
            return sAndroidId;
        }

        sAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(sAndroidId)) {
            SharedPreferencesUtil.setString(context, SP_NAME, SP_KEY_RAW_ANDROID_ID, sAndroidId);
        }
        LogUtil.p("DeviceCode rawAndroidId init = " + sAndroidId);

        return sAndroidId;
    }

    public static String getAndroidIdFromMemory(Context context) {
        // Kept apart from getAndroidId and never persisted. The system is queried on each call
        // until a non-empty value is held; a value set through setAndroidToMemory is returned as
        // is unless it is empty.
        if (!TextUtils.isEmpty(androidIdCache)) {
            return androidIdCache;
        }

        androidIdCache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidIdCache;
    }

    public static void setAndroidToMemory(String androidId) {
        androidIdCache = androidId;
    }

    /**
     * 从byte数组中获取macAdd 的16进制字符 f8:a3:4f:2c:20:6f
     *
     * @param macAbb
     * @return
     */
    private static String formatMac(byte[] macAbb) {
        // Needs exactly six bytes, otherwise "". Each byte yields two table characters: the high
        // nibble, where & 15 also clears sign-extension bits, then the low nibble. Example: byte
        // 0xF8 (-8) gives (-8 >> 4) & 15 = 15 and -8 & 15 = 8.
        if (macAbb == null || macAbb.length != 6) {
            return "";
        }

        byte[] macAddress = new byte[17];
        int i = 0;
        for (int j = 0; j <= 5; ++j) {
            byte v = macAbb[j];
            macAddress[i++] = HEX_DIGITS[v >> 4 & 15];
            macAddress[i++] = HEX_DIGITS[v & 15];
            if (j != 5) {
                // The separator goes between pairs but not after the sixth, so 6 × 2 + 5 = 17
                // bytes fill the array exactly.
                macAddress[i++] = 58;
            }
        }

        // The bytes are decoded with the platform default charset.
        return new String(macAddress);
    }

    /**
     * 获取设备码
     *
     * @param context
     * @return
     */
    public static String getDeviceCode(Context context) {
        // The stored code always wins. Only the first call with an empty entry computes and saves
        // one, so later changes to IMEI, Android ID or OAID do not alter the returned code.
        String deviceCode = SharedPreferencesUtil.getString(context, SP_NAME, SP_KEY_DEVICE_CODE);
        if (TextUtils.isEmpty(deviceCode)) {
            deviceCode = initDeviceCode(context);
            setDeviceCode(context, deviceCode);
        }
        LogUtil.p("DeviceCode getDeviceCode sp = " + deviceCode);

        return deviceCode;
    }

    public static void setDeviceCode(Context context, String deviceCode) {
        SharedPreferencesUtil.setString(context, SP_NAME, SP_KEY_DEVICE_CODE, deviceCode);
    }

    /**
     * 检测Android10外部存储的兼容性
     *
     * @param context
     * @return true表示无法直接在外部存储创建目录，false 可以直接访问或系统版本低于Android10
     */
    public static boolean requestLegacyExternalStorage(Context context) {
        // Returns false when either the app's target SDK or the running system is below 29.
        // Otherwise it probes by creating a directory at the external storage root and deleting it
        // if that worked. A failed mkdir, which also happens when the directory already exists,
        // returns true.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

        if (targetSdkVersion < Build.VERSION_CODES.Q) {
            LogUtil.d("DeviceCode targetSdkVersion < 29");
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LogUtil.d("DeviceCode SDK_INT < 29");
            return false;
        }

        File path = new File(Environment.getExternalStorageDirectory(), "testRequestLegacyExternalStorage");
        boolean mkdirSuccess = path.mkdir();
        if (mkdirSuccess) {//创建成功删除文件夹
            path.delete();
        }
        LogUtil.d("DeviceCode mkdir " + mkdirSuccess);

        return !mkdirSuccess;
    }

    /**
     * 初始化生成设备码
     *
     * @param context
     * @return
     */
    public static synchronized String initDeviceCode(Context context) {

        // The IMEI step reads only the stored legacy value, never the system. sIMEI takes that
        // value even when it is empty.
        String rawIMEI = getImeiByOld(context);

        sIMEI = rawIMEI;
        if (!TextUtils.isEmpty(sIMEI)) {
            LogUtil.p("DeviceCode ByOld = " + sIMEI);
            return sIMEI;
        }

        // ANDROID_ID
        String aid = getAndroidId(context);
        if (!TextUtils.isEmpty(aid)) {
            setDeviceCodeType(context, TYPE_ANDROID_ID);
            // Example: model "X1", board "B" and Android ID "abc" give "X1_B_abc".
            String modelSaid = android.os.Build.MODEL + "_" + android.os.Build.BOARD + "_" + aid;
            LogUtil.p("DeviceCode model+board+androidId = " + modelSaid);
            return modelSaid;
        }

        // OAID
        if (!TextUtils.isEmpty(getOaId(context))) {
            // The second getOaId call below is answered from the memory field set by the first.
            setDeviceCodeType(context, TYPE_OAID);
            String oaid = getOaId(context);
            LogUtil.p("DeviceCode oaid = " + oaid);
            return oaid;
        }

        // UUID
        String uuid = getUuid(context);
        // getUuid always yields a non-empty value, so this last step always produces a code.
        setDeviceCodeType(context, TYPE_UUID);
        LogUtil.p("DeviceCode uuid  = " + uuid);

        return uuid;
    }

    /**
     * 获取老版本IMEI
     * 从SP读取，不存在时返回""
     *
     * @return
     */
    public static String getImeiByOld(Context context) {

        // Never returns null: a missing or empty entry yields "".
        String oldSp_imei = SharedPreferencesUtil.getString(context, SP_NAME, SP_KEY_IMEI);
        if (!TextUtils.isEmpty(oldSp_imei)) {
            return oldSp_imei;
        }

        return "";
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        // Order is memory, then preferences, then the system. Only a non-empty system value is
        // persisted, so an empty result is retried on the next call.
        String sp_imei = getCacheString(context, sIMEI, SP_KEY_IMEI);
        if (!TextUtils.isEmpty(sp_imei)) {
            sIMEI = sp_imei;
            return sIMEI;
        }

        sIMEI = getImeiFromSystem(context);
        if (!TextUtils.isEmpty(sIMEI)) {
            SharedPreferencesUtil.setString(context, SP_NAME, SP_KEY_IMEI, sIMEI);
        }

        return sIMEI;
    }

    public static String getImeiFromSystem(Context context) {
        String imei = null;

        // Once any non-null value is cached, including "" or one set by setImeiToMemory, the
        // system is not asked again in this process.
        if (rawImeiCache != null) {
            return rawImeiCache;
        }

        // Returns "" without caching when both the device and the app's target SDK are at 29 or
        // above.
        if (android.os.Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= 29) {
            return "";
        }

        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                // API by level: O and up use getImei, M up to O uses getDeviceId for slot 0, older
                // systems use getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = telephonyManager.getDeviceId(0);
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            }
        }

        if (imei == null) {
            imei = "";
        }

        // A result of "" caused by missing permission is also cached, so granting the permission
        // later has no effect until the cache is reset.
        rawImeiCache = imei;

        return imei;
    }

    public static void setImeiToMemory(String imei) {
        // Passing null clears the cache so the next getImeiFromSystem queries the system again.
        rawImeiCache = imei;
    }

    /**
     * 获取IMSI
     *
     * @param context
     * @return
     */
    public synchronized static String getIMSI(Context context) {
        // Order is memory, then preferences, then the system, then a random UUID. After the first
        // call the result is non-empty and is persisted, so it stays the same across launches.
        if (!TextUtils.isEmpty(sIMSI)) {
            return sIMSI;
        }

        // 此时变量会获取到UUID
        sIMSI = SharedPreferencesUtil.getString(context, SP_NAME, SP_KEY_IMSI);
        if (!TextUtils.isEmpty(sIMSI)) {
            return sIMSI;
        }

        sIMSI = getImsiFromSystem(context);

        if (TextUtils.isEmpty(sIMSI)) {
            sIMSI = UUID.randomUUID().toString();
        }

        setImsi(context, sIMSI);

        return sIMSI;
    }

    public static void setImsi(Context context, String imsi) {
        SharedPreferencesUtil.setString(context, SP_NAME, SP_KEY_IMSI, imsi);
    }

    private static String getImsiFromSystem(Context context) {
        // Uses the same SDK 29 gate and phone-state permission as the IMEI lookup, but keeps no
        // memory cache, so each call re-queries.
        String imsi = "";

        if (android.os.Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= 29) {
            return "";
        }

        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                imsi = manager.getSubscriberId();
            }
        }

        // getSubscriberId may return null, which is turned into "".
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 判断权限
     *
     * @param context: 上下文
     * @param permission: 权限
     * @return true - 已授权，false - 未授权
     */
    private static boolean checkPermission(Context context, String permission) {
        // Returns true only when the permission check reports granted; each call checks again, so
        // a permission granted later is seen.
        boolean result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * 获取TraceId
     *
     * @return
     */
    public static synchronized String getTraceId() {

        // The id lives only in the shared memory cache under "traceid". Get and put run under the
        // class lock, so concurrent first callers of this method receive the same generated id.
        String traceId = CacheMemoryUtils.instance.get("traceid");
        if (!TextUtils.isEmpty(traceId)) {
            return traceId;
        }

        traceId = UUID.randomUUID().toString();
        CacheMemoryUtils.instance.put("traceid", traceId);

        LogUtil.p("设置traceId = " + traceId);

        return traceId;
    }

    /**
     * 获取UUID
     *
     * @param context
     * @return
     */
    public static synchronized String getUuid(Context context) {
        // Order is memory, then preferences, then a new random UUID. The UUID is persisted, so it
        // stays the same across launches until the preference entry is cleared.
        if (!TextUtils.isEmpty(sUUID)) {
            return sUUID;
        }
        sUUID = SharedPreferencesUtil.getString(context, SP_NAME, SP_KEY_UUID);
        if (!TextUtils.isEmpty(sUUID)) {
            return sUUID;
        }

        if (TextUtils.isEmpty(sUUID)) {
            sUUID = UUID.randomUUID().toString();
        }

        setUuid(context, sUUID);

        return sUUID;
    }

    public static void setUuid(Context context, String uuid) {
        SharedPreferencesUtil.setString(context, SP_NAME, SP_KEY_UUID, uuid);
    }

    /**
     * 读取文件内容
     *
     * @param file 文件绝对路径
     * @return
     */
    private static String readParametersFromFile(Context context, File file) {
        // Returns "" when read permission is missing, the file is absent, or the path is a
        // directory.
        if (!checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "";
        }

        String line = "";

        if (file.exists()) {
            if (file.isFile()) {
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(file);
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);
                    // The loop body breaks at once, so only the first line is kept; an empty file
                    // gives null, which becomes "" below.
                    while ((line = br.readLine()) != null) {
                        break;
                    }

                    if (line == null) {
                        line = "";
                    }

                } catch (Exception e) {
                    // An exception before the first line is read leaves line as "", so callers
                    // cannot tell a read error from an empty file.
                    LogUtil.w("readParametersFromFile error", e);
                } finally {
                    try {
                        if (null != br) {
                            br.close();
                        }
                        if (null != isr) {
                            isr.close();
                        }
                        if (null != fis) {
                            fis.close();
                        }
                    } catch (Exception closeException) {
                        LogUtil.w("readParametersFromFile close error", closeException);
                    }
                }
            }
        }

        return line;
    }

    @Deprecated
    private static void writeParameters2File(Context context, File file, String data) {
        // Does nothing without write permission, with a null file, or with empty data.
        // createNewFile returns false for an existing file, so an existing file is never
        // overwritten. The data is written without a trailing newline.
        if (!checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        if (null == file || TextUtils.isEmpty(data)) {
            return;
        }

        FileOutputStream fos = null;
        OutputStreamWriter os = null;
        BufferedWriter bw = null;
        try {
            File parentFile = file.getParentFile();
            if (parentFile == null) {
                return;
            }

            if(!parentFile.exists()){
                boolean isMkdirsSuccess = parentFile.mkdirs();
                if (!isMkdirsSuccess) {
                    return;
                }
            }

            boolean isCreateSuccess = file.createNewFile();
            if (!isCreateSuccess) {
                return;
            }

            fos = new FileOutputStream(file);
            os = new OutputStreamWriter(fos);
            bw = new BufferedWriter(os);
            bw.write(data);
            bw.flush();
        } catch (IOException e) {
            LogUtil.w("writeParameters2File error", e);
        } finally {
            try {
                if (null != bw) {
                    bw.close();
                }
                if (null != os) {
                    os.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException closeException) {
                LogUtil.w("writeParameters2File close error", closeException);
            }
        }
    }

    /**
     * 保存为音频文件
     */
    private static void saveParameters2Audio(Context context, String fileName, String data) {
        // Layout: bytes 0–2047 of the template asset are left as they are, byte 2048 holds the
        // data length, and the data starts at 2049. Example: 15 bytes give audio[2048] = 15 and
        // fill 2049–2063. The asset must be at least 2049 + length bytes long.
        byte[] imeiData = data.getBytes();
        byte[] audio = readFileFromAssets(context, "DeviceCode.ogg");
        if (audio != null) {
            //0-2047  2048 个字节
            //第2048字节存储数据长度
            audio[2048] = (byte) imeiData.length;
            //2049-2049+length
            //存储数据
            System.arraycopy(imeiData, 0, audio, 2049, imeiData.length);
            // Stored under Notifications/Btsdkgame/<package name>, which readParametersFromAudio
            // rebuilds with the same prefix.
            writeAudioToPublic(context, SDK_DIR_NAME + "/" + context.getPackageName(), fileName, audio);
        }
    }

    /**
     * 读音频文件
     */
    private static String readParametersFromAudio(Context context, String fileName) {
        // Reverses the layout of saveParameters2Audio: it reads the length from byte 2048 and
        // copies that many bytes from 2049. Returns "" when no matching file is found.
        byte[] audio = readAudioFromPublic(context, SDK_DIR_NAME + "/" + context.getPackageName(), fileName);
        if (audio != null) {
            byte[] data = new byte[audio[2048]];
            System.arraycopy(audio, 2048 + 1, data, 0, audio[2048]);
            return new String(data);
        }
        return "";
    }

    /**
     * 从Assets文件夹中获取文件并读取数据
     */
    private static byte[] readFileFromAssets(Context context, String fileName) {
        // Reads the whole asset into memory in 4 KB chunks; returns null when the asset cannot be
        // opened or read.
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024 * 4];
            int len;
            while (-1 != (len = is.read(b))) {
                bos.write(b, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            LogUtil.w("readFileFromAssets error", e);
        }
        return null;
    }

    private static void writeAudioToPublic(Context context, String filePath, String fileName, byte[] audio) {
        // From Q on, the file goes to the relative path Notifications/<filePath>. Earlier systems
        // instead get the DATA column set to the public Pictures directory path. Each call inserts
        // a new media row; if insert returns null, nothing is written.
        String outPutPath = "Notifications";
        if (!TextUtils.isEmpty(filePath)) {
            outPutPath += "/" + filePath;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, outPutPath);
            } else {
                values.put(MediaStore.Images.Media.DATA,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");

            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream oos = resolver.openOutputStream(uri);
                if (oos != null) {
                    oos.write(audio);
                    oos.flush();
                    oos.close();
                }
            }
        } catch (IOException e) {
            LogUtil.w("writeAudioToPublic error", e);
        }
    }

    private static byte[] readAudioFromPublic(Context context, String filePath, String fileName) {
        // Walks the matching rows and returns the first one whose stream reads. An empty or
        // unopenable stream on any row ends the search with null.
        String relativePaths = "Notifications";
        if (!TextUtils.isEmpty(filePath)) {
            relativePaths += "/" + filePath;
        }
        Cursor cursor = searchAudioFromPublic(context, relativePaths, fileName);
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    Uri collection = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
                    if (collection != null) {
                        InputStream ois = context.getContentResolver().openInputStream(collection);
                        if (ois == null) {
                            return null;
                        } else if (ois.available() == 0) {
                            return null;
                        }
                        // The whole file is taken in one read sized by available().
                        byte[] audio = new byte[ois.available()];
                        int len = ois.read(audio);
                        ois.close();
                        if (len != -1) {
                            return audio;
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (IOException e) {
            LogUtil.w("readAudioFromPublic error", e);
        }
        return null;
    }

    private static Cursor searchAudioFromPublic(Context context, String filePath, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.e("searchAudioFromPublic: fileName is null");
            return null;
        }

        // The path is given a trailing slash, e.g. "Notifications/Btsdkgame/com.x" becomes
        // "Notifications/Btsdkgame/com.x/", to match the stored relative path form.
        if(!filePath.endsWith("/")){
            filePath += "/";
        }
        LogUtil.d("filePath = " + filePath);
        LogUtil.d("fileName = " + fileName);

        // From Q on, the query matches RELATIVE_PATH; earlier systems match the DATA column
        // against the same path string. Both values are bound through ? placeholders. The returned
        // cursor may be null.
        String relativePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.MediaColumns.RELATIVE_PATH : MediaStore.MediaColumns.DATA;
        String selection = relativePath + "=? and " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
        return context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID, relativePath,
                                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME},
                        selection, new String[]{filePath, fileName},
                        null);
    }
}
