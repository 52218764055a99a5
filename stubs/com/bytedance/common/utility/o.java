// Stand-in for the common utility library (outside SDK): the view helpers under their short name.
package com.bytedance.common.utility;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class o extends UIUtils {
    /** Sets the view's visibility. */
    public static void a(View view, int visibility) { setViewVisibility(view, visibility); }
    /** Whether the view is visible. */
    public static boolean a(View view) { return view != null && view.getVisibility() == View.VISIBLE; }
    /** dp to pixels. */
    public static float a(Context context, float dp) { return dip2Px(context, dp); }
    /** Screen width in pixels. */
    public static int a(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }
    /** Screen height in pixels. */
    public static int b(Context context) { return context.getResources().getDisplayMetrics().heightPixels; }
    /** Shows a short toast with the string resource. */
    public static void a(Context context, int textRes) { Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show(); }
}
