package com.bytedance.ttim;

import com.bytedance.im.sugar.wsclient.model.ClientInfo;

/**
 * The plugin's login state under the names the client bridge uses: a() the user id, b() the
 * token, c() the websocket client info, d() tells Dart the token is no longer valid.
 */
public final class ImLoginState {
    private ImLoginState() {
    }

    public static String a() {
        return ImPlugin.getUserId();
    }

    public static String b() {
        return ImPlugin.getToken();
    }

    /**
     * The client info from init; an empty one until init gave one, so its ids read as unset.
     */
    public static ClientInfo c() {
        ClientInfo info = ImPlugin.getClientInfo();
        return info == null ? new ClientInfo() : info;
    }

    public static void d() {
        ImPlugin.notifyTokenInvalid();
    }
}
