package com.bytedance.ttim;

import com.bytedance.im.sugar.wsclient.model.ClientInfo;

/**
 * The plugin's login state under the names the client bridge uses: getUserId(), getToken(),
 * getClientInfo() the websocket client info, notifyTokenInvalid() tells Dart the token is no longer
 * valid.
 */
public final class ImLoginState {
    private ImLoginState() {
    }

    public static String getUserId() {
        return ImPlugin.getUserId();
    }

    public static String getToken() {
        return ImPlugin.getToken();
    }

    /**
     * The client info from init; an empty one until init gave one, so its ids read as unset.
     */
    public static ClientInfo getClientInfo() {
        ClientInfo info = ImPlugin.getClientInfo();
        return info == null ? new ClientInfo() : info;
    }

    public static void notifyTokenInvalid() {
        ImPlugin.notifyTokenInvalid();
    }
}
