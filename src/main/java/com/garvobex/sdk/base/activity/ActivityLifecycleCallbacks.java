/*
 * Contract for receiving an activity's lifecycle plus restarts, new intents, activity results,
 * permission results and configuration changes. Each method takes the activity as its first
 * argument, so one listener can serve several activities.
 */
package com.garvobex.sdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle events an SDK activity forwards to the host, results and configuration included.
 */
public interface ActivityLifecycleCallbacks {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    /**
     * These callbacks have no counterpart in Application.ActivityLifecycleCallbacks: restart, new
     * intent, activity result, permission result and configuration change. So the activity itself
     * must forward them.
     */
    void onRestarted(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResulted(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResulted(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
