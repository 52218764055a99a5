package com.bytedance.bdp.serviceapi.defaults.ui.listener;

/**
 * Told the item picked, or that the picker was cancelled or dismissed.
 */
public interface BdpNormalPickerCallback<T> {
    void onItemPicked(int index, T item);

    void onCancel();

    void onDismiss();
}
