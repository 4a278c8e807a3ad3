/*
 * Captures a view's current padding as a fixed base, then installs an insets listener that
 * combines that base with the system-bar and display-cutout insets on the edges chosen by a bit
 * mask. The listener returns rebuilt insets whose status, navigation, caption and cutout types
 * have each gone through WindowInsetMath.clearSelectedEdges with the same mask, and those rebuilt
 * insets are what the view passes on. apply() must run once per view: it snapshots the padding,
 * sets the listener and then asks for an insets pass right away or once the view is attached.
 */
package com.jalsania.sdk.common.utils.screen;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * 把当前 padding 作为内容基准，再叠加系统栏和刘海/打孔屏安全区。
 */
final class WindowInsetPaddingApplier {
    private WindowInsetPaddingApplier() {
    }

    /**
     * A null view returns with no effect. The mask uses 1 left, 2 top, 4 right, 8 bottom, as read
     * by PaddingConfiguration.applyTo.
     */
    static void apply(View view, int edgeMask) {
        if (view == null) {
            return;
        }
        // Padding is read once, before the listener exists, so every later insets pass starts from
        // the original padding instead of from padding the listener set on an earlier pass.
        PaddingConfiguration configuration = PaddingConfiguration.capture(view, edgeMask);
        // setOnApplyWindowInsetsListener holds a single listener, so this replaces any listener
        // already on the view.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            WindowInsetsCompat windowInsets = WindowInsetsCompat.toWindowInsetsCompat(insets, v);
            // Asking for both type masks in one call gives their combined insets, so cutout space
            // is counted even on an edge with no bar.
            Insets safeInsets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
            );
            configuration.applyTo(v, safeInsets);
            // The platform insets come back out of the listener, so the view passes on this
            // rebuilt value in place of the insets it received.
            return consumeAppliedInsets(insets, windowInsets, configuration.edgeMask);
        });
        requestApplyInsets(view);
    }

    private static WindowInsets consumeAppliedInsets(
            WindowInsets platformInsets,
            WindowInsetsCompat windowInsets,
            int edgeMask
    ) {
        // The builder starts as a copy of the incoming insets, so any type not overwritten below
        // keeps its received value.
        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(windowInsets);
        builder.setInsets(
                WindowInsetsCompat.Type.statusBars(),
                remainingInsets(windowInsets, WindowInsetsCompat.Type.statusBars(), edgeMask)
        );
        builder.setInsets(
                WindowInsetsCompat.Type.navigationBars(),
                remainingInsets(windowInsets, WindowInsetsCompat.Type.navigationBars(), edgeMask)
        );
        builder.setInsets(
                WindowInsetsCompat.Type.captionBar(),
                remainingInsets(windowInsets, WindowInsetsCompat.Type.captionBar(), edgeMask)
        );
        builder.setInsets(
                WindowInsetsCompat.Type.displayCutout(),
                remainingInsets(windowInsets, WindowInsetsCompat.Type.displayCutout(), edgeMask)
        );

        // toWindowInsets() can return null, and the listener has no fallback value to return, so
        // that case is turned into an exception.
        WindowInsets consumed = builder.build().toWindowInsets();
        if (consumed == null) {
            throw new IllegalStateException("Unable to rebuild consumed WindowInsets");
        }
        return consumed;
    }

    private static Insets remainingInsets(WindowInsetsCompat windowInsets, int insetsType, int applyEdgeMask) {
        return WindowInsetMath.clearSelectedEdges(windowInsets.getInsets(insetsType), applyEdgeMask);
    }

    /**
     * A detached view gets no insets pass, so the request waits for attach; the listener removes
     * itself first so only the first attach triggers a request.
     */
    private static void requestApplyInsets(View view) {
        if (view.isAttachedToWindow()) {
            view.requestApplyInsets();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View attachedView) {
                    attachedView.removeOnAttachStateChangeListener(this);
                    attachedView.requestApplyInsets();
                }

                @Override
                public void onViewDetachedFromWindow(View detachedView) {
                }
            });
        }
    }

    /**
     * Immutable snapshot of the starting padding and edge mask, shared by every run of the
     * listener.
     */
    private static final class PaddingConfiguration {
        private final Insets initialPadding;
        private final int edgeMask;

        private PaddingConfiguration(Insets initialPadding, int edgeMask) {
            this.initialPadding = initialPadding;
            this.edgeMask = edgeMask;
        }

        private static PaddingConfiguration capture(View view, int edgeMask) {
            Insets initialPadding = Insets.of(
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            );
            return new PaddingConfiguration(initialPadding, edgeMask);
        }

        // 边位掩码：1 左、2 上、4 右、8 下
        private void applyTo(View view, Insets safeInsets) {
            // Each side pairs its starting padding with the matching side of the safe insets and
            // that side's mask flag; for mask 10 (2 + 8), includesEdge is asked about bit 2 for
            // the top and bit 8 for the bottom.
            view.setPadding(
                    WindowInsetMath.resolvePaddingPx(
                            initialPadding.left,
                            safeInsets.left,
                            WindowInsetMath.includesEdge(edgeMask, 1)
                    ),
                    WindowInsetMath.resolvePaddingPx(
                            initialPadding.top,
                            safeInsets.top,
                            WindowInsetMath.includesEdge(edgeMask, 2)
                    ),
                    WindowInsetMath.resolvePaddingPx(
                            initialPadding.right,
                            safeInsets.right,
                            WindowInsetMath.includesEdge(edgeMask, 4)
                    ),
                    WindowInsetMath.resolvePaddingPx(
                            initialPadding.bottom,
                            safeInsets.bottom,
                            WindowInsetMath.includesEdge(edgeMask, 8)
                    )
            );
        }
    }
}
