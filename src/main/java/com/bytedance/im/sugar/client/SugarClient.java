/*
 * getInstance returns the one shared client. Its refreshMessage fetches a single message by id
 * through BatchGetMessageByIdHandler and, on success, copies the server's fields into the caller's
 * own Message2 inside a Task before saving it. The callback may be null; when one is given, it
 * hears either the saved message wrapped in a SendResult or the IMException.
 */
package com.bytedance.im.sugar.client;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.link.handler.message.BatchGetMessageByIdHandler;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.model.Message2;

import java.util.Collections;
import java.util.List;

/**
 * Convenience calls over the IM client.
 */
public class SugarClient {
    private static final SugarClient INSTANCE = new SugarClient();

    public static SugarClient getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the message again from the server by its id, takes the server's content, ext and
     * attachments (with fresh URLs) into the local copy and saves it.
     */
    public void refreshMessage(int inboxType, final Message2 message, final ResultCallback2<SendResult> callback) {
        new BatchGetMessageByIdHandler(new ResultCallback2<List<Message2>>() {
            @Override
            public void onSuccess(List<Message2> result) {
                // Only the first message of the result is used; a null or empty list becomes a
                // failure with code -1 through this same object's onFailure.
                final Message2 fresh = result == null || result.isEmpty() ? null : result.get(0);
                if (fresh == null) {
                    onFailure(IMException.newBuilder().code(-1).errorMsg("message not found").build());
                    return;
                }
                Task.execute(() -> {
                    message.setContent(fresh.getContent());
                    message.setExt(fresh.getExt());
                    // An empty attachment list from the server leaves the local attachments in
                    // place, while content and ext are always replaced, even with null.
                    if (!fresh.getAttachments().isEmpty()) {
                        message.setAttachments(fresh.getAttachments());
                    }
                    IMMsgDao.updateMessage(message);
                    return message;
                }, saved -> {
                    if (callback != null) {
                        // saved is the same message object that was passed in, now updated.
                        callback.onSuccess(new SendResult(saved));
                    }
                });
            }

            @Override
            public void onFailure(IMException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, false).doRequest(Collections.singletonList(message.getMsgId()), message.getConversationId(),
                message.getConversationShortId(), message.getConversationType(), inboxType);
    }
}
