/*
 * Asks the server to give several members of a known conversation one role, with optional business
 * extras, and stores the members the server returns. changeRole builds the request from the
 * locally held conversation and passes conversationId along as the request's parameter.
 * handleResponse reads that parameter back, writes the converted members to the member table,
 * updates ConversationManager, then reports the server's body. The request queue moves on only
 * after these steps, or at once on failure.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantRequestBody;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;
import java.util.Map;

/**
 * Changes the role of several members at once; the members the server answers are stored.
 */
public class BatchUpdateMemberHandler extends IMBaseHandler<BatchUpdateConversationParticipantResponseBody> {
    BatchUpdateMemberHandler(ResultCallback2<BatchUpdateConversationParticipantResponseBody> callback) {
        super(IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT.getValue(), callback);
    }

    void changeRole(String conversationId, List<Long> userIds, int role, Map<String, String> ext) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // The short id and the type come from the local conversation. So an unknown conversation,
        // like a null user list, fails with -1017 and nothing is sent.
        if (conversation == null || userIds == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        BatchUpdateConversationParticipantRequestBody.Builder builder = new BatchUpdateConversationParticipantRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .user_ids(userIds)
                .role(role);
        if (ext != null) {
            builder.biz_ext(ext);
        }
        // conversationId is the request's only parameter; handleResponse takes it back from
        // getParams()[0].
        sendRequest(conversation.getInboxType(), new RequestBody.Builder().batch_update_conversation_participant_body(builder.build()).build(),
                null, conversationId);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null
                && item.getResponse().body.batch_update_conversation_participant_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        final String conversationId = (String) item.getParams()[0];
        // Any failure, whether in transport or a missing body, reaches the caller as an error, and
        // nothing is stored.
        if (!item.isSuccess() || !isSuccess(item)) {
            callbackError(item);
            executeNext.run();
            return;
        }
        final BatchUpdateConversationParticipantResponseBody body = item.getResponse().body.batch_update_conversation_participant_body;
        final List<ConversationMember> members = ConvertUtils.convert(conversationId, body.participants);
        // executeNext runs only from the second block, after the save and the in-memory update, so
        // the next queued request starts after the members are stored.
        Task.execute(() -> IMConversationMemberDao.insertOrUpdateMember(conversationId, 2, members), saved -> {
            ConversationManager.getInstance().updateMembers(members);
            callbackResult(body);
            executeNext.run();
        });
    }
}
