package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told the time picked, or that the picker was cancelled or dismissed.
 */
public interface BdpTimePickerCallback<T> {
    void onTimePicked(T hour, T minute);

    void onCancel();

    void onDismiss();
}
