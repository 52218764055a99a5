package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told which item of an action sheet was clicked; -1 when it was cancelled.
 */
public interface BdpShowActionSheetCallback {
    void onItemClick(int index);
}
