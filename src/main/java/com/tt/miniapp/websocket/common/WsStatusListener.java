package com.tt.miniapp.websocket.common;

/** What a WebSocket task reports: open (with the response headers), messages, closing, closed, failure. */
public abstract class WsStatusListener {
    public void onOpen(String headers) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(byte[] bytes) {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable throwable) {
    }
}
