/*
 * Sends a request that changes one participant of a conversation, either its alias or its role,
 * and applies the server's reply locally. changeAlias and changeRole build the request from the
 * cached Conversation and pass conversationId to sendRequest. When the reply arrives,
 * handleResponse checks it with isSuccess and converts the returned Participant to a
 * ConversationMember. It stores that member through IMConversationMemberDao inside a Task, then
 * updates ConversationManager and reports the member or an error. Each outcome ends by running
 * doneCall.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Participant;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UpdateConversationParticipantRequestBody;

import java.util.Collections;
import java.util.Map;

public final class UpdateMemberHandler extends IMBaseHandler<ConversationMember> {
    /**
     * Each method first offers its arguments to PatchProxy.proxy. When the result reports
     * isSupported, that result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    UpdateMemberHandler() {
        super(IMCMD.UPDATE_CONVERSATION_PARTICIPANT.getValue());
    }

    UpdateMemberHandler(ResultCallback2<ConversationMember> resultCallback) {
        super(IMCMD.UPDATE_CONVERSATION_PARTICIPANT.getValue(), resultCallback);
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestItem}, this, changeQuickRedirect, false, 27576);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True only when the reply has a body, an update_conversation_participant_body, a non-null
        // status equal to OP_SUCCEED and a non-null participant. For example, OP_SUCCEED with no
        // participant still fails, so handleResponse can read the participant without checking it
        // for null.
        return !(requestItem.getResponse().body == null ||
                requestItem.getResponse().body.update_conversation_participant_body == null ||
                requestItem.getResponse().body.update_conversation_participant_body.status == null ||
                requestItem.getResponse().body.update_conversation_participant_body.status != ConversationOperationStatus.OP_SUCCEED.getValue()
                || requestItem.getResponse().body.update_conversation_participant_body.participant == null);
    }

    @Override
    public void handleResponse(final RequestItem requestItem, final Runnable doneCall) {
        if (PatchProxy.proxy(new Object[]{requestItem, doneCall}, this, changeQuickRedirect, false, 27575).isSupported) {
            return;
        }
        // The conversation id is read back as the first request parameter, which both send methods
        // below pass to sendRequest as conversationId.
        final String conversationId = (String) requestItem.getParams()[0];
        // Both the transport result and the body check must pass. On failure the error comes from
        // the request item and doneCall runs before the early return, so no Task is started.
        if (!requestItem.isSuccess() || !isSuccess(requestItem)) {
            DebugLogSink.event(requestItem, false).put("conversation_id", conversationId).send();
            callbackError(requestItem);
            doneCall.run();
            return;
        }

        final Participant part = requestItem.getResponse().body.update_conversation_participant_body.participant;

        Task.execute(new ITaskRunnable<ConversationMember>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public ConversationMember onRun() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27573);
                if (proxyResult.isSupported) {
                    return (ConversationMember) proxyResult.result;
                }
                // The value returned here is handed to onCallback, where null stands for a failed
                // database write.
                ConversationMember member = ConvertUtils.convert(conversationId, part);

                Conversation conversation = ConversationManager.inst().getConversation(conversationId);
                // A conversation missing from ConversationManager gives scene -1 instead of
                // stopping the write.
                int scene = (conversation == null) ? -1 : conversation.getConversationType();
                boolean success = IMConversationMemberDao.insertOrUpdateMember(conversationId, scene, Collections.singletonList(member));
                // A false result from the one-element insertOrUpdateMember call becomes null, so a
                // member that was not stored is never delivered.
                return success ? member : null;
            }
        }, new ITaskCallback<ConversationMember>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCallback(ConversationMember result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27574).isSupported) {
                    return;
                }
                if (result != null) {
                    // The in-memory members are updated only after the database write succeeded.
                    ConversationManager.inst().updateMembers(Collections.singletonList(result));
                    DebugLogSink.event(requestItem, true).put("conversation_id", conversationId).send();
                    callbackResult(result);
                } else {
                    // Even though the server reply succeeded, a failed local write is reported
                    // with the fixed code -3001 rather than the reply.
                    callbackError(RequestItem.buildError(-3001));
                }
                doneCall.run();
            }
        });
    }

    /**
     * change nick name
     */
    public long changeAlias(String conversationId, long participantId, String newAlias, Map<String, String> ext, RequestCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversationId, participantId, newAlias, ext, callback}, this, changeQuickRedirect, false, 27577);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }


        // The short id, type and inbox type are read from this cached conversation, so the
        // conversation is expected to be loaded in ConversationManager before the call.
        Conversation conversation = ConversationManager.inst().getConversation(conversationId);

        UpdateConversationParticipantRequestBody.Builder builder = new UpdateConversationParticipantRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .user_id(participantId)
                .alias(newAlias)
                .is_alias_set(true);

        // biz_ext is set only for a non-null map; for null it stays out of the request.
        if (ext != null) {
            builder.biz_ext(ext);
        }
        UpdateConversationParticipantRequestBody body =
                builder.build();

        RequestBody requestBody = new RequestBody.Builder()
                .update_conversation_participant_body(body)
                .build();

        return sendRequest(conversation.getInboxType(), requestBody, callback, conversationId);
    }

    /**
     * change role
     */
    public long changeRole(String conversationId, long participantId, int newRole, Map<String, String> ext, RequestCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversationId, participantId, newRole, ext, callback}, this, changeQuickRedirect, false, 27578);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }


        // Builds the same request as changeAlias from the cached conversation, with role in place
        // of alias and is_alias_set, so the same precondition on the cached conversation applies.
        Conversation conversation = ConversationManager.inst().getConversation(conversationId);

        UpdateConversationParticipantRequestBody.Builder builder = new UpdateConversationParticipantRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .user_id(participantId)
                .role(newRole);

        if (ext != null) {
            builder.biz_ext(ext);
        }

        UpdateConversationParticipantRequestBody body =
                builder.build();

        RequestBody requestBody = new RequestBody.Builder()
                .update_conversation_participant_body(body)
                .build();

        return sendRequest(conversation.getInboxType(), requestBody, callback, conversationId);
    }
}
