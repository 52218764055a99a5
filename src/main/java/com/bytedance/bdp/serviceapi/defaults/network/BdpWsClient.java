package com.bytedance.bdp.serviceapi.defaults.network;

/**
 * A WebSocket connection the host's network stack keeps.
 */
public interface BdpWsClient {
    /** Told of connection state changes and incoming messages (type 1 text, 2 binary). */
    interface OnStateChangeListener {
        void onConnStateChange(int state, String connectionId, String info);

        void onMessage(byte[] data, int type);
    }
}
