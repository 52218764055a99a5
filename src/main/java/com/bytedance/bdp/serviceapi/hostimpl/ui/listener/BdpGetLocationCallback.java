package com.bytedance.bdp.serviceapi.hostimpl.ui.listener;

/**
 * Receives the location the user chose in the host's map.
 */
public interface BdpGetLocationCallback {
}
