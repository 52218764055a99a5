package com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface;

/**
 * Told that a picker wheel moved.
 */
public interface OnWheelListener {
    void onWheeled(int column, int position, Object item);
}
