package com.bytedance.bdp.bdpbase.core.container;

/**
 * The view an app draws into inside its container; it follows the container's lifecycle.
 */
public interface IBdpAppView {
    boolean onBackPress();

    void onPause();

    void onResume();
}
