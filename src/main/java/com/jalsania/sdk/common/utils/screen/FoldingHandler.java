/*
 * Tracks the Jetpack WindowManager layout info of an Activity and reports fold features to a
 * FoldingListener. onStart posts registration to the decor view so it runs later on the UI
 * thread's queue. onStop cancels that pending post and removes the listener, so the handler is
 * driven by the Activity's onStart and onStop in turn. The flags isStarted, isRegistered and
 * isInitPosted keep at most one registration and one pending post per instance. A static flag
 * records for the whole process that a fold feature has been seen.
 */
package com.jalsania.sdk.common.utils.screen;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.List;

// 折叠屏api回调监听
public class FoldingHandler {
    public static final String TAG = "FoldingHandler";

    // 监听回调
    private final LayoutStateChangeCallback consumer = new LayoutStateChangeCallback();

    /**
     * Created on the first registration and reused across later start and stop cycles.
     */
    private WindowInfoTrackerCallbackAdapter windowInfoTrackerCallbackAdapter;

    /**
     * Static and volatile, so it is shared by every instance and readable from any thread. It is
     * only ever set to true here, never cleared.
     */
    private static volatile boolean isFoldingFeature = false;

    // 外部监听
    private FoldingListener listener;

    // 是否注册成功
    private boolean isRegistered;
    // activity 是否可见
    private boolean isStarted;
    // 是否已经提交初始化
    private boolean isInitPosted;
    // 当前等待初始化的根 View
    private View pendingInitView;
    // 当前等待执行的初始化任务
    private Runnable pendingInitRunnable;

    public void onStart(Activity activity) {
        isStarted = true;
        // When already registered or a post is pending, only isStarted changes, so the pending
        // task still sees the Activity as started.
        if (isRegistered || isInitPosted) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        pendingInitView = rootView;
        // The view and runnable are kept so removePendingInit can cancel exactly this post.
        pendingInitRunnable = createInitRunnable(activity);
        isInitPosted = true;
        Log.d(TAG, "onStart post folding listener init");
        rootView.post(pendingInitRunnable);
    }

    public void onStop(Activity activity) {
        isStarted = false;
        removePendingInit();
        if (isRegistered && windowInfoTrackerCallbackAdapter != null) {
            windowInfoTrackerCallbackAdapter.removeWindowLayoutInfoListener(consumer);
            isRegistered = false;
            Log.d(TAG, "onStop remove folding listener");
        }
    }

    public void setListener(FoldingListener listener){
        this.listener = listener;
    }

    /**
     * @return 是否是折叠屏设备
     */
    public static boolean isFoldingFeature(){
        return isFoldingFeature;
    }


    /**
     * 创建延后一帧的初始化任务
     */
    private Runnable createInitRunnable(Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // Pending state is cleared first, so a later onStart can post again even when this
                // run skips registration.
                isInitPosted = false;
                pendingInitRunnable = null;
                pendingInitView = null;
                Log.d(TAG, "run folding listener init");
                if (!canRegister(activity)) {
                    Log.d(TAG, "skip folding listener init because activity stopped");
                    return;
                }
                ensureListenerRegistered(activity);
            }
        };
    }

    /**
     * 只有 Activity 仍处于可见且有效状态时才允许注册
     */
    private boolean canRegister(Activity activity) {
        // Rejects the run when onStop happened between post and run, or when a registration
        // already exists.
        if (!isStarted || isRegistered) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return activity.getWindow() != null && activity.getWindow().getDecorView() != null;
    }

    /**
     * 真正执行折叠屏监听注册
     */
    private void ensureListenerRegistered(Activity activity) {
        if (windowInfoTrackerCallbackAdapter == null) {
            windowInfoTrackerCallbackAdapter = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(activity));
        }
        // Runnable::run executes each update directly on the thread that delivers it, with no hop
        // to another executor.
        windowInfoTrackerCallbackAdapter.addWindowLayoutInfoListener(activity,
                Runnable::run, consumer);
        isRegistered = true;
        Log.d(TAG, "folding listener registered");
    }

    /**
     * 取消等待中的初始化，避免生命周期错位后重复注册
     */
    private void removePendingInit() {
        // removeCallbacks runs only when both the view and runnable are set. The state is reset
        // either way, so onStop without an earlier post does no harm.
        if (pendingInitView != null && pendingInitRunnable != null) {
            pendingInitView.removeCallbacks(pendingInitRunnable);
        }
        pendingInitRunnable = null;
        pendingInitView = null;
        isInitPosted = false;
    }

    /**
     * 折叠屏状态监听
     */
    private class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {
        @Override
        public void accept(WindowLayoutInfo newLayoutInfo) {
            // Each FoldingFeature in the list triggers its own listener call, and other
            // DisplayFeature kinds are ignored.
            List<DisplayFeature> displayFeatureList = newLayoutInfo.getDisplayFeatures();
            for (DisplayFeature feature : displayFeatureList) {
                if (feature instanceof FoldingFeature) {
                    Log.d(TAG,"收到折叠屏api回调，当前设备是折叠屏");
                    isFoldingFeature = true;
                    FoldingFeature foldingFeature = (FoldingFeature) feature;
                    if (listener != null) {
                        listener.onFoldingChanged(foldingFeature);
                    }
                    FoldingFeature.State state = foldingFeature.getState();
                    FoldingFeature.OcclusionType occlusionType = foldingFeature.getOcclusionType();
                    FoldingFeature.Orientation orientation = foldingFeature.getOrientation();
                    boolean separating = foldingFeature.isSeparating();
                }
            }
            
            // A non-empty list that holds no FoldingFeature produces no callback at all.
            if ((displayFeatureList == null || displayFeatureList.isEmpty())
                    && listener != null) {
                listener.onFoldingChanged(null);
            }
        }
    }

    /**
     * Called with one FoldingFeature per fold in the list, or with null when the layout reports no
     * display features.
     */
    public interface FoldingListener{
        void onFoldingChanged(FoldingFeature foldingFeature);
    }

}
