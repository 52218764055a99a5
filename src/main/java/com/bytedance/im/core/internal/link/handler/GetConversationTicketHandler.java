/*
 * Sends a GET_CONVERSATION_TICKET request for a short id and a minimum index, and passes the
 * returned ticket string to the callback.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.GetConversationTicketRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Asks the server for a conversation's ticket (needed to send to it).
 */
public class GetConversationTicketHandler extends IMBaseHandler<String> {
    GetConversationTicketHandler(ResultCallback2<String> callback) {
        super(IMCMD.GET_CONVERSATION_TICKET.getValue(), callback);
    }

    void getTicket(int inboxType, long shortId, long minIndex) {
        GetConversationTicketRequestBody body = new GetConversationTicketRequestBody.Builder()
                .conversation_short_id(shortId).min_index(minIndex).build();
        // No params are attached: the response alone carries the result, and nothing is stored
        // locally.
        sendRequest(inboxType, new RequestBody.Builder().get_conversation_ticket_body(body).build(), null);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // Only the presence of the body is checked, not the ticket field inside it.
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.get_conversation_ticket_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // A failure goes to callbackError with the item, and executeNext runs on both paths.
        if (item.isSuccess() && isSuccess(item)) {
            callbackResult(item.getResponse().body.get_conversation_ticket_body.ticket);
        } else {
            callbackError(item);
        }
        executeNext.run();
    }
}
