/*
 * Relaunches a package's launch activity after a delay, then stops itself.
 */
package com.jalsania.wrap

import android.app.Service
import android.content.Intent
import android.os.IBinder

class RestartService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val packageName = intent?.getStringExtra("packageName")
        // getIntExtra yields 500 when the extra is missing, so delay is null only when the intent
        // is.
        val delay = intent?.getIntExtra("delay", 500)
        if (packageName != null && delay != null) {
            // Runs on the main-thread handler shared with ScreenUtilWrap.
            ScreenUtilWrap.handler.postDelayed({
                startActivity(
                    packageManager.getLaunchIntentForPackage(packageName)
                )
                stopSelf()
            }, delay.toLong())
        } else {
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
