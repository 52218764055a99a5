package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.model.Message2;

/**
 * Sends an action message (one that carries an action, such as a poke) like any other message.
 */
public class SendActionMsgHandler extends SendMsgHandler {
    SendActionMsgHandler(ResultCallback2<Message2> callback) {
        super(callback);
    }
}
