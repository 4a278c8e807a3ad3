package com.jalsania.android.qrcode.scanner

import android.app.Activity
import android.content.Intent
import com.jalsania.bridge.NativeManager

/**
 * Delivers the result of a QR scan activity to Unity as key_qrcode_scan {statusCode 0|-1|-2, result}.
 * A scanner answers the request code REQUEST_CODE with the scanned text in the extra SCAN_RESULT
 * (zxing's conventions); other results are not its own.
 */
object QRCodeScannerWrap {

    const val REQUEST_CODE = 0x0000c0de
    const val EXTRA_RESULT = "SCAN_RESULT"
    const val KEY_QRCODE_SCAN = "key_qrcode_scan"

    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE) {
            return false
        }
        val result = data?.getStringExtra(EXTRA_RESULT)
        val map = HashMap<String, Any?>()
        map["msgkey"] = KEY_QRCODE_SCAN
        map["statusCode"] = when {
            resultCode == Activity.RESULT_CANCELED -> -2
            result.isNullOrEmpty() -> -1
            else -> 0
        }
        map["result"] = result ?: ""
        NativeManager.sendMessage(NativeManager.convertToJsonString(map))
        return true
    }
}
