/*
 * Turns the given members into a list of uids and sends a silent request for them, with the
 * optional ext map. On the answer it reports the uids the server names, or else the ones sent, to
 * both the observers and the callback. The uids ride along as item params so the answer can fall
 * back to them.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.SecUserIdResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SilentRequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mutes some members of a group, or lifts it; the callback gets the members changed.
 */
public class SilentMemberHandler extends IMBaseHandler<List<Long>> {
    SilentMemberHandler(ResultCallback2<List<Long>> callback) {
        super(IMCMD.SILENT.getValue(), callback);
    }

    void setMemberSilent(boolean isMute, String conversationId, List<SecUserIdResult> members, Map<String, String> ext) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // A null members list is treated like an unknown conversation: error -1017, and nothing is
        // sent.
        if (conversation == null || members == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        // Keeps the order and any duplicates of the given members; an empty list still sends a
        // request with no uids.
        List<Long> uids = new ArrayList<>();
        for (SecUserIdResult m : members) {
            uids.add(m.uid);
        }
        SilentRequestBody.Builder builder = new SilentRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .silent(isMute)
                .members(uids);
        // The ext map is set only when present, so a null map leaves the builder's default.
        if (ext != null) {
            builder.biz_ext(ext);
        }
        // Param order matters to handleResponse: [0] conversation id, [1] Boolean mute flag, [2]
        // the uid list sent.
        sendRequest(conversation.getInboxType(), new RequestBody.Builder().silent_body(builder.build()).build(), null, conversationId, isMute, uids);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        String conversationId = (String) item.getParams()[0];
        // Unchecked cast of the list stored at params[2] by setMemberSilent.
        List<Long> uids = (List<Long>) item.getParams()[2];
        if (item.isSuccess()) {
            // The server's member list replaces the sent uids only when the body, the silent body
            // and a non-empty list are all present. Example: sent [1,2,3] and answered [2] gives
            // [2], while an empty answer keeps [1,2,3].
            if (item.getResponse().body != null && item.getResponse().body.silent_body != null
                    && !item.getResponse().body.silent_body.members.isEmpty()) {
                uids = item.getResponse().body.silent_body.members;
            }
            // 1 for mute and 0 for unmute, with the same uid list the callback then gets.
            ObserverUtils.inst().onSilentMembers(conversationId, (Boolean) item.getParams()[1] ? 1 : 0, uids);
            callbackResult(uids);
        } else {
            callbackError(item);
        }
        executeNext.run();
    }
}
