/*
 * Sends one unmark request per conversation short id, all with the same conversation id and action
 * type, and adds up the counts the server reports. left holds how many answers are still due, and
 * the answer that brings it to zero delivers the total. Failed answers add nothing but still count
 * down, so the result still comes after the last answer.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.EngineInstance;
import com.bytedance.im.core.proto.ActionType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkMessageRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

/**
 * Removes a kind of mark from the messages of several conversations; the result counts them.
 */
public class BatchUnmarkMessageHandler extends IMBaseHandler<EngineInstance> {
    /**
     * Answers still due. It is set before anything is sent, so each answer can count it down.
     */
    private int left;
    /**
     * Shared by every request in a batch, so an instance serves a single batchUnmarkMessage call.
     */
    private final EngineInstance result = new EngineInstance();

    BatchUnmarkMessageHandler(ResultCallback2<EngineInstance> callback) {
        super(IMCMD.MARK_MESSAGE.getValue(), callback);
    }

    void batchUnmarkMessage(String conversationId, long uid, int conversationType, List<Long> conversationShortIdList,
                            ActionType actionType, long sequenceId) {
        result.conversationId = conversationId;
        // With no short ids nothing is sent, and the result comes back at once with its count
        // untouched.
        if (conversationShortIdList == null || conversationShortIdList.isEmpty()) {
            callbackResult(result);
            return;
        }
        left = conversationShortIdList.size();
        for (Long shortId : conversationShortIdList) {
            MarkMessageRequestBody body = new MarkMessageRequestBody.Builder()
                    .conversation_id(conversationId)
                    .conversation_short_id(shortId)
                    .conversation_type(conversationType)
                    .mark(false)
                    .action_type(actionType)
                    .uid(uid)
                    .build();
            sendRequest(0, new RequestBody.Builder().mark_message_body(body).build(), null);
        }
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.mark_message_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        if (item.isSuccess() && isSuccess(item) && item.getResponse().body.mark_message_body.count != null) {
            // Example: three requests answering 2, an error and 5 give a count of 7 when the third
            // answer arrives.
            result.count += item.getResponse().body.mark_message_body.count;
        }
        if (--left == 0) {
            callbackResult(result);
        }
        executeNext.run();
    }
}
