/*
 * Converts between dp, sp and pixels using the display metrics, parses colour strings, reads
 * screen, status-bar and title-bar sizes, and attaches, detaches and dismisses views and dialogs.
 * The RGBA path runs rgbaToFullARGBStr to move the alpha digits to the front, then parseColor,
 * which falls back to the default on failure. Each method reads its inputs or the Context afresh,
 * with no state kept between calls.
 */
package com.bytedance.bdp.bdpbase.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

/**
 * The engine's UI helpers: unit conversion, colours, screen sizes and view attachment.
 */
public final class UIUtils {
    /** A keyboard shorter than this many pixels counts as closed. */
    private static final int KEYBOARD_MIN_HEIGHT = 100;
    /**
     * Title bar heights in dp, turned into pixels by getTitleBarHeight; 44dp at density 3 gives
     * 132 px.
     */
    private static final int TITLE_BAR_HEIGHT_DP = 44;
    private static final int TITLE_BAR_HEIGHT_LANDSCAPE_DP = 36;

    private UIUtils() {
    }

    public static float dip2Px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static float dip2Px(Context context, int dip) {
        return dip2Px(context, (float) dip);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int px2dip(Context context, int px) {
        // Rounds to the nearest pixel: 5 px at density 2 gives 2.5, then 3.
        return Math.round(px2dip(context, (float) px));
    }

    public static float sp2Px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 14sp at a
        // scaled density of 2.75 gives 38.5, then 39.
        return (int) (sp2Px(context, sp) + 0.5f);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /** Parses a colour such as "#RRGGBB" or "#AARRGGBB"; an unparsable one gives defaultColor. */
    public static int parseColor(String color, String defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            // The default must itself parse, or this second call throws to the caller.
            return Color.parseColor(defaultColor);
        }
    }

    /** Parses a CSS-style "#RRGGBBAA" (or "#RGB", "#RRGGBB") colour into an ARGB int. */
    public static int parseRGBAColor(String color, String defaultColor) {
        return parseColor(rgbaToFullARGBStr(color, defaultColor), defaultColor);
    }

    /**
     * Turns "#RGB", "#RGBA", "#RRGGBB" or "#RRGGBBAA" into "#AARRGGBB"; anything else gives
     * defaultColor.
     */
    public static String rgbaToFullARGBStr(String color, String defaultColor) {
        // An empty colour or one without a leading '#' gives the default.
        if (TextUtils.isEmpty(color) || color.charAt(0) != '#') {
            return defaultColor;
        }
        String hex = color.substring(1);
        for (int i = 0; i < hex.length(); i++) {
            // Any non-hex character rejects the whole string, so "#12G" gives the default.
            if (Character.digit(hex.charAt(i), 16) < 0) {
                return defaultColor;
            }
        }
        // Short forms double each digit: "#f0a" becomes "ff00aa" and "#f0a8" becomes "ff00aa88".
        if (hex.length() == 3 || hex.length() == 4) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hex.length(); i++) {
                sb.append(hex.charAt(i)).append(hex.charAt(i));
            }
            hex = sb.toString();
        }
        // Six digits get full opacity as the "FF" alpha prefix.
        if (hex.length() == 6) {
            return "#FF" + hex;
        }
        if (hex.length() == 8) {
            // The trailing alpha moves to the front: "#11223380" becomes "#80112233". Lengths such
            // as 5, 7 or over 8 fall through to the default.
            return "#" + hex.substring(6) + hex.substring(0, 6);
        }
        return defaultColor;
    }

    public static void setViewVisibility(View view, int visibility) {
        // A null view or an unchanged visibility leaves the view untouched.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * getRealMetrics reports the display's full height; without a window manager the resource
     * metrics are used instead.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; if it is missing, the
        // height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getTitleBarHeight(Context context, boolean landscape) {
        // Landscape uses 36dp and portrait 44dp, truncated to whole pixels.
        return (int) dip2Px(context, landscape ? TITLE_BAR_HEIGHT_LANDSCAPE_DP : TITLE_BAR_HEIGHT_DP);
    }

    public static boolean isKeyboardActive(int keyboardHeight) {
        // Strictly greater, so a height of exactly 100 px counts as closed.
        return keyboardHeight > KEYBOARD_MIN_HEIGHT;
    }

    /** 0 makes the activity landscape, anything else portrait. */
    public static void setActivityOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void attachToDecorView(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // addView rejects a view that already has a parent, so it is detached first.
        removeParentView(view);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
    }

    public static void removeParentView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A parent that is not a ViewGroup is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void detachFromParent(View view) {
        removeParentView(view);
    }

    /**
     * Only a showing dialog is dismissed; a runtime exception while dismissing is swallowed.
     */
    public static void dismissDialogSafety(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException ignored) {
            // The window may already be gone.
        }
    }
}
