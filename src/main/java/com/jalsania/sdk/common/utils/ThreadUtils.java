/*
 * Dispatches work to three places: the main thread through a Handler, one background thread that
 * runs tasks in submission order, and a pool of four threads for parallel work. Each executor is
 * created once with the class, and this class never shuts them down.
 */
package com.jalsania.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /** Tasks that must not overlap run here one after another. */
    private static final ScheduledExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    /** Background work that may run side by side. */
    private static final ScheduledExecutorService GLOBAL_EXECUTOR = Executors.newScheduledThreadPool(4);

    private ThreadUtils() {
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs before this method returns, not in a later message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread; the task runs no sooner than the delay.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runOnSingleThread(Runnable runnable) {
        SINGLE_EXECUTOR.execute(runnable);
    }

    public static void runOnSingleThreadDelay(Runnable runnable, long delayMillis) {
        // The delay counts from this call; a busy single thread can start the task later.
        SINGLE_EXECUTOR.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static Executor getGlobalExecutor() {
        return GLOBAL_EXECUTOR;
    }

    public static void executeByGlobalExecutor(Runnable runnable) {
        GLOBAL_EXECUTOR.execute(runnable);
    }

    public static void executeDelay(Runnable runnable, long delayMillis) {
        GLOBAL_EXECUTOR.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
