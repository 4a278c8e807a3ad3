/*
 * Broadcast receiver that forwards headset plug events to a single HeadphonesListener. register
 * stores the listener and registers with the caller's filter; unregister removes the registration
 * and drops the listener. Both methods are synchronized and guarded by isRegistered, so a repeated
 * register or an unmatched unregister leaves the system registration unchanged. onReceive acts
 * only on the headset plug action and passes its state extra to the listener.
 */
package com.jalsania.sdk.common.utils.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.jalsania.sdk.common.utils.log.LogUtils;

/**
 * 插拔耳机监听广播
 */

public class HeadphonesReceiver extends BroadcastReceiver {
    public boolean isRegistered;
    public static final String ACTION = "android.intent.action.HEADSET_PLUG";
    public static final String ACTION_BLUE_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";
    public static final String ACTION_BLUE_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";

    private HeadphonesListener listener;

    /**
     * Returns the sticky intent from registerReceiver. Returns null when already registered, and
     * the new listener is then ignored.
     */
    public synchronized Intent register(Context context, IntentFilter filter, HeadphonesListener listener) {
        if (isRegistered) {
            return null;
        }

        this.listener = listener;
        Intent intent = null;
        // From Android 13 the export flag is passed explicitly, and the receiver is registered as
        // exported.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // TIRAMISU(33) Android 13 适配
            intent = context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            intent = context.registerReceiver(this, filter);
        }
        isRegistered = true;
        return intent;
    }

    public synchronized boolean unregister(Context context) {
        // The listener is cleared even when nothing is registered, so no stale callback survives.
        // The false result tells the caller nothing was unregistered.
        if (!isRegistered) {
            listener = null;
            return false;
        }
        context.unregisterReceiver(this);
        isRegistered = false;
        listener = null;
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("intent :" + intent.getAction());
        if (ACTION.equals(intent.getAction())) {
            // -1 means the state extra was missing. Any other value is passed through unchanged.
            int state = intent.getIntExtra("state", -1);
            LogUtils.d("state = " + state);
            if (this.listener != null) {
                this.listener.onStateChanged(state);
            }
        }
    }


    public interface HeadphonesListener {
        void onStateChanged(int connectState);
    }
}
