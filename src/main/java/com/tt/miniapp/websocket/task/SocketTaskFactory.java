package com.tt.miniapp.websocket.task;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.net.NetBus;
import com.tt.miniapp.websocket.common.IWebSocketTask;
import com.tt.miniapp.websocket.common.WSRequest;

/** Builds the task for a socket request: a plain ("tradition") WebSocket over the context's HTTP client. */
public final class SocketTaskFactory {
    private SocketTaskFactory() {
    }

    public static IWebSocketTask createWsTask(BdpAppContext context, WSRequest request) {
        if (request == null || request.url == null) {
            return null;
        }
        return new WsTask(context.getService(NetBus.class).getOkHttpClient(), request);
    }
}
