/*
 * Pulls a conversation's history from the server over HTTP, one page at a time toward older
 * messages, and saves each page to the local store. While saving it can count messages that were
 * missing locally within an index range. pullByConversation or pullMessages stores the
 * conversation's identity in fields and sends a request from an anchor index. handleResponse adds
 * the page size to fetchedCount and, while the server reports more and the cap allows, requests
 * the next page at once. Each page is saved on a background Task, repair metrics are reported
 * after the last page, and the caller hears back only about the first page: its empty result, its
 * last message or its error.
 */
package com.bytedance.im.core.history;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.link.handler.IMBaseHandler;
import com.bytedance.im.core.internal.link.handler.NewMsgNotifyHandler;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.metrics.ConversationRepairReporter;
import com.bytedance.im.core.metrics.MetricReporter;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessageDirection;
import com.bytedance.im.core.proto.MessagesInConversationRequestBody;
import com.bytedance.im.core.proto.MessagesInConversationResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PullConversationMsgHandler extends IMBaseHandler<MessageBody> {
    public static ChangeQuickRedirect patchRedirect;
    public static int defaultLimit = 1000;

    /**
     * Running total of messages received across pages; zero means no non-empty page has arrived
     * yet, which is what selects the first-page callback behaviour.
     */
    private int fetchedCount;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    /**
     * Created lazily on the first repair; holds at most 50 ids while repairedCount keeps counting
     * past that.
     */
    private List<Long> repairedMsgIds;
    private int repairedCount;
    private int inboxType;

    private boolean repairEnabled; //是否执行修复逻辑
    /**
     * Cap on the cumulative fetchedCount; when it is 0, as with the two shorter constructors,
     * hasMore is always false and only one page is pulled.
     */
    private int totalExpected;
    /**
     * Set only by the first non-empty page and cleared when its save Task finishes, so at most one
     * result is delivered from that path.
     */
    private boolean needsFinalCallback = false;
    /**
     * minIndex and maxIndex bound, inclusively, the indexes in which a newly saved message counts
     * as repaired.
     */
    private long minIndex;
    private long maxIndex;
    private boolean isRemote;
    private int repairMode = -1;
    private int metricsSource;
    /**
     * Caller-supplied start time; the repair report's duration is the current time minus this
     * value.
     */
    private long startTime;
    private boolean reportFlag;

    public PullConversationMsgHandler(ResultCallback2<MessageBody> callback) {
        this(-1, callback);
    }

    /**
     * Every option besides inboxType and callback is off or zero, so repair counting is disabled
     * and a single page is pulled.
     */
    public PullConversationMsgHandler(int inboxType, ResultCallback2<MessageBody> callback) {
        this(inboxType, false, 0, 0, 0, 0, 0, false, false, callback);
    }

    public PullConversationMsgHandler(boolean isRemote, int totalExpected, int metricsSource, long minIndex,
                                      long maxIndex, long currentTime, boolean repairEnabled, boolean reportFlag, ResultCallback2<MessageBody> callback) {
        this(-1, isRemote, totalExpected, metricsSource, minIndex, maxIndex, currentTime, repairEnabled, reportFlag, callback);
    }

    public PullConversationMsgHandler(int inboxType, boolean isRemote, int totalExpected, int metricsSource, long minIndex,
                                      long maxIndex, long currentTime, boolean repairEnabled, boolean reportFlag, ResultCallback2<MessageBody> callback) {
        super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue(), callback);
        this.isRemote = isRemote;
        this.totalExpected = totalExpected;
        this.repairEnabled = repairEnabled;
        this.metricsSource = metricsSource;
        this.minIndex = minIndex;
        this.maxIndex = maxIndex;
        this.startTime = currentTime;
        this.reportFlag = reportFlag;
    }

    /**
     * A null conversation reports error -1015 without sending anything; otherwise the inbox type
     * and identifiers are taken from the conversation.
     */
    public void pullByConversation(Conversation conversation, long anchorIndex) {
        if (PatchProxy.proxy(new Object[]{conversation, anchorIndex}, this, patchRedirect, false, 30690).isSupported){
            return;
        }
        if (conversation == null) {
            callbackError(IMException.from(RequestItem.buildError(-1015)));
            return;
        }
        pullMessages(conversation.getInboxType(), conversation.getConversationId(), conversation.getConversationShortId(), conversation.getConversationType(), anchorIndex);
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestItem}, this, patchRedirect, false, 30688);
        if (result.isSupported){
            return (Boolean) result.result;
        }
        return !(requestItem.getResponse().body == null || requestItem.getResponse().body.messages_in_conversation_body == null);
    }

    @Override
    public boolean forceHttp() {
        return true;
    }

    /**
     * Also called by handleResponse to fetch the next page, reusing the fields stored here from
     * the first call.
     */
    public void pullMessages(int inboxType, String conversationId, long conversationShortId, int conversationType, long anchorIndex) {
        if (PatchProxy.proxy(new Object[]{inboxType, conversationId, conversationShortId, conversationType, anchorIndex}, this, patchRedirect, false, 30689).isSupported){
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            callbackError(IMException.from(RequestItem.buildError(-1015)));
            return;
        }
        // A negative anchor is clamped, so -5 is sent as 0.
        if (anchorIndex < 0) {
            anchorIndex = 0;
        }
        // handleResponse and the save task read these fields, so they must be set before the
        // request goes out.
        this.conversationId = conversationId;
        this.conversationShortId = conversationShortId;
        this.conversationType = conversationType;
        this.inboxType = inboxType;

        MessagesInConversationRequestBody body = new MessagesInConversationRequestBody.Builder()
                .conversation_id(this.conversationId)
                .conversation_short_id(this.conversationShortId)
                .conversation_type(this.conversationType)
                .direction(MessageDirection.OLDER)
                .anchor_index(anchorIndex).build();

        sendRequest(inboxType, new RequestBody.Builder().messages_in_conversation_body(body).build(), null);
    }

    @Override
    public void handleResponse(RequestItem request, Runnable callback) {
        if (PatchProxy.proxy(new Object[]{request, callback}, this, patchRedirect, false, 30687).isSupported){
            return;
        }
        if (request.isSuccess() && isSuccess(request)) {
            final MessagesInConversationResponseBody body = request.getResponse().body.messages_in_conversation_body;
            final List<MessageBody> messages = body.messages;
            // An empty first page reports null; an empty later page just ends the pull, leaving
            // the first page's pending callback to its Task.
            if (messages == null || messages.isEmpty()) {
                if (this.fetchedCount == 0) {
                    callbackResult(null);
                }
                return;
            }

            if (this.fetchedCount == 0) {
                needsFinalCallback = true;
            }

            boolean isLastPage;
            this.fetchedCount += messages.size();
            // Example: totalExpected 1000 and 300-message pages give totals of 300, 600, 900 and
            // 1200, so a fourth page is still requested and the cap can be exceeded by up to one
            // page.
            final boolean hasMore = body.has_more && this.fetchedCount < totalExpected; //SDK最多pull totalExpected 条消息落库
            if (hasMore) {
                isLastPage = false;
                // The next request goes out before this page is saved, so fetching and saving
                // overlap; its anchor is the index of this page's first element.
                pullMessages(inboxType, conversationId, conversationShortId, conversationType, messages.get(0).index_in_conversation);
            } else {
                isLastPage = true;
            }

            // Copied into a final local so the anonymous Runnable can read it.
            final boolean last = isLastPage;
            Runnable saveRunnable = new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 30684).isSupported){
                        return;
                    }
                    List<Message2> insertMessage = new ArrayList<>();
                    for (MessageBody m : messages) {
                        // Null entries and entries whose status equals 1 are neither saved nor
                        // counted.
                        if (m == null || (m.status != null && m.status == 1)) {
                            continue;
                        }

                        // Read before saving so the code can tell whether the message already
                        // existed locally.
                        Message2 dbMsg = IMMsgDao.getMsg(m.server_message_id);
                        MessageSaveResult messageSaveResult = NewMsgNotifyHandler.saveMessage(m, true, 1);
                        if (repairEnabled && messageSaveResult != null && messageSaveResult.message != null) {
                            // Counted only when the message was absent before and its saved index
                            // lies in the range; with minIndex 100 and maxIndex 200, a new message
                            // at 150 counts but one at 250 does not.
                            if (dbMsg == null
                                    && messageSaveResult.message.getIndex() >= minIndex && messageSaveResult.message.getIndex() <= maxIndex) {
                                IMLog.e("PullConversationMsgHandler miss msg body =" + m + " result = " + messageSaveResult.message);
                                repairedCount ++;
                                if (repairedMsgIds == null) {
                                    repairedMsgIds = new ArrayList<>();
                                }
                                if (repairedCount <= 50) {
                                    repairedMsgIds.add(messageSaveResult.message.getMsgId());
                                }
                                insertMessage.add(messageSaveResult.message);
                                continue;
                            }
                        }
                        if(repairMode == defaultLimit){
                            if (messageSaveResult != null && messageSaveResult.message != null){
                                insertMessage.add(messageSaveResult.message);
                            }
                        }
                    }

                    String jsonMsgIds = "";
                    if (repairedMsgIds != null && repairedCount > 0) {
                        try {
                            jsonMsgIds = GsonUtil.GSON.toJson(repairedMsgIds);
                        } catch (Throwable e) {
                            IMLog.e("report repaired_msg_count", e);
                        }
                    }

                    // The counter metric is sent only on the last page and only when at least one
                    // message was repaired in this pull.
                    if (last && repairEnabled && repairedCount > 0) {
                        Map<String, String> tags = new HashMap<>();
                        tags.put("conversation_id", conversationId);
                        tags.put("repaired_msg_count", String.valueOf(repairedCount));
                        if (repairedMsgIds != null) {
                            try {
                                tags.put("repaired_msg_ids", jsonMsgIds);
                            } catch (Throwable e) {
                                IMLog.e("report repaired_msg_count", e);
                            }
                        }
                        MetricReporter.getInstance().report(ClientMetricType.COUNTER, "msg_repair_performed", 1L, tags);
                    }
                    // The repair report is sent on the last page even when nothing was repaired,
                    // but only if the conversation is found in memory or, failing that, in the
                    // database.
                    if ( last && repairEnabled) {
                        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                        if (conversation == null) {
                            conversation = IMConversationDao.getConversation(conversationId);
                        }
                        if (conversation != null) {
                            ConversationRepairReporter.reportRepair(conversationId, conversation.getConversationType(), jsonMsgIds, metricsSource, repairedCount, isRemote, System.currentTimeMillis() - startTime, reportFlag);
                        }
                    }
                }
            };

            // The save runs through Task, and the callback below runs only after that save has
            // returned.
            Task.execute(new ITaskRunnable() {
                @Override
                public Object onRun() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 30685);
                    if (result.isSupported){
                        return result.result;
                    }
                    saveRunnable.run();
                    return null;
                }
            }, new ITaskCallback() {
                @Override
                public void onCallback(Object result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 30686).isSupported){
                        return;
                    }
                    // Clearing the flag first means the first page's last message is delivered
                    // just once.
                    if (needsFinalCallback) {
                        needsFinalCallback = false;
                        callbackResult(messages.get(messages.size() - 1));
                    }
                }
            });
        } else if (this.fetchedCount == 0) {
            callbackError(request);
        }
    }
}
