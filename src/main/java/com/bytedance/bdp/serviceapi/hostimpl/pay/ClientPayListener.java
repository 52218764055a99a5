package com.bytedance.bdp.serviceapi.hostimpl.pay;

/**
 * Told how a payment ended.
 */
public interface ClientPayListener {
    void onSuccess();

    void onFailed(String info);

    void onCancel();
}
