/*
 * Looks up one message by server id. It wraps BatchGetMessageByIdHandler with a one-element id
 * list and unwraps the list it returns. The callback is optional, and every path checks it for
 * null.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.link.handler.message.BatchGetMessageByIdHandler;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.model.Message2;

import java.util.Collections;
import java.util.List;

/**
 * Fetches one message of a conversation by its server id.
 */
public class GetMessageByIdHandler {
    private final ResultCallback2<Message2> callback;

    GetMessageByIdHandler(ResultCallback2<Message2> callback) {
        this.callback = callback;
    }

    void get(long id, Conversation conversation) {
        // A null conversation fails with -1017 before any request is made.
        if (conversation == null) {
            if (callback != null) {
                callback.onFailure(IMException.fromItem(RequestItem.buildError(-1017)));
            }
            return;
        }
        // The inner callback adapts the batch result, a List<Message2>, to the single Message2
        // this handler reports.
        new BatchGetMessageByIdHandler(new ResultCallback2<List<Message2>>() {
            @Override
            public void onSuccess(List<Message2> result) {
                if (callback == null) {
                    return;
                }
                // A null or empty batch result is reported as error -1015; otherwise only the
                // first element is passed on.
                if (result == null || result.isEmpty()) {
                    callback.onFailure(IMException.fromItem(RequestItem.buildError(-1015)));
                } else {
                    callback.onSuccess(result.get(0));
                }
            }

            @Override
            public void onFailure(IMException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, true).doRequest(Collections.singletonList(id), conversation.getConversationId(), conversation.getConversationShortId(),
                conversation.getConversationType(), conversation.getInboxType());
    }
}
