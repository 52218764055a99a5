/*
 * Contract for a window hosted in an Activity: it receives forwarded Activity lifecycle callbacks,
 * back presses, results and theme changes, and its own view pause and resume.
 */
package com.tt.miniapp.base.ui.viewwindow;

import android.app.Activity;
import android.content.Intent;

public interface IViewWindow {
    int LIFECYCLE_TYPE_ACTIVITY = 0;
    int LIFECYCLE_TYPE_HIERARCHY = 1;

    Activity getActivity();

    ViewWindowRoot getRoot();

    void onActivityDestroy();

    void onActivityPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResume();

    boolean onBackPressed();

    void onCreate();

    void onDestroy();

    void onThemeChanged(String theme);

    /**
     * lifecycleType is expected to be one of the two LIFECYCLE_TYPE constants above.
     */
    void onViewPause(int lifecycleType);

    void onViewResume(int lifecycleType);
}
