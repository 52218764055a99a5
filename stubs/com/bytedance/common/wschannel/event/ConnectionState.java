// Stand-in for the ByteDance WsChannel SDK (older version): connection states.
package com.bytedance.common.wschannel.event;

public enum ConnectionState {
    CONNECTING, CONNECTED, CONNECT_FAILED, CONNECT_CLOSED, CONNECTION_UNKNOWN;

    /** The state of a ConnectionEvent state number. */
    public static ConnectionState of(int state) {
        switch (state) {
            case ConnectionEvent.CONNECTING: return CONNECTING;
            case ConnectionEvent.CONNECTED: return CONNECTED;
            case ConnectionEvent.CONNECT_FAILED: return CONNECT_FAILED;
            case ConnectionEvent.CLOSED: return CONNECT_CLOSED;
            default: return CONNECTION_UNKNOWN;
        }
    }
}
