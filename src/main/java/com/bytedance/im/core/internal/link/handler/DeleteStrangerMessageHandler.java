/*
 * Sends a delete for one stranger message over HTTP and hands the same Message back to the
 * callback on success. The message travels with the request as its first param, so handleResponse
 * reads it back from requestItem.getParams()[0] instead of keeping it in a field.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class DeleteStrangerMessageHandler extends IMBaseHandler<Message> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public DeleteStrangerMessageHandler() {
        super(IMCMD.DELETE_STRANGER_MESSAGE.getValue());
    }

    
    public DeleteStrangerMessageHandler(ResultCallback2<Message> resultCallback) {
        super(IMCMD.DELETE_STRANGER_MESSAGE.getValue(), resultCallback);
    }

    /**
     * msg must be non-null, since its short id and server id are read directly.
     */
    public void delete(int inboxType, Message msg) {
        if (PatchProxy.proxy(new Object[]{inboxType, msg}, this, changeQuickRedirect, false, 27092).isSupported) {
            return;
        }
        DeleteStrangerMessageRequestBody body = new DeleteStrangerMessageRequestBody.Builder()
                .conversation_short_id(msg.getConversationShortId())
                .server_message_id(msg.getMsgId())
                .build();
        // Passing msg as the trailing argument puts it at getParams()[0]; moving or dropping it
        // breaks the cast in handleResponse.
        sendRequest(inboxType, new RequestBody.Builder().delete_stranger_message_body(body).build(), null, msg);
    }


    @Override
    public boolean forceHttp() {
        // Requests HTTP transport for this command.
        return true;
    }

    @Override
    public void handleResponse(RequestItem requestItem, Runnable onTimeoutCallback) {
        if (PatchProxy.proxy(new Object[]{requestItem, onTimeoutCallback}, this, changeQuickRedirect, false, 27091).isSupported) {
            return;
        }
        if (requestItem.isSuccess()) {
            Message message = (Message) requestItem.getParams()[0];
            callbackResult(message);
        } else {
            callbackError(requestItem);
        }
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        // Returns true for every item, so only requestItem.isSuccess() decides the branch in
        // handleResponse.
        return true;
    }
}
