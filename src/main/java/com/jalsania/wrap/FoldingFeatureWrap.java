/*
 * Static hooks, fed from an activity's lifecycle and configuration callbacks, report the current
 * window size to the native side when the app is in multi-window mode or the device supports
 * folding. onMultiWindowModeChanged updates the shared MultiWindowHelper, which
 * onConfigurationChanged later reads. onConfigurationChanged measures the window and passes the
 * size to callGame. callGame debounces bursts of calls through the shared preTimeMillis stamp and
 * a delayed UI-thread check, so only the last call of a burst sends a JSON message through
 * NativeManager. onStart and onStop forward to a static FoldingHandler.
 */
package com.jalsania.wrap;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.window.layout.FoldingFeature;

import com.jalsania.bridge.NativeManager;
import com.jalsania.sdk.common.utils.ScreenUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.screen.FoldingHandler;
import com.jalsania.sdk.common.utils.screen.MultiWindowHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理折叠屏相关的回调
 */
public class FoldingFeatureWrap {
    public static final String TAG = "FoldingFeatureWrap";
    /**
     * Holds the System.nanoTime() stamp of the latest callGame call; volatile so the delayed
     * UI-thread task reads the newest write from any caller thread.
     */
    private static volatile long  preTimeMillis = 0;
    private static final MultiWindowHelper multiWindowHelper = new MultiWindowHelper();

    private static final FoldingHandler handler = new FoldingHandler();
    static {
        // The listener body is empty, so folding changes reported by the handler trigger no action
        // in this class.
        handler.setListener(new FoldingHandler.FoldingListener() {
            @Override
            public void onFoldingChanged(FoldingFeature currFoldingFeature) {

            }
        });
    }


    public static void onMultiWindowModeChanged(boolean isInMultiWindow, Configuration newConfig) {
        Log.d(TAG, "onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindow);

        int newConfigWidth = ScreenUtils.configuration2ScreenWidth(newConfig);
        int newConfigHeight = ScreenUtils.configuration2ScreenHeight(newConfig);
        Log.d(TAG, "onMultiWindowModeChanged newConfigWidth = " + newConfigWidth + ", newConfigHeight = " + newConfigHeight
                + " , newConfig.orientation = " + newConfig.orientation);
        // The helper keeps the multi-window state that onConfigurationChanged reads through
        // isInMultiWindow().
        multiWindowHelper.onMultiWindowModeChanged(isInMultiWindow, newConfig);
    }

    /**
     * 处理onConfigurationChanged
     * @param activity 当前Activity
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Below API 24 no size is measured or reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        // The size is measured on every call, even when neither condition below holds.
        Pair<Integer,Integer> size = reportWindowSize(activity);
        if (multiWindowHelper.isInMultiWindow() || isFoldingFeature(activity)) {
            callGame(size.first, size.second);
        }
    }


    private static Pair<Integer, Integer> reportWindowSize(Activity activity) {
        int width;
        int height;
        // On API 30+ the size comes from the current window metrics bounds; earlier it is the
        // decor view's laid-out size, which is 0x0 if the view has not been laid out yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
            width = bounds.width();
            height = bounds.height();
        } else {
            View decorView = activity.getWindow().getDecorView();
            width = decorView.getWidth();
            height = decorView.getHeight();
        }
        Log.d(TAG, "reportWindowSize width = " + width + ", height = " + height);
        return Pair.create(width, height);
    }

    /**
     * The gameObj argument is ignored; the check uses the activity held by NativeManager.
     */
    public static boolean isFoldingFeature(String gameObj) {
        return isFoldingFeature(NativeManager.getActivity());
    }

    public static boolean isFoldingFeature(Activity activity) {
        Log.d(TAG, "isFoldingFeature");
        // The result is true if FoldingHandler reports a fold or, on API 30+, the package manager
        // lists the hinge-angle sensor feature.
        boolean foldingFeature = FoldingHandler.isFoldingFeature();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PackageManager pm = activity.getPackageManager();
            String FEATURE_SENSOR_HINGE_ANGLE = "android.hardware.sensor.hinge_angle";
            boolean isFoldable = pm.hasSystemFeature(FEATURE_SENSOR_HINGE_ANGLE);
            Log.d(TAG, "isFoldingFeature isFoldable = " + isFoldable);
            foldingFeature = foldingFeature || isFoldable;
        }
        Log.d(TAG, "isFoldingFeature foldingFeature = " + foldingFeature);
        return foldingFeature;
    }

    /**
     * Each call overwrites the stamp and queues its own task; a task sends only if no newer call
     * came within 950 ms of its run. Example: calls at 0 ms and 300 ms; the first task runs at
     * 1000 ms and sees 700 ms, so it drops; the second runs at 1300 ms and sees 1000 ms, so it
     * sends.
     */
    private static void callGame(final int screenWidth, final int screenHeight) {
        // 当onConfigurationChanged 事件连续调用时，只保留最后一个事件
        // 当前方案是，如果回调事件的间隔小于1s，只触发最后一个
        preTimeMillis  = System.nanoTime();
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断当前回调时间，比规定时间长，就直接触发
                long diffMillis = (System.nanoTime() - preTimeMillis)/ (1000 * 1000);
                Log.d(TAG, "diffMillis = " + diffMillis  + "ms");
                if (diffMillis >= 950) {
                    notifyUnityResult(0, screenWidth, screenHeight);
                } else {
                    Log.d(TAG, "回调前还有数据更新 return");
                }
            }
        }, 1000);

    }

    public static void onStart(Activity activity) {
        handler.onStart(activity);
    }


    public static void onStop(Activity activity) {
        handler.onStop(activity);
    }


    /**
     * callGame always passes status 0; the map is turned into a JSON string keyed by msgkey for
     * the native side.
     */
    private static void notifyUnityResult(int statusCode, int screenWidth, int screenHeight) {
        Log.d(TAG, "notifyUnityResult code = " + statusCode + ", screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
        Map<String, Object> data = new HashMap<>();
        data.put("msgkey", "key_sdk_screen_changed");
        data.put("statusCode", statusCode);
        data.put("screenWidth", screenWidth);
        data.put("screenHeight", screenHeight);
        NativeManager.sendMessage(NativeManager.convertToJsonString(data));
    }


}
