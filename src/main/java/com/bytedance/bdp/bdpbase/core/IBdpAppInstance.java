package com.bytedance.bdp.bdpbase.core;

/**
 * A running app, driven through the host view's lifecycle.
 */
public interface IBdpAppInstance {
    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    boolean onBackPressed();
}
