package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told the date picked (month and day are null when the picker shows fewer fields), or that the
 * picker was cancelled.
 */
public interface BdpDatePickerCallback<T> {
    void onDatePicked(T year, T month, T day);

    void onCancel();
}
