package com.bytedance.im.core.client;

/**
 * Told when a pull of an inbox starts (status 0) and ends (its result code).
 */
public interface PullingListener {
    void onPullingStatusChanged(int inboxType, int status);
}
