/*
 * Reads device and display facts: build fields, the app's version name, display metrics and font
 * scale from the context's resources, battery percent from the sticky battery broadcast, screen
 * interactivity, and display-cutout presence and layout mode. No state is kept, so every call
 * queries the context or Build again.
 */
package com.bytedance.bdp.bdpbase.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

/**
 * Device facts: brand, model, system version, screen metrics, font scale and battery.
 */
public final class DevicesUtil {
    private DevicesUtil() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystem() {
        return Build.VERSION.RELEASE;
    }

    /** The app's version name, or an empty string when it can't be read. */
    public static String getVersion(Context context) {
        try {
            // Any failure, including an unknown package, falls back to an empty string, as does a
            // missing version name.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Display density in pixels per dip, e.g. 2.0 where one dip spans two pixels.
     */
    public static float getPixelRadio(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return UIUtils.getStatusBarHeight(context);
    }

    public static float getFontSize(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /** The battery level in percent, or -1 when unknown. */
    public static int getCurrentBattery(Context context) {
        // A null receiver registers nothing and only returns the last sticky battery broadcast, or
        // null when there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percent, truncated: level 45 of scale 50 gives 90; a missing level or a
        // non-positive scale gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as screen off.
        return manager != null && manager.isInteractive();
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && !TextUtils.isEmpty(Build.MANUFACTURER);
    }

    /** Whether the screen has a display cutout. */
    public static boolean hasNotchInScreen(android.app.Activity activity) {
        // Root insets are null until the decor view is attached, so an early call reports no
        // cutout.
        android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Short-edges mode lets content extend into a cutout on the short screen edges; the params
        // must be set back for the change to apply.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
