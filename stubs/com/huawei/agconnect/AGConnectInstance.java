/*
 * Stand-in for Huawei's AppGallery Connect core (com.huawei.agconnect.AGConnectInstance), which no registry
 * reached here serves. It only remembers the context it was initialised with.
 */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {

    private static AGConnectInstance instance;

    private final Context context;

    private AGConnectInstance(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        instance = new AGConnectInstance(context.getApplicationContext());
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
