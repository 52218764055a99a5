// Stand-in for the ByteDance WsChannel SDK: a channel's connection change. The states are the
// "state" of the event JSON: 0 connecting, 1 connected, 2 connect failed, 3 closed.
package com.bytedance.common.wschannel.event;

public class ConnectionEvent {
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int CONNECT_FAILED = 2;
    public static final int CLOSED = 3;

    public final int channelId;
    public final int state;

    public ConnectionEvent(int channelId, int state) {
        this.channelId = channelId;
        this.state = state;
    }
}
