package com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface;

/**
 * Told the indexes confirmed in a multi-column picker.
 */
public interface onConfirmListener {
    void onConfirm(int[] selectedIndexes);
}
