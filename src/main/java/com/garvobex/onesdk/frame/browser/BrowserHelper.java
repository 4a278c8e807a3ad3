/*
 * Builds intents that open BrowserActivity or CustomerV2Activity, with a BrowserBuilder carried as
 * the "browser_builder" extra. It also tracks at most one live BrowserActivity so other code can
 * ask whether one is open or close it. That record is held weakly under a shared lock.
 * setCurrentActivity records an activity, clearCurrentActivity forgets it only if it is still the
 * recorded one, and finishBrowser takes it out and finishes it on the main thread.
 */
package com.garvobex.onesdk.frame.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.frame.activity.BrowserActivity;
import com.garvobex.onesdk.frame.customer.CustomerV2Activity;

import java.lang.ref.WeakReference;

/**
 * 打开网页帮助类
 */
public class BrowserHelper {

    /**
     * Guards every read and write of currentActivityRef, because finishBrowser accepts calls from
     * threads other than the main one.
     */
    private static final Object LOCK = new Object();
    /**
     * Weak, so an activity that was destroyed without clearing itself can still be collected; null
     * means nothing is recorded.
     */
    private static WeakReference<BrowserActivity> currentActivityRef;

    /**
     * 从BrowserBuilder转为BrowserActivity的Intent
     */
    public static Intent builder2Intent(Context context, BrowserBuilder builder) {
        // The builder's listener is set through a static call on the activity class and is not
        // carried inside the intent.
        BrowserActivity.setActionResultListener(builder.getExtActionListener());
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("browser_builder", builder);
        return intent;
    }

    public static Intent builder2CustomerV2Intent(Context context, BrowserBuilder builder) {
        CustomerV2Activity.setActionResultListener(builder.getExtActionListener());
        Intent intent = new Intent(context, CustomerV2Activity.class);
        intent.putExtra("browser_builder", builder);
        return intent;
    }

    /**
     * 从url转为BrowserActivity的Intent
     */
    public static Intent getUrlIntent(Context activity, String url) {
        // Unlike builder2Intent, this sets no action listener and uses a builder made from the url
        // alone.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("browser_builder", new BrowserBuilder(url));
        return intent;
    }


    public static void startBrowser(Activity activity, BrowserBuilder builder) {
        activity.startActivity(builder2Intent(activity, builder));
    }

    public static void setCurrentActivity(BrowserActivity activity) {
        synchronized (LOCK) {
            currentActivityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Compares identity, so an older instance finishing after a newer one registered does not wipe
     * the newer record.
     */
    public static void clearCurrentActivity(BrowserActivity activity) {
        synchronized (LOCK) {
            if (currentActivityRef != null && currentActivityRef.get() == activity) {
                currentActivityRef = null;
            }
        }
    }

    /**
     * The reference is taken and nulled inside the lock, so two racing calls finish the activity
     * at most once; an absent or collected activity makes this a no-op.
     */
    public static void finishBrowser() {
        BrowserActivity activity;
        synchronized (LOCK) {
            if (currentActivityRef == null || currentActivityRef.get() == null) {
                return;
            }
            activity = currentActivityRef.get();
            currentActivityRef = null;
        }

        // finish() runs directly when already on the main thread and is posted there otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            activity.finish();
        } else {
            ThreadUtils.runOnUiThread(activity::finish);
        }
    }

    public static boolean hasBrowserActivity() {
        synchronized (LOCK) {
            return (currentActivityRef != null && currentActivityRef.get() != null);
        }
    }
}
