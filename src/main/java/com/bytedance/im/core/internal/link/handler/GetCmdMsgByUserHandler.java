/*
 * Pulls command messages page by page for one inbox. pull reads the stored command index, and
 * pullFrom sends it as the cursor. handleResponse passes each returned command to CommandMessage,
 * stores next_cmd_index and, when has_more is true, requests the next page from that index. The
 * stored index is the state shared between pulls, so a later pull resumes where the last saved
 * page ended.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.SPUtils;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessagesPerUserRequestBody;
import com.bytedance.im.core.proto.MessagesPerUserResponseBody;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Pull of command messages (link mode 1) from the saved cmd index: each command is handled, the
 * next index saved, and further pages pulled while there are more.
 */
public class GetCmdMsgByUserHandler extends IMBaseHandler<Boolean> {
    private final int inboxType;

    GetCmdMsgByUserHandler(int inboxType) {
        super(IMCMD.GET_CMD_MESSAGES.getValue());
        this.inboxType = inboxType;
    }

    /**
     * The reason argument is not read, so every pull starts from the saved index.
     */
    void pull(int reason) {
        pullFrom(SPUtils.get().getCmdIndex(inboxType));
    }

    private void pullFrom(long cursor) {
        MessagesPerUserRequestBody body = new MessagesPerUserRequestBody.Builder().cursor(cursor).build();
        sendRequest(inboxType, new RequestBody.Builder().messages_per_user_body(body).build(), null);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.messages_per_user_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        // Both a transport success and a present messages_per_user_body are required; otherwise
        // the error callback fires and the saved index is left unchanged.
        if (item.isSuccess() && isSuccess(item)) {
            MessagesPerUserResponseBody body = item.getResponse().body.messages_per_user_body;
            if (body.messages != null) {
                for (MessageBody message : body.messages) {
                    CommandMessage.handle(message);
                }
            }
            // The index is saved after the commands are handled and before the next page is
            // requested, so if a follow-up fails, the next pull still starts past this page.
            if (body.next_cmd_index != null) {
                SPUtils.get().setCmdIndex(inboxType, body.next_cmd_index);
            }
            // A true has_more with no next_cmd_index stops paging, because there would be no
            // cursor to send.
            if (Boolean.TRUE.equals(body.has_more) && body.next_cmd_index != null) {
                pullFrom(body.next_cmd_index);
            }
            // Success is reported for this page even while a follow-up page is still in flight.
            callbackResult(true);
        } else {
            callbackError(item);
        }
        executeNext.run();
    }
}
