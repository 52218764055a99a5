package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told whether an image loaded.
 */
public interface BdpBitmapLoadCallback {
    void onSuccess();

    void onFail(Exception e);
}
