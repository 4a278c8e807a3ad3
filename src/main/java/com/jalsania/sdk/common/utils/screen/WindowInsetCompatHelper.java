/*
 * Puts system bar, display cutout and window size handling behind static calls that branch on API
 * level. From Android 11 (R) they use setDecorFitsSystemWindows, WindowInsetsController and
 * WindowInsets visibility. Below R they use the deprecated system UI visibility bits and
 * FLAG_FULLSCREEN. Both preparation methods clear the translucent bar flags and, from P, let
 * content extend into short-edge cutouts. Padding is delegated to WindowInsetPaddingApplier with
 * edge masks from WindowInsetMath. Content size is the window bounds from WindowMetricsCalculator
 * minus the system bar and cutout insets.
 */
package com.jalsania.sdk.common.utils.screen;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

public final class WindowInsetCompatHelper {

    /**
     * Pre-R flags for hidden bars: lay out under both bars, hide both, and let a swipe show them
     * briefly (immersive sticky).
     */
    private static final int LEGACY_HIDE_SYSTEM_BAR_FLAGS =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Pre-R layout-only flags: content goes under the bars while the bars stay visible.
     */
    private static final int LEGACY_LAYOUT_FLAGS =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private WindowInsetCompatHelper() {
    }

    /**
     * Makes the window draw under the system bars without hiding them. Content then needs inset
     * padding, as in applySystemBarInsetsAsPadding, to stay clear of the bars.
     */
    public static void prepareEdgeToEdge(Window window) {
        if (window == null) {
            return;
        }
        clearLegacyWindowFlags(window);
        applyDisplayCutoutMode(window);
        // On R and above the legacy visibility bits are not touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            return;
        }
        View decorView = window.getDecorView();
        // The flags are ORed in, so bits already set on the decor view are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | LEGACY_LAYOUT_FLAGS);
    }

    /**
     * Same as prepareEdgeToEdge without the layout change: only the bar background drawing and
     * cutout mode are set, and content still fits inside the bars.
     */
    public static void prepareForColorAndCutout(Window window) {
        if (window == null) {
            return;
        }
        clearLegacyWindowFlags(window);
        applyDisplayCutoutMode(window);
    }

    public static void hideSystemBars(Window window) {
        if (window == null) {
            return;
        }
        // The full edge-to-edge preparation runs first, so content is already laid out under the
        // bars when they are hidden.
        prepareEdgeToEdge(window);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | LEGACY_HIDE_SYSTEM_BAR_FLAGS);
            return;
        }
        WindowInsetsController controller = window.getInsetsController();
        // A null controller leaves the bars as they are.
        if (controller == null) {
            return;
        }
        controller.hide(WindowInsets.Type.systemBars());
        // Hidden bars reappear temporarily after a swipe from the screen edge.
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void setStatusBarVisible(Window window, boolean visible) {
        setSystemBarVisible(window, visible, true);
    }

    public static void setNavigationBarVisible(Window window, boolean visible) {
        setSystemBarVisible(window, visible, false);
    }

    public static boolean isStatusBarVisible(Window window) {
        if (window == null) {
            // A null window is reported as having a visible status bar.
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getRootWindowInsets is null while the decor view is detached. In that case the
            // legacy flag check is used even on R and above.
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            if (insets != null) {
                return insets.isVisible(WindowInsets.Type.statusBars());
            }
        }
        return isLegacyStatusBarVisible(window);
    }

    public static boolean isNavigationBarVisible(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            if (insets != null) {
                return insets.isVisible(WindowInsets.Type.navigationBars());
            }
        }
        return isLegacyNavigationBarVisible(window);
    }

    public static void applySystemBarInsetsAsPadding(View target) {
        WindowInsetPaddingApplier.apply(target, WindowInsetMath.ALL_EDGES);
    }

    public static void applyHorizontalAndTopSystemBarInsetsAsPadding(View target) {
        WindowInsetPaddingApplier.apply(target, WindowInsetMath.HORIZONTAL_AND_TOP_EDGES);
    }

    /**
     * Example: a 1080 px wide window with a 0 left inset and a 132 right inset gives 948. Insets
     * larger than the width clamp the result to 0.
     */
    public static int getContentWindowWidthPx(Activity activity) {
        Rect windowBounds = getCurrentWindowBounds(activity);
        Insets compatInsets = getRootInsetValues(activity);
        return WindowInsetMath.calculateContentDimensionPx(
                windowBounds.width(), compatInsets.left, compatInsets.right);
    }

    public static int getContentWindowHeightPx(Activity activity) {
        Rect windowBounds = getCurrentWindowBounds(activity);
        Insets compatInsets = getRootInsetValues(activity);
        return WindowInsetMath.calculateContentDimensionPx(
                windowBounds.height(), compatInsets.top, compatInsets.bottom);
    }

    private static void setSystemBarVisible(Window window, boolean visible, boolean statusBar) {
        if (window == null) {
            return;
        }
        // Legacy flags are updated on every API level, and from R the insets controller is also
        // called.
        updateLegacyVisibilityState(window, visible, statusBar);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        updateInsetsController(window.getInsetsController(), visible, statusBar);
    }

    private static void updateInsetsController(
            WindowInsetsController controller, boolean visible, boolean statusBar) {
        if (controller == null) {
            return;
        }
        int type = statusBar ? WindowInsets.Type.statusBars() : WindowInsets.Type.navigationBars();
        if (visible) {
            controller.show(type);
            return;
        }
        controller.hide(type);
        // Only the hide path sets the swipe behavior; showing keeps whatever behavior was set
        // before.
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    private static Rect getCurrentWindowBounds(Activity activity) {
        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
        return metrics.getBounds();
    }

    /**
     * Falls back to Insets.NONE when the window or its root insets are unavailable, so sizes
     * become the full window bounds.
     */
    private static Insets getRootInsetValues(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return Insets.NONE;
        }
        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(window.getDecorView());
        if (insetsCompat == null) {
            return Insets.NONE;
        }
        // Returns the union of system bar and cutout insets, taking the larger value on each side.
        return insetsCompat.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
    }

    private static void clearLegacyWindowFlags(Window window) {
        window.clearFlags(LegacyWindowFlagPolicy.flagsToClearForEdgeToEdgePreparation());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the window paint the system bar backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    private static void applyDisplayCutoutMode(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // SHORT_EDGES lets content extend into cutouts on the short edges in both orientations.
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }

    @SuppressWarnings("deprecation")
    private static void updateLegacyVisibilityState(
            Window window, boolean visible, boolean statusBar) {
        // The status bar is driven by FLAG_FULLSCREEN, and the navigation bar by the decor view's
        // visibility bits.
        if (statusBar) {
            updateFullscreenFlag(window, visible);
            return;
        }
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (visible) {
            // Showing clears only HIDE_NAVIGATION; IMMERSIVE_STICKY stays set from an earlier
            // hide.
            visibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    private static void updateFullscreenFlag(Window window, boolean visible) {
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static boolean isLegacyStatusBarVisible(Window window) {
        // The status bar counts as visible when FLAG_FULLSCREEN is not set on the window.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    private static boolean isLegacyNavigationBarVisible(Window window) {
        return (window.getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }
}
