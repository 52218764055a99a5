/*
 * Fetches messages of one conversation from the server by a list of server message ids and hands
 * them to a callback as Message2 objects. doRequest builds the request body and sends it under the
 * command set in the constructor; handleResponse later checks the reply with isSuccess, converts
 * each returned MessageInfo into a Message2 carrying its status, and reports either the list or an
 * error before running the finish hook. forceHttp returns true for every request of this handler.
 */
package com.bytedance.im.core.internal.link.handler.message;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.link.handler.IMBaseHandler;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.GetMessagesByIdListRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageInfo;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class BatchGetMessageByIdHandler extends IMBaseHandler<List<Message2>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean saveDB = false;


    @Override
    public boolean isSuccess(RequestItem requestItem) {
        // When the patch proxy reports a supported result, that result is returned in place of the
        // checks below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestItem}, this, changeQuickRedirect, false, 27597);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Each level of the response chain is null-checked, so a missing body or list yields false
        // rather than an exception; an empty list still counts as success.
        return (requestItem != null && requestItem.getResponse() != null
                && requestItem.getResponse().body != null && requestItem.getResponse().body.get_messages_by_id_list_body != null &&
                requestItem.getResponse().body.get_messages_by_id_list_body.msg_info_list != null);
    }

    public BatchGetMessageByIdHandler(ResultCallback2<List<Message2>> callback2, boolean saveDB) {
        super(IMCMD.GET_MESSAGES_INFO_BY_SERVER_ID_LIST.getValue(), callback2);
        this.saveDB = saveDB;
    }

    @Override
    public void handleResponse(RequestItem requestItem, Runnable onFinish) {
        if (PatchProxy.proxy(new Object[]{requestItem, onFinish}, this, changeQuickRedirect, false, 27596).isSupported) {
            return;
        }
        // Both the request's own success flag and the body checks must hold; otherwise
        // callbackError receives the whole request item.
        boolean success = requestItem.isSuccess() && isSuccess(requestItem);
        if (success) {
            List<MessageInfo> messageInfoList = requestItem.getResponse().body.get_messages_by_id_list_body.msg_info_list;

            List<Message2> messageList = new ArrayList<>();
            for (int i = 0; i < messageInfoList.size(); i++) {
                MessageInfo messageInfo = messageInfoList.get(i);
                // Conversion gets only the message body, with null for the other two arguments;
                // the status lives on MessageInfo, so it is set on the result afterwards.
                Message2 msg = ConvertUtils.convert(null, null, messageInfo.body);
                msg.setMessageStatus(messageInfo.status);
                messageList.add(msg);
            }
            // The list keeps the server's order, one message per entry, and is empty when the
            // server returned no entries.
            callbackResult(messageList);
        } else {
            callbackError(requestItem);
        }
        // onFinish runs after the callback on both the success and the error path, and is skipped
        // when null.
        if (onFinish != null) {
            onFinish.run();
        }
    }

    @Override
    public boolean forceHttp() {
        return true;
    }

    public void doRequest(List<Long> uuids,
                          String conversationId,
                          Long conversationShortId,
                          Integer conversationType,
                          Integer sourceType) {
        if (PatchProxy.proxy(new Object[]{uuids, conversationId, conversationShortId, conversationType, sourceType}, this, changeQuickRedirect, false, 27595).isSupported) {
            return;
        }
        // The uuids list is sent as the server message id list, next to the conversation id, short
        // id and type.
        GetMessagesByIdListRequestBody requestBody =
                new GetMessagesByIdListRequestBody.Builder()
                        .conversation_id(conversationId)
                        .conversation_short_id(conversationShortId)
                        .conversation_type(conversationType)
                        .server_message_id_list(uuids)
                        .build();
        RequestBody body =
                new RequestBody.Builder().get_messages_by_server_id_list_body(requestBody).build();
        // sourceType is unboxed here, so a null sourceType throws NullPointerException before
        // anything is sent.
        sendRequest(sourceType.intValue(), body, null, new Object[0]
        );
    }
}
