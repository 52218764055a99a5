/*
 * Sends batched delivery and display acknowledgements for messages marked for sampling, and
 * records on each acknowledged message whether it was reported as shown. clientBatchAckByWs acks
 * one pushed message if its ext flag s:is_ack_sampling is "true", and clientBatchAckByUser applies
 * the same filter over a list. clientBatchAckByLoadDB instead keeps messages whose local ext flag
 * s:is_ack_sampling_show is "true". Each method sends the report type and the acked messages as
 * the two request parameters. On success, handleResponse uses them to set s:is_ack_sampling_show
 * on a background task: "true" after receive reports and "false" after MSG_SHOW. A message acked
 * on receipt thereby becomes eligible for the load-from-database path, and a successful MSG_SHOW
 * ack drops it again.
 */
package com.bytedance.im.core.internal.link.handler;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.CollectionUtils;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.NetWorkUtils;
import com.bytedance.im.core.model.ConversationObserverKey;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.proto.ClientACKRequestBody;
import com.bytedance.im.core.proto.ClientBatchACKRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.NetworkType;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientBatchAckHandler extends IMBaseHandler {

    private static String TAG = "ClientBatchAckHandler";

    public static ChangeQuickRedirect changeQuickRedirect;

    public ClientBatchAckHandler() {
        super(IMCMD.CLIENT_BATCH_ACK.getValue());
    }

    @Override
    public void handleResponse(RequestItem requestItem, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{requestItem, runnable}, this, changeQuickRedirect, false, 27009).isSupported) {
            return;
        }
        // All three send methods attach [report type, message list], so a shorter parameter array
        // is ignored.
        if (requestItem.getParams().length < 2) {
            return;
        }
        final MsgReportType msgReportType = (MsgReportType) requestItem.getParams()[0];
        final List<Message2> msgs = (List<Message2>) requestItem.getParams()[1];

        IMLog.i(TAG + " handleResponse, msgReportType = " + msgReportType);

        // On failure nothing is retried or recorded here, and the messages' local flags stay as
        // they were.
        if (requestItem.isSuccess() && isSuccess(requestItem)) {
            IMLog.i(TAG + " handleResponse, isSuccess = true");
            if (!CollectionUtils.isEmpty(msgs) && msgReportType != null) {
                // Only MSG_RECEIVE_BY_WS, MSG_RECEIVE_BY_USER and MSG_SHOW change local state;
                // other report types get no follow-up.
                if (msgReportType == MsgReportType.MSG_RECEIVE_BY_WS) {
                    Task.execute(new ITaskRunnable<Object>() {
                        @Override
                        public Object onRun() {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27005);
                            if (proxy.isSupported) {
                                return proxy.result;
                            }
                            // Only the first message is updated because clientBatchAckByWs always
                            // sends a one-element list. The local ext map is copied before the
                            // flag is added, and the copy is written back by uuid.
                            Map<String, String> ext = new HashMap<>(msgs.get(0).getLocalExt());
                            ext.put("s:is_ack_sampling_show", "true");
                            ConversationObserverKey.updateMessageLocalExt(msgs.get(0).getUuid(), ext, null);
                            return null;
                        }
                    }, null);
                } else if (msgReportType == MsgReportType.MSG_RECEIVE_BY_USER) {
                    Task.execute(new ITaskRunnable<Object>() {
                        @Override
                        public Object onRun() {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27006);
                            if (proxy.isSupported) {
                                return proxy.result;
                            }
                            // Every message in this list was acked, so each one is flagged "true".
                            for (Message2 msg : msgs) {
                                Map<String, String> ext = new HashMap<>(msg.getLocalExt());
                                ext.put("s:is_ack_sampling_show", "true");
                                ConversationObserverKey.updateMessageLocalExt(msg.getUuid(), ext, null);
                            }
                            return null;
                        }
                    }, null);
                } else if (msgReportType == MsgReportType.MSG_SHOW) {
                    Task.execute(new ITaskRunnable<Object>() {
                        @Override
                        public Object onRun() {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27007);
                            if (proxy.isSupported) {
                                return proxy.result;
                            }
                            for (Message2 msg : msgs) {
                                Map<String, String> ext = new HashMap<>(msg.getLocalExt());
                                // Setting "false" after a shown report stops
                                // clientBatchAckByLoadDB from selecting this message again.
                                ext.put("s:is_ack_sampling_show", "false");
                                ConversationObserverKey.updateMessageLocalExt(msg.getUuid(), ext, null);
                            }
                            return null;
                        }
                    }, null);
                }
            }
        }
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestItem}, this, changeQuickRedirect, false, 27010);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Any response body counts as success; the batch-ack section inside it is not inspected.
        return !(requestItem == null || requestItem.getResponse() == null || requestItem.getResponse().body == null);
    }

    @Override
    public boolean forceHttp() {
        return true;
    }

    public void clientBatchAckByWs(Message2 msg, RequestItem requestItem, MsgReportType msgReportType) {
        if (PatchProxy.proxy(new Object[]{msg, requestItem, msgReportType}, this, changeQuickRedirect, false, 27011).isSupported) {
            return;
        }
        // If the network lookup throws or yields null, the ack is dropped and no request is sent.
        NetworkType networkType = null;
        try {
            networkType = NetworkType.fromValue(NetWorkUtils.getNetWorkType(IMClient.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            IMLog.i(TAG + " clientBatchAckByWs, e = " + e.toString());
            return;
        }
        if (networkType == null) {
            return;
        }

        // Messages whose type number is above 50000 are never acked here.
        if (msg.getMsgType() > 50000) {
            return;
        }

        String isAckSampling = msg.getExtValue("s:is_ack_sampling");
        IMLog.i(TAG + " clientBatchAckByWs, isAckSampling = " + isAckSampling);
        List<ClientACKRequestBody> ackList = new ArrayList<>();
        // Only the exact string "true" enables the ack; a missing or empty flag, or any other
        // value, is only logged.
        if (TextUtils.isEmpty(isAckSampling) || !isAckSampling.equals("true")) {
            IMLog.i(TAG + " clientBatchAckByWs, no is_ack_sampling or is_ack_sampling is false");
        } else {
            // The ack reuses the command, log id and inbox type from requestItem's response, and a
            // null start time is sent as 0.
            ackList.add(new ClientACKRequestBody.Builder()
                    .cmd(requestItem.getResponse().cmd)
                    .network_type(networkType)
                    .start_time_stamp(requestItem.getResponse().start_time_stamp == null ? 0 : requestItem.getResponse().start_time_stamp)
                    .logid(requestItem.getResponse().log_id)
                    .server_message_id(msg.getMsgId())
                    .client_time_stamp(System.currentTimeMillis())
                    .type(msgReportType)
                    .build());
            ClientBatchACKRequestBody.Builder builder = new ClientBatchACKRequestBody.Builder()
                    .ack_list(ackList);

            RequestBody requestBody = new RequestBody.Builder()
                    .client_batch_ack_body(builder.build())
                    .build();
            // The message is wrapped in a one-element list to match the [report type, message
            // list] parameters that handleResponse expects.
            sendRequest(requestItem.getResponse().inbox_type.intValue(), requestBody, null, new Object[]{msgReportType, Collections.singletonList(msg)});
        }
    }

    /**
     * msgs must not be null, since its size is logged first. Unlike the other two paths, this one
     * selects messages by the local flag s:is_ack_sampling_show, which handleResponse sets after a
     * successful receive ack.
     */
    public void clientBatchAckByLoadDB(List<Message2> msgs, int cmd, long startTimeStamp, String logid, int inboxType, MsgReportType msgReportType) {
        if (PatchProxy.proxy(new Object[]{msgs, cmd, new Long(startTimeStamp), logid, new Integer(inboxType), msgReportType}, this, changeQuickRedirect, false, 27008).isSupported) {
            return;
        }
        IMLog.i(TAG + " clientBatchAckByLoadDB, msgs.size() = " + msgs.size()
                + ", inbox_type = " + inboxType + ", msgReportType = " + msgReportType);
        NetworkType networkType = null;
        try {
            networkType = NetworkType.fromValue(NetWorkUtils.getNetWorkType(IMClient.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            IMLog.i(TAG + " clientBatchAckByLoadDB, e = " + e.toString());
            return;
        }
        if (networkType == null) {
            return;
        }
        List<ClientACKRequestBody> ackList = new ArrayList<>();
        List<Message2> ackMsgs = new ArrayList<>();
        // Example: of three messages, only the second and third have the local flag "true", giving
        // two ack entries and an ackMsgs list of those two in the same order. The cmd, start time
        // and log id are shared by all entries, while each entry gets its own client time.
        for (Message2 msg : msgs) {
            String isAckSamplingShow = msg.getLocalExtValue("s:is_ack_sampling_show");
            if (!TextUtils.isEmpty(isAckSamplingShow)
                    && isAckSamplingShow.equals("true")) {
                IMLog.i(TAG + " clientBatchAckByLoadDB, s:is_ack_sampling_show = " + isAckSamplingShow
                        + ",content = " + msg.getContent());
                ClientACKRequestBody clientACKRequestBody = new ClientACKRequestBody.Builder()
                        .cmd(cmd)
                        .network_type(networkType)
                        .start_time_stamp(startTimeStamp)
                        .logid(logid)
                        .server_message_id(msg.getMsgId())
                        .client_time_stamp(System.currentTimeMillis())
                        .type(msgReportType)
                        .build();
                ackList.add(clientACKRequestBody);
                ackMsgs.add(msg);
            }
        }
        // No request is sent when nothing qualifies, so an empty batch never reaches the server.
        if (CollectionUtils.isEmpty(ackList)) {
            IMLog.i(TAG + " clientBatchAckByLoadDB, no message isAckSamplingShow");
            return;
        }

        ClientBatchACKRequestBody.Builder builder = new ClientBatchACKRequestBody.Builder()
                .ack_list(ackList);

        RequestBody requestBody = new RequestBody.Builder()
                .client_batch_ack_body(builder.build())
                .build();

        sendRequest(inboxType, requestBody, null, new Object[]{msgReportType, ackMsgs});
    }

    /**
     * Same shape as clientBatchAckByLoadDB, but it filters on the message ext flag
     * s:is_ack_sampling rather than the local one, so messages can be acked here before any local
     * flag exists.
     */
    public void clientBatchAckByUser(List<Message2> msgs, int cmd, long startTimeStamp, String logid, int inboxType, MsgReportType msgReportType) {
        if (PatchProxy.proxy(new Object[]{msgs, cmd, new Long(startTimeStamp), logid, new Integer(inboxType), msgReportType}, this, changeQuickRedirect, false, 27012).isSupported) {
            return;
        }
        IMLog.i(TAG + " clientBatchAckByUser, msgs.size() = " + msgs.size()
                + ", cmd = " + cmd + ", start_time_stamp = " + startTimeStamp
                + ", log_id = " + logid + ", inbox_type = " + inboxType + ", msgReportType = " + msgReportType);
        // The size check keeps the last-id log from indexing an empty list.
        if (msgs.size() > 0) {
            IMLog.i(TAG + ", lastMsgId = " + msgs.get(msgs.size() - 1).getMsgId());
        }
        NetworkType networkType = null;
        try {
            networkType = NetworkType.fromValue(NetWorkUtils.getNetWorkType(IMClient.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            IMLog.i(TAG + " clientBatchAckByUser, e = " + e.toString());
            return;
        }
        if (networkType == null) {
            return;
        }
        List<ClientACKRequestBody> ackList = new ArrayList<>();
        List<Message2> ackMsgs = new ArrayList<>();
        for (Message2 msg : msgs) {
            String isAckSampling = msg.getExtValue("s:is_ack_sampling");
            if (!TextUtils.isEmpty(isAckSampling)
                    && isAckSampling.equals("true")) {
                IMLog.i(TAG + " clientBatchAckByUser, isAckSampling = " + isAckSampling + ", content = " + msg.getContent());
                ClientACKRequestBody clientACKRequestBody = new ClientACKRequestBody.Builder()
                        .cmd(cmd)
                        .network_type(networkType)
                        .start_time_stamp(startTimeStamp)
                        .logid(logid)
                        .server_message_id(msg.getMsgId())
                        .client_time_stamp(System.currentTimeMillis())
                        .type(msgReportType)
                        .build();
                ackList.add(clientACKRequestBody);
                ackMsgs.add(msg);
            }
        }
        // With nothing sampled, no request goes out and handleResponse never runs, so no local
        // flag changes.
        if (CollectionUtils.isEmpty(ackList)) {
            IMLog.i(TAG + " clientBatchAckByUser no message isAckSampling");
            return;
        }

        ClientBatchACKRequestBody.Builder builder = new ClientBatchACKRequestBody.Builder()
                .ack_list(ackList);

        RequestBody requestBody = new RequestBody.Builder()
                .client_batch_ack_body(builder.build())
                .build();

        // ackMsgs matches ackList entry for entry, so handleResponse flags exactly the acked
        // messages.
        sendRequest(inboxType, requestBody, null, new Object[]{msgReportType, ackMsgs});
    }
}
