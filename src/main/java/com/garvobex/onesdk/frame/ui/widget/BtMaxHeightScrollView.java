/*
 * A ScrollView whose height is capped by the android:maxHeight attribute, read at construction
 * from the raw XML attributes. The value may be a resource reference, resolved by the resources,
 * or a literal with a unit, converted by parseDimension. onMeasure swaps any larger height spec
 * for an AT_MOST spec at the cap. With no attribute, or a cap of zero, it measures like a plain
 * ScrollView.
 */
package com.garvobex.onesdk.frame.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

/**
 * 支持 XML 属性的最大高度滚动容器
 */
public class BtMaxHeightScrollView extends ScrollView {

    /**
     * The attribute is looked up by this namespace and name directly in the AttributeSet.
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Cap in pixels; 0 means no cap. It is set once, during construction.
     */
    private int maxHeightPx;

    public BtMaxHeightScrollView(Context context) {
        this(context, null);
    }

    public BtMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtMaxHeightScrollView(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaxHeight(context, attrs);
    }

    private void initMaxHeight(Context context, AttributeSet attrs) {
        // Views created in code have no attributes and get no cap.
        if (null == attrs) {
            return;
        }

        String maxHeight = attrs.getAttributeValue(ANDROID_NAMESPACE, "maxHeight");
        // A reference such as @dimen/x is resolved by the resources, not parsed.
        int maxHeightRes = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "maxHeight", 0);
        if (0 != maxHeightRes) {
            maxHeightPx = context.getResources().getDimensionPixelSize(maxHeightRes);
        } else if (null != maxHeight && !maxHeight.isEmpty()) {
            maxHeightPx = parseDimension(context, maxHeight);
        }
    }

    /**
     * "dp"/"dip" values are rounded to px, e.g. 101dp at density 1.5 gives (int)(151.5 + 0.5) =
     * 152. "px" values are truncated, "sp", "pt", "in" and "mm" are converted by TypedValue and
     * rounded like dp, and a bare number counts as dp. Anything Float.parseFloat rejects throws
     * NumberFormatException.
     */
    private int parseDimension(Context context, String value) {
        String input = value.trim();
        float density = context.getResources().getDisplayMetrics().density;

        if (input.endsWith("dp") || input.endsWith("dip")) {
            // replaceAll keeps only digits and dots, so the unit letters are dropped before
            // parsing.
            float number = Float.parseFloat(input.replaceAll("[^0-9.]", ""));
            return (int) (number * density + 0.5f);
        } else if (input.endsWith("px")) {
            float number = Float.parseFloat(input.replaceAll("[^0-9.]", ""));
            return (int) number;
        } else if (input.matches(".*(sp|pt|in|mm)")) {
            float number = Float.parseFloat(input.replaceAll("[^0-9.]", ""));
            int unit = input.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : input.endsWith("pt") ? TypedValue.COMPLEX_UNIT_PT
                    : input.endsWith("in") ? TypedValue.COMPLEX_UNIT_IN : TypedValue.COMPLEX_UNIT_MM;
            return (int) (TypedValue.applyDimension(unit, number, context.getResources().getDisplayMetrics()) + 0.5f);
        } else {
            // 默认按 dp 处理
            float number = Float.parseFloat(input);
            return (int) (number * density + 0.5f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Only a spec larger than the cap is replaced; a spec of size 0, as an UNSPECIFIED spec
        // may give, is left as it is.
        if (maxHeightPx > 0 && measuredHeight > maxHeightPx) {
            // AT_MOST lets shorter content stay short; e.g. a cap of 152 with an exact 800 px spec
            // becomes at most 152 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeightPx, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
