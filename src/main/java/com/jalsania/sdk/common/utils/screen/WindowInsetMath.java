/*
 * Arithmetic for inset-adjusted sizes and padding, plus edge bit masks that select which sides
 * take inset padding.
 */
package com.jalsania.sdk.common.utils.screen;

import androidx.core.graphics.Insets;

final class WindowInsetMath {

    /**
     * Each edge is one bit, so masks combine with |. ALL_EDGES is 15 and HORIZONTAL_AND_TOP_EDGES
     * is 7.
     */
    static final int EDGE_LEFT = 1;
    static final int EDGE_TOP = 1 << 1;
    static final int EDGE_RIGHT = 1 << 2;
    static final int EDGE_BOTTOM = 1 << 3;
    static final int ALL_EDGES = EDGE_LEFT | EDGE_TOP | EDGE_RIGHT | EDGE_BOTTOM;
    static final int HORIZONTAL_AND_TOP_EDGES = EDGE_LEFT | EDGE_TOP | EDGE_RIGHT;

    private WindowInsetMath() {
    }

    static int calculateContentDimensionPx(int rawSize, int leadingInset, int trailingInset) {
        return Math.max(0, rawSize - leadingInset - trailingInset);
    }

    /**
     * Zeroes the sides named in edgeFlags and keeps the rest: source (10,20,30,40) with
     * HORIZONTAL_AND_TOP_EDGES gives (0,0,0,40).
     */
    static Insets clearSelectedEdges(Insets source, int edgeFlags) {
        int left = includesEdge(edgeFlags, EDGE_LEFT) ? 0 : source.left;
        int top = includesEdge(edgeFlags, EDGE_TOP) ? 0 : source.top;
        int right = includesEdge(edgeFlags, EDGE_RIGHT) ? 0 : source.right;
        int bottom = includesEdge(edgeFlags, EDGE_BOTTOM) ? 0 : source.bottom;
        return Insets.of(left, top, right, bottom);
    }

    /**
     * Adds the inset only when applyInset is true: base 16 with inset 24 gives 40, otherwise 16.
     */
    static int resolvePaddingPx(int basePadding, int insetPx, boolean applyInset) {
        return applyInset ? basePadding + insetPx : basePadding;
    }

    static boolean includesEdge(int edgeFlags, int edge) {
        return (edgeFlags & edge) != 0;
    }
}
