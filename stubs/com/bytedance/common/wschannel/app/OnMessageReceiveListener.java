// Stand-in for the ByteDance WsChannel SDK (older version): hears messages and connection changes.
package com.bytedance.common.wschannel.app;

import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import org.json.JSONObject;

public interface OnMessageReceiveListener {
    void onReceiveMsg(WsChannelMsg msg);

    void onReceiveConnectEvent(ConnectEvent connectEvent, JSONObject event);
}
