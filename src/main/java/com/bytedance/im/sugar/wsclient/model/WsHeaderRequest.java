package com.bytedance.im.sugar.wsclient.model;

/**
 * The websocket request under the name the client bridge uses; addHeader(key, value) adds a header.
 */
public class WsHeaderRequest extends WsRequest {
    public WsHeaderRequest(long seqId, long uid, int service, int method, String route, String auth, byte[] payload, int cmd) {
        super(seqId, uid, service, method, route, auth, payload, cmd);
    }

    public void addHeader(String key, String value) {
        putExtra(key, value);
    }
}
