package com.bytedance.bdp.serviceapi.defaults.monitor;

/**
 * Told when the app crashes.
 */
public interface BdpCrashCallback {
}
