package com.bytedance.sdk.account.oneclick;

/**
 * The network type last read by LoginUtils; a network change broadcast drops it so the next read
 * asks the system again.
 */
class NetworkStatus {
    private static LoginUtils.NetworkType2 cached;

    static synchronized LoginUtils.NetworkType2 get() {
        return cached;
    }

    static synchronized void set(LoginUtils.NetworkType2 type) {
        cached = type;
    }

    static synchronized void onNetworkChanged() {
        cached = null;
    }
}
