/*
 * Sets view visibility while tolerating null views, and converts dp to pixels.
 */
package com.bytedance.ug.sdk.share.impl.ui.widget;

import android.content.Context;
import android.view.View;

public class ViewUtils {
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Multiplies by the screen density: 8dp at density 2.0 is 16.0px, left unrounded.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
