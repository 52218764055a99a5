/*
 * Looks up the cached conversation and, if found, sends a silent request built from its short id,
 * type, the on/off flag and the filter flag. The conversation id and flag travel as the item's
 * params, so handleResponse can tell observers and the callback which group changed and in which
 * direction.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SilentRequestBody;

/**
 * Mutes a whole group (only its managers may then speak) or lifts it.
 */
public class SilentConversationHandler extends IMBaseHandler<String> {
    SilentConversationHandler(ResultCallback2<String> callback) {
        super(IMCMD.SILENT.getValue(), callback);
    }

    void setConversationSilent(boolean isSwitchOn, boolean filterOther, String conversationId) {
        // A conversation unknown to ConversationManager fails at once with client code -1017, and
        // no request is sent.
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        SilentRequestBody body = new SilentRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .silent(isSwitchOn)
                .filter_other(filterOther)
                .build();
        // The order of the trailing params is fixed: [0] is the conversation id and [1] the
        // Boolean flag, and handleResponse reads them back by those indexes.
        sendRequest(conversation.getInboxType(), new RequestBody.Builder().silent_body(body).build(), null, conversationId, isSwitchOn);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // Returns true for every item, and handleResponse judges success itself from
        // item.isSuccess().
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        String conversationId = (String) item.getParams()[0];
        if (item.isSuccess()) {
            // Observers get 1 when silence was switched on and 0 when it was lifted.
            ObserverUtils.inst().onSilentConversation(conversationId, (Boolean) item.getParams()[1] ? 1 : 0);
            callbackResult(conversationId);
        } else {
            callbackError(item);
        }
        // executeNext runs after either branch, once per response.
        executeNext.run();
    }
}
