// Stand-in for the ByteDance WsChannel SDK: hears messages and connection changes.
package com.bytedance.common.wschannel.app;

import com.bytedance.common.wschannel.event.ConnectionEvent;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import org.json.JSONObject;

public interface MessageReceiveListener {
    void onReceiveMsg(WsChannelMsg msg);

    void onReceiveConnectEvent(ConnectionEvent connection, JSONObject event);
}
