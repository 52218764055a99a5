/*
 * Puts an activity's window into fullscreen, hiding the status bar and, where the API level
 * allows, the navigation bar. hideNavigation just delegates to setFullscreen. Both methods return
 * early when PatchProxy reports that it handled the call.
 */
package com.tt.miniapp.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BaseNavBarUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void hideNavigation(Activity activity) {
        if (PatchProxy.proxy(new Object[] { activity }, null, changeQuickRedirect, true, 77443).isSupported)
            return;
        setFullscreen(activity);
    }

    public static void setFullscreen(Activity activity) {
        if (PatchProxy.proxy(new Object[] { activity }, null, changeQuickRedirect, true, 77444).isSupported)
            return;
        // A null activity, window or decor view makes the call a silent no-op.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            Window window = activity.getWindow();
            View view = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later, the sticky immersive flag lets a swipe show the bars
                // briefly before they hide again.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Without the immersive flag, the system shows the navigation bar again on the
                // user's first touch.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                // Before Jelly Bean only the window fullscreen flag is set, which hides the status
                // bar but not the navigation bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } 
        } 
    }
}
