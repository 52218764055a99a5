// Stand-in for TTNet's websocket API (outside SDK): told about a websocket's connection and messages.
package com.bytedance.frameworks.baselib.network.http.cronet.websocket;

import org.json.JSONObject;

public interface IMessageReceiveListener {
    void onFeedBackLog(String info);

    void onMessage(byte[] data, int type);

    void onConnection(int state, String connectionId, JSONObject connectionInfo);
}
