/*
 * An item decoration that reserves space after every item but the last and paints a drawable
 * there. getItemOffsets adds the drawable's intrinsic height below the item in vertical mode, or
 * its width to the right in horizontal mode. onDraw paints into that space for each laid-out
 * child, after the child's margin, across the list's inner width or height. Both methods skip the
 * item at the adapter's last position and do nothing when the drawable is null.
 */
package com.garvobex.onesdk.common.ui.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a list, below each row of a vertical list and right of
 * each item of a horizontal one; the last item gets none.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;

    /**
     * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL, as the layout manager
     */
    public RecycleViewDivider(Context context, int orientation, int drawableResId) {
        this.orientation = orientation;
        // A null result is checked in both methods, and then no space is reserved and nothing is
        // drawn.
        this.divider = ContextCompat.getDrawable(context, drawableResId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (divider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // Example: a child bottom of 200, a bottom margin of 8 and a 2px drawable draw
                // from 208 to 210, which fills the 2px offset after the margin.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter, no view counts as last. A view whose position is NO_POSITION (-1)
        // matches only when the item count is 0.
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }
}
