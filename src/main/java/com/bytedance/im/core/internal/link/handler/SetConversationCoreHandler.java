/*
 * Changes a group's name, description, icon or notice on the server and stores the core info the
 * server returns. Each update method puts one field on a request builder and calls set. set checks
 * the conversation, adds the optional ext map, fills in the conversation ids and type, and sends
 * with the conversation id as the request param. handleResponse converts the returned core info
 * and writes it to the database on a background task. It then attaches the core info to the cached
 * conversation, notifies the manager and the result callback, and only then advances the queue.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationCoreDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationCore;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SetConversationCoreInfoRequestBody;

import java.util.Map;

/**
 * Changes a group's name, description, icon or notice (with ext) on the server, then stores the
 * core it answers.
 */
public class SetConversationCoreHandler extends IMBaseHandler<Conversation> {
    SetConversationCoreHandler() {
        super(IMCMD.SET_CONVERSATION_CORE_INFO.getValue());
    }

    SetConversationCoreHandler(ResultCallback2<Conversation> callback) {
        super(IMCMD.SET_CONVERSATION_CORE_INFO.getValue(), callback);
    }

    /**
     * The three-argument overloads send no ext map.
     */
    long updateName(String conversationId, String name, RequestCallback callback) { return updateName(conversationId, name, null, callback); }

    long updateDesc(String conversationId, String desc, RequestCallback callback) { return updateDesc(conversationId, desc, null, callback); }

    long updateIcon(String conversationId, String icon, RequestCallback callback) { return updateIcon(conversationId, icon, null, callback); }

    long updateNotice(String conversationId, String notice, RequestCallback callback) { return updateNotice(conversationId, notice, null, callback); }

    long updateName(String conversationId, String name, Map<String, String> ext, RequestCallback callback) {
        return set(conversationId, new SetConversationCoreInfoRequestBody.Builder().name(name), ext, callback);
    }

    long updateDesc(String conversationId, String desc, Map<String, String> ext, RequestCallback callback) {
        return set(conversationId, new SetConversationCoreInfoRequestBody.Builder().desc(desc), ext, callback);
    }

    long updateIcon(String conversationId, String icon, Map<String, String> ext, RequestCallback callback) {
        return set(conversationId, new SetConversationCoreInfoRequestBody.Builder().icon(icon), ext, callback);
    }

    long updateNotice(String conversationId, String notice, Map<String, String> ext, RequestCallback callback) {
        return set(conversationId, new SetConversationCoreInfoRequestBody.Builder().notice(notice), ext, callback);
    }

    /**
     * Returns the value of sendRequest, or -1 when nothing was sent. Each request carries only the
     * one field the caller put on the fresh builder, plus ext.
     */
    private long set(String conversationId, SetConversationCoreInfoRequestBody.Builder builder, Map<String, String> ext,
                     RequestCallback callback) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // Local conversations are refused like missing ones. Error -1017 goes to the handler's
        // ResultCallback2, not to the RequestCallback argument, and -1 is returned.
        if (conversation == null || conversation.isLocal()) {
            callbackError(RequestItem.buildError(-1017));
            return -1;
        }
        // A null ext leaves the field unset on the builder.
        if (ext != null) {
            builder.ext(ext);
        }
        SetConversationCoreInfoRequestBody body = builder
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .build();
        // The conversation id param is read back as index 0 in handleResponse.
        return sendRequest(conversation.getInboxType(), new RequestBody.Builder().set_conversation_core_info_body(body).build(),
                callback, conversationId);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // A response counts as success only when it carries core_info.
        return item.getResponse() != null && item.getResponse().body != null
                && item.getResponse().body.set_conversation_core_info_body != null
                && item.getResponse().body.set_conversation_core_info_body.core_info != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        final String conversationId = (String) item.getParams()[0];
        // On a failed request or a missing core_info, the error callback runs and the queue
        // advances without touching local data.
        if (!item.isSuccess() || !isSuccess(item)) {
            callbackError(item);
            executeNext.run();
            return;
        }
        final ConversationCore core = ConvertUtils.convert(conversationId, null, item.getResponse().body.set_conversation_core_info_body.core_info);
        // The database is written first and memory second, so the cache changes only after the
        // store task completes.
        Task.execute(() -> IMConversationCoreDao.insertOrUpdate(core), saved -> {
            Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
            // If the conversation has left the cache meanwhile, the core info is still stored but
            // the callback receives null.
            if (conversation != null) {
                conversation.setCoreInfo(core);
                ConversationManager.getInstance().onUpdateConversation(conversation, 6);
            }
            callbackResult(conversation);
            // The queue waits until storing and notifying have finished.
            executeNext.run();
        });
    }
}
