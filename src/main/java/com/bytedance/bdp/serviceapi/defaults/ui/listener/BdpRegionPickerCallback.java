package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told the region (names and codes, outermost first) confirmed in a region picker, each wheel
 * move, or that it was cancelled.
 */
public interface BdpRegionPickerCallback {
    void onConfirm(String[] names, String[] codes);

    void onWheeled(int column, int position, Object item);

    void onCancel();
}
