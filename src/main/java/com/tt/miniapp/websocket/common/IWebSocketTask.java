package com.tt.miniapp.websocket.common;

import okio.ByteString;

/** One WebSocket connection of the mini program, as SocketManager drives it. */
public interface IWebSocketTask {
    void setStatusListener(WsStatusListener listener);

    void startConnect();

    void stopConnect(int code, String reason);

    boolean isWsConnected();

    boolean sendMessage(String text);

    boolean sendMessage(ByteString data);

    /** "tradition" for a plain WebSocket. */
    String getSocketType();

    /** The transport's protocol name once connected (e.g. "http/1.1"), else empty. */
    String getTransportProtocol();
}
