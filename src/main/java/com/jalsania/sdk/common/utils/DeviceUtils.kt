/*
 * Collects device facts for an Android SDK: emulator heuristics, root and developer-setting
 * checks, telephony and Wi-Fi state, CPU architectures, memory, and CPU details read from sysfs.
 * The emulator path runs fourteen independent probes. Each probe reads Build fields, system
 * properties through reflection, the output of a spawned cat process, or package-manager features,
 * and returns an EmulatorCheckResult holding a code, a key and the value it saw.
 * checkEmulatorResult merges these into one map and a single verdict, which mayOnEmulator caches
 * in a file-level variable so later calls skip the probes. The remaining helpers keep no state of
 * their own and read fresh values on every call; several swallow failures and return "", -1 or
 * false instead of throwing.
 */
package com.jalsania.sdk.common.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.jalsania.sdk.common.utils.log.LogUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern

/**
 * Cached emulator verdict. It stays null until the first mayOnEmulator call completes and is
 * assigned nowhere else, so every later call in the process returns this same object, whatever
 * Context is passed.
 */
private var emulatorResult: EmulatorResult? = null

object DeviceUtils {

    private const val TAG = "common.DeviceUtils"

    /**
     * 尽可能的检测设备是否在模拟器上
     */
    fun mayOnEmulator(context: Context): EmulatorResult? {
        // Fast path: once cached, none of the probes, processes or log lines run again.
        if (emulatorResult != null) {
            return emulatorResult
        }
        val product = checkFeaturesByProduct()
        val industrial = checkFeaturesByIndustrial()
        val fingerprint = checkFeaturesByFingerprint()
        val model = checkFeaturesByModel()
        val operator = checkOperator(context)
        val dial = checkDial(context)
        val cpuInfo = checkCpuInfo()
        val hardware = checkFeaturesByHardware()
        val flavor = checkFeaturesByFlavor()
        val manufacturer = checkFeaturesByManufacturer()
        val board = checkFeaturesByBoard()
        val platform = checkFeaturesByPlatform()
        val baseBand = checkFeaturesByBaseBand()
        val camera = checkSupportCamera(context)
        // Filled by checkEmulatorResult with every probe's key and value, plus a
        // "match_properties" entry listing the probes that flagged.
        val map = mutableMapOf<String, String>()
        val result = checkEmulatorResult(
            map,
            product,
            industrial,
            fingerprint,
            model,
            operator,
            dial,
            cpuInfo,
            hardware,
            flavor,
            manufacturer,
            board,
            platform,
            baseBand,
            camera
        )
        emulatorResult = EmulatorResult(result, map)
        return emulatorResult
    }

    /**
     * Copies each probe's key and value into finalMap and returns true if any probe reported code
     * 1. Flagged entries are prepended to "match_properties", so the list comes out newest first.
     * For example, if only device_model and camera flag, it ends up as
     * "camera:<value>;device_model:<value>;".
     */
    private fun checkEmulatorResult(finalMap: MutableMap<String, String>, vararg emulatorCheckResults: EmulatorCheckResult): Boolean {
        var isEmulator = false
        emulatorCheckResults.forEach {
            finalMap[it.key] = it.value
            // Code 0 (property missing or empty) and code 2 (checked, not matched) both count as
            // not flagged; only 1 sets the verdict.
            if (it.result == 1) {
                if (finalMap.containsKey("match_properties")) {
                    val str =
                        "${it.key}:${it.value};" + finalMap["match_properties"]
                    finalMap["match_properties"] = str
                } else {
                    finalMap["match_properties"] = "${it.key}:${it.value};"
                }
                isEmulator = true
            }
        }
        return isEmulator
    }


    //判断ro.build.fingerprint huawei/venice_id/venice:7.1.1/NMF26F/ten.18201856:user/release-keys
    private fun checkFeaturesByFingerprint(): EmulatorCheckResult {
        var check1 = false
        // Lowercased before matching, so "Generic/..." also matches; the stored value is the
        // lowercased fingerprint.
        val fingerprint:String = Build.FINGERPRINT.toLowerCase()
        Log.d(TAG, "checkFeaturesByFingerprint fingerprint = $fingerprint")
        if (fingerprint.startsWith("generic")
            || fingerprint.contains("vbox")
            || (fingerprint.contains("test-keys"))
        ) {
            check1 = true
        }
        return EmulatorCheckResult(if (check1) 1 else 2, "fingerprint", fingerprint)
    }

    //判断设备型号  判断包含google_sdk 、Emulator、 Android SDK built for x86 三个字符串中的任意一个
    private fun checkFeaturesByModel(): EmulatorCheckResult {
        var check1: Boolean
        val model = Build.MODEL
        Log.d(TAG, "checkFeaturesByModel model = $model")
        // Case-sensitive substring matches on Build.MODEL, so "emulator" in lower case would not
        // flag.
        check1 = (model.contains("google_sdk")
                || model.contains("Emulator")
                || (model.contains("Android SDK built for x86")))
        return EmulatorCheckResult(if (check1) 1 else 2, "device_model", model)
    }

    //判断手机硬件信息  判断设备信息 Build.DEVICE、 Build.BRAND等也可以判断是否是模拟器，原理都很简单，只是目标环境不同。
    private fun checkFeaturesByIndustrial(): EmulatorCheckResult {
        var check1: Boolean
        val device = Build.DEVICE
        val brand = Build.BRAND
        // Both fields must start with "generic". Brand "generic" with device "flo" gives code 2.
        check1 = (brand.startsWith("generic")
                && device.startsWith("generic")
                )
        val value = "device = $device , brand = $brand"
        return EmulatorCheckResult(if (check1) 1 else 2, "industrial", value).apply {
            Log.d(TAG, "checkFeaturesByIndustrial industrial = $value")
        }
    }


    //判断设备产品信息
    private fun checkFeaturesByProduct(): EmulatorCheckResult {
        val product = Build.PRODUCT
        Log.d(TAG, "checkFeaturesByProduct product = $product")
        return EmulatorCheckResult(if (product == "google_sdk") 1 else 2, "product", product)
    }

    private fun checkOperator(context: Context): EmulatorCheckResult {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var name = manager.networkOperatorName
        // networkOperatorName is a platform type, so null is mapped to "" before the comparison
        // below.
        if (name == null){
            name = ""
        }
        Log.d(TAG, "isFeatures networkOperatorName = $name")
        // The comparison ignores case, so "Android" and "ANDROID" both flag; the raw name is
        // stored.
        return EmulatorCheckResult(if (name.toLowerCase() == "android") 1 else 2, "network_name", name)
    }


    private fun checkDial(context: Context): EmulatorCheckResult {
        val intent = Intent()
        intent.data = Uri.parse("tel:123456")
        intent.action = Intent.ACTION_DIAL
        // True when no activity can handle a dial intent for a tel: URI, meaning nothing on the
        // device can dial.
        var result = intent.resolveActivity(context.packageManager) == null
        // Devices whose ro.build.characteristics mentions "tablet" are exempt, because they may
        // legitimately lack a dialer. The stored value is then "false".
        if (result && isTabletFromProp()) {
            Log.d(TAG, "checkDial 设备为平板且没有拨号功能")
            result = false
        }
        Log.d(TAG, "checkDial = $result")
        return EmulatorCheckResult(if (result) 1 else 2, "dial", result.toString())
    }


    //判断cpu信息 包含intel或amd的一般是x86处理器，模拟器通常运行在x86电脑上
    private fun checkCpuInfo(): EmulatorCheckResult {
        val cpuInfo = readCpuInfo()
        val intel = cpuInfo.contains("intel")
        val amd = cpuInfo.contains("amd")
        //有的cpuInfo过长
        var finalCpuInfo = cpuInfo
        // Long text is cut only above 220 characters, and then to 200. A 210-character string is
        // kept whole, while a 300-character string becomes its first 200 characters. The intel/amd
        // checks above still use the full text.
        if (cpuInfo.length > 220) {
            finalCpuInfo = cpuInfo.substring(0, 200)
        }
        val value = "intel = $intel , amd = $amd , cpuInfo = $finalCpuInfo"
        return EmulatorCheckResult(if (intel || amd) 1 else 2, "cpu_info", value).apply {
            Log.d(TAG, "checkCpuInfo cpuInfo = $value")
        }
    }


    /**
     * Runs cat on /proc/cpuinfo and returns its whole output as one lowercased line. On an
     * IOException it returns "", because result is only set after the full read succeeds.
     */
    fun readCpuInfo(): String {
        var result = ""
        try {
            val args = arrayOf("/system/bin/cat", "/proc/cpuinfo")
            val process = ProcessBuilder(*args).start()
            try {
                val sbBuilder = StringBuilder()
                BufferedReader(InputStreamReader(process.inputStream, "utf-8")).use { bufferedReader ->
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) {
                        // Lines are joined with single spaces so the substring checks in
                        // checkCpuInfo search one string.
                        sbBuilder.append(line).append(" ")
                    }
                }
                result = sbBuilder.toString()
                result = result.toLowerCase()
            } finally {
                // The finally block destroys the child process even when reading fails.
                process.destroy()
            }
        } catch (ignored: IOException) {
        }
        return result
    }

    //判断硬件名称
    private fun checkFeaturesByHardware(): EmulatorCheckResult {
        val hardware = getProperty("ro.hardware")
        // An unreadable or absent property yields code 0 with an empty value rather than a
        // verdict.
        if (TextUtils.isEmpty(hardware)) {
            return EmulatorCheckResult(0, "hardware", "")
        }
        var check = false
        val hardwareLowCase = hardware.toLowerCase()
        Log.d(TAG, "checkFeaturesByHardware hardware = $hardwareLowCase")
        // Exact match against the whole lowercased value, not a substring test.
        when (hardwareLowCase) {
            "cancro", "nox", "ttvm", "vbox86", "vbox", "intel", "android_x86" -> {
                check = true
            }
            else -> {}
        }
        return EmulatorCheckResult(if (check) 1 else 2, "hardware", hardwareLowCase)
    }

    //判断构建环境   vbox86:虚拟机 sdk_gphone_x86_64为google模拟器
    private fun checkFeaturesByFlavor(): EmulatorCheckResult {
        val flavor = getProperty("ro.build.flavor")
        if (TextUtils.isEmpty(flavor)) {
            return EmulatorCheckResult(0, "flavor", "")
        }
        var isEmulator = false
        val flavorLowCase = flavor.toLowerCase()
        Log.d(TAG, "checkFeaturesByFlavor flavor = $flavorLowCase")

        // Either substring flags; both are tested on the lowercased flavor.
        if (flavorLowCase.contains("vbox")) {
            isEmulator = true
        } else if (flavorLowCase.contains("sdk_gphone")) {
            isEmulator = true
        }
        return EmulatorCheckResult(if (isEmulator) 1 else 2, "flavor", flavorLowCase)
    }

    //判断设备制造商
    private fun checkFeaturesByManufacturer(): EmulatorCheckResult {
        val manufacturer = getProperty("ro.product.manufacturer")
        if (TextUtils.isEmpty(manufacturer)) {
            return EmulatorCheckResult(0, "device_manufacturer", "")
        }
        var check = false
        val manufacturerLowCase = manufacturer.toLowerCase()
        Log.d(TAG, "checkFeaturesByManufacturer manufacturer = $manufacturerLowCase")
        // Substring match, so any manufacturer string containing either word flags.
        if (manufacturerLowCase.contains("genymotion")) {
            check = true
        } else if (manufacturerLowCase.contains("netease")) {
            check = true
        }
        return EmulatorCheckResult(if (check) 1 else 2, "device_manufacturer", manufacturerLowCase)
    }

    // 通过ro.product.board 判断是否是模拟器
    private fun checkFeaturesByBoard(): EmulatorCheckResult {
        val board = getProperty("ro.product.board")
        if (TextUtils.isEmpty(board)) {
            return EmulatorCheckResult(0, "board", "")
        }
        var check = false
        val boardLowCase = board.toLowerCase()
        Log.d(TAG, "checkFeaturesByBoard board = $boardLowCase")
        // Any board name containing "android" or "goldfish" flags.
        if (boardLowCase.contains("android")) {
            check = true
        } else if (boardLowCase.contains("goldfish")) {
            check = true
        }
        return EmulatorCheckResult(if (check) 1 else 2, "board", boardLowCase)
    }

    // 通过ro.board.platform 判断是否是模拟器
    private fun checkFeaturesByPlatform(): EmulatorCheckResult {
        val platform = getProperty("ro.board.platform")
        if (TextUtils.isEmpty(platform)) {
            return EmulatorCheckResult(0, "device_platform", "")
        }
        var check = false
        val platformLowCase = platform.toLowerCase()
        Log.d(TAG, "checkFeaturesByPlatform platform = $platformLowCase")
        // Only a substring "android" in the platform name flags here.
        if (platformLowCase.contains("android")) {
            check = true
        }
        return EmulatorCheckResult(if (check) 1 else 2, "device_platform", platformLowCase)
    }

    /**
     * 判断基带版本
     */
    private fun checkFeaturesByBaseBand(): EmulatorCheckResult {
        val baseBandVersion = getProperty(
            "gsm.version.baseband"
        )
        Log.d(TAG, "checkFeaturesByBaseBand baseBandVersion = $baseBandVersion")
        if (TextUtils.isEmpty(baseBandVersion)) {
            return EmulatorCheckResult(0, "baseband_version", "")
        }
        var result = false
        // Case-sensitive substring test on the raw baseband string, which is also stored without
        // lowercasing.
        if (baseBandVersion.contains("1.0.0.0")) {
            result = true
        }
        return EmulatorCheckResult(if (result) 1 else 2, "baseband_version", baseBandVersion)
    }

    /**
     * 是否支持摄像头
     */
    private fun checkSupportCamera(context: Context): EmulatorCheckResult {
        val hasCamera =
            context.packageManager.hasSystemFeature("android.hardware.camera")
        val hasCameraFlash =
            context.packageManager.hasSystemFeature("android.hardware.camera.flash")
        Log.d(
            TAG,
            "checkSupportCamera hasCamera = $hasCamera ,hasCameraFlash = $hasCameraFlash"
        )
        val value = "hasCamera = $hasCamera ,hasCameraFlash = $hasCameraFlash"
        // Flags when either feature is missing; only a device reporting both a camera and a flash
        // gets code 2.
        return EmulatorCheckResult(if ((!hasCamera) or (!hasCameraFlash)) 1 else 2, "camera", value)
    }

    /**
     * 获取属性值
     */
    fun getProperty(key: String): String {
        // Reads a system property by reflection on SystemProperties.get(key, ""). Any reflection
        // or cast failure is swallowed and "" is returned, so callers treat "" as unknown.
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val `object` = clazz.getMethod("get", String::class.java, String::class.java)
                .invoke(clazz, key, "")
            return `object` as String
        } catch (ignored: Exception) {
        }
        return ""
    }

    /**
     * 是否平板
     *
     * @return 是否平板
     */
    fun isTablet(): Boolean {
        // Masks out the screen-size bits and counts both large and xlarge layouts as tablet.
        return (Resources.getSystem().configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * 是否平板
     *
     * @return 是否平板
     */
    fun isTabletFromProp(): Boolean {
        val property = getProperty("ro.build.characteristics")
        // Substring test, so "tablet" anywhere in the comma-separated characteristics counts; a
        // missing property gives "" and therefore false.
        return property.contains("tablet")
    }

    /**
     * 获取权重cpu支持架构
     *
     * @return 支持架构数组
     */
    fun getABIs(): Array<String?> {
        // From API 21, SUPPORTED_ABIS is returned in the system's preference order. Older devices
        // get CPU_ABI, plus CPU_ABI2 when it is non-empty.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            } else {
                arrayOf(Build.CPU_ABI)
            }
        }
    }

    /**
     * 获取主要cpu支持架构
     *
     * @return 支持架构
     */
    fun getMainABI(): String? {
        // Takes the first entry of getABIs, which is the preferred ABI.
        return getABIs()[0]
    }

    @SuppressLint("MissingPermission")
    fun getWifiEnabled(context: Context): Boolean {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.isWifiEnabled
    }

    /**
     * Android 10 起 setWifiEnabled 已失效，系统限制应用直接联网，不再支持直接开启wifi
     */
    @SuppressLint("MissingPermission")
    fun setWifiEnabled(enabled: Boolean, context: Context) {
        // WifiTogglePolicy decides from the SDK level whether direct toggling is allowed; when it
        // refuses, only a warning is logged and Wi-Fi is left untouched.
        if (!WifiTogglePolicy.supportsDirectToggle(Build.VERSION.SDK_INT)) {
            LogUtils.w("setWifiEnabled ignored: Android 10+ no longer supports direct Wi-Fi toggling")
            return
        }
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Skips the system call when Wi-Fi is already in the requested state.
        if (enabled == wifiManager.isWifiEnabled) {
            return
        }
        wifiManager.isWifiEnabled = enabled
    }

    @SuppressLint("HardwareIds")
    @Suppress("DEPRECATION")
    fun getAndroidID(context: Context): String? {
        val cr = context.contentResolver
        val androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID)
        // Null, empty and one specific fixed ID are all reported as "". The function therefore
        // never returns null despite its nullable type.
        if (androidId == null || "9774d56d682e549c" == androidId || TextUtils.isEmpty(androidId)) {
            return ""
        }
        return androidId
    }

    fun isAdbEnabled(context: Context): Boolean {
        // Reads the ADB setting with default 0; any positive value means enabled.
        return Settings.Secure.getInt(
            context.contentResolver,
            Settings.Global.ADB_ENABLED,
            0
        ) > 0
    }

    fun isDeviceRooted(): Boolean {
        val binPaths = arrayOf(
            "/system/bin/",
            "/system/xbin/",
            "/sbin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/data/local/",
            "/system/sbin/",
            "/usr/bin/",
            "/vendor/bin/"
        )
        // Probes each directory for a file named su, such as "/system/bin/su", and returns on the
        // first one that exists; no su in any of the 11 paths gives false.
        for (path in binPaths) {
            val suPath = "${path}su"
            val f = File(suPath)
            if (f.exists()) {
                return true
            }
        }
        return false
    }

    /**
     * 判断开发者模式是否开启
     */
    fun isDevelopmentSettingsEnabled(context: Context): Boolean {
        val settingsCode = Settings.Global.getInt(
            context.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
            0
        )
        // A missing setting reads as 0, so the result is false.
        return settingsCode > 0
    }

    /**
     * 判断设备类型是否为电话
     */
    fun isPhone(context: Context): Boolean {
        // Any phone type other than NONE, for example GSM or CDMA, counts as a phone.
        return getPhoneType(context) != TelephonyManager.PHONE_TYPE_NONE
    }

    /**
     * 获取手机类型或运营商
     */
    fun getPhoneType(context: Context): Int {
        return getTelephonyManager(context).phoneType
    }

    /**
     * 是否有SIM卡
     */
    fun isSimCardReady(context: Context): Boolean {
        // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all return false.
        return getTelephonyManager(context).simState == TelephonyManager.SIM_STATE_READY
    }

    /**
     * 获取手机PLMN, 即SIM卡运营商名称, 需要SIM_STATE_READY才能获取
     */
    fun getSimOperatorName(context: Context): String {
        return getTelephonyManager(context).simOperatorName
    }

    /**
     * IMSI = MCC + MNC + MSIN
     * 国家代码(MCC)：国际上为移动用户所分配的唯一地理标识号，由3位数字组成，中国的MCC为460
     * 移动网络码(MNC)：中国移动：00、02、07、08  中国联通：2、6、9、10 中国电信：3、5、11
     */
    fun getSimOperatorByMnc(context: Context): String {
        // simOperator is the MCC followed by the MNC as digits, for example "46001"; an empty
        // value means no usable SIM and returns "".
        val operator = getTelephonyManager(context).simOperator
        if (TextUtils.isEmpty(operator)) {
            return ""
        }
        // Known codes map to a carrier label; any other code falls through and is returned
        // unchanged.
        when (operator) {
            "46000", "46002", "46007", "46020" -> return "中国移动"
            "46001", "46006", "46009" -> return "中国联通"
            "46003", "46005", "46011" -> return "中国电信"
        }
        return operator
    }

    private fun getTelephonyManager(context: Context): TelephonyManager {
        return context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }


    fun getTotalMem(context: Context): Long {
        // Returns total memory in bytes as reported by ActivityManager; any exception is logged
        // and turned into -1.
        return try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memoryInfo)
            memoryInfo.totalMem
        } catch (e: Exception) {
            LogUtils.e(e.message)
            -1L
        }
    }




    /**
     * Combines three conditions: SDK level exactly 32, a first ABI of "x86_64", and a positive
     * emulator verdict.
     */
    fun isMumuEmulatorAndroid12(context: Context):Boolean{
        //--- 检查当前设备主架构是否为x86_64
        val abis = getABIs()
        // Guards the index so an empty ABI array gives false instead of throwing.
        val is64x =  (abis.isNotEmpty() && "x86_64" == abis[0])
        //--- 检测当前设备是否是模拟器设备
        val mayOnEmulator = mayOnEmulator(context)?.emulator ?: false
        // Calling this runs, and caches, the full emulator scan on first use. On SDK 33 the result
        // is false even on an x86_64 emulator.
        return Build.VERSION.SDK_INT == 32 && is64x && mayOnEmulator
    }

    /**
     *  获取cpu核心数量
     */
    fun getCpuNumber():Int{
        return try {
            val cpuDir = File("/sys/devices/system/cpu/")
            // Counts entries such as cpu0..cpu7 under the sysfs CPU directory. If listing fails,
            // listFiles yields null, and the exception from size is caught and turned into -1.
            val cpuFiles = cpuDir.listFiles(CpuFilter())
            cpuFiles.size
        }catch (e:Exception){
            e.printStackTrace()
            LogUtils.e("getCpuNumber error msg = ${e.message}")
            -1
        }

    }

    /**
     * File filter used by getCpuNumber to keep only per-core directories.
     */
    class CpuFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            // The whole name must match: "cpu" followed by one or more digits. "cpufreq" and
            // "cpuidle" are not counted.
            return Pattern.matches("cpu[0-9]+", pathname.name)
        }
    }


    /**
     *  返回cpu当前的频率
     *
     *  cpuValue  cpu的标识
     *
     *  levels will change depending on the current environment and load
     */
    fun getCpuCurFreq(cpuValue:Int):String{
        var result = ""
        try {
            /*
            the var is:maybe 4000000 = 4.0G,2001000=2.00 G etc
                  this is freq value levels will change depending on the current environment and load
             */
            val cpuPath = "/sys/devices/system/cpu/cpu${cpuValue}/cpufreq/scaling_cur_freq"
            // The value is read by spawning cat instead of opening the file directly; a missing
            // core path produces no output and therefore "".
            val args = arrayOf("/system/bin/cat",cpuPath)
            val process = ProcessBuilder(*args).start()
            process.inputStream.use { inputStream ->
                val content = StringBuilder()
                val bytes = ByteArray(1024)
                var read = 0
                // Reads until end of stream, decoding each chunk of up to 1024 bytes as UTF-8.
                while (inputStream.read(bytes).also { read = it } > 0) {
                    content.append(String(bytes, 0, read, Charsets.UTF_8))
                }
                result = content.toString()
            }
            process.destroy()
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtils.e("getCpuCurFreq error msg = ${e.message}")
        }
        // Trims whitespace and control characters from both ends, dropping the trailing newline
        // from sysfs; the value is a frequency in kHz per cpufreq.
        return result.trim { it <= ' ' }
    }


    /**
     *  设备当前可以操作的频率
     */
    fun getCpuScalingAvailableFrequencies(cpuValue: Int):String{
        var result = ""
        try {
            /*
            the var is : 400000 600000 825000 1000000 1200000 1325000 1513000 1700000 1875000 2112000 2112000 2400000 2457600
             */
            val cpuPath = "/sys/devices/system/cpu/cpu${cpuValue}/cpufreq/scaling_available_frequencies"
            // Same cat-and-read approach as getCpuCurFreq; the result is one space-separated list
            // of frequencies for the given core.
            val args = arrayOf("/system/bin/cat",cpuPath)
            val process = ProcessBuilder(*args).start()
            process.inputStream.use { inputStream ->
                val content = StringBuilder()
                val bytes = ByteArray(1024)
                var read = 0
                while (inputStream.read(bytes).also { read = it } > 0) {
                    content.append(String(bytes, 0, read, Charsets.UTF_8))
                }
                result = content.toString()
            }
            process.destroy()
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtils.e("getCpuScalingAvailableFrequencies error msg = ${e.message}")
        }
        // An IOException leaves result as "", so callers get an empty string instead of an error.
        return result.trim { it <= ' ' }
    }


    /**
     *  获取cpu在线状态
     */
    fun getCpuOnlineStatus():String{
        var result = ""
        try {
            /*
                the var is : 0-7   ---这里0-7 指定的是从0-7的cpu处于在线状态
             */
            val cpuPath = "/sys/devices/system/cpu/online"
            // Reads the kernel's list of online cores, a range string such as "0-7".
            val args = arrayOf("/system/bin/cat",cpuPath)
            val process = ProcessBuilder(*args).start()
            process.inputStream.use { inputStream ->
                val content = StringBuilder()
                val bytes = ByteArray(1024)
                var read = 0
                while (inputStream.read(bytes).also { read = it } > 0) {
                    content.append(String(bytes, 0, read, Charsets.UTF_8))
                }
                result = content.toString()
            }
            process.destroy()
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtils.e("getCpuOnlineStatus error msg = ${e.message}")
        }
        // Returns "" on failure; otherwise the trimmed range text, unparsed.
        return result.trim { it <= ' ' }
    }

    /**
     *  获取cpu在线状态
     *
     *  cpuValue : Specify the CPU
     */
    fun getCpuOnlineStatus(cpuValue: Int):String{
        var result = ""
        try {
            /*
                the var is : 1    ---这里1 指定的是该cpu处于在线状态
             */
            val cpuPath = "/sys/devices/system/cpu/cpu${cpuValue}/online"
            // Per-core variant: the file holds "1" for online and "0" for offline.
            val args = arrayOf("/system/bin/cat",cpuPath)
            val process = ProcessBuilder(*args).start()
            process.inputStream.use { inputStream ->
                val content = StringBuilder()
                val bytes = ByteArray(1024)
                var read = 0
                while (inputStream.read(bytes).also { read = it } > 0) {
                    content.append(String(bytes, 0, read, Charsets.UTF_8))
                }
                result = content.toString()
            }
            process.destroy()
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtils.e("getCpuOnlineStatus error msg = ${e.message}")
        }
        // Returns the trimmed single digit, or "" when the file could not be read.
        return result.trim { it <= ' ' }
    }


    fun getDeviceAndroidVersion():Int{
        // The device's API level.
        return Build.VERSION.SDK_INT
    }


}
