// Stand-in for the ByteDance WsChannel SDK: connection states as the app reads them.
package com.bytedance.common.wschannel.model;

public enum ConnectionState {
    CONNECTING, CONNECTED, CONNECT_FAILED, CONNECT_CLOSED, CONNECTION_UNKNOWN
}
