package com.bytedance.bdp.appbase.history;

/**
 * Told whether a mini app was removed from the recently used list, with the reason when not.
 */
public interface BdpDelAppHistoryCallback {
    void result(boolean success, String message);
}
