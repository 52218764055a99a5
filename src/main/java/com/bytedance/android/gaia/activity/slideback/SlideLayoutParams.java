/*
 * Margin layout parameters that also carry a weight read from android:layout_weight in XML, plus
 * per-child index, start, end and flag fields that have no logic of their own here. With no
 * arguments, the parameters match the parent in both directions.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Customized LayoutParams for SlideBackLayout2
 */
class SlideLayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * The weight's position in this array, index 0, is the index passed to getFloat below.
     */
    private static final int[] layoutAttrs = new int[] {
            android.R.attr.layout_weight
    };

    public int slideIndex;
    public int childStart;
    public int childEnd;
    /**
     * Stays 0 unless it is set in XML or assigned directly.
     */
    public float weight = 0f;

    SlideLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

    SlideLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    SlideLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    SlideLayoutParams(int width, int height) {
        super(width, height);
    }

    SlideLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, layoutAttrs);
        // A missing attribute yields 0; the TypedArray is recycled right away, as the platform
        // requires.
        weight = a.getFloat(0, 0);
        a.recycle();
    }

    boolean slideable;
    boolean canScroll;
    boolean measured;
    boolean hasMeasure;
}
