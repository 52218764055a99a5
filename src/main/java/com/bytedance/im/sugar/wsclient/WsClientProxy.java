package com.bytedance.im.sugar.wsclient;

/**
 * The message websocket under the name the client bridge uses: getInstance() the client,
 * isConnected() whether it is connected, sendMessage(request) sends.
 */
public final class WsClientProxy {
    private static final WsClientProxy INSTANCE = new WsClientProxy();

    public static WsClientProxy getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return MessageWsClient.getInstance().isConnected();
    }

    public void sendMessage(com.bytedance.im.sugar.wsclient.model.WsHeaderRequest request) {
        MessageWsClient.getInstance().sendMessage(request);
    }
}
