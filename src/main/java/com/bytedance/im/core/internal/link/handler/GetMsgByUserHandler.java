/*
 * Pulls messages per user for one inbox, page by page, and stores them. The public pull reads the
 * stored cursor and sends a request. handleResponse then checks the reply and either hands its
 * messages to saveMsg or ends the run; a page with has_more set starts another pull from
 * next_cursor. saveMsg writes messages and conversations in one database transaction on the
 * receive-message executor, and its callback notifies observers, queues local pushes and runs wait
 * checks. WaitChecker pulling marks stop a second pull for the same inbox while one is in flight,
 * and the timing and count fields add up over all pages until handleInitMessageEnd reports them.
 */
package com.bytedance.im.core.internal.link.handler;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.GetMessageInfo;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.diagnostics.MsgTimingCenter;
import com.bytedance.im.core.diagnostics.ReceiveMsgModel;
import com.bytedance.im.core.init.InitHelper;
import com.bytedance.im.core.msgtype.MessageTypeHandler;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ExecutorFactory;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.CommonUtil;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.LinkModeManager;
import com.bytedance.im.core.internal.utils.MessageUtils;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.internal.utils.SPUtils;
import com.bytedance.im.core.metrics.ConversationRepairReporter;
import com.bytedance.im.core.metrics.MetricReporter;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.ConversationBadgeCountInfo;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessagesPerUserRequestBody;
import com.bytedance.im.core.proto.MessagesPerUserResponseBody;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class GetMsgByUserHandler extends IMBaseHandler {
    /**
     * Every method below first passes its arguments to PatchProxy.proxy with this field; when the
     * result is supported, that result is returned (or the method just returns) and the body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "GetMsgByUserHandler ";
    /**
     * Reason of the most recent request, including the value 1 that handleResponse passes for
     * follow-up pages; it decides the interval, new-user and init-end branches.
     */
    private int mPullReason;
    /**
     * Reason of the pull that started the current chain of pages; follow-up pages with reason 1 do
     * not overwrite it, so message timing records keep the first reason.
     */
    private int mOriginalPullReaseon;
    /**
     * Inbox this handler serves; it selects the stored cursor, version, command index and error
     * record, and the WaitChecker marks.
     */
    private int mInboxType;
    private long mRequestStartTime;
    /**
     * Server time taken when a successful response arrives; saveMsg uses it as the receive end
     * time of each timing record.
     */
    private long mResponseReceiveTime;

    GetMsgByUserHandler(int inboxType) {
        // Registers the handler for the GET_MESSAGES_BY_USER command; the inbox is fixed for the
        // life of the instance.
        super(IMCMD.GET_MESSAGES_BY_USER.getValue());
        mResponseReceiveTime = 0;
        mInboxType = inboxType;
    }



    @Override
    public boolean forceHttp() {
        return true;
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27175);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A reply counts as successful only when both the body and its per-user message body are
        // present; handleResponse combines this with item.isSuccess().
        if ((item.getResponse().body == null)
                || item.getResponse().body.messages_per_user_body == null) {
            return false;
        }
        return true;
    }

    /**
     * 陌生人消息写的是高序
     */
    private void compensateStrangerOrderIndex(Message2 msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 27177).isSupported) {
            return;
        }
        if (msg == null || TextUtils.isEmpty(msg.getConversationId()))
            return;
        // The tag holds comma-separated uids. The loop below compares each one, as a string, to
        // the current user's uid.
        String isStrangerTag  = msg.getExtValue("s:is_stranger_message");
        if (TextUtils.isEmpty(isStrangerTag))
            return;
        String[]isStrangerArray = isStrangerTag.split(",");
        //转成string比较
        boolean isStranger = false;
        String selfIdStr = String.valueOf(CommonUtil.getSelfUid());
        for (String uidStr : isStrangerArray){
            if (uidStr != null && uidStr.equals(selfIdStr)){
                isStranger = true;
                break;
            }
        }
        // For a listed user, the order index is raised through IMMsgDao.addOrderIndex, using the
        // fixed offset 1000L and the message's current order index.
        if (isStranger)
            IMMsgDao.addOrderIndex(msg.getConversationId(), 1000L, msg.getOrderIndex());
    }

    /**
     * 存储会话角标信息，key为会话的id，value为角标信息
     * @param responseMessage 包含会话角标信息的httpBody
     * @return 包含了会话角标信息Map对象，如果没有角标信息则会为空
     */
    private Map<String, ConversationBadgeCountInfo> processBadgeCountInfoList(
        MessagesPerUserResponseBody responseMessage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responseMessage}, this, changeQuickRedirect,
            false, 27174);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, ConversationBadgeCountInfo> badgeCountInfoMap = new HashMap<>();
        // A missing list yields an empty map, so callers fall back to the stored badge count, or 0
        // for new conversations.
        if (responseMessage.conversation_badge_count == null) {
            return badgeCountInfoMap;
        }
        for (ConversationBadgeCountInfo badgeCountInfo : responseMessage.conversation_badge_count) {
            // Entries without a conversation id or badge count are dropped. A later entry with the
            // same id replaces an earlier one.
            if (badgeCountInfo == null || TextUtils.isEmpty(badgeCountInfo.conversation_id)
                || badgeCountInfo.badge_count == null) {
                continue;
            }
            badgeCountInfoMap.put(badgeCountInfo.conversation_id, badgeCountInfo);
        }
        return badgeCountInfoMap;
    }

    public void pull(int reason) {
        if (PatchProxy.proxy(new Object[]{new Integer(reason)}, this, changeQuickRedirect, false, 27187).isSupported) {
            return;
        }
        IMLog.d("im_msg_puller", "by user, reason: " + reason);
        // The repair report is skipped for reason 9 and whenever the link mode is 0.
        if (reason != 9 && LinkModeManager.get().getLinkMode() != 0) {
            ConversationRepairReporter.report(3, reason);
        }
        // Start of the whole run; handleInitMessageEnd measures total duration from here, across
        // all follow-up pages.
        startUptime = SystemClock.uptimeMillis();
        long cursor = SPUtils.get().getCursor(mInboxType);
        pull(reason, cursor);
    }

    /**
     * Time spent building and sending requests, summed over every page in the run.
     */
    private long mBuildRequestTimeCost = 0;
    /**
     * Sum of the intervals from sending each request to handling its response.
     */
    private long mResponseTimeCost = 0;

    /**
     * Set once a save failure has been recorded; while it is true, saveMsg does not store the next
     * cursor, and further calls to recordExceptionWhileSaveMsg return at once.
     */
    private boolean mExceptionWhileSaveMsg = false;

    private void recordExceptionWhileSaveMsg() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27180).isSupported) {
            return;
        }
        if (mExceptionWhileSaveMsg) {
            return;
        }
        IMLog.i(TAG + "recordExceptionWhileSaveMsg");
        // The failure is counted against the stored cursor, not against the page's next_cursor,
        // because that stored cursor is the one a later pull would retry.
        long cursor = SPUtils.get().getCursor(mInboxType);
        Pair<Long, Integer> errorRecord = SPUtils.get().getErrorCursor(mInboxType);
        if (errorRecord == null) {
            SPUtils.get().setErrorCursor(mInboxType, cursor, 1);
        } else {
            long recordCursor = errorRecord.first;
            int times = errorRecord.second;
            // A failure at a new cursor restarts the count at 1. Example: stored record (500, 1)
            // with stored cursor 700 becomes (700, 1).
            if (recordCursor != cursor) {
                SPUtils.get().setErrorCursor(mInboxType, cursor, 1);
            } else {
                // A cursor whose count is already 2 is logged and left unflagged, so saveMsg goes
                // on to store next_cursor and moves past it. Example: (500, 1) becomes (500, 2);
                // (500, 2) is skipped.
                if (times == 2) {
                    IMLog.e(TAG + "cursor always fail, skip: " + cursor);
                    return;
                }
                SPUtils.get().setErrorCursor(mInboxType, cursor, times + 1);
            }
        }
        mExceptionWhileSaveMsg = true;
    }

    private void updateCursor(MessagesPerUserResponseBody responseBody) {
        if (PatchProxy.proxy(new Object[]{responseBody}, this, changeQuickRedirect, false, 27184).isSupported) {
            return;
        }
        // The cursor is always overwritten with next_cursor. Version and command index below only
        // move forward.
        SPUtils.get().setCursor(mInboxType, responseBody.next_cursor);
        long recentVersion = SPUtils.get().getRecentVersion(mInboxType);
        // A missing or non-increasing version keeps the local value. Example: local 40, next 40 is
        // logged and not written.
        if (responseBody.next_conversation_version != null
            && responseBody.next_conversation_version > recentVersion) {
            SPUtils.get().setRecentVersion(mInboxType, responseBody.next_conversation_version);
        } else {
            IMLog.e(TAG + "updateCursor version invalid, local:"
                + recentVersion + ", next:" + responseBody.next_conversation_version);
        }

        long cmdIndex = SPUtils.get().getCmdIndex(mInboxType);
        // The command index follows the same rule: it is stored only when present and greater than
        // the local value.
        if (responseBody.next_cmd_index != null
                && responseBody.next_cmd_index > cmdIndex) {
            SPUtils.get().setCmdIndex(mInboxType, responseBody.next_cmd_index);
        } else {
            IMLog.e(TAG + "updateCursor cmd_index invalid, local:"
                    + cmdIndex + ", next:" + responseBody.next_cmd_index);
        }
    }

    private void pull(int reason, long cursor) {
        if (PatchProxy.proxy(new Object[]{new Integer(reason), new Long(cursor)}, this, changeQuickRedirect, false,
            27182).isSupported) {
            return;
        }
        long buildStartTime = SystemClock.uptimeMillis();
        // Returns without sending when this inbox is already pulling or initializing.
        // handleResponse removes the pulling mark before its follow-up pull(1, ...), so page
        // chains are not blocked.
        if (WaitChecker.hasPullingMsg(mInboxType) || WaitChecker.hasInitingBox(mInboxType)) {
            //判断当前分库是否在拉取或初始化中
            IMLog.i(TAG + "pull, reason:" + reason + ", inbox:" + mInboxType
                + ", already doing, return");
        } else {
            IMLog.i(TAG + "pull, reason:" + reason + ", inbox:" + mInboxType
                + ", cursor:" + cursor);
            // Follow-up pages (reason 1) keep the original reason and do not fire another pull
            // notification; only the first request of a chain does both.
            if (reason != 1) {
                mOriginalPullReaseon = reason;
            }
            mPullReason = reason;
            if (reason != 1) {
                triggerOnPullMsg(reason);
            }
            // Marks the inbox as pulling until handleResponse removes the mark on success or
            // failure.
            WaitChecker.addPullingMsg(mInboxType);

            MessagesPerUserRequestBody.Builder messagesPerUserRequestBuilder = new MessagesPerUserRequestBody.Builder()
                    .cursor(cursor);

            // Only reason 8 sends the interval held by InitHelper; handleResponse stores the
            // interval the server returns for that same reason.
            if (mPullReason == 8) {
                messagesPerUserRequestBuilder.interval(InitHelper.getInstance().getInterval());
            }

            // The new_user flag is sent only for reason 0 and only when the pull helper reports a
            // new user.
            if (mPullReason == 0
                    && IMClient.getInstance().getPullHelper().isNewUser()) {
                messagesPerUserRequestBuilder.new_user(1);
            }

            RequestBody requestBody = new RequestBody.Builder()
                    .messages_per_user_body(messagesPerUserRequestBuilder.build())
                    .build();
            sendRequest(mInboxType, requestBody, null);
            // Build cost covers the time from the guard check to the send; the response clock
            // starts right after the send.
            mBuildRequestTimeCost += SystemClock.uptimeMillis() - buildStartTime;
            mRequestStartTime = SystemClock.uptimeMillis();
        }
    }

    private RequestItem mItem = null;

    @Override
    public void handleResponse(RequestItem item, Runnable postHandleTask) {
        if (PatchProxy.proxy(new Object[]{item, postHandleTask}, this, changeQuickRedirect, false,
            27183).isSupported) {
            return;
        }
        // Uses the start time of the latest request, so each page adds only its own round trip.
        mResponseTimeCost += SystemClock.uptimeMillis() - mRequestStartTime;
        // Latest response handled by this instance.
        mItem = item;
        long startTime = SystemClock.uptimeMillis();
        // Both the transport result and the body checks in isSuccess must pass.
        boolean success = item.isSuccess() && isSuccess(item);
        IMLog.i(TAG + "handleResponse, seqId:" + item.getSeqId()
            + ", success:" + success);
        if (success) {
            mResponseReceiveTime = IMClient.getInstance().getServerTime();
            MessagesPerUserResponseBody responseBody = item.getResponse().body.messages_per_user_body;

            boolean hasMsg = responseBody.messages != null && responseBody.messages.size() > 0;

            // With messages, the run ends in the saveMsg callback. With no messages and has_more
            // false, it ends here. With no messages but has_more true, neither happens and the
            // next page is pulled.
            if (hasMsg) {
                mSPAndCheckWaitTimeCost += SystemClock.uptimeMillis() - startTime;
                saveMsg(item, responseBody, item.getSeqId());
            } else if (!responseBody.has_more) {
                //no message and no more message, finish whole init process now
                mSPAndCheckWaitTimeCost += SystemClock.uptimeMillis() - startTime;
                handleInitMessageEnd(true, null);
            }

            long spCheckStartTime = SystemClock.uptimeMillis();
            if (mPullReason == 8) {
                // For reason 8, a positive next_interval is stored, zero or negative resets it,
                // and a missing one leaves it unchanged.
                if (responseBody.next_interval != null) {
                    if (responseBody.next_interval > 0) {
                        InitHelper.getInstance().setInterval(responseBody.next_interval);
                    } else {
                        InitHelper.getInstance().resetInterval();
                    }
                }
            }
            // The mark must be cleared before the follow-up pull, or the guard in pull(reason,
            // cursor) would drop it.
            WaitChecker.removePullingMsg(mInboxType);
            mSPAndCheckWaitTimeCost += SystemClock.uptimeMillis() - spCheckStartTime;
            // The next page uses next_cursor from the reply directly, since saveMsg stores the
            // cursor later on another thread.
            if (responseBody.has_more) {
                //继续把更多的拉下来
                pull(1, responseBody.next_cursor);
            } else {
                long reTriggerTime = SystemClock.uptimeMillis();
                // Reason 5 makes triggerOnPullMsg report the global pull as finished to observers.
                triggerOnPullMsg(5);
                DebugLogSink.logResponse(item, true).flush();

                LinkModeManager.get().afterPullMixLink();
                mSPAndCheckWaitTimeCost += SystemClock.uptimeMillis() - reTriggerTime;
            }
        } else {
            // not success
            WaitChecker.removePullingMsg(mInboxType);
            // On failure, both the inbox pulling mark and the global pulling flag (value 2) are
            // cleared before observers get reason 7 and the error end.
            WaitChecker.unflagGlobalPulling(mInboxType, 2);
            triggerOnPullMsg(7);
            DebugLogSink.logResponse(item, false).flush();
            handleInitMessageEnd(false, IMException.from(item));
        }
    }

    private long mSaveMsgListTimeCost = 0;
    private long mSaveConversationListTimeCost = 0;
    private long mSaveMsgCallBackTimeCost = 0;
    private long mLocalPushTimeCost = 0;

    /**
     * Collects time spent on SharedPreferences-style updates, wait checks and end callbacks, added
     * from several places in handleResponse, saveMsg and handleInitMessageEnd.
     */
    private long mSPAndCheckWaitTimeCost = 0;
    private int mCmdMsgCount = 0;
    private int mNormalMsgCount = 0;
    private int mConvCount = 0;
    /**
     * Net change in unread counts of existing conversations, summed over every page.
     */
    private int mUnreadCount = 0;
    private long startUptime;

    private void saveMsg(RequestItem item,
                         final MessagesPerUserResponseBody responseBody, final long seqId) {
        if (PatchProxy.proxy(new Object[]{item, responseBody, new Long(seqId)}, this, changeQuickRedirect, false, 27185).isSupported) {
            return;
        }

        // Captured on the calling thread, so the callback cost includes queueing on the executor
        // as well as the save itself.
        final long startTimeForCallBack = SystemClock.uptimeMillis();
        final List<MessageBody> message_bodies = responseBody.messages;
        final Boolean hasMore = responseBody.has_more;
        final Long next_cursor = responseBody.next_cursor;
        final Long next_conversation_version = responseBody.next_conversation_version;
        IMLog.i(TAG + "saveMsg, messages:" + (message_bodies == null ? null : message_bodies.size())
            + ", hasMore:" + hasMore + ", nextCursor:" + next_cursor
            + ", nextVersion:" + next_conversation_version + ", seqId:" + seqId);
        // onRun runs on the receive-message executor; the callback then receives its map of
        // conversation id to saved messages.
        Task.execute(new ITaskRunnable<Map<String, List<Message2>>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, List<Message2>> onRun() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27172);
                if (proxyResult.isSupported) {
                    return (Map<String, List<Message2>>) proxyResult.result;
                }
                IMLog.i(TAG + "saveMsg, Task onRun, seqId:" + seqId);
                Map<String, List<Message2>> mapList = new HashMap<>();
                List<Message2> msgList = new ArrayList<>();
                try {
                    // All message and conversation writes for the page share one transaction. Any
                    // exception rolls it back in the catch block below.
                    IMDBProxy.startTransaction("GetMsgByUserHandler.saveMsg(List)");
                    long startTime = SystemClock.uptimeMillis();
                    int cmdCount = 0;
                    int normalCount = 0;
                    // Each body is counted as a command or a normal message before it is routed,
                    // so counts include bodies handled by MessageTypeHandler.
                    for (MessageBody msgBody : message_bodies) {
                        if (CommandMessage.isCommandMsg(msgBody)) {
                            cmdCount++;
                        } else {
                            normalCount++;
                        }
                        // check message type handle
                        if (MessageTypeHandler.isHandled(msgBody)) {
                            MessageTypeHandler.getInstance().handle(mInboxType, msgBody);
                        } else {
                            String conversationId = msgBody.conversation_id;
                            // Saved with the pull marker pair and source 3. Only bodies that yield
                            // a saved message are grouped and acknowledged.
                            MessageSaveResult saveResult = NewMsgNotifyHandler.saveMessage(msgBody, false, new Pair<>("s:msg_get_by_pull", "1"),
                                    3);
                            if (saveResult != null && saveResult.message != null) {
                                Message2 message = saveResult.message;
                                if (saveResult.isNew && !saveResult.isDuplicate && !message.invalid()) {
                                    IMLog.e(TAG + "saveMsg new msg failed, uuid:"
                                            + message.getUuid() + ", svrId:" + message.getMsgId());
                                    recordExceptionWhileSaveMsg();
                                }

                                // Messages are grouped by the body's conversation id in response
                                // order, so the last entry of each list is the newest in that
                                // page.
                                if (mapList.containsKey(conversationId)) {
                                    mapList.get(conversationId).add(message);
                                } else {
                                    List<Message2> oneList = new ArrayList<>();
                                    oneList.add(message);
                                    mapList.put(conversationId, oneList);
                                }

                                msgList.add(saveResult.message);
                                // A timing record is kept only when the original reason is
                                // non-zero. Example: created 1000, response time 1250 gives a
                                // receive cost of 250.
                                if (mOriginalPullReaseon != 0) {
                                    ReceiveMsgModel model = MsgTimingCenter.INSTANCE.getOrCreate(message.getMsgId());
                                    model.setReceiveStartTime(message.getCreatedAt());
                                    model.setReceiveEndTime(mResponseReceiveTime);
                                    model.setReceiveFlag(mOriginalPullReaseon);
                                    model.setSendStartTime(message.getCreatedAt());
                                    model.setReceiveCostTime(model.getReceiveEndTime() - model.getReceiveStartTime());

                                    model.setWs(false);
                                    model.setLogId(item.getResponseLogId());
                                }
                            }
                        }
                    }
                    mCmdMsgCount += cmdCount;
                    mNormalMsgCount += normalCount;
                    mConvCount += mapList.size();
                    // Acknowledges every saved message of the page as received by user pull,
                    // before the conversations are updated.
                    IMHandlerCenter.inst().clientAckListHandler(item, msgList, MsgReportType.MSG_RECEIVE_BY_USER);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("duration", SystemClock.uptimeMillis() - startTime);
                        json.put("msg_count", message_bodies.size());
                        json.put("msg_source", 3);
                        DebugLogSink.logEvent("im_save_msg_list_duration", json, null);
                    } catch (Exception e) {
                    }
                    mSaveMsgListTimeCost += (SystemClock.uptimeMillis() - startTime);

                    long startTime1 = SystemClock.uptimeMillis();
                    Map<String, ConversationBadgeCountInfo> conversationBadgeCountInfoMap = processBadgeCountInfoList(responseBody);

                    // check conversation exists and update it
                    for (String conversationId : mapList.keySet()) {
                        List<Message2> messageList = mapList.get(conversationId);
                        if (messageList == null || messageList.isEmpty()) {
                            continue;
                        }
                        // The last message of the group drives the conversation update or the
                        // local build.
                        Message2 msg = messageList.get(messageList.size() - 1);
                        Conversation existingConversation = IMConversationDao
                                .getConversation(conversationId);
                        // An existing conversation is updated in place only if it is not waiting
                        // for info and either its read badge count was updated or the recent link
                        // has never been used.
                        boolean isSuccess = existingConversation != null &&
                                !existingConversation.isWaitingInfo() &&
                                (existingConversation.isReadBadgeCountUpdated() || !SPUtils.get().isEverUseRecentLink());
                        if (isSuccess) {
                            long unreadCountBefore = existingConversation.getUnreadCount();
                            ConversationBadgeCountInfo badgeCountInfo = conversationBadgeCountInfoMap.get(conversationId);
                            // The server badge count wins; without one, the conversation's current
                            // badge count is kept.
                            int badgeCount = badgeCountInfo != null ? badgeCountInfo.badge_count : existingConversation.getBadgeCount();
                            NewMsgNotifyHandler.syncUpdateConversation(existingConversation, msg, badgeCount);
                            // Example: unread 3 before and 5 after adds 2 to the run total.
                            mUnreadCount += existingConversation.getUnreadCount() - unreadCountBefore;
                            continue;
                        } else if (existingConversation == null && msg != null) {
                            Conversation newConversation;
                            ConversationBadgeCountInfo badgeCountInfo = conversationBadgeCountInfoMap.get(conversationId);
                            int badgeCount = badgeCountInfo != null ? badgeCountInfo.badge_count : 0;
                            if (IMClient.getInstance().getConfig().optOfflineMsgPullCost) {
                                newConversation = GetConversationInfoHandler.syncBuildLocalConversation(mInboxType, msg.getConversationId(), msg.getConversationShortId(), msg.getConversationType(), msg.getCreatedAt(), badgeCount, msg);
                            } else {
                                newConversation = GetConversationInfoHandler.syncBuildLocalConversation(mInboxType, msg.getConversationId(), msg.getConversationShortId(), msg.getConversationType(), msg.getCreatedAt(), badgeCount);
                            }
                            if (newConversation != null) {
                                ConversationManager.getInstance().add(newConversation);
                            }
                        }
                        // Reached for new conversations and for existing ones that failed the
                        // check above. Only conversations updated in place skip the wait mark.
                        WaitChecker.addWaitConversation(mInboxType, msg);
                    }
                    mSaveConversationListTimeCost += (SystemClock.uptimeMillis() - startTime1);

                    IMDBProxy.endTransaction("GetMsgByUserHandler.saveMsg(List)");
                } catch (Exception e) {
                    IMLog.e(TAG + "saveMsg error", e);
                    // Passing false ends the transaction without committing the page's writes.
                    IMDBProxy.endTransaction("GetMsgByUserHandler.saveMsg(List)", false);
                    recordExceptionWhileSaveMsg();
                    ConversationRepairReporter.report(3, e);

                    Map< String, String> statTags = new HashMap<>();
                    statTags.put("exception", e.toString());
                    MetricReporter.getInstance()
                            .report(ClientMetricType.COUNTER,
                                    "mix_link_msg_handle_fail", 1L, statTags);
                }
                // The cursor advances only when no save failure is flagged, so a failed page is
                // pulled again from the same stored cursor.
                if(!mExceptionWhileSaveMsg) {
                    updateCursor(responseBody);
                }
                return mapList;
            }
        }, new ITaskCallback<Map<String, List<Message2>>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCallback(Map<String, List<Message2>> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27173).isSupported) {
                    return;
                }
                // Covers the time from calling saveMsg to the start of this callback, including
                // the background save.
                mSaveMsgCallBackTimeCost += (SystemClock.uptimeMillis() - startTimeForCallBack);
                IMLog.i(TAG + "saveMsg onCallback, result:"
                        + (result == null ? 0 : result.size()) + ", seqId:" + seqId);
                long localPushStartTime = SystemClock.uptimeMillis();
                if (result != null && !result.isEmpty()) {
                    List<Message2> localPushMessages = new ArrayList<>();
                    for (String conversationId : result.keySet()) {
                        List<Message2> messageList = result.get(conversationId);
                        // Observers get each conversation's messages with source 3, one call per
                        // conversation.
                        ObserverUtils.inst().onGetMessage(messageList, 3, new GetMessageInfo());
                        for (Message2 message : messageList) {
                            ReceiveMsgModel model = MsgTimingCenter.INSTANCE.get(message.getMsgId());
                            // Records created in onRun are completed here. Load cost is now minus
                            // the receive end; total cost is now minus the creation time. They are
                            // then finished and removed.
                            if (model != null && mOriginalPullReaseon != 0) {
                                long currentServerTime = IMClient.getInstance().getServerTime();
                                model.setLoadCostTime(currentServerTime - model.getReceiveEndTime());
                                model.setTotalCostTime(currentServerTime - model.getSendStartTime());
                                MsgTimingCenter.INSTANCE.finish(message);
                                MsgTimingCenter.INSTANCE.remove(message);
                            }
                        }

                        IMLog.i(TAG + "saveMsg onCallback onGetMessage, conversationId:", conversationId
                            + ", messageList:" + (messageList == null ? null : messageList.size())
                            + ", seqId:" + seqId);
                        List<Message2> localPushList;
                        if(IMClient.getInstance().getConfig().optOfflineMsgPullCost) {
                            localPushList = MessageUtils.getLocalPushMsg(conversationId, messageList);
                        } else {
                            localPushList = MessageUtils.getLocalPushMsg(conversationId, result.get(conversationId));
                        }
                        if (localPushList != null) {
                            localPushMessages.addAll(localPushList);
                        }
                        // Conversations still waiting for info are not pushed to the conversation
                        // listeners here.
                        boolean hasWaitConv = WaitChecker.hasWaitConversation(mInboxType, conversationId);
                        if (!hasWaitConv){
                            IMLog.i(TAG + " saveMsg onCallback onUpdateConversation, conversationId:", conversationId + ", seqId:" + seqId);
                            ConversationManager.getInstance()
                                    .updateConversations(2,
                                            new Conversation[]{ConversationManager.getInstance().get(conversationId)});
                        }
                    }

                    // Local pushes for all conversations of the page go out in one call.
                    if (!localPushMessages.isEmpty()) {
                        IMClient.getInstance().getPullHelper().pushLocalMessages(localPushMessages);
                    }
                }
                mLocalPushTimeCost += (SystemClock.uptimeMillis() - localPushStartTime);
                long startTime = SystemClock.uptimeMillis();
                // With pull mode 1, waits are checked after every page. Otherwise they are checked
                // only on the last page, and the global pulling flag (value 1) is cleared only
                // when no conversation is still waiting.
                if (IMClient.getInstance().getConfig().pullConversationMode == 1) {
                    WaitChecker.checkWait(mPullReason == 0);
                } else {
                    if(!hasMore) {
                        WaitChecker.checkWait(mPullReason == 0);
                        if(!WaitChecker.hasWaitConversations(mInboxType)){
                            WaitChecker.unflagGlobalPulling(mInboxType, 1);
                        }
                    }
                }
                mSPAndCheckWaitTimeCost += (SystemClock.uptimeMillis() - startTime);
                // The last page ends the run here, after its messages are stored, not in
                // handleResponse.
                if (!hasMore) {
                    handleInitMessageEnd(true, null);
                }
            }
        }, ExecutorFactory.getReceiveMsgExecutor());
    }
    private void triggerOnPullMsg(int reason) {
        if (PatchProxy.proxy(new Object[]{new Integer(reason)}, this, changeQuickRedirect, false, 27188).isSupported) {
            return;
        }
        // The pull helper is not told about pulls whose current reason is 8, but observers are
        // always told.
        if(mPullReason != 8) {
            IMClient.getInstance().getPullHelper().onMsgPull(mInboxType, reason);
        }
        // Observers receive true only for reason 5.
        ObserverUtils.inst().onGlobalMsgPulled(reason == 5);
    }

    private void handleInitMessageEnd(boolean success, IMException exception) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), exception}, this,
                changeQuickRedirect, false, 27178).isSupported) {
            return;
        }

        long callbackStartTime = SystemClock.uptimeMillis();

        // The init-end notice for the inbox goes out only when the latest reason is 0, so a chain
        // started with 0 loses it if a later pull changes the reason.
        if (mPullReason == 0) {
            ObserverUtils.inst().handleInitMessageEnd(mInboxType);
        }
        ObserverUtils.inst().onGlobalMsgPulled(success);
        mSPAndCheckWaitTimeCost += SystemClock.uptimeMillis() - callbackStartTime;
        // Sends one report with the total duration since startUptime and every counter and cost
        // gathered over all pages of the run.
        ConversationRepairReporter.report(false, success, SystemClock.uptimeMillis() - startUptime, mNormalMsgCount, mCmdMsgCount, mConvCount, mUnreadCount, exception,
                mBuildRequestTimeCost, mResponseTimeCost,
                mSaveMsgListTimeCost, mSaveConversationListTimeCost,
                mSaveMsgCallBackTimeCost, mLocalPushTimeCost,
                mSPAndCheckWaitTimeCost);
    }
}
