/*
 * Adapts OkHttp's WebSocket to the task interface. startConnect builds the request from WSRequest
 * and opens the socket with this object as its listener. OkHttp's callbacks update the connected
 * flag and the negotiated protocol and are relayed to the WsStatusListener. The send and stop
 * calls act on the socket only once startConnect has run.
 */
package com.tt.miniapp.websocket.task;

import com.tt.miniapp.websocket.common.IWebSocketTask;
import com.tt.miniapp.websocket.common.WSRequest;
import com.tt.miniapp.websocket.common.WsStatusListener;

import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** A WebSocket over OkHttp: the request's headers and sub-protocols are sent, every event goes to the listener. */
final class WsTask extends WebSocketListener implements IWebSocketTask {
    private final OkHttpClient client;
    private final WSRequest request;
    /**
     * A no-op listener by default, so events that arrive before setStatusListener are dropped
     * instead of failing on null.
     */
    private WsStatusListener listener = new WsStatusListener() {
    };
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private volatile String protocol = "";

    WsTask(OkHttpClient client, WSRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void setStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void startConnect() {
        Request.Builder builder = new Request.Builder().url(request.url);
        JSONObject header = request.header;
        if (header != null) {
            for (Iterator<String> keys = header.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // header() replaces any earlier value of the same name, and non-string values are
                // sent in their string form through optString.
                builder.header(key, header.optString(key));
            }
        }
        // Sub-protocols are joined into one comma-separated value, e.g. ["chat","json"] gives
        // "chat, json". It is set after the custom headers, so it overrides one of the same name.
        if (request.protocols != null && request.protocols.length() > 0) {
            StringBuilder protocols = new StringBuilder();
            for (int i = 0; i < request.protocols.length(); i++) {
                if (i > 0) protocols.append(", ");
                protocols.append(request.protocols.optString(i));
            }
            builder.header("Sec-WebSocket-Protocol", protocols.toString());
        }
        // newWebSocket connects asynchronously; connected stays false until onOpen runs.
        webSocket = client.newWebSocket(builder.build(), this);
    }

    @Override
    public void stopConnect(int code, String reason) {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.close(code, reason);
        }
    }

    @Override
    public boolean isWsConnected() {
        return connected;
    }

    @Override
    public boolean sendMessage(String text) {
        // Before startConnect there is no socket and sending reports false; OkHttp's send also
        // returns false once the socket is closing or its outgoing queue is full.
        return webSocket != null && webSocket.send(text);
    }

    @Override
    public boolean sendMessage(ByteString data) {
        return webSocket != null && webSocket.send(data);
    }

    @Override
    public String getSocketType() {
        return request.socketType;
    }

    @Override
    public String getTransportProtocol() {
        return protocol;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        connected = true;
        protocol = response.protocol().toString();
        JSONObject headers = new JSONObject();
        // Only one value per header name is kept, the last one response.header returns; put
        // failures are skipped so that one bad header doesn't stop the open event.
        for (String name : response.headers().names()) {
            try {
                headers.put(name, response.header(name));
            } catch (Exception ignored) {
            }
        }
        listener.onOpen(headers.toString());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        listener.onMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        listener.onMessage(bytes.toByteArray());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        listener.onClosing(code, reason);
        // The peer's close is answered with its own code. 1005 means no code was received and may
        // not be sent in a close frame, so it is answered as 1000.
        webSocket.close(code == 1005 ? 1000 : code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        connected = false;
        listener.onClosed(code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        connected = false;
        listener.onFailure(t);
    }
}
