/*
 * Forwards the application's base-context attachment and creation callbacks to ApplicationHelper,
 * each after the platform's own handling has run.
 */
package com.garvobex.onesdk.frame.application;

import android.app.Application;
import android.content.Context;

import com.garvobex.onesdk.frame.utils.ApplicationHelper;

public class FrameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHelper.onFrameCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationHelper.attachFrameBaseContext(base);
    }
}
