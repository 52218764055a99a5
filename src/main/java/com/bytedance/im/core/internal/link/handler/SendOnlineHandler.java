package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.IMCMD;

/**
 * Tells the server the user is online (the app came to the foreground).
 */
public class SendOnlineHandler extends IMBaseHandler<Boolean> {
    SendOnlineHandler() {
        this(IMCMD.SET_USER_ONLINE.getValue());
    }

    SendOnlineHandler(int cmd) {
        super(cmd);
    }

    void send() {
        sendEmptyRequest();
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        executeNext.run();
    }
}
