// Stand-in for the ByteDance WsChannel SDK (older version): a channel's connection change.
package com.bytedance.common.wschannel.event;

public class ConnectEvent {
    public final int channelId;
    public final ConnectionState connectionState;

    public ConnectEvent(int channelId, ConnectionState connectionState) {
        this.channelId = channelId;
        this.connectionState = connectionState;
    }
}
