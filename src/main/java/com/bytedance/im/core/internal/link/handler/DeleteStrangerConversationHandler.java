/*
 * Asks the server to delete a stranger conversation, always over HTTP, and reports true to the
 * callback on success or the request item as the error otherwise.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class DeleteStrangerConversationHandler extends IMBaseHandler<Boolean> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public DeleteStrangerConversationHandler(ResultCallback2<Boolean> resultCallback) {
        super(IMCMD.DELETE_STRANGER_CONVERSATION.getValue(), resultCallback);
    }

    public void delete(int inboxType, long conversationId) {
        if (PatchProxy.proxy(new Object[]{inboxType, conversationId}, this, changeQuickRedirect, false, 27090).isSupported) {
            return;
        }
        // The conversationId argument is sent as the conversation short id.
        DeleteStrangerConversationRequestBody body = new DeleteStrangerConversationRequestBody.Builder()
                .conversation_short_id(conversationId)
                .build();
        sendRequest(inboxType, new RequestBody.Builder().delete_stranger_conversation_body(body).build(), null);
    }

    
    @Override
    public boolean forceHttp() {
        // Requests HTTP transport for this command.
        return true;
    }

    
    @Override
    public void handleResponse(RequestItem requestItem, Runnable onTimeoutCallback) {
        if (PatchProxy.proxy(new Object[]{requestItem, onTimeoutCallback}, this, changeQuickRedirect, false, 27089).isSupported) {
            return;
        }
        if (requestItem.isSuccess()) {
            callbackResult(true);
        } else {
            callbackError(requestItem);
        }
    }

    
    @Override
    public boolean isSuccess(RequestItem requestItem) {
        // Returns true for every item, leaving the decision to requestItem.isSuccess() in
        // handleResponse.
        return true;
    }
}
