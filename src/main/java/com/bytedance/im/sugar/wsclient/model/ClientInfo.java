package com.bytedance.im.sugar.wsclient.model;

import java.util.List;
import java.util.Map;

/**
 * What the websocket connects with, sent by the Flutter side as JSON (the keys are these names):
 * the app and device ids, the user's token and session, the server URLs and extra query/headers.
 */
public class ClientInfo {
    public int appId;
    public String appKey;
    public int fpid;
    public String deviceId;
    public String installId;
    public String sessionId;
    public String token;
    public List<String> urls;
    public Map<String, String> extra;
    public Map<String, String> headers;
}
