package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.proto.IMCMD;

/**
 * Tells the server the user went offline (the app went to the background).
 */
public class SendOfflineHandler extends SendOnlineHandler {
    SendOfflineHandler() {
        super(IMCMD.SET_USER_OFFLINE.getValue());
    }
}
