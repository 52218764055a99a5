/*
 * Asks the server over HTTP for the participants' min indexes of one conversation that
 * ConversationManager already holds, and hands the list of ParticipantMinIndex to the handler's
 * callback. get looks the conversation up and reports error -1017 through callbackError when it is
 * missing or local. Otherwise it sends a request with the conversation's short id, type and id in
 * the conversation's inbox, passing the Conversation itself as the request parameter.
 * handleResponse reads that Conversation back, delivers either the indexes or the error, and then
 * reports the outcome to DebugLogSink with the conversation id and type.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.GetConversationParticipantsMinIndexV3RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantMinIndex;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

public class GetConversationParticipantsMinIndexHandler extends IMBaseHandler<List<ParticipantMinIndex>> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GetConversationParticipantsMinIndexHandler() {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue());
    }

    public GetConversationParticipantsMinIndexHandler(ResultCallback2<List<ParticipantMinIndex>> callback2) {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue(), callback2);
    }

    @Override
    public boolean forceHttp() {
        return true;
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27144);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null item, response, body or participants_min_index_body all give false; the indexes
        // list itself is not checked and may still be null.
        return item == null || item.getResponse() == null || item.getResponse().body == null || item.getResponse().body.participants_min_index_body == null ? false : true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable completeTask) {
        if (PatchProxy.proxy(new Object[]{item, completeTask}, this, changeQuickRedirect, false, 27143).isSupported) {
            return;
        }
        boolean success = item.isSuccess();
        success = success && isSuccess(item);
        // params[0] is the Conversation set in get, so the id and type in the report come from the
        // local object, not from the response.
        Conversation conversation = (Conversation) item.getParams()[0];
        String conversationId = conversation.getConversationId();

        if (success) {
            callbackResult(item.getResponse().body.participants_min_index_body.indexes);
        } else {
            callbackError(item);
        }
        // Reported after the callback on both outcomes.
        DebugLogSink.create(item, success)
                .addParam("conversation_id", conversationId)
                .addParam("conversation_type", Integer.valueOf(conversation.getConversationType()))
                .report();
    }

    public void get(String conversationId) {
        if (PatchProxy.proxy(new Object[]{conversationId}, this, changeQuickRedirect, false, 27145).isSupported) {
            return;
        }
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // Missing and local conversations are rejected before any request is built, and the caller
        // gets the error synchronously.
        if (conversation == null || conversation.isLocal()) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        GetConversationParticipantsMinIndexV3RequestBody request = new GetConversationParticipantsMinIndexV3RequestBody.Builder()
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .conversation_id(conversation.getConversationId())
                .build();
        RequestBody requestBody = new RequestBody.Builder()
                .participants_min_index_body(request).build();
        // The conversation's own inbox type is used, and the Conversation is passed so
        // handleResponse can read it back.
        sendRequest(conversation.getInboxType(), requestBody, null, new Object[]{
                conversation
        });
    }
}
