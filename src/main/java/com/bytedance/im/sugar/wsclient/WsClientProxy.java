package com.bytedance.im.sugar.wsclient;

/**
 * The message websocket under the name the client bridge uses: a() the client, c() whether it is
 * connected, a(request) sends.
 */
public final class WsClientProxy {
    private static final WsClientProxy INSTANCE = new WsClientProxy();

    public static WsClientProxy a() {
        return INSTANCE;
    }

    public boolean c() {
        return MessageWsClient.getInstance().isConnected();
    }

    public void a(com.bytedance.im.sugar.wsclient.model.WsHeaderRequest request) {
        MessageWsClient.getInstance().sendMessage(request);
    }
}
