package com.bytedance.im.sugar.wsclient;

/**
 * The message websocket under the name the client bridge uses: a() the client, c() whether it is
 * connected, a(request) sends.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public boolean c() {
        return MessageWsClient.getInstance().isConnected();
    }

    public void a(com.bytedance.im.sugar.wsclient.model.a_2 request) {
        MessageWsClient.getInstance().sendMessage(request);
    }
}
