/*
 * Handles a pushed notify that carries a message. It converts the message and hands it to the
 * observers' p2p callback with code 0 and the notify type, without storing it. Pushes lacking a
 * body, notify or message are dropped, and the queue continues either way.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.NewMessageNotify;

/**
 * A pushed message shown to some members only: not stored, handed to the p2p observers.
 */
public class NewP2PMsgNotifyHandler extends IMBaseHandler<Message2> {
    NewP2PMsgNotifyHandler() {
        super(IMCMD.NEW_P2P_MSG_NOTIFY.getValue());
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.has_new_message_notify != null
                && item.getResponse().body.has_new_message_notify.message != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // isSuccess is called directly because this is a push; it guards every field read below.
        if (isSuccess(item)) {
            NewMessageNotify notify = item.getResponse().body.has_new_message_notify;
            Message2 message = ConvertUtils.convert(null, null, notify.message);
            // A missing notify_type is passed on as 0.
            ObserverUtils.inst().onGetP2PMessage(0, notify.notify_type == null ? 0 : notify.notify_type, message);
        }
        executeNext.run();
    }
}
