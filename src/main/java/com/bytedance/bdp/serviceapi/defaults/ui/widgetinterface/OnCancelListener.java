package com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface;

/**
 * Told that a picker was cancelled.
 */
public interface OnCancelListener {
    void onCancel();
}
