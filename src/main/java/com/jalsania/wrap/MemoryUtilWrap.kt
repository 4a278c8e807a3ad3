/*
 * Collects memory figures from ActivityManager and Debug and returns them as strings or an
 * integer. getMemoryInfo serializes the system MemoryInfo with Gson, getDebugMemoryStats formats
 * per-category stats for this process, and getDebugPss returns the process PSS in MB. The param
 * arguments are only logged.
 */
package com.jalsania.wrap

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import android.util.Log
import com.jalsania.bridge.NativeManager
import com.google.gson.Gson
import java.math.BigDecimal

object MemoryUtilWrap {

    private const val TAG = "MemoryUtilWrap"

    /**
     * 查询当前系统剩余内存数量，和 Activity Manager 类一起使用，提供内存信息
     */
    @JvmStatic
    fun getMemoryInfo(param: String): String {
        Log.d(TAG, "getMemoryInfo param: $param")
        // "activity" is the value of Context.ACTIVITY_SERVICE, so this is the same ActivityManager
        // lookup as below.
        val manager: ActivityManager =
            NativeManager.getContext()
                .getSystemService("activity") as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(memInfo)
        Log.d(TAG, "getMemoryInfo result: $memInfo")
        return Gson().toJson(memInfo)
    }

    /**
     * 提供应用运行时的内存统计信息
     */
    @JvmStatic
    @JvmOverloads
    fun getDebugMemoryStats(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ): String {
        Log.d(TAG, "getDebugMemoryStats param: $param")
        // Only the current process is queried, so every stat is read from index 0 of the result.
        val pids = intArrayOf(Process.myPid())
        val memoryInfo =
            (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .getProcessMemoryInfo(pids)

        // getMemoryStat exists from API 23; below that a fixed message is returned instead of
        // stats.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val memMap: Map<String, String> = mapOf(
                getStatByName(memoryInfo.get(0), "summary.java-heap"),
                getStatByName(memoryInfo.get(0), "summary.native-heap"),
                getStatByName(memoryInfo.get(0), "summary.code"),
                getStatByName(memoryInfo.get(0), "summary.stack"),
                getStatByName(memoryInfo.get(0), "summary.graphics"),
                getStatByName(memoryInfo.get(0), "summary.private-other"),
                getStatByName(memoryInfo.get(0), "summary.system"),
                getStatByName(memoryInfo.get(0), "summary.total-pss"),
                getStatByName(memoryInfo.get(0), "summary.total-swap")
            )

            val result = memMap.toReadableString()
            Log.d(TAG, "getDebugMemoryStats result: $result")
            // 返回 map 结构，这里用字符串函数格式化下
            result
        } else {
            Log.d(TAG, "device api level <= m, return getDebugMemoryStats empty")
            // 低于 api 23 直接返回提示信息
            "low api level (<= m), no memory stats"
        }
    }

    /**
     * 返回一个 Pair 类型如 summary.java-heap -> 1mb 这样，Map<String, String>
     */
    private fun getStatByName(memoryInfo: Debug.MemoryInfo, name: String): Pair<String, String> {
        // A missing stat counts as 0, and integer division rounds down, so 15360 gives 15mb and
        // 1023 gives 0mb.
        val i = Integer.parseInt(memoryInfo.getMemoryStat(name) ?: "0")
        return name to "${i / 1024}mb"
    }

    /**
     * Formats the map like Map.toString but with a wider separator, giving {summary.code=3mb,
     * summary.stack=0mb}. The last entry returns early with the closing brace.
     */
    private fun <K, V> Map<K, V>.toReadableString(): String {
        val iMax = this.size - 1
        if (iMax == -1) return "{}"

        val b = StringBuilder()
        b.append('{')
        this.entries.forEachIndexed { i, entry ->
            b.append(if (entry.key === this) "(this Map)" else entry.key)
            b.append('=')
            b.append(if (entry.value === this) "(this Map)" else entry.value)
            if (i == iMax) return b.append('}').toString()
            b.append(",     ")
        }
        return b.toString()
    }

    /**
     * 获取应用 debug PSS 内存数据，单位换算为 MB
     */
    @JvmStatic
    fun getDebugPss(param: String): Int {
        Log.d(TAG, "getDebugPss param: $param")
        val result =
            BigDecimal.valueOf(Debug.getPss()).divide(BigDecimal.valueOf(1024L)).toInt()
        Log.d(TAG, "getDebugPss result: $result")
        return result
    }

}
