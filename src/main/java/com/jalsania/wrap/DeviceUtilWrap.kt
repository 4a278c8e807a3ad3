/*
 * Provides the device queries that NativeManager's native side calls by name; @file:JvmName sets
 * DeviceUtilWrap as the JVM class holding these top-level functions. Emulator detection runs
 * eleven independent probes once and caches the combined answer in isEmulator and initSuccess.
 * Battery and thermal readings come from the sticky battery broadcast or PowerManager. Headphone
 * changes come either from a broadcast receiver or from an AudioDeviceCallback kept in
 * audioDeviceCallback, and both paths end in notifyHeadphonesResult, which sends JSON to
 * mockListener when one is set and to NativeManager otherwise. The per-CPU getters parse their
 * string argument as JSON; the other functions only log it or ignore it.
 */
@file:JvmName("DeviceUtilWrap")

package com.jalsania.wrap

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import com.jalsania.bridge.NativeManager
import com.jalsania.sdk.common.utils.DeviceUtils
import com.jalsania.sdk.common.utils.ThreadUtils
import com.jalsania.sdk.common.utils.audio.AudioHelper
import com.jalsania.sdk.common.utils.audio.HeadphonesReceiver

import java.io.IOException
import java.util.Locale

private const val TAG = "DeviceUtilWrap"
/**
 * Sent as the "msgkey" value so the receiver of notifyHeadphonesResult can tell headphone messages
 * apart.
 */
private const val NOTIFY_KEY_HEADPHONE = "key_headphone_state"

private val headphonesReceiver = HeadphonesReceiver()
/**
 * Reacts only to states 0 and 1, and then queries the state again with the current context rather
 * than forwarding the broadcast's value. Any other state is only logged.
 */
private val headphonesListener = HeadphonesReceiver.HeadphonesListener {
    state ->
    Log.d(TAG, "onStateChanged state = $state")
    if (state == 0 || state == 1) {
        val result = checkHeadphoneState("", NativeManager.getContext())
        notifyHeadphonesResult(result)
    }
}
/**
 * When set, it takes every headphone result in place of NativeManager.sendMessage.
 */
var mockListener: MockListener? = null

/**
 * The param is only logged. The first call runs all probes and sets initSuccess, and every later
 * call returns the cached isEmulator without probing again.
 */
fun isEmulator(param: String) : Boolean {
    Log.d(TAG, "isEmulator: $param")
    return if (initSuccess) {
        isEmulator
    } else {
        val context = NativeManager.getContext()
        isEmulator = mayOnEmulator(context)
        initSuccess = true
        return isEmulator
    }
}

/**
 * Each probe is evaluated into its own val before the OR, so all eleven run and get logged even
 * after one has already returned true.
 */
private fun mayOnEmulator(context: Context): Boolean {
    val byFeatures = checkByFeatures()
    val byOperator = checkOperator(context)
    val byDial = checkDial(context)
    val byCpuInfo = checkCpuInfo()
    val byHardware = checkFeaturesByHardware()
    val byFlavor = checkFeaturesByFlavor()
    val byManufacturer = checkFeaturesByManufacturer()

    val byBoard = checkFeaturesByBoard()
    val byPlatform = checkFeaturesByPlatform()
    val byBaseBand = checkFeaturesByBaseBand()
    val byCamera = checkSupportCamera(context)
    Log.d(
        TAG, "mayOnEmulator \r\n byFeatures = $byFeatures " +
                "\r\n byOperator = $byOperator" +
                "\r\n byDial = $byDial" +
                "\r\n byCpuInfo = $byCpuInfo" +
                "\r\n byHardware = $byHardware" +
                "\r\n byFlavor = $byFlavor" +
                "\r\n byManufacturer = $byManufacturer" +
                "\r\n byBoard = $byBoard" +
                "\r\n byPlatform = $byPlatform" +
                "\r\n byBaseBand = $byBaseBand" +
                "\r\n byCamera = $byCamera"
    )
    // A single positive probe marks the device as an emulator. A physical device without a camera
    // therefore also returns true.
    var isEmulator = byFeatures
            || byOperator
            || byDial
            || byCpuInfo
            || byHardware
            || byFlavor
            || byManufacturer
            || byBoard
            || byPlatform
            || byBaseBand
            || byCamera
    return isEmulator
}

/**
 * Checks Build fields against fixed substrings. Only the fingerprint is lowercased, so the model,
 * brand, device and product comparisons are case-sensitive.
 */
private fun checkByFeatures(): Boolean {
    var isEmulator = false

    val model = Build.MODEL
    val device = Build.DEVICE
    val brand = Build.BRAND
    val product = Build.PRODUCT
    val finger = Build.FINGERPRINT.lowercase(Locale.getDefault())

    // The generic brand check needs both brand and device to start with "generic". A generic brand
    // alone does not match.
    isEmulator = (finger.startsWith("generic")
            || finger.contains("vbox")
            || finger.contains("test-keys") ||  model.contains("google_sdk") || model.contains("Emulator")
            || model.contains("Android SDK built for x86") || (brand.startsWith("generic") && device.startsWith("generic"))
            || "google_sdk" == product)
    Log.d(TAG,
        "isFeatures model = $model " +
                "\r\ndevice = $device" +
                "\r\nbrand = $brand" +
                "\r\nproduct = $product"
    )
    return isEmulator
}

/**
 * Returns true only when the network operator name equals "android", ignoring case. A null name
 * becomes "" and gives false.
 */
private fun checkOperator(context: Context): Boolean {
    var isEmulator = false

    val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val operatorName = manager.networkOperatorName ?: ""
    Log.d(TAG, "isFeatures networkOperatorName = $operatorName")
    isEmulator = operatorName.lowercase(Locale.getDefault()) == "android"
    return isEmulator
}

/**
 * Builds a DIAL intent for a tel: URI and treats the lack of any activity to resolve it as a sign
 * of an emulator.
 */
private fun checkDial(context: Context): Boolean {
    var isEmulator = false

    val intent = Intent()
    intent.setData(Uri.parse("tel:123456"))
    intent.setAction("android.intent.action.DIAL")
    isEmulator = intent.resolveActivity(context.packageManager) == null

    // A tablet, as reported by DeviceUtils.isTabletFromProp, is allowed to have no dialer, so the
    // positive result is cleared.
    if (isEmulator && DeviceUtils.isTabletFromProp()) {
        Log.d(TAG, "checkDial 设备为平板且没有拨号功能")
        isEmulator = false
    }
    Log.d(TAG, "checkDial = $isEmulator")
    return isEmulator
}


/**
 * Looks for the two lowercase vendor substrings in the lowercased cpuinfo text. If the read fails,
 * the text is empty and the result is false.
 */
private fun checkCpuInfo(): Boolean {
    var isEmulator = false
    val cpuInfo: String = readCpuInfo()
    Log.d(TAG, "cpuInfo = $cpuInfo")
    if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
        isEmulator = true
    }
    return isEmulator
}

/**
 * Runs cat on /proc/cpuinfo in a child process and returns its whole output lowercased. An
 * IOException yields the empty result.
 */
private fun readCpuInfo(): String {
    var result: String = ""
    var process: Process? = null
    try {
        val args = arrayOf("/system/bin/cat", "/proc/cpuinfo")
        val cmd = ProcessBuilder(*args)
        process = cmd.start()
        val sb = java.lang.StringBuilder()
        var readLine: String? = ""
        val responseReader = java.io.BufferedReader(
            java.io.InputStreamReader(process.inputStream, "utf-8")
        )
        // Lines are appended with no separator, so the text is one continuous string. That is
        // enough for the substring checks in checkCpuInfo.
        while (responseReader.readLine().also({ readLine = it }) != null) {
            sb.append(readLine)
        }
        responseReader.close()
        result = sb.toString().lowercase(Locale.getDefault())
    } catch (ex: IOException) {

    } finally {
        // Destroys the child process on both success and failure.
        process?.destroy()
    }
    return result
}

private fun checkFeaturesByHardware(): Boolean {
    val hardware = getProperty("ro.hardware")
    // An unset or unreadable property counts as not an emulator, and the same rule holds for the
    // flavor, manufacturer, board and platform probes.
    if (TextUtils.isEmpty(hardware)) return false
    val hardwareName = hardware.lowercase(Locale.getDefault())
    Log.d(TAG, "checkFeaturesByHardware hardware = $hardwareName")
    // Needs an exact match of the whole lowercased ro.hardware value against this list. Substrings
    // do not count here, unlike the other property probes.
    return when (hardwareName) {
        "cancro",
        "vbox86",
        "nox",
        "ttvm",
        "vbox",
        "intel",
        "android_x86" -> {
            true
        }
        else -> false
    }
}

//检测ro.build.flavor属性
private fun checkFeaturesByFlavor(): Boolean {
    val flavor = getProperty("ro.build.flavor")
    if (TextUtils.isEmpty(flavor)) return false
    val flavorName = flavor.lowercase(Locale.getDefault())
    Log.d(TAG, "checkFeaturesByFlavor flavor = $flavorName")
    return flavorName.contains("vbox") || flavorName.contains("sdk_gphone")
}

//检测ro.product.manufacturer 虚拟机检测
private fun checkFeaturesByManufacturer(): Boolean {
    val manufacturer = getProperty("ro.product.manufacturer")
    if (TextUtils.isEmpty(manufacturer)) return false
    val manufacturerName = manufacturer.lowercase(Locale.getDefault())
    Log.d(TAG, "checkFeaturesByManufacturer manufacturer = $manufacturerName")
    return (manufacturerName.contains("genymotion")
            || manufacturerName.contains("netease"))
}

//检测ro.product.board字段
private fun checkFeaturesByBoard(): Boolean {
    val board = getProperty("ro.product.board")
    if (TextUtils.isEmpty(board)) return false
    val boardName = board.lowercase(Locale.getDefault())
    Log.d(TAG, "checkFeaturesByBoard board = $boardName")
    return boardName.contains("android") || boardName.contains("goldfish")
}

//检测ro.board.platform字段
private fun checkFeaturesByPlatform(): Boolean {
    val platform = getProperty("ro.board.platform")
    if (TextUtils.isEmpty(platform)) return false
    val platformName = platform.lowercase(Locale.getDefault())
    Log.d(TAG, "checkFeaturesByPlatform platform = $platformName")
    return platformName.contains("android")
}

//检测gsm.version.baseband属性 基带版本包含1.0.0.0的
private fun checkFeaturesByBaseBand(): Boolean {
    // The version is not lowercased, and the check is a plain substring test for the fixed value.
    val baseBandVersion: String = getProperty("gsm.version.baseband")
    Log.d(TAG, "checkFeaturesByBaseBand baseBandVersion = $baseBandVersion")
    return if (TextUtils.isEmpty(baseBandVersion)) false else baseBandVersion.contains("1.0.0.0")
}

private fun checkSupportCamera(context: Context): Boolean {
    val hasCamera =  context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    val hasCameraFlash = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    Log.d(TAG, "checkSupportCamera hasCamera = $hasCamera ,hasCameraFlash = $hasCameraFlash")
    // True when the camera feature is missing; the flash feature is only logged.
    return !hasCamera
}

/**
 * Reads a system property through reflection on android.os.SystemProperties.get(key, default). The
 * class object passed as receiver is ignored because the method is static. Any exception leaves
 * the empty default.
 */
fun getProperty(key: String): String {
    var value: String = ""
    try { // 通过反射拿到SystemProperties
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java, String::class.java)
        value = get.invoke(c, key, "") as String
    } catch (ignored: java.lang.Exception) {
    }
    return value
}

/**
 * Cached emulator result. It is only meaningful once initSuccess is true.
 */
private var isEmulator = false
private var initSuccess = false
/**
 * Holds the callback registered by startObserveHeadphoneStateV2, so the stop call can unregister
 * that same instance.
 */
private var audioDeviceCallback: AudioDeviceCallback? = null

/**
 * The param is unused. Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns
 * its last broadcast without subscribing.
 */
fun getTemperature(param: String): Int {
    val context = NativeManager.getContext()
    val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        .let { ifilter ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(null, ifilter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(null, ifilter)
            }
        }

    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division truncates, so 357
    // becomes 35. A missing intent or extra gives 0.
    val thermalStatus = batteryStatus?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
    return thermalStatus / 10
}

//返回{"type": 0, "state": 1}，type 0 为温控状态，1 为电池温度
fun getTemperatureState(param: String): String {
    var type = 0
    var state = 0
    //android Q 开始 支持检测温度状态
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        type = 0
        val powerManager = NativeManager.getContext().getSystemService(Context.POWER_SERVICE) as? PowerManager
        val thermalStatus = powerManager?.currentThermalStatus
        // With no PowerManager, the state defaults to 0.
        state = thermalStatus ?: 0
    } else {
        type = 1
        val context = NativeManager.getContext()
        val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            .let { ifilter ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(null, ifilter, Context.RECEIVER_EXPORTED)
                } else {
                    context.registerReceiver(null, ifilter)
                }
            }

        state = batteryStatus?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
        state /= 10
    }

    // The JSON is built by hand. A battery reading of 412 below API 29 yields {"type": 1, "state":
    // 41}.
    return "{\"type\": $type, \"state\": $state}"
}

/**
 * Listens for wired headset plugs and for Bluetooth ACL connects and disconnects. Every event goes
 * to headphonesListener through the shared receiver.
 */
fun startObserveHeadphoneState(context: Context) {
    var intentFilter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
    intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
    intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
    headphonesReceiver.register(context, intentFilter, headphonesListener)
}

fun stopObserveHeadphoneState(context: Context) {
    headphonesReceiver.unregister(context)
}

fun checkHeadphoneState(param: String) : Int {
    return checkHeadphoneState(param, NativeManager.getContext());
}

/**
 * Chooses the AudioHelper variant by API level and returns its value unchanged. The param is only
 * logged.
 */
fun checkHeadphoneState(param: String, context: Context): Int {
    Log.d(TAG, "getHeadphoneType param = $param")
    val headphonesState = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        AudioHelper.getHeadphoneTypeBefore23(context)
    } else {
        AudioHelper.getHeadphoneTypeAfter23(context)
    }
    Log.d(TAG, "getHeadphoneType headphonesState = $headphonesState")
    return headphonesState
}

/**
 * Does nothing below API 23. With a null handler, AudioManager runs the callbacks on the main
 * looper.
 */
fun startObserveHeadphoneStateV2(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        var audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val callback = getAudioDeviceCallback()
        // 保存注册的回调，停止监听时注销同一个实例
        audioDeviceCallback = callback
        audioManager.registerAudioDeviceCallback(callback, null)
    }
}

/**
 * Unregisters only the stored instance and then clears it, so a second stop call does nothing.
 */
fun stopObserveHeadphoneStateV2(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        var audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val callback = audioDeviceCallback
        if (callback != null) {
            audioManager.unregisterAudioDeviceCallback(callback)
            audioDeviceCallback = null
        }
    }
}

/**
 * Below API 23 it returns null, but both callers only reach it on API 23 and above.
 */
private fun getAudioDeviceCallback(): AudioDeviceCallback? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return object : AudioDeviceCallback() {
            /**
             * These hold System.nanoTime values, not milliseconds. The delayed checks convert the
             * difference to milliseconds by dividing by 1,000,000.
             */
            private var preAddedTimeMillis: Long = 0
            private var preRemovedTimeMillis: Long = 0

            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
                super.onAudioDevicesAdded(addedDevices)
                Log.d(TAG, "onAudioDevicesAdded")
                preAddedTimeMillis = System.nanoTime()

                // The state is read right away and captured by the delayed task, so the value sent
                // is the one from this callback, not from when the task runs.
                val headphonesState: Int = checkHeadphoneState("")

                // Debounces bursts of events. With additions at 0 ms and 500 ms, the first task
                // runs at 1500 ms and sees 1000 ms since the latest one, so it is dropped. The
                // second runs at 2000 ms, sees 1500 ms, and sends.
                ThreadUtils.runOnUiThreadDelayed({
                    //距最近一次回调不足1400ms说明期间还有数据更新，本次回调直接丢弃
                    if ((System.nanoTime() - preAddedTimeMillis) / 1000000 >= 1400) {
                        notify2Game(headphonesState)
                    } else {
                        Log.d(TAG, "回调onAudioDevicesAdded前还有数据更新 return")
                    }
                }, 1500)
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
                super.onAudioDevicesRemoved(removedDevices)
                Log.d(TAG, "onAudioDevicesRemoved")
                preRemovedTimeMillis = System.nanoTime()

                val headphonesState: Int = checkHeadphoneState("")

                ThreadUtils.runOnUiThreadDelayed({
                    // Uses its own timestamp, so a burst of removals is debounced separately from
                    // a burst of additions.
                    if ((System.nanoTime() - preRemovedTimeMillis) / 1000000 >= 1400) {
                        notify2Game(headphonesState)
                    } else {
                        Log.d(TAG, "回调onAudioDevicesRemoved前还有数据更新 return")
                    }
                }, 1500)

            }

            private fun notify2Game(headphonesState: Int) {
                notifyHeadphonesResult(headphonesState)
            }
        }
    }

    return null
}

/**
 * Wraps the state as {msgkey, state} and turns it into a string with
 * NativeManager.convertToJsonString before delivery.
 */
fun notifyHeadphonesResult(state : Int) {
    var result = mutableMapOf<String, Any>(
        "msgkey" to NOTIFY_KEY_HEADPHONE,
        "state" to state
    )
    var resultStr = NativeManager.convertToJsonString(result)
    if (mockListener != null) {
        mockListener?.onMockResult(resultStr)
    } else {
        NativeManager.sendMessage(resultStr)
    }
}

fun getCpuCoresNumber(param: String): Int {
    Log.d(TAG, "getCpuCoresNumber param = $param")
    val result = DeviceUtils.getCpuNumber()
    Log.d(TAG, "getCpuCoresNumber result = $result")
    return result
}

fun getCpuCurFreq(param: String): String {
    Log.d(TAG, "getCpuCurFreq param = $param")
    val params = NativeManager.convertToJsonMap(param)
    // A missing cpuIndex, or one that is not an Int, becomes -1 and returns "". An explicit -1 is
    // rejected the same way.
    val cpuIndex: Int = params["cpuIndex"] as? Int ?: -1

    if (cpuIndex == -1) {
        Log.e(TAG, "getCpuCurFreq param error return")
        return ""
    }

    val result = DeviceUtils.getCpuCurFreq(cpuIndex)
    Log.d(TAG, "getCpuCurFreq result = $result")
    return result
}

fun getCpuScalingAvailableFrequencies(param: String): String {
    Log.d(TAG, "getCpuScalingAvailableFrequencies param = $param")
    val params = NativeManager.convertToJsonMap(param)
    // Uses the same cpuIndex rule as getCpuCurFreq: anything that is not an Int returns "" before
    // DeviceUtils is called.
    val cpuIndex: Int = params["cpuIndex"] as? Int ?: -1

    if (cpuIndex == -1) {
        Log.e(TAG, "getCpuScalingAvailableFrequencies param error return")
        return ""
    }

    val result = DeviceUtils.getCpuScalingAvailableFrequencies(cpuIndex)
    Log.d(TAG, "getCpuScalingAvailableFrequencies result = $result")
    return result
}

/**
 * The param is only logged, and the status for all CPUs comes straight from DeviceUtils.
 */
fun getCpuOnlineStatus(param: String): String {
    Log.d(TAG, "getCpuOnlineStatus param = $param")
    val result = DeviceUtils.getCpuOnlineStatus()
    Log.d(TAG, "getCpuOnlineStatus result = $result")
    return result
}

fun getCpuIndexOnlineStatus(param: String): String {
    Log.d(TAG, "getCpuIndexOnlineStatus param = $param")
    val params = NativeManager.convertToJsonMap(param)
    // Uses the same cpuIndex validation as getCpuCurFreq, then asks DeviceUtils for that one CPU's
    // online status.
    val cpuIndex: Int = params["cpuIndex"] as? Int ?: -1

    if (cpuIndex == -1) {
        Log.e(TAG, "getCpuIndexOnlineStatus param error return")
        return ""
    }

    val result = DeviceUtils.getCpuOnlineStatus(cpuIndex)
    Log.d(TAG, "getCpuIndexOnlineStatus result = $result")
    return result
}

/**
 * Returns DeviceUtils.getDeviceAndroidVersion unchanged, and the param is only logged.
 */
fun getAndroidSdkVersion(param: String): Int {
    Log.d(TAG, "getAndroidSdkVersion param = $param")
    val androidVersion = DeviceUtils.getDeviceAndroidVersion()
    Log.d(TAG, "getAndroidSdkVersion result androidVersion = $androidVersion")
    return androidVersion
}
