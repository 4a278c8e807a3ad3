package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application context, the context the SDK was initialised with and the current
 * activity, which it follows from the app's start on.
 */
public final class ContextBaseUtil {
    private static final ContextBaseUtil INSTANCE = new ContextBaseUtil();

    private volatile Context applicationContext;
    private volatile Context context;
    private volatile Activity activity;

    private ContextBaseUtil() {
    }

    public static ContextBaseUtil getInstance() {
        return INSTANCE;
    }

    public void initApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Also sets the application context when it was not set yet. */
    public void initContext(Context context) {
        this.context = context;
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Holds each of the app's activities as it is created and resumed. */
    public void followActivities(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity created, Bundle savedInstanceState) { activity = created; }
            @Override public void onActivityResumed(Activity resumed) { activity = resumed; }
            @Override public void onActivityStarted(Activity started) { }
            @Override public void onActivityPaused(Activity paused) { }
            @Override public void onActivityStopped(Activity stopped) { }
            @Override public void onActivitySaveInstanceState(Activity saved, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity destroyed) { }
        });
    }

    /** The init context, else the application context. */
    public Context getContext() {
        return context != null ? context : applicationContext;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Activity getActivity() {
        return activity;
    }
}
