// Stand-in for the common utility library (outside SDK): view helpers.
package com.bytedance.common.utility;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public class UIUtils {
    protected UIUtils() {}

    public static float dip2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Sets the visibility when the view exists and it differs. */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
    }
}
