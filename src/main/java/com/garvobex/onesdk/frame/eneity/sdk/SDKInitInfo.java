package com.garvobex.onesdk.frame.eneity.sdk;

import android.app.Activity;

/**
 * What the game hands to sdkInit: its activity, whether the game can restart itself, and whether
 * the SDK splash is hidden.
 */
public class SDKInitInfo {
    private Activity mCtx;
    private boolean supportReStart;
    private boolean hideSplash;

    public Activity getmCtx() {
        return mCtx;
    }

    public void setmCtx(Activity mCtx) {
        this.mCtx = mCtx;
    }

    public boolean isSupportReStart() {
        return supportReStart;
    }

    public void setSupportReStart(boolean supportReStart) {
        this.supportReStart = supportReStart;
    }

    public boolean isHideSplash() {
        return hideSplash;
    }

    public void setHideSplash(boolean hideSplash) {
        this.hideSplash = hideSplash;
    }

    @Override
    public String toString() {
        return "SDKInitInfo{" +
                "mCtx=" + mCtx +
                ", supportReStart=" + supportReStart +
                ", hideSplash=" + hideSplash +
                '}';
    }
}
