package com.bytedance.bdp.serviceapi.hostimpl.router.listener;

import com.bytedance.bdp.serviceapi.hostimpl.router.model.BdpAddress;

/**
 * Receives the address the user chose, or why there is none.
 */
public interface BdpGetAddressCallback {
    void onSuccess(BdpAddress address);

    void onFail(String message);

    /** The user closed the picker without choosing. */
    default void onCancel() {
    }

    /** Whether the host has an address picker at all (told before the picker answers). */
    default void isSupport(boolean isSupport) {
    }
}
