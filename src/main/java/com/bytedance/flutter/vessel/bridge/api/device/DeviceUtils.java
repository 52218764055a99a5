/*
 * Reads pixel sizes from Android display metrics: dp2px uses the system's density, while the
 * screen getters use the metrics of the given context.
 */
package com.bytedance.flutter.vessel.bridge.api.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density for the app info Vessel hands to Flutter.
 */
public class DeviceUtils {
    /**
     * Uses the system resources, so no context is needed; at density 2.0, 16 dp gives 32.0 px.
     */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
