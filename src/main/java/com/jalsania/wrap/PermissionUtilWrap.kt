/*
 * Lets a caller check and request Android runtime permissions through JSON strings, and sends each
 * outcome back as a JSON message via NativeManager. Each entry point reads the comma-separated
 * "permission" field into full permission names. It then drops media and notification permissions
 * the running SDK level does not need, and either reports success at once or asks the system or
 * EasyPermissions to prompt. Outcomes passed to the granted and denied callbacks become result
 * messages, while onRequestPermissionsResultV2 may open the app settings dialog.
 * requestPermissionV2 stores per-request-code denial texts in tipsMap, and showSettingDialog reads
 * and removes them, so the store must come first.
 */
package com.jalsania.wrap

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.jalsania.bridge.NativeManager
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.RationaleDialogFragment

object PermissionUtilWrap {

    private const val TAG = "PermissionUtilWrap"

    /**
     * Values sent in the "statusCode" field of every result message.
     */
    private const val RESULT_SUCCESS = 0
    private const val RESULT_FAIL = -1

    private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"

    private const val READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES"
    private const val READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO"
    private const val READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO"

    /**
     * Names whose need depends on the SDK level; getRequestPermission and requestPermissionV2
     * intersect the requested names with this list.
     */
    private val permissionArray = arrayOf(
        READ_MEDIA_IMAGES,
        READ_MEDIA_AUDIO,
        READ_MEDIA_VIDEO,
        POST_NOTIFICATIONS,
    )

    /**
     * Keyed by request code, holding the title and message for the app settings dialog.
     * requestPermissionV2 writes it, a later request with the same code overwrites it, and
     * showSettingDialog uses each entry once.
     */
    private val tipsMap = mutableMapOf<Int, Pair<String, String>>()

    /**
     * Names without the "android.permission" prefix get it, so "CAMERA, READ_MEDIA_IMAGES" becomes
     * "android.permission.CAMERA" and "android.permission.READ_MEDIA_IMAGES". Names that
     * getRequestPermission drops for this SDK level are not checked at all.
     */
    @JvmStatic
    @JvmOverloads
    fun checkPermission(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ): Boolean {
        Log.d(TAG, "checkPermission: $param")
        var map = NativeManager.convertToJsonMap(param)
        val permissionStr: String = map["permission"] as? String ?: ""
        var permissions =
            permissionStr.split(",").map { it.trim() }
                .map { if (!it.startsWith("android.permission")) "android.permission.$it" else it }
                .toTypedArray()
        return EasyPermissions.hasPermissions(
            activity.applicationContext,
            *getRequestPermission(activity, permissions)
        )
    }

    /**
     * Returns the input unchanged when it holds none of the gated names. Otherwise, below O every
     * gated name is dropped, from O up to below TIRAMISU the branches together also drop all four,
     * and from TIRAMISU on none are dropped. For example, on SDK 30 ["CAMERA",
     * "READ_MEDIA_IMAGES", "POST_NOTIFICATIONS"] (with prefixes) leaves only CAMERA. remove drops
     * only the first occurrence, so a gated name given twice keeps one copy.
     */
    @JvmStatic
    fun getRequestPermission(
        activity: Activity,
        permissions: Array<String>,
    ): Array<String> {
        val intersect: Set<String> = permissions.intersect(permissionArray.toSet())
        return if (intersect.isNotEmpty()) {
            val permissionList = permissions.toMutableList()
            val sdk = Build.VERSION.SDK_INT
            intersect.forEach {
                if (sdk < Build.VERSION_CODES.O) {
                    // 以下权限在低于 O 的版本不授权
                    permissionList.remove(it)
                } else if (sdk < Build.VERSION_CODES.TIRAMISU && it != POST_NOTIFICATIONS) {
                    // 如果 O <= 版本号 < TIRAMISU ,删除相册、视频、音频权限
                    permissionList.remove(it)
                } else if (it == POST_NOTIFICATIONS && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // 如果 版本号 < TIRAMISU ,通知权限也不需要授权
                    permissionList.remove(it)
                }
            }
            permissionList.toTypedArray()
        } else {
            permissions
        }
    }


    /**
     * Reports success with the filtered list when everything is already granted. Otherwise, it
     * either lets EasyPermissions decide about showing the rationale, or, with
     * alwaysShowRationale, decides from the first name alone.
     */
    @JvmStatic
    @JvmOverloads
    fun requestPermission(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ) {
        Log.d(TAG, "requestPermission: $param")
        var map = NativeManager.convertToJsonMap(param)
        val permissionStr: String = map["permission"] as? String ?: ""
        var permissions =
            permissionStr.split(",").map { it.trim() }
                .map { if (!it.startsWith("android.permission")) "android.permission.$it" else it }
                .toTypedArray()
        val rational: String = map["rational"] as? String ?: ""
        // A missing or non-Int value falls back to request code 0.
        val requestCode: Int = map["requestCode"] as? Int ?: 0
        val alwaysShowRationale: Boolean = map["alwaysShowRationale"] as? Boolean ?: false
        val requestPermission = getRequestPermission(activity, permissions)
        if (EasyPermissions.hasPermissions(
                activity.applicationContext,
                *requestPermission
            )
        ) {
            notifyUnityPermissionResult(
                requestCode,
                requestPermission.toMutableList(),
                RESULT_SUCCESS
            )
        } else {
            Log.d(
                TAG,
                "realRequestPermission permissions = $requestPermission"
            )
            if (!alwaysShowRationale) {
                EasyPermissions.requestPermissions(
                    activity,
                    rational, requestCode,
                    *requestPermission
                )
            } else {
                // With an empty filtered list nothing is requested and no result is sent.
                if (requestPermission.isNotEmpty()) {
                    val p = requestPermission[0]
                    Log.d(
                        "ActPermissionHelper",
                        "shouldShowRequestPermissionRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            p
                        )
                    )
                    // The system reports no rationale both before the first ask and after a
                    // permanent denial, and in either case this shows its own rationale dialog
                    // instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                        showRequestPermissionRationale(
                            activity,
                            rational,
                            requestCode,
                            *requestPermission
                        )
                    } else {
                        EasyPermissions.requestPermissions(
                            activity, rational, requestCode,
                            *requestPermission
                        )
                    }
                }
            }
        }
    }

    /**
     * Like requestPermission, but it decides per permission. The whole array is asked for at most
     * once, while notification and pre-TIRAMISU media permissions that need no prompt get their
     * own success messages.
     */
    @JvmStatic
    @JvmOverloads
    fun requestPermissionV2(
        param: String,
        activity: Activity = NativeManager.getActivity()
    ) {
        Log.d(TAG, "requestPermissionV2 param = $param")
        var map = NativeManager.convertToJsonMap(param)
        val permissionStr: String = map["permission"] as? String ?: ""
        var permissions =
            permissionStr.split(",").map { it.trim() }
                .map { if (!it.startsWith("android.permission")) "android.permission.$it" else it }
                .toTypedArray()
        val preRequestTips: String = map["preRequestTips"] as? String ?: ""

        val requestCode: Int = map["requestCode"] as? Int ?: 0
        val permanentlyDeniedTitle: String =
            map["permanentlyDeniedTitle"] as? String ?: ""
        val permanentlyDeniedTips: String =
            map["permanentlyDeniedTips"] as? String ?: ""
        // Stored before any early return, so a later denial can still show these texts in
        // showSettingDialog.
        tipsMap[requestCode] = Pair(permanentlyDeniedTitle, permanentlyDeniedTips)

        val intersect: Set<String> = permissions.intersect(permissionArray.toSet())
        // Below O, gated names report success at once; any other names go on to the checks below.
        if (intersect.isNotEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Example on SDK 25 with CAMERA and POST_NOTIFICATIONS: others is [CAMERA], so
            // POST_NOTIFICATIONS is reported as a success and only CAMERA goes on.
            val others = getRequestPermission(activity, permissions)
            notifyUnityPermissionResult(
                requestCode, (permissions.toList() - others.toSet()).toMutableList(), RESULT_SUCCESS
            )
            if (others.isEmpty()) return
            permissions = others
        }

        // From O up to below TIRAMISU the gated names are still in the array here, so an ungranted
        // media permission leads into the loop below.
        if (EasyPermissions.hasPermissions(
                activity, *permissions
            )
        ) {
            notifyUnityPermissionResult(
                requestCode, permissions.toMutableList(), RESULT_SUCCESS
            )
        } else {
            // Never reset, so once one permission has no rationale to show, every later one takes
            // the denied branch. The whole permissions array is asked for once, by the first
            // iteration that asks; later ones only report their own results.
            var hasDenied = false
            var requested = false
            for (permission in permissions) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    hasDenied = true
                }

                if (hasDenied) {
                    // Notifications that are already enabled count as granted. Otherwise the own
                    // rationale dialog is shown for the whole array.
                    if (permission == POST_NOTIFICATIONS) {
                        val manager = NotificationManagerCompat.from(activity.applicationContext)
                        if (!manager.areNotificationsEnabled()) {
                            if (!requested) showRequestPermissionRationale(
                                activity, preRequestTips, requestCode, *permissions
                            )
                            requested = true
                        } else {
                            notifyUnityPermissionResult(
                                requestCode, mutableListOf(permission), RESULT_SUCCESS
                            )
                        }
                    } else {
                        if ((permission == READ_MEDIA_IMAGES || permission == READ_MEDIA_AUDIO || permission == READ_MEDIA_VIDEO) &&
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        ) {
                            // 补充说明:如果操作系统版本低于 TIRAMISU，则无需要申请相关权限。
                            Log.d(
                                TAG,
                                "If the operating system version is less than 33, there is no need to apply for related permissions."
                            )
                            notifyUnityPermissionResult(
                                requestCode, mutableListOf(permission), RESULT_SUCCESS
                            )
                            // Moves on, so later permissions are still examined.
                            continue
                        }
                        if (!requested) showRequestPermissionRationale(
                            activity, preRequestTips, requestCode, *permissions
                        )
                        requested = true
                    }
                } else {
                    // A rationale is expected here, so EasyPermissions asks for the whole array
                    // with preRequestTips as its rationale.
                    if (!requested) EasyPermissions.requestPermissions(
                        activity, preRequestTips, requestCode, *permissions
                    )
                    requested = true
                }
            }


        }
    }

    /**
     * Looks up the tag first, so repeated calls while a dialog is open do not stack a second one.
     * The library's RationaleDialogFragment is built with OK and Cancel labels, the rationale, the
     * request code and the permissions. showAllowingStateLoss lets it show even after the activity
     * has saved its state.
     */
    @JvmStatic
    fun showRequestPermissionRationale(
        activity: Activity,
        rationale: String,
        requestCode: Int,
        vararg perms: String
    ) {
        val fragmentManager = activity.fragmentManager
        // Check if the dialog was already shown
        val fragment: Fragment? =
            fragmentManager.findFragmentByTag("RationaleDialogFragment")
        if (fragment is RationaleDialogFragment) {
            Log.d(
                "ActPermissionHelper",
                "Found existing fragment, not showing rationale."
            )
            return
        }

        // Create new fragment and transaction
        val rationaleFragment = RationaleDialogFragment.newInstance(
            activity.getString(android.R.string.ok),
            activity.getString(android.R.string.cancel),
            rationale,
            -1,
            requestCode,
            perms
        )

        // Commit a new fragment transaction
        rationaleFragment.showAllowingStateLoss(fragmentManager, "RationaleDialogFragment")
    }

    /**
     * Sends msgkey, requestCode, statusCode and the permissions as short names cut after the last
     * dot. For example, "android.permission.CAMERA" and "android.permission.POST_NOTIFICATIONS"
     * become "CAMERA,POST_NOTIFICATIONS", and an empty list gives an empty string.
     */
    private fun notifyUnityPermissionResult(
        requestCode: Int, permission: MutableList<String>, statusCode: Int
    ) {
        Log.d(
            TAG,
            "notifyUnityPermissionResult: requestCode: $requestCode, permission: $permission, statusCode: $statusCode"
        )
        val resultMap = mutableMapOf<String, Any>()
        resultMap["msgkey"] = "key_permission_result"
        resultMap["requestCode"] = requestCode
        resultMap["permission"] = permission.joinToString(",") {
            it.substring(it.lastIndexOf(".") + 1)
        }
        resultMap["statusCode"] = statusCode
        NativeManager.sendMessage(NativeManager.convertToJsonString(resultMap))
    }

    @JvmStatic
    fun onPermissionsUtilWrapDenied(
        requestCode: Int,
        perms: MutableList<String>,
    ) {
        notifyUnityPermissionResult(requestCode, perms, RESULT_FAIL)
    }

    @JvmStatic
    fun onPermissionsUtilWrapGranted(
        requestCode: Int,
        perms: MutableList<String>
    ) {
        notifyUnityPermissionResult(requestCode, perms, RESULT_SUCCESS)
    }

    @JvmStatic
    fun onRequestPermissionsResultV2(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Returns with no message when either array is empty.
        if (permissions.isEmpty() || grantResults.isEmpty()) return
        val gResults = grantResults.toMutableList()
        val pList = permissions.toMutableList()
        Log.d(
            TAG,
            "onRequestPermissionsResultV2 requestCode = $requestCode , permissions = $pList , grantResults = $gResults"
        )
        // Only the first denial matters. The permanent-denial check covers the denied names alone,
        // and no result message is sent here.
        for (grantResult in grantResults) {
            if (PackageManager.PERMISSION_DENIED == grantResult) {
                // Pairs each name with the grant result at the same index.
                val denied = pList.filterIndexed { i, _ -> gResults[i] == PackageManager.PERMISSION_DENIED }
                // True when any denied name can no longer show a rationale, which is the case
                // after a permanent denial.
                if (EasyPermissions.somePermissionPermanentlyDenied(activity, denied)) {
                    showSettingDialog(requestCode, activity)
                }
                break
            }
        }
    }

    /**
     * Reads and removes the tips for this request code, so a second call for the same code gets an
     * empty title and message, as does a code that requestPermissionV2 never stored.
     */
    @JvmStatic
    fun showSettingDialog(
        requestCode: Int,
        activity: Activity
    ) {

        val pair = tipsMap[requestCode]
        tipsMap.remove(requestCode)
        val title = pair?.first ?: ""
        val message = pair?.second ?: ""

        AppSettingsDialog.Builder(activity).setTitle(title).setRationale(message).build().show()
    }

    /**
     * Pressing OK leads on to the settings dialog with the stored tips, and Cancel only closes the
     * dialog.
     */
    @JvmStatic
    fun showDialog(message: String, requestCode: Int, activity: Activity) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            showSettingDialog(requestCode, activity)
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
        }
        val dialog = builder.create()
        dialog.show()
    }

}
