package com.bytedance.im.core.model;

/**
 * Told of messages shown to some members only.
 */
public interface P2PMessageObserver {
    void onGetP2PMessage(int code, int type, Message2 message);
}
