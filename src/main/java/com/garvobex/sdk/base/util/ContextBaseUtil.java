package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context, the context the SDK was initialised with and the current game
 * activity.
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
