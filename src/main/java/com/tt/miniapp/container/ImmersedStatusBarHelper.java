package com.tt.miniapp.container;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays a screen out under the status bar (immersed) or below a status bar of the configured
 * colour, and switches the status bar's icons between dark and light.
 */
public class ImmersedStatusBarHelper {

    public static class ImmersedStatusBarConfig {
        boolean fitsSystemWindows;
        int statusBarColor = Color.TRANSPARENT;

        public ImmersedStatusBarConfig setFitsSystemWindows(boolean fitsSystemWindows) {
            this.fitsSystemWindows = fitsSystemWindows;
            return this;
        }

        public ImmersedStatusBarConfig setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }
    }

    private final Activity mActivity;
    private final ImmersedStatusBarConfig mConfig;

    public ImmersedStatusBarHelper(Activity activity, ImmersedStatusBarConfig config) {
        mActivity = activity;
        mConfig = config == null ? new ImmersedStatusBarConfig() : config;
    }

    /** immersed: the content is drawn under a transparent status bar; else under the config's colour. */
    public void setup(boolean immersed) {
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersed) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(mConfig.statusBarColor);
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(mConfig.fitsSystemWindows);
        }
    }

    /** light: dark icons on a light status bar. */
    public void setUseLightStatusBarInternal(boolean light) {
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
