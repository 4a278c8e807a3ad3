/*
 * Restarts the app by looking up its own launcher activity through PackageManager, starting that
 * activity in a cleared task and then ending the current process. getLauncherActivity resolves the
 * class name, getLaunchAppIntent turns it into a launch intent, and restartApp starts it and
 * terminates. If no launcher activity is found, restartApp does nothing and the process keeps
 * running.
 */
package com.jalsania.wrap

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Process
import android.util.Log
import com.jalsania.bridge.NativeManager
import kotlin.system.exitProcess

/**
 * 系统相关设置
 * <p>
 * 1、重启App
 */
object SystemUtilWrap {
    private const val TAG = "SystemUtilWrap"

    /**
     * 重启应用
     * @param param 其他参数
     */
    @JvmStatic
    @JvmOverloads
    fun restartApp(param: String, activity: Activity = NativeManager.getActivity()) {
        Log.d(TAG, "restartApp: param = $param")
        val packageName = activity.packageName

        val intent = getLaunchAppIntent(packageName, activity)
        intent?.apply {
            // CLEAR_TASK together with NEW_TASK discards the existing task, so the relaunched
            // activity becomes the only one in it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TOP).or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            activity.startActivity(this)
            // The process is killed only after startActivity has handed the launch request to the
            // system.
            Process.killProcess(Process.myPid())
            // Reached only if killProcess returns without ending the process.
            exitProcess(0)
        }
    }

    /**
     * get the intent to launch an app
     *
     * @param packageName 包名
     * @return the intent
     */
    private fun getLaunchAppIntent(packageName: String, activity: Activity): Intent? {
        val launcherActivity = getLauncherActivity(packageName, activity)
        // A blank name means no launcher activity was found, and the caller then skips the
        // restart.
        if (launcherActivity.isBlank()) return null
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClassName(packageName, launcherActivity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Return the launcher activity.
     *
     * @param pkg The name of the package.
     * @return the launcher activity
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun getLauncherActivity(pkg: String, activity: Activity): String {
        if (pkg.isBlank()) return ""
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(pkg)
        val info = activity.packageManager.queryIntentActivities(intent, 0)
        // With several launcher activities the first one returned by the query is used.
        return if (info.size == 0) "" else info[0].activityInfo.name
    }
}
