// Stand-in for MobSDK (com.mob), which no registry serves: it keeps the app context and the
// user's privacy grant, without which ShareSDK hands out no platform.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static volatile Context context;
    private static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    public static void submitPolicyGrantResult(MobCustomController controller, boolean granted) {
        policyGranted = granted;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
