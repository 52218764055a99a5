package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told which button of a modal was clicked.
 */
public interface BdpShowModalCallback {
    void onConfirmClick();

    void onCancelClick();
}
