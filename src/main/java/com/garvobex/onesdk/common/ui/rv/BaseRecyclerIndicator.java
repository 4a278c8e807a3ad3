/*
 * Draws a rounded horizontal track with a darker rounded thumb whose width and position follow a
 * bound RecyclerView's horizontal scrolling. bindRecyclerView registers a scroll listener that
 * feeds progress (offset over scrollable distance) and a layout-change listener that feeds ratio
 * (visible extent over total range). Both setters invalidate the view so onDraw repaints.
 * onSizeChanged supplies the width, track rectangle and corner radius that onDraw reads.
 */
package com.garvobex.onesdk.common.ui.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * des:只支持水平滑动的指示器
 */
public class BaseRecyclerIndicator extends View {

    private RectF backgroundRectF;
    private Paint backgroundPaint;

    private RectF indicatorRectF;
    private Paint indicatorPaint;

    private float radius;
    /**
     * Share of the track width the thumb covers; stays at 0.5 until the first layout-change
     * callback replaces it.
     */
    private float ratio;
    /**
     * Scroll fraction, 0 at the start of the horizontal range and 1 at its end.
     */
    private float progress;
    private int viewWidth;

    private static final int COLOR_BG = 0xffE3E4E5;
    private static final int COLOR_INDICATOR = 0xff454545;


    public BaseRecyclerIndicator(Context context) {
        super(context);
        initView();
    }

    public BaseRecyclerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseRecyclerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        backgroundRectF = new RectF();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(COLOR_BG);
        backgroundPaint.setStyle(Paint.Style.FILL);

        indicatorRectF = new RectF();
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(COLOR_INDICATOR);
        indicatorPaint.setStyle(Paint.Style.FILL);

        ratio = 0.5f;

    }

    public final void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrollable distance is total content width minus visible width; when the content
                // fits (zero or less), progress is set to 0.
                int scrollable = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
                // For example, range 1000, extent 250 and offset 375 give 375 / 750 = 0.5.
                float d = scrollable > 0 ? (float) recyclerView.computeHorizontalScrollOffset() / scrollable : 0f;
                setProgress(d);
            }
        });

        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int cr = recyclerView.computeHorizontalScrollRange();
            // Thumb share equals the visible fraction of the content, e.g. extent 250 of range
            // 1000 gives 0.25; it is recomputed on layout changes, not on scroll.
            float d = recyclerView.computeHorizontalScrollExtent() / (float) cr;
            setRatio(d);
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;

        backgroundRectF.set(0, 0, w, h);
        // Half the height as corner radius makes both ends of the track and thumb fully round.
        radius = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景
        if (null != canvas) {
            canvas.drawRoundRect(backgroundRectF, radius, radius, backgroundPaint);
        }

        // 前景(指示器)
        float realRatio = 1 - ratio;
        // The thumb travels only width * (1 - ratio), so its right edge reaches the track end at
        // progress 1; e.g. width 200, ratio 0.25 and progress 0.5 give left 75 and right 125,
        // while progress 1 gives 150 to 200.
        float left = viewWidth * realRatio * progress;
        left = backgroundRectF.left + left;
        float right = left + viewWidth * ratio;
        indicatorRectF.set(left, backgroundRectF.top, right, backgroundRectF.bottom);
        if (null != canvas) {
            canvas.drawRoundRect(indicatorRectF, radius, radius, indicatorPaint);
        }
    }

    private void setRatio(float ratio) {
        this.ratio = ratio;
        // Schedules a redraw so the new value shows.
        invalidate();
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


}
