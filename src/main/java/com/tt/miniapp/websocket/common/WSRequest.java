/*
 * Turns a socket request task into a plain WebSocket request holder with its URL, header,
 * protocols and socket type; parse first lets the hotfix PatchProxy answer and otherwise falls
 * through to parseWSRequest.
 */
package com.tt.miniapp.websocket.common;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.service.protocol.request.entity.SocketRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequest {
    private static final String TAG = "tma_WSRequest";
    public static ChangeQuickRedirect changeQuickRedirect;
    public String url;
    public JSONObject header;
    public JSONArray protocols;
    public String socketType;

    public static WSRequest parse(SocketRequest.RequestTask requestTask) {
        // When the proxy reports the call as supported, its result replaces the normal parsing
        // entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestTask}, null, changeQuickRedirect, true, 78995);
        if (result.isSupported) {
            return (WSRequest) result.result;
        }
        return parseWSRequest(requestTask);
    }

    private static WSRequest parseWSRequest(SocketRequest.RequestTask requestTask) {
        // A null task is reported through DebugUtil, and if that returns, the caller still gets a
        // request whose fields are all null.
        if (requestTask == null) {
            DebugUtil.logOrThrow("tma_WSRequest", "SocketRequest.RequestTask is null");
            return new WSRequest();
        }
        WSRequest wsRequest = new WSRequest();
        wsRequest.url = requestTask.getUrl();
        wsRequest.header = requestTask.getHeader();
        wsRequest.protocols = requestTask.getProtocols();
        // A null or empty socket type falls back to "tradition".
        wsRequest.socketType = TextUtils.isEmpty(requestTask.getSocketType()) ? "tradition" : requestTask.getSocketType();
        return wsRequest;
    }
}
