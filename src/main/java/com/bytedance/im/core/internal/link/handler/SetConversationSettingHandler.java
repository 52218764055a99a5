/*
 * Changes one of the user's settings of a conversation, such as mute, stick on top, push status or
 * favorite, on the server and stores the settings the server returns. Each change method puts one
 * field on a request builder, with booleans sent as 1 or 0, and calls set. set rejects missing or
 * local conversations and sends with the conversation id as the request param. handleResponse
 * converts the returned setting info and writes it on a background task, then updates the cached
 * conversation, notifies the manager and the callback, and advances the queue.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationSettingDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationSetting;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SetConversationSettingInfoRequestBody;
import com.bytedance.im.core.proto.SetConversationSettingInfoResponseBody;

/**
 * Changes one of the user's settings of a conversation (mute, pin, favorite, push state) on the
 * server, then stores the settings it answers.
 */
public class SetConversationSettingHandler extends IMBaseHandler<Conversation> {
    SetConversationSettingHandler() {
        super(IMCMD.SET_CONVERSATION_SETTING_INFO.getValue());
    }

    SetConversationSettingHandler(ResultCallback2<Conversation> callback) {
        super(IMCMD.SET_CONVERSATION_SETTING_INFO.getValue(), callback);
    }

    long changeMute(String conversationId, boolean isMute, RequestCallback callback) {
        // true sends 1 and false sends 0; the other boolean setters follow the same rule.
        return set(conversationId, new SetConversationSettingInfoRequestBody.Builder().mute(isMute ? 1 : 0), callback);
    }

    long changeStickTop(String conversationId, boolean isStickTop, RequestCallback callback) {
        return set(conversationId, new SetConversationSettingInfoRequestBody.Builder().stick_on_top(isStickTop ? 1 : 0), callback);
    }

    long changePushState(String conversationId, int pushState, RequestCallback callback) {
        // pushState is sent as given, with no range check here.
        return set(conversationId, new SetConversationSettingInfoRequestBody.Builder().push_status(pushState), callback);
    }

    long changeFavorite(String conversationId, boolean isFavorite) {
        // There is no per-request callback, so the outcome reaches only the handler's own
        // callback.
        return set(conversationId, new SetConversationSettingInfoRequestBody.Builder().favorite(isFavorite ? 1 : 0), null);
    }

    private long set(String conversationId, SetConversationSettingInfoRequestBody.Builder builder, RequestCallback callback) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // Error -1017 goes to the handler's ResultCallback2 and -1 is returned; the
        // RequestCallback is not called.
        if (conversation == null || conversation.isLocal()) {
            callbackError(RequestItem.buildError(-1017));
            return -1;
        }
        SetConversationSettingInfoRequestBody body = builder
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .build();
        // Returns the value of sendRequest; the conversation id param is read back as index 0.
        return sendRequest(conversation.getInboxType(), new RequestBody.Builder().set_conversation_setting_info_body(body).build(),
                callback, conversationId);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // A response counts as success only when it carries setting_info.
        return item.getResponse() != null && item.getResponse().body != null
                && item.getResponse().body.set_conversation_setting_info_body != null
                && item.getResponse().body.set_conversation_setting_info_body.setting_info != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        final String conversationId = (String) item.getParams()[0];
        // On a failed request or missing setting info, the error callback runs and the queue
        // advances with local data unchanged.
        if (!item.isSuccess() || !isSuccess(item)) {
            callbackError(item);
            executeNext.run();
            return;
        }
        SetConversationSettingInfoResponseBody body = item.getResponse().body.set_conversation_setting_info_body;
        // The setting is built from the response alone, and setSettingInfo below puts it in place
        // of the cached settings.
        final ConversationSetting setting = ConvertUtils.convert(conversationId, body.setting_info);
        // The store finishes before the cache and listeners see the new setting.
        Task.execute(() -> IMConversationSettingDao.insertOrUpdate(setting), saved -> {
            Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
            // If the conversation is missing from the cache, the setting is stored anyway and the
            // callback gets null.
            if (conversation != null) {
                conversation.setSettingInfo(setting);
                ConversationManager.getInstance().onUpdateConversation(conversation, 5);
            }
            callbackResult(conversation);
            executeNext.run();
        });
    }
}
