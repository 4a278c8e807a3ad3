/*
 * Schedules local notifications through AlarmManager and keeps the scheduled list as JSON in
 * private preferences, next to an on/off flag that init writes and startSchedule reads. Each item
 * becomes a broadcast PendingIntent keyed by its id; when the alarm fires, AlarmReceiver posts the
 * notification on CHANNEL_ID under that same id. Until init(true) has stored the flag,
 * startSchedule does nothing, since the flag reads as off by default.
 */
package com.jalsania.wrap

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.jalsania.bridge.NativeManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Local notifications on one channel. Unity schedules a list with startSchedule:
 * [{"id": 1, "title": "...", "content": "...", "delaySeconds": 3600}, ...]; each is kept until it fires,
 * so that startSchedule(null) at the next start schedules again those still to come.
 */
object NotificationLocalWrap {
    private const val TAG = "NotificationLocalWrap"
    const val CHANNEL_ID = "local_notification"
    private const val PREFS = "local_notification"
    private const val KEY_LIST = "list"
    private const val KEY_ENABLED = "enabled"

    @JvmStatic
    fun init(enable: Boolean) {
        val context = NativeManager.getContext()
        // The flag is persisted, so it keeps gating startSchedule in later runs until init is
        // called again.
        prefs(context).edit().putBoolean(KEY_ENABLED, enable).apply()
        if (!enable) {
            // Disabling cancels the pending alarms but keeps the saved list, so a later init(true)
            // and startSchedule(null) schedule again the items still ahead.
            cancelSaved(context)
        }
        // Channels exist only from Android O; creating one with an existing id again only updates
        // it.
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    /**
     * @param param a JSON array of {id, title, content, delaySeconds}; null schedules again the saved ones
     */
    @JvmStatic
    fun startSchedule(param: String?) {
        val context = NativeManager.getContext()
        if (!prefs(context).getBoolean(KEY_ENABLED, false)) {
            Log.d(TAG, "startSchedule: local notifications are off")
            return
        }
        val now = System.currentTimeMillis()
        val pending = JSONArray()
        if (param == null) {
            // Items whose triggerAt has passed are left out here, and the save below drops them
            // from the stored list.
            val saved = JSONArray(prefs(context).getString(KEY_LIST, "[]"))
            for (i in 0 until saved.length()) {
                val item = saved.getJSONObject(i)
                if (item.getLong("triggerAt") > now) {
                    pending.put(item)
                }
            }
        } else {
            // Old alarms are cancelled before the new list replaces the saved one; otherwise items
            // whose ids are missing from the new list would still fire.
            cancelSaved(context)
            val list = JSONArray(param)
            for (i in 0 until list.length()) {
                val item = list.getJSONObject(i)
                // triggerAt is absolute wall-clock millis: delaySeconds 3600 at now = 1,000,000
                // gives 4,600,000. A missing delaySeconds reads as 0 and fires at once.
                item.put("triggerAt", now + item.optLong("delaySeconds") * 1000)
                pending.put(item)
            }
        }
        prefs(context).edit().putString(KEY_LIST, pending.toString()).apply()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (i in 0 until pending.length()) {
            val item = pending.getJSONObject(i)
            // set replaces an alarm with an equal PendingIntent, so items sharing an id leave only
            // the last one scheduled.
            alarmManager.set(AlarmManager.RTC_WAKEUP, item.getLong("triggerAt"), alarmIntent(context, item))
        }
        Log.d(TAG, "startSchedule: ${pending.length()} scheduled")
    }

    @JvmStatic
    fun clearNotificationBar(param: String) {
        // param is not read; this removes the app's shown notifications and leaves scheduled
        // alarms in place.
        NotificationManagerCompat.from(NativeManager.getContext()).cancelAll()
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun cancelSaved(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val saved = JSONArray(prefs(context).getString(KEY_LIST, "[]"))
        for (i in 0 until saved.length()) {
            alarmManager.cancel(alarmIntent(context, saved.getJSONObject(i)))
        }
    }

    /**
     * The request code is the item id and extras do not count when PendingIntents are matched, so
     * the same id yields the same PendingIntent; this lets cancelSaved cancel by id and
     * FLAG_UPDATE_CURRENT refresh the text. A missing id becomes 0.
     */
    private fun alarmIntent(context: Context, item: JSONObject): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtra("id", item.optInt("id"))
            .putExtra("title", item.optString("title"))
            .putExtra("content", item.optString("content"))
        return PendingIntent.getBroadcast(context, item.optInt("id"), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /** Posts a scheduled notification when its alarm fires. */
    class AlarmReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .build()
            try {
                // Posting under the item's id replaces a shown notification with that id; without
                // notification permission the SecurityException is logged and nothing is shown.
                NotificationManagerCompat.from(context).notify(intent.getIntExtra("id", 0), notification)
            } catch (e: SecurityException) {
                Log.w(TAG, "notify: no notification permission")
            }
        }
    }
}
