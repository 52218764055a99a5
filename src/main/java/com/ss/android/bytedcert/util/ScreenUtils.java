/*
 * Screen and window helpers for the certification screens. They read the display size, convert dp
 * to pixels, build a centered crop rectangle, and set full-screen layout and status or navigation
 * bar colors with matching light or dark icon flags. Sizes come from the Context resources or the
 * WindowManager default display. The bar and full-screen methods write the Activity window and its
 * decor view system UI flags. Some overwrite the whole flag set and others change one bit, so the
 * order of calls decides which flags remain. getCenterRect relies on dpToPx for its inset.
 */
package com.ss.android.bytedcert.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.manager.AutoTestManager;

public class ScreenUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getScreenWidth(Context context) {
        Object[] objects = {context};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47142;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Pixel width of the current display metrics, which follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Object[] objects = {context};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47135;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressWarnings("unused")
    public static float getMinScreenSize(Context context) {
        Object[] objects = {context};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47139;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        //获取屏幕高度、宽度信息
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Uses the shorter side so the result is the same in portrait and landscape.
        int minSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Under auto test the factor is 0.375; otherwise 0.75910366 / 2, about 0.3796. For a 1080
        // px short side that gives 405 versus about 409.9.
        if (AutoTestManager.getInstance().isAutoTest()) {
            return minSize * .375f;
        } else {
            return minSize * 0.75910366f / 2;
        }
    }


    @SuppressWarnings("WeakerAccess")
    public static void setLayoutFullScreen(final Activity activity) {
        Object[] objects = {activity};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47138;
        if (PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId).isSupported) {
            return;
        }
        // A null activity is ignored instead of throwing.
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        // Replaces every system UI flag already on the decor view. FULLSCREEN hides the status
        // bar, and the two LAYOUT flags let content draw under the bars.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 布局内容延伸至状态栏、导航栏
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持稳定的布局
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Short-edges cutout mode exists from API 28 and lets the window extend into a display
        // cutout. Below that the attributes are written back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }

    public static float dpToPx(Context context, float dp) {
        Object[] objects = {context, new Float(dp)};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47140;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        Object[] objects = {activity, new Integer(color)};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47133;
        if (PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId).isSupported) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setNavigationBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
        // Starts from the current flags so that full-screen and status bar bits survive; only the
        // light navigation bar bit changes.
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Luminance below 0.5 counts as dark: the light bit is cleared so icons are light, and
        // otherwise it is set so icons are dark. Black (0.0) clears it and white (1.0) sets it.
        // The bit exists from API 26, so older versions only get the color.
        if (ColorUtils.calculateLuminance(color) < 0.5d) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                visibility = visibility & ~(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Object[] objects = {activity, new Integer(color)};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47134;
        if (PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId).isSupported) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status flag would cover the custom color, so it is cleared before the
            // color is applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        // The light branch replaces the whole flag set with one flag. This clears flags set earlier,
        // such as those from setLayoutFullScreen. The dark branch clears only the light status bit.
        if (ColorUtils.calculateLuminance(color) < 0.5d) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Light status bar icons exist from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public static void setStatusBarColorFromString(String statusColor, Context context) {
        Object[] objects = {statusColor, context};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47141;
        if (PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId).isSupported) {
            return;
        }
        // Runs only on API 23 and up, color included. The string must be in a Color.parseColor
        // format such as #RRGGBB, or it throws IllegalArgumentException. The context must be an
        // Activity, or the cast throws. Icons are set dark whatever the color, and the light flag
        // replaces all other system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = ((Activity) context).getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(statusColor));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Treats croppingW and croppingH as the center point and screenWidth and screenHeight as the
     * rectangle's full size, then moves each side 3 dp inward. At density 2 (3 dp = 6 px), with
     * center (540, 960) and size 800x600: left 146, right 934, top 666, bottom 1254.
     */
    public static RectF getCenterRect(Context context, int croppingW, int croppingH, int screenWidth, int screenHeight) {
        Object[] objects = {context, new Integer(croppingW), new Integer(croppingH), new Integer(screenWidth)
                , new Integer(screenHeight)};
        ChangeQuickRedirect changeQuickRedirect = ScreenUtils.changeQuickRedirect;
        int methodId = 47137;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return (RectF) proxy.result;
        }
        float left = croppingW - (screenWidth / 2f) + ScreenUtils.dpToPx(context, 3);
        float right = croppingW + (screenWidth / 2f) - ScreenUtils.dpToPx(context, 3);
        float bottom = croppingH + (screenHeight / 2f) - ScreenUtils.dpToPx(context, 3);
        float top = croppingH - (screenHeight / 2f) + ScreenUtils.dpToPx(context, 3);
        // Logged at error level on every call; the printed width and height are the inputs, not
        // the inset rectangle's size.
        Logger.e("getCenterRect", "width " + screenWidth
                + " rect left " + left
                + " top : " + top
                + " right: " + right
                + " bottom: " + bottom
                + " rectWidth: " + (float) screenWidth
                + " rectHeight " + (float) screenHeight);
        return new RectF(left, top, right, bottom);
    }
}
