/*
 * Covers an activity with a full-screen image from the app's assets and removes it after a delay
 * or on request. The overlay layout, a weak reference to its activity, the decoded bitmap and the
 * pending auto-hide runnable live in static fields guarded by sLock, so only one overlay exists
 * per process. showTransitionDialog checks the state and posts show to the UI thread, show builds
 * the views and attaches them to the decor view, and hideTransitionDialog takes the state out
 * under the lock, clears it, then detaches and recycles on the activity's UI thread.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsania.sdk.common.utils.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class SplashUtil {
	@Deprecated
	public static final int SPLASH_PER_TIME = 2500;
	/**
	 * Guards every static field below and the lazy creation of the main-thread handler.
	 */
	private static final Object sLock = new Object();
	private static Bitmap mCurrentBitmap = null;
	/**
	 * volatile so the double-checked read in getMainHandler sees a fully built Handler from any
	 * thread.
	 */
	private static volatile Handler sMainHandler;
	/**
	 * Weak so the static field does not keep a destroyed activity in memory.
	 */
	private static WeakReference<Activity> mCurrentActivityRef = null;
	private static LinearLayout mTransitionLayout = null;
	private static Runnable mHideRunnable = null;

	/**
	 * One Handler on the main looper posts the auto-hide runnable and also cancels it, so both
	 * calls target the same queue.
	 */
	private static Handler getMainHandler() {
		if (sMainHandler == null) {
			synchronized (sLock) {
				if (sMainHandler == null) {
					sMainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return sMainHandler;
	}

	public static void showTransitionDialog(final Activity activity) {
		// A delay of -1 schedules no auto-hide; the overlay stays until hideTransitionDialog is
		// called.
		showTransitionDialog(activity, -1);
	}

	public static void showTransitionDialog(final Activity activity, final int delayMilliSecond) {
		// A missing or dying activity gets no overlay, and any overlay already shown is torn down.
		if(null == activity || activity.isFinishing() || activity.isDestroyed()){
			hideTransitionDialog();
			return;
		}

		synchronized (sLock){
			// This check and the creation in show are separate lock sections, so two calls can
			// both pass here; show repeats the check.
			if (mTransitionLayout != null) {
				return;
			}
		}
		if (delayMilliSecond > 0) {
			LogUtil.d("Transition show for " + delayMilliSecond + "ms");
		} else {
			LogUtil.d("Transition show without delayMilliSecond");
		}

		// show()抛出的异常在此捕获，避免崩溃
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					show(activity, delayMilliSecond);
				}catch (Exception e){
					LogUtil.d("showTransitionDialog exception: " + e.getMessage());
					hideTransitionDialog();
				}
			}
		});
	}

	/**
	 * Runs on the UI thread. The image must be at assets/garvobex/transition.jpg. If it is missing
	 * or fails to decode, the overlay is removed again.
	 */
	private static void show(final Activity activity, final int delayMilliSecond) {
		synchronized (sLock) {
			// An earlier queued show may already have created the overlay; this call then does nothing.
			if (mTransitionLayout != null) {
				return;
			}
			// Recorded so hideTransitionDialog can later find the window to detach from.
			mCurrentActivityRef = new WeakReference<>(activity);
			if (mTransitionLayout == null) {
				mTransitionLayout = new LinearLayout(activity);
			}
		}
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mTransitionLayout.addView(iv, lp);
		// 释放旧Bitmap
		Drawable oldDrawable = iv.getDrawable();
		if (oldDrawable instanceof BitmapDrawable) {
			Bitmap oldBitmap = ((BitmapDrawable) oldDrawable).getBitmap();
			if (oldBitmap != null && !oldBitmap.isRecycled()) {
				oldBitmap.recycle();
			}
		}

		// 尝试从assets目录下获取过渡底图transition.jpg
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			// Only IOException is caught; undecodable data makes decodeStream return null, which
			// the bitmap check below handles.
			inputStream = activity.getAssets().open("garvobex/transition.jpg");
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			LogUtil.d("获取assets目录下的过渡底图文件抛异常: " + e.getMessage());
		} finally {
			IOUtil.closeQuietly(inputStream);
		}

		if (bitmap != null) {
			synchronized (sLock) {
				// Kept so hideTransitionDialog can recycle it after the view is detached.
				mCurrentBitmap = bitmap;
			}
			iv.setImageBitmap(bitmap);
			synchronized (sLock) {
				if(mTransitionLayout != null){
					// addView throws IllegalStateException when the child already has a parent, so
					// the layout is detached first.
					ViewGroup oldParent = (ViewGroup) mTransitionLayout.getParent();
					if(oldParent != null){
						oldParent.removeView(mTransitionLayout);
					}
				}
			}
			// 添加到根控件下
			ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
			// Added last to the decor view, so it draws above the activity's content.
			decorView.addView(mTransitionLayout);

			if (delayMilliSecond > 0) {
				synchronized (sLock){
					// Stored in a field so hideTransitionDialog can cancel it; with 2500 ms the
					// overlay hides 2500 ms after attaching unless hidden earlier.
					mHideRunnable = new Runnable() {
						@Override
						public void run() {
							SplashUtil.hideTransitionDialog();
						}
					};
				}
				getMainHandler().postDelayed(mHideRunnable, delayMilliSecond);
			}
		} else {
			hideTransitionDialog();
		}
	}

	public static void hideTransitionDialog() {
		synchronized (sLock){
			// Cancels a pending auto-hide so it cannot fire later against a newer overlay.
			if(mHideRunnable != null){
				getMainHandler().removeCallbacks(mHideRunnable);
				mHideRunnable = null;
			}
		}

		final Activity currentActivity;
		final LinearLayout layoutToRemove;
		final Bitmap bitmapToRecycle;

		// Snapshot and clear in one lock section: of two concurrent hides, only the first receives
		// the layout and bitmap, and the second finds nulls.
		synchronized (sLock) {
			currentActivity = mCurrentActivityRef != null ? mCurrentActivityRef.get() : null;
			layoutToRemove = mTransitionLayout;
			bitmapToRecycle = mCurrentBitmap;

			mTransitionLayout = null;
			mCurrentActivityRef = null;
			mCurrentBitmap = null;
		}

		// View removal needs the UI thread of a live activity.
		if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						if (layoutToRemove != null) {
							ViewGroup decorView = (ViewGroup) currentActivity.getWindow().getDecorView();
							decorView.removeView(layoutToRemove);
							layoutToRemove.removeAllViews();
						}
						if (bitmapToRecycle != null && !bitmapToRecycle.isRecycled()) {
							// Recycled only after removal so the ImageView never draws a recycled
							// bitmap.
							bitmapToRecycle.recycle();
						}
						LogUtil.d("TransitionDialog hide.");
					}catch (Exception e){
						LogUtil.d("hideTransitionDialog exception: " + e.getMessage());
					}
				}
			});
		} else {
			// With no live activity the layout is not detached; only the bitmap is released.
			if (bitmapToRecycle != null && !bitmapToRecycle.isRecycled()) {
				bitmapToRecycle.recycle();
			}
			LogUtil.d("TransitionDialog hide (activity destroyed).");
		}
	}
}
