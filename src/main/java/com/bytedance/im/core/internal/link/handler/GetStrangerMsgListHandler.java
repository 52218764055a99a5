/*
 * Loads the messages of one stranger conversation, by its short id, over HTTP. get sends the
 * request through the base class without asking the server to reset the unread count.
 * handleResponse either converts the returned messages and passes them to the ResultCallback2, or
 * reports an IMException when the call or the response section failed.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.GetStrangerMessagesRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

public class GetStrangerMsgListHandler extends IMBaseHandler<List<Message2>> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GetStrangerMsgListHandler(ResultCallback2<List<Message2>> listener) {
        super(IMCMD.GET_STRANGER_MESSAGES_IN_CONVERSATION.getValue(),listener);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27213);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
            // Valid only when both the body and the stranger-messages section exist; the messages
            // list inside the section is not checked here.
            return !(item.getResponse().body==null || item.getResponse().body.get_stranger_messages_body == null);
    }

    public void get(int inboxType, long conversationShortId) {
        if(PatchProxy.proxy(new Object[]{inboxType, conversationShortId}, this, changeQuickRedirect, false, 27214).isSupported)
        {
            return;
        }
        // reset_unread_count is sent as false, so fetching the list does not ask the server to
        // clear the conversation's unread count.
        GetStrangerMessagesRequestBody getStrangerMessagesRequestBody =
                new GetStrangerMessagesRequestBody.Builder().reset_unread_count(false).conversation_short_id(conversationShortId).build();
        sendRequest(inboxType ,new RequestBody.Builder().get_stranger_messages_body(getStrangerMessagesRequestBody).build(), null);
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        if(PatchProxy.proxy(new Object[]{item,executeNext}, this, changeQuickRedirect, false, 27212).isSupported) {
            return;
        }
        if(!item.isSuccess() || !isSuccess(item)){
            // The base class builds the error from the item through IMException.fromItem, and the
            // item is then logged as a failure.
            callbackError(item);
            DebugLogSink.log(item, false).flush();
        }
        else {
            // The one-argument callbackResult calls onSuccess only, so no cursor or has-more data
            // reaches the listener.
            callbackResult(ConvertUtils.convertStrangerMessageList(item.getResponse().body.get_stranger_messages_body.messages));
            DebugLogSink.log(item, true).flush();
        }
    }

    @Override
    public boolean forceHttp() {
        return true;
    }
}
