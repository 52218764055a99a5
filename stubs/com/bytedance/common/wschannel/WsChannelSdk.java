// Stand-in for the ByteDance WsChannel SDK: each channel is a real WebSocket (OkHttp) to the
// first configured URL, with the app's ids and custom parameters in the query and its headers on
// the upgrade request. Messages travel as WsChannelMsg frames; the listener given to init hears
// messages and connection changes (ConnectionEvent states), on OkHttp's threads.
package com.bytedance.common.wschannel;

import com.bytedance.common.wschannel.app.MessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectionEvent;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONException;
import org.json.JSONObject;

public class WsChannelSdk {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<Integer, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static volatile MessageReceiveListener listener;

    public static void init(MessageReceiveListener receiveListener) {
        listener = receiveListener;
    }

    /**
     * The older SDK's entry: its listener hears connection changes as ConnectEvent states.
     */
    public static void init(android.app.Application app, final com.bytedance.common.wschannel.app.OnMessageReceiveListener receiver) {
        init(new MessageReceiveListener() {
            @Override
            public void onReceiveMsg(WsChannelMsg msg) {
                receiver.onReceiveMsg(msg);
            }

            @Override
            public void onReceiveConnectEvent(ConnectionEvent connection, JSONObject event) {
                receiver.onReceiveConnectEvent(new com.bytedance.common.wschannel.event.ConnectEvent(connection.channelId,
                        com.bytedance.common.wschannel.event.ConnectionState.of(connection.state)), event);
            }
        });
    }

    public static void registerChannel(ChannelInfo info) {
        connect(info);
    }

    public static void unregisterChannel(int channelId) {
        disconnect(channelId);
    }

    public static boolean isWsConnected(int channelId) {
        return isConnected(channelId);
    }

    public static void connect(ChannelInfo info) {
        if (info.urls == null || info.urls.isEmpty()) {
            throw new IllegalArgumentException("no url configured");
        }
        disconnect(info.channelId);
        HttpUrl.Builder url = HttpUrl.get(info.urls.get(0).replaceFirst("^ws", "http")).newBuilder()
                .addQueryParameter("aid", String.valueOf(info.appId))
                .addQueryParameter("fpid", String.valueOf(info.fpid))
                .addQueryParameter("device_id", info.deviceId)
                .addQueryParameter("iid", info.installId)
                .addQueryParameter("access_key", info.accessKey)
                .addQueryParameter("version_code", String.valueOf(info.appVersion));
        for (Map.Entry<String, String> param : info.customParams.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> header : info.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        Channel channel = new Channel(info.channelId, info.urls.get(0));
        CHANNELS.put(info.channelId, channel);
        channel.notifyState(ConnectionEvent.CONNECTING, null);
        channel.socket = CLIENT.newWebSocket(request.build(), channel);
    }

    public static void disconnect(int channelId) {
        Channel channel = CHANNELS.remove(channelId);
        if (channel != null && channel.socket != null) {
            channel.connected = false;
            channel.socket.close(1000, "disconnect");
            channel.notifyState(ConnectionEvent.CLOSED, null);
        }
    }

    public static boolean isConnected(int channelId) {
        Channel channel = CHANNELS.get(channelId);
        return channel != null && channel.connected;
    }

    public static void sendPayload(WsChannelMsg msg) {
        Channel channel = CHANNELS.get(msg.getChannelId());
        if (channel == null || !channel.connected || !channel.socket.send(msg.toFrame())) {
            throw new IllegalStateException("channel " + msg.getChannelId() + " is not connected");
        }
    }

    private static final class Channel extends WebSocketListener {
        final int id;
        final String url;
        volatile WebSocket socket;
        volatile boolean connected;

        Channel(int id, String url) {
            this.id = id;
            this.url = url;
        }

        void notifyState(int state, String error) {
            MessageReceiveListener receiver = listener;
            if (receiver == null) {
                return;
            }
            try {
                JSONObject event = new JSONObject().put("state", state).put("url", url).put("error", error == null ? "" : error);
                receiver.onReceiveConnectEvent(new ConnectionEvent(id, state), event);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            connected = true;
            notifyState(ConnectionEvent.CONNECTED, null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            MessageReceiveListener receiver = listener;
            if (receiver == null) {
                return;
            }
            try {
                receiver.onReceiveMsg(WsChannelMsg.fromFrame(id, text));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (connected) {
                connected = false;
                notifyState(ConnectionEvent.CLOSED, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            boolean wasConnected = connected;
            connected = false;
            CHANNELS.remove(id, this);
            notifyState(wasConnected ? ConnectionEvent.CLOSED : ConnectionEvent.CONNECT_FAILED, String.valueOf(t));
        }
    }
}
