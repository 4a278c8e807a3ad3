/*
 * Stand-in for the push SDK's client API (cn.jpush.android.api.JPushInterface), which no registry serves.
 * It is not a push service: it keeps whether init ran; the badge number that the app sets is dropped.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setBadgeNumber(Context context, int number) {
    }
}
