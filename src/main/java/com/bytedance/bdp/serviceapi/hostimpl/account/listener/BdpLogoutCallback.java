package com.bytedance.bdp.serviceapi.hostimpl.account.listener;

/**
 * Told that the host user logged out.
 */
public interface BdpLogoutCallback {
    void logout();
}
