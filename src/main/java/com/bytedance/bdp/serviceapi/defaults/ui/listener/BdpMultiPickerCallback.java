package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told the indexes confirmed in a multi-column picker, each wheel move, or that it was cancelled.
 */
public interface BdpMultiPickerCallback {
    void onConfirm(int[] selectedIndexes);

    void onWheeled(int column, int position, Object item);

    void onCancel();
}
