/*
 * Sends a single acknowledgement back to the server for a response it pushed. wsClientAck copies
 * the response's command, start timestamp and log id, and adds the current network type, the
 * client time and report type NOT_USE. For a new-message notification it also adds the server
 * message id, then sends the ack under the response's inbox type. The reply is ignored:
 * handleResponse does nothing and isSuccess always answers true.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.NetWorkUtils;
import com.bytedance.im.core.proto.ClientACKRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.NetworkType;
import com.bytedance.im.core.proto.NewMessageNotify;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;

public class ClientAckHandler extends IMBaseHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ClientAckHandler() {
        super(IMCMD.CLIENT_ACK.getValue());
    }

    /**
     * Caps websocket retries for this ack at 1.
     */
    @Override
    public int getWsMaxRetryCount() {
        return 1;
    }

    @Override
    public void handleResponse(RequestItem requestItem, Runnable runnable) {
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        return true;
    }

    public void wsClientAck(Response response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 27004).isSupported) {
            return;
        }
        NetworkType networkType = NetworkType.fromValue(NetWorkUtils.getNetWorkType(IMClient.getInstance().getContext()));
        ClientACKRequestBody.Builder builder = new ClientACKRequestBody.Builder()
                .cmd(response.cmd)
                .network_type(networkType)
                .start_time_stamp(response.start_time_stamp)
                .logid(response.log_id)
                .client_time_stamp(System.currentTimeMillis())
                .type(MsgReportType.NOT_USE);
        // Only new-message notifications carry a server message id; the id is added only when both
        // the notification and its message are present, and otherwise the ack goes without it.
        if (response.cmd.intValue() == IMCMD.NEW_MSG_NOTIFY.getValue()) {
            NewMessageNotify newMessageNotify = response.body.has_new_message_notify;
            if (newMessageNotify != null
                    && newMessageNotify.message != null) {
                builder.server_message_id(newMessageNotify.message.server_message_id.longValue());
            }
        }

        RequestBody requestBody = new RequestBody.Builder()
                .client_ack_body(builder.build())
                .build();

        // No parameters are attached, since the empty handleResponse never reads them.
        sendRequest(response.inbox_type.intValue(), requestBody, null, new Object[]{});
    }

}
