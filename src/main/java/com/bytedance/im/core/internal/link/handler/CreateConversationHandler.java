/*
 * Creates a single or group conversation on the server and keeps what comes back. Every entry
 * point goes through create, which builds the participant list around the current user and sends
 * the request with the inbox type as its parameter. handleResponse saves the returned
 * conversation, adds it to ConversationManager or updates the copy held there, and reports it.
 * Only the CREATE_CONVERSATION_V2 command is used.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.CreateConversationParams;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.CreateConversationV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Creates a conversation on the server (a single chat with one user, or a group) and saves what
 * the server answers; a single chat that already exists comes back as it is.
 */
public class CreateConversationHandler extends IMBaseHandler<Conversation> {

    CreateConversationHandler() {
        super(IMCMD.CREATE_CONVERSATION_V2.getValue());
    }

    CreateConversationHandler(ResultCallback2<Conversation> callback) {
        super(IMCMD.CREATE_CONVERSATION_V2.getValue(), callback);
    }

    /**
     * Single or group follows params.conversationType, and name, description and extras come from
     * params too. Unlike the other entry points, it passes no RequestCallback and drops the
     * returned value.
     */
    void createConversation(CreateConversationParams params) {
        create(params.inboxType, params.conversationType, params.memberIds, params.name, params.desc, params.coreExt, null);
    }

    long createSingleConversation(int inboxType, long targetBizId, RequestCallback callback) {
        return createSingleConversation(inboxType, targetBizId, null, callback);
    }

    long createSingleConversation(int inboxType, long targetBizId, Map<String, String> coreExt, RequestCallback callback) {
        // A single chat lists only the target besides the current user; name and description are
        // left null.
        return create(inboxType, IMEnum.ConversationType.ONE_TO_ONE_CHAT, Collections.singletonList(targetBizId), null, null, coreExt, callback);
    }

    long createGroupConversation(int groupType, List<Long> memberIds, RequestCallback callback) {
        return createGroupConversation(groupType, memberIds, null, null, callback);
    }

    long createGroupConversation(int groupType, List<Long> memberIds, String desc, Map<String, String> coreExt, RequestCallback callback) {
        return create(groupType, IMEnum.ConversationType.GROUP_CHAT, memberIds, null, desc, coreExt, callback);
    }

    private long create(int inboxType, int conversationType, List<Long> memberIds, String name, String desc,
                        Map<String, String> coreExt, RequestCallback callback) {
        // The current user always comes first. Example: uid 10 and memberIds [20, 10, null, 20]
        // give [10, 20], since nulls and repeats are dropped, including the user's own id.
        List<Long> participants = new ArrayList<>();
        participants.add(IMClient.inst().getUid());
        if (memberIds != null) {
            for (Long id : memberIds) {
                if (id != null && !participants.contains(id)) {
                    participants.add(id);
                }
            }
        }
        CreateConversationV2RequestBody.Builder builder = new CreateConversationV2RequestBody.Builder()
                .conversation_type(conversationType)
                .participants(participants)
                .persistent(true)
                .inbox_type(inboxType)
                .name(name)
                .description(desc);
        if (coreExt != null) {
            builder.biz_ext(coreExt);
        }
        // inboxType is sent both as the routing value and as the request's only parameter, which
        // handleResponse reads back from params[0]. The long from sendRequest is returned to the
        // caller.
        return sendRequest(inboxType, new RequestBody.Builder().create_conversation_v2_body(builder.build()).build(), callback, inboxType);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null
                && item.getResponse().body.create_conversation_v2_body != null
                && item.getResponse().body.create_conversation_v2_body.conversation != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        if (!item.isSuccess() || !isSuccess(item)) {
            callbackError(item);
            executeNext.run();
            return;
        }
        final int inboxType = (Integer) item.getParams()[0];
        final ConversationInfoV2 info = item.getResponse().body.create_conversation_v2_body.conversation;
        // saveSingleConversation gets the server time and the returned info. Its pair holds the
        // conversation, and a flag choosing between adding it (true) and updating the one held
        // (false).
        Task.execute(() -> GetConversationInfoHandler.saveSingleConversation(inboxType, IMClient.inst().getServerTime(), info), result -> {
            if (result == null || result.first == null) {
                // When nothing was saved, the caller gets -3001 as an error, even though the
                // server did answer.
                callbackError(RequestItem.buildError(-3001));
            } else {
                if (result.second) {
                    ConversationManager.getInstance().add(result.first);
                } else {
                    ConversationManager.getInstance().onUpdateConversation(result.first, 0);
                }
                callbackResult(result.first);
            }
            // The queue goes on only after the save and the manager update have both finished.
            executeNext.run();
        });
    }
}
