/*
 * Routes the IM core's outgoing requests and queued responses through one shared object. Each
 * public operation builds a new handler object for that one call, gives it the caller's arguments
 * and callback, and leaves the work to it. Results return through ResultCallback, ResultCallback2
 * or RequestCallback. A single lazily created instance owns a WeakHandler given the main looper,
 * which it also hands to IMRequestQueueManager; queued RequestItem messages come back through
 * handleMsg to the handler each item carries. A static interceptor list lets other modules claim
 * incoming server commands in fitHandler, and the link mode read from LinkModeManager decides
 * which message-pull path may run.
 */
package com.bytedance.im.core.internal.link.handler;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.MarkMessageResult;
import com.bytedance.im.core.model.PullMarkResult;
import com.bytedance.im.core.model.MarkUnreadCountResult;
import com.bytedance.im.core.model.MarkUnreadCountReportResult;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MsgReadCount;
import com.bytedance.im.core.model.ModifyMsgPropertyMsg;
import com.bytedance.im.core.model.SkipRangeData;
import com.bytedance.im.core.model.SecUserIdResult;
import com.bytedance.im.core.model.SendActionContent;
import com.bytedance.im.core.model.ShareMessageParams;
import com.bytedance.im.core.model.EngineInstance;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.CreateConversationParams;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.queue.IMRequestQueueManager;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.LinkModeManager;
import com.bytedance.im.core.internal.utils.WeakHandler;
import com.bytedance.im.core.proto.ActionType;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.bytedance.im.core.proto.GroupRole;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.IndexSkipRange;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.ParticipantMinIndex;
import com.bytedance.im.core.proto.ParticipantReadIndex;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.SortType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Msg处理中心
 */
public final class IMHandlerCenter implements WeakHandler.IHandler {
    /**
     * Log prefix. It ends in a space so that the method tags appended in getMessageByLinkMode and
     * checkLinkMode read as separate words in the log line.
     */
    private static final String TAG = "IMHandlerCenter ";
    /**
     * Passed unchanged to the PatchProxy.proxy calls throughout this class. Nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so that the double-checked locking in inst() never lets another thread see a partly
     * constructed instance through this field.
     */
    private static volatile IMHandlerCenter sInstance;
    /**
     * Created once in the constructor and shared with IMRequestQueueManager. postRunnable posts to
     * it, handleMsg receives its messages, and notifyOffline empties its queue.
     */
    private WeakHandler mHandler;

    /**
     * Connection flag. It starts false, only notifyOnline sets it and only notifyOffline clears
     * it. Within this class only isWsOnline reads it.
     */
    private boolean mIsWsOnline;

    public boolean isWsOnline() {
        return mIsWsOnline;
    }

    /**
     * Only flips the flag. Unlike notifyOffline it leaves mHandler's queue alone, and it sends
     * nothing to the server; sendOnline does that separately.
     */
    public void notifyOnline() {
        mIsWsOnline = true;
    }

    /**
     * Private so that instances come only from inst(). The WeakHandler is built before
     * IMRequestQueueManager.init receives it, so the queue manager is handed a fully built handler
     * tied to the main looper and to this object's handleMsg.
     */
    private IMHandlerCenter() {
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
        IMRequestQueueManager.inst().init(mHandler);
    }

    /**
     * 标记所有会话已读
     */
    public void markAllConversationRead() {
        // Offers the call to PatchProxy first. When the result reports isSupported, the method
        // returns without doing its own work. The same guard, each time with its own numeric id,
        // opens most methods below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27287).isSupported) {
            return;
        }

        // A new MarkAllConversationReadHandler is built for every call. This class never caches or
        // reuses handler objects, so concurrent calls do not share handler state here.
        new MarkAllConversationReadHandler().markAll();
    }

    /**
     * 标记离线并清空所有待处理的任务
     */
    public void notifyOffline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27308).isSupported) {
            return;
        }

        // The flag is cleared first, so any code that checks isWsOnline after this method returns
        // sees false.
        mIsWsOnline = false;
        // Passing null follows the Handler convention of dropping every pending message and
        // runnable. This includes runnables queued by postRunnable and anything queued on the
        // handler given to IMRequestQueueManager. Work that is already running is not stopped.
        mHandler.removeCallbacksAndMessages(null);//移除所有的任务
    }

    /**
     * 发送offline事件
     */
    public void sendOffline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27274).isSupported) {
            return;
        }
        // Only builds and fires the handler. mIsWsOnline is not changed here; notifyOffline
        // changes it.
        new SendOfflineHandler().send();
    }

    /**
     * 发送 online 事件
     */
    public void sendOnline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27313).isSupported) {
            return;
        }

        // Sending the online event does not set mIsWsOnline. Callers use notifyOnline for that.
        new SendOnlineHandler().send();
    }

    /**
     * 触发补发属性修改消息本地db中的数据
     */
    public void triggerResendMsgProperty() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27247).isSupported) {
            return;
        }

        // Uses the no-argument ModifyMsgPropertyHander constructor, so no caller callback is
        // attached to the resend, unlike modifyMsgProperty further down.
        new ModifyMsgPropertyHander().triggerResend();
    }

    public static IMHandlerCenter inst() {
        // When the patch result is supported, it supplies the instance directly and the singleton
        // is neither created nor returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27268);
        if (result.isSupported) {
            return (IMHandlerCenter) result.result;
        }
        // Double-checked locking. The first, unsynchronized check avoids taking the class lock on
        // every call after creation. The second check inside the lock stops two threads that both
        // saw null from building two instances, and with them two WeakHandlers handed to the queue
        // manager.
        if (sInstance == null) {
            synchronized (IMHandlerCenter.class) {
                if (sInstance == null) {
                    sInstance = new IMHandlerCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static, so it is shared by every caller, and fitHandler consults it in registration order;
     * the first interceptor that returns a handler wins. It starts empty, so by default only the
     * three built-in notify commands are matched.
     */
    private static List<FitHandlerIntercept> interceptList = new ArrayList<>();

    public static void addFitHandlerIntercept(FitHandlerIntercept fitHandlerIntercept) {
        if (PatchProxy.proxy(new Object[]{fitHandlerIntercept}, null, changeQuickRedirect, true, 27292).isSupported) {
            return;
        }

        // Duplicates are not filtered. Adding the same interceptor twice puts it in the list
        // twice.
        interceptList.add(fitHandlerIntercept);
    }

    public static void removeFitHandlerIntercept(FitHandlerIntercept fitHandlerIntercept) {
        if (PatchProxy.proxy(new Object[]{fitHandlerIntercept}, null, changeQuickRedirect, true, 27240).isSupported) {
            return;
        }

        // ArrayList.remove(Object) drops only the first equal entry, so an interceptor added twice
        // needs two removals. Removing one that was never added leaves the list unchanged.
        interceptList.remove(fitHandlerIntercept);
    }

    public void clientAckHandler(Response downlink) {
        if (PatchProxy.proxy(new Object[]{downlink}, this, changeQuickRedirect, false, 27270).isSupported) {
            return;
        }

        // Hands the downlink Response to a fresh ClientAckHandler. No check on downlink is made
        // here, so its validity is up to the caller and the handler.
        new ClientAckHandler().wsClientAck(downlink);
    }

    /**
     * 删除会话
     *
     * @param conversationId 会话 id
     */
    public void deleteConversation(String conversationId) {
        if (PatchProxy.proxy(new Object[]{conversationId}, this, changeQuickRedirect, false, 27316).isSupported) {
            return;
        }

        // Delegates to the three-argument overload with isDeleteAll false and no listener, so the
        // caller learns neither the result nor any error.
        deleteConversation(conversationId, false, null);
    }

    /**
     * 删除消息
     *
     * @param message 消息
     */
    public void deleteMsg(Message2 message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27283).isSupported) {
            return;
        }

        // Delegates with onlyDeleteSelf false and a null listener. A null message or empty
        // conversation id is then dropped without any report, because the error path in the full
        // overload needs a listener to report to.
        deleteMsg(message, false, null);
    }

    /**
     * 获取会话的信息
     *
     * @param conversationId 会话id
     */
    public void getConversationInfo(String conversationId) {
        if (PatchProxy.proxy(new Object[]{conversationId}, this, changeQuickRedirect, false, 27245).isSupported) {
            return;
        }

        // The no-argument handler constructor attaches no listener, so this caller receives no
        // result. The overload with a ResultCallback2 reports one.
        new GetConversationInfoHandler().get(conversationId);
    }

    /**
     * 初始获取群成员
     *
     * @param conversationId 会话id
     */
    public void loadMember(String conversationId) {
        if (PatchProxy.proxy(new Object[]{conversationId}, this, changeQuickRedirect, false, 27324).isSupported) {
            return;
        }

        // Both the RequestCallback and the handler's listener are absent, so nothing is reported
        // to the caller. The two loadMember overloads below add a RequestCallback or a
        // ResultCallback2.
        new LoadMemberHandler().load(conversationId, null);
    }

    /**
     * 标记会话已读，陌生人会话走单独的处理
     *
     * @param conversationId 会话 Id
     */
    public void markConversationRead(String conversationId) {
        if (PatchProxy.proxy(new Object[]{conversationId}, this, changeQuickRedirect, false, 27285).isSupported) {
            return;
        }

        // Marking waits for the conversation lookup, because the handler is chosen from the
        // looked-up conversation rather than from anything the caller passes.
        ConversationManager.inst().getConversation(conversationId, new ResultCallback2<Conversation>() {
            public void onSuccess(Conversation conversation) {
                if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27235).isSupported) {
                    return;
                }

                // A null conversation takes the normal MarkConversationReadHandler path, not the
                // stranger path.
                if (conversation != null && conversation.isStranger()) {
                    new com.bytedance.im.core.stranger.handler.StrangerMarkReadHandler().markRead(conversationId);
                } else {
                    new MarkConversationReadHandler().mark(conversationId);
                }
            }

            // A failed lookup is swallowed. No mark-read request is sent and nothing is logged or
            // reported.
            public void onFailure(IMException e) {
            }
        });
    }

    public void postRunnable(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 27244).isSupported) {
            return;
        }

        // The runnable goes onto mHandler's queue, so it runs through the main looper. It is
        // discarded if notifyOffline clears the queue before it runs.
        mHandler.post(runnable);
    }

    /**
     * 撤回消息
     *
     * @param message 消息
     */
    public void recallMsg(Message2 message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27295).isSupported) {
            return;
        }

        // Callback-less RecallMsgHandler. The overload taking ResultCallback2 reports the outcome.
        new RecallMsgHandler().recall(message);
    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    public void sendMessage(Message2 message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27321).isSupported) {
            return;
        }

        // Fire-and-forget send. The overload taking ResultCallback2 gets the outcome back.
        new SendMsgHandler().send(message);
    }

    /**
     * Receives the messages delivered on mHandler. Only messages whose obj is a RequestItem are
     * acted on: the item is passed to its own handler. This is how an item reaches the
     * IMBaseHandler that fitHandler or other code attached to it. Any other obj, or an item whose
     * handler is null, is ignored without a log.
     */
    public void handleMsg(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 27334).isSupported) {
            return;
        }

        // instanceof is false for a null obj, so messages without a payload fall through
        // harmlessly.
        if (msg.obj instanceof RequestItem) {
            RequestItem item = (RequestItem) msg.obj;
            if (item.getHandler() != null) {
                item.getHandler().handleMsg(item);
            }
        }
    }

    /**
     * 初始化 IM
     * @param inboxType 收件箱类型
     */
    public void initIM(int inboxType) {
        if (PatchProxy.proxy(new Object[]{inboxType}, this, changeQuickRedirect, false, 27275).isSupported) {
            return;
        }

        new IMInitHandler(inboxType).init();
    }

    public void retryInitIM(int inboxType) {
        if (PatchProxy.proxy(new Object[]{inboxType}, this, changeQuickRedirect, false, 27293).isSupported) {
            return;
        }

        // Differs from initIM only by calling init(true) on a fresh IMInitHandler for the same
        // inbox type.
        new IMInitHandler(inboxType).init(true);
    }

    /**
     * This overload has no PatchProxy guard. The call always reaches LeaveConversationHandler, and
     * its long result is returned unchanged.
     */
    public long leaveConversation(String conversationId, RequestCallback callback) {
        return new LeaveConversationHandler().leave(conversationId, callback);
    }

    /**
     * Counterpart of loadMember(String) that forwards a RequestCallback and returns the handler's
     * long result. Like the other RequestCallback overloads, it has no PatchProxy guard.
     */
    public long loadMember(String conversationId, RequestCallback callback) {
        return new LoadMemberHandler().load(conversationId, callback);
    }

    /**
     * Also unguarded. The callback goes to the SendActionHandler constructor, and the content goes
     * to send.
     */
    public void sendUserAction(SendActionContent content, ResultCallback2<Boolean> callback) {
        new SendActionHandler(callback).send(content);
    }

    /**
     * The int array and callback are forwarded as given. No null or empty-array check happens
     * here.
     */
    public void checkMessageByUser(int[] messages, ResultCallback2<int[] > callback) {
        if (PatchProxy.proxy(new Object[]{messages, callback}, this, changeQuickRedirect, false, 27304).isSupported) {
            return;
        }

        new CheckMsgByUserHandler(callback).check(messages);
    }

    public void createConversation(CreateConversationParams params, ResultCallback2<Conversation> callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 27312).isSupported) {
            return;
        }

        // The callback goes to the constructor and the params to createConversation. Nothing is
        // checked here.
        new CreateConversationHandler(callback).createConversation(params);
    }

    public void getConversationInfoList(int inboxType, Map<String, MessageBody> extras) {
        if (PatchProxy.proxy(new Object[]{inboxType, extras}, this, changeQuickRedirect, false, 27309).isSupported) {
            return;
        }

        // Static call on GetConversationInfoListHandler. No handler instance is created, unlike
        // most operations here.
        GetConversationInfoListHandler.get(inboxType, extras);
    }

    /**
     * 获取会话所有成员的 Min Index 信息
     *
     * @param conversationId 会话 id
     */
    public void getConversationMinIndex(String conversationId, ResultCallback2<List<ParticipantMinIndex>> callback) {
        if (PatchProxy.proxy(new Object[]{conversationId, callback}, this, changeQuickRedirect, false, 27315).isSupported) {
            return;
        }

        // The result arrives through the callback held by the new handler. The read-index method
        // below has the same shape and differs only in the handler class.
        new GetConversationParticipantsMinIndexHandler(callback).get(conversationId);
    }

    /**
     * 获取会话所有成员的 Read Index 信息
     *
     * @param conversationId 会话 id
     */
    public void getConversationReadIndex(String conversationId, ResultCallback2<List<ParticipantReadIndex>> callback) {
        if (PatchProxy.proxy(new Object[]{conversationId, callback}, this, changeQuickRedirect, false, 27242).isSupported) {
            return;
        }

        new GetConversationParticipantsReadIndexHandler(callback).get(conversationId);
    }

    /**
     * 拉取历史消息
     *
     * @param conversationId 会话 id
     * @param skipRanges 拉取的消息范围
     */
    public void loadHistoryMessage(String conversationId, List<IndexSkipRange> skipRanges) {
        if (PatchProxy.proxy(new Object[]{conversationId, skipRanges}, this, changeQuickRedirect, false, 27311).isSupported) {
            return;
        }

        // The skip ranges go to the handler unchanged. This class does not check them for null or
        // emptiness, and the newer-message pull below treats them the same way.
        new LoadHistoryHandler().pull(conversationId, skipRanges);
    }

    /**
     * 拉取最新消息
     *
     * @param conversationId 会话 id
     * @param skipRanges 拉取的消息范围
     */
    public void loadNewerMessage(String conversationId, List<IndexSkipRange> skipRanges) {
        if (PatchProxy.proxy(new Object[]{conversationId, skipRanges}, this, changeQuickRedirect, false, 27320).isSupported) {
            return;
        }

        new LoadNewerHandler().pull(conversationId, skipRanges);
    }

    public void modifyMsgProperty(ModifyMsgPropertyMsg modifyMsg, ResultCallback2<ModifyMsgPropertyMsg> callback) {
        if (PatchProxy.proxy(new Object[]{modifyMsg, callback}, this, changeQuickRedirect, false, 27280).isSupported) {
            return;
        }

        // Unlike triggerResendMsgProperty, this attaches the caller's callback to the
        // ModifyMsgPropertyHander and sends one given modification.
        new ModifyMsgPropertyHander(callback).send(modifyMsg);
    }

    public void recognizeAudioMessage(Message2 audioMessage, final ResultCallback2<Message2> callback) {
        if (PatchProxy.proxy(new Object[]{audioMessage, callback}, this, changeQuickRedirect, false, 27281).isSupported) {
            return;
        }

        // The callback goes to the constructor and the audio message goes to the handler
        // unchecked.
        new AudioRecognitionHandler(callback).requestAndUpdateLocal(audioMessage);
    }

    public void sendActionMessage(Message2 actionMessage, final ResultCallback2<Message2> callback) {
        if (PatchProxy.proxy(new Object[]{actionMessage, callback}, this, changeQuickRedirect, false, 27261).isSupported) {
            return;
        }

        // Same shape as sendMessage with a callback, but uses SendActionMsgHandler.
        new SendActionMsgHandler(callback).send(actionMessage);
    }

    public void sendUserAction2(ShareMessageParams params, ResultCallback2<Boolean> callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 27265).isSupported) {
            return;
        }

        // ShareMessageParams goes to SendUserActionHandler. It is separate from sendUserAction,
        // which takes SendActionContent.
        new SendUserActionHandler(callback).send(params);
    }

    public void deleteConversation(String conversationId, ResultCallback2<String> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, listener}, this, changeQuickRedirect, false, 27297).isSupported) {
            return;
        }

        // Delegates with isDeleteAll false and keeps the caller's listener.
        deleteConversation(conversationId, false, listener);
    }

    public void getCmdMessage(int from, int reason) {
        if (PatchProxy.proxy(new Object[]{from, reason}, this, changeQuickRedirect, false, 27329).isSupported) {
            return;
        }

        // Command-message pulls belong to link mode 1. In mode 0, or while a migration runs,
        // checkLinkMode logs and refuses the pull, unless reason is 9.
        if (!checkLinkMode("pullCmdMessage", 1, from, reason)) {
            return;
        }

        // from goes to the handler constructor and reason to pull. This split is shared by the
        // recent-message and by-user pulls.
        new GetCmdMsgByUserHandler(from).pull(reason);
    }

    public void getConversationInfo(String conversationId, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, listener}, this, changeQuickRedirect, false, 27306).isSupported) {
            return;
        }

        new GetConversationInfoHandler(listener).get(conversationId);
    }

    public void getMessageByUser(int from, int reason) {
        if (PatchProxy.proxy(new Object[]{from, reason}, this, changeQuickRedirect, false, 27257).isSupported) {
            return;
        }

        // This is the mode 0 pull path, so it expects mode 0. With mode 1 active the call is
        // logged and skipped.
        if (!checkLinkMode("getMessageByUser", 0, from, reason)) {
            return;
        }

        new GetMsgByUserHandler(from).pull(reason);
    }

    public void getRecentMessage(int from, int reason) {
        if (PatchProxy.proxy(new Object[]{from, reason}, this, changeQuickRedirect, false, 27317).isSupported) {
            return;
        }

        // Recent-message pulls expect mode 1, like command-message pulls.
        if (!checkLinkMode("pullRecentMessage", 1, from, reason)) {
            return;
        }

        new GetRecentMsgHandler(from).pull(reason);
    }

    public long leaveConversation(String conversationId, ResultCallback2<String> callback) {
        // When PatchProxy handles the call, its result is cast to Long and unboxed. A handled
        // result must therefore be a non-null Long, or a NullPointerException follows.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{conversationId, callback}, this, changeQuickRedirect, false, 27239);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // The ResultCallback2 goes to the constructor and a null RequestCallback goes to leave.
        // This mirrors the RequestCallback overload, which leaves the constructor empty.
        return new LeaveConversationHandler(callback).leave(conversationId, null);
    }

    public void loadMember(String conversationId, ResultCallback2<List<ConversationMember>> callback) {
        if (PatchProxy.proxy(new Object[]{conversationId, callback}, this, changeQuickRedirect, false, 27310).isSupported) {
            return;
        }

        // The result is reported through the ResultCallback2 only, with no RequestCallback.
        new LoadMemberHandler(callback).load(conversationId, null);
    }

    /**
     * 标记会话已读，陌生人会话走单独的处理
     *
     * @param conversationId 会话 Id
     * @param newReadIndex 新的 read index
     */
    public void markConversationRead(String conversationId, long newReadIndex) {
        if (PatchProxy.proxy(new Object[]{conversationId, newReadIndex}, this, changeQuickRedirect, false, 27335).isSupported) {
            return;
        }

        // Same stranger check as markConversationRead(String). The lookup must finish before any
        // mark request is sent.
        ConversationManager.inst().getConversation(conversationId, new ResultCallback2<Conversation>() {
            public void onSuccess(Conversation conversation) {
                if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27236).isSupported) {
                    return;
                }

                if (conversation != null && conversation.isStranger()) {
                    new com.bytedance.im.core.stranger.handler.StrangerMarkReadHandler().markRead(conversationId);
                } else {
                    // Only this non-stranger path uses newReadIndex. The stranger handler receives
                    // the conversation id alone.
                    new MarkConversationReadHandler().mark(conversationId, newReadIndex);
                }
            }

            // A lookup failure drops the request without report, as in the one-argument variant.
            public void onFailure(IMException e) {
            }
        });
    }

    public void recallMsg(Message2 message, ResultCallback2<Message2> callback) {
        if (PatchProxy.proxy(new Object[]{message, callback}, this, changeQuickRedirect, false, 27319).isSupported) {
            return;
        }

        // The listener goes to the constructor, so the recall outcome is reported back.
        new RecallMsgHandler(callback).recall(message);
    }

    public void reportUnreadCount(int from, long unreadCount) {
        if (PatchProxy.proxy(new Object[]{from, unreadCount}, this, changeQuickRedirect, false, 27267).isSupported) {
            return;
        }

        // Forwards from and unreadCount unchanged. No callback is involved, so the caller gets no
        // confirmation.
        new UnreadCountReportHandler().report(from, unreadCount);
    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    public void sendMessage(Message2 message, ResultCallback2<Message2> callback) {
        if (PatchProxy.proxy(new Object[]{message, callback}, this, changeQuickRedirect, false, 27289).isSupported) {
            return;
        }

        // The callback goes to the constructor, and the message to send.
        new SendMsgHandler(callback).send(message);
    }

    /**
     * Picks the IMBaseHandler for an incoming server command by setting it on requestItem, then
     * returns that same item, or null if nothing claimed the command. Three notify commands get
     * built-in handlers; then each registered interceptor is asked in order, and the first
     * non-null answer replaces any built-in choice. Example: for NEW_MSG_NOTIFY with an
     * interceptor returning handler X, the item first gets a NewMsgNotifyHandler and then X, and
     * the item is returned. For an unlisted command that no interceptor answers, the result is
     * null.
     */
    public static RequestItem fitHandler(IMCMD cmd, RequestItem requestItem) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cmd, requestItem}, null, changeQuickRedirect, true, 27258);
        if (result.isSupported) {
            return (RequestItem) result.result;
        }
        // Records whether any handler was set. The return value depends only on this flag, not on
        // whether requestItem already had a handler.
        boolean find = false;
        if (cmd == IMCMD.NEW_MSG_NOTIFY) {
            find = true;
            requestItem.setHandler(new NewMsgNotifyHandler());
        } else if (cmd == IMCMD.STRANGER_NEW_MSG_NOTIFY) {
            find = true;
            requestItem.setHandler(new StrangerNewMsgNotifyHandler());
        } else if (cmd == IMCMD.NEW_P2P_MSG_NOTIFY) {
            find = true;
            requestItem.setHandler(new NewP2PMsgNotifyHandler());
        }

        // Interceptors run even after a built-in handler was chosen, so they can override the
        // three notify commands as well as add new ones.
        if (!(interceptList == null || interceptList.isEmpty())) {
            for (FitHandlerIntercept intercept : interceptList) {
                IMBaseHandler handler = intercept.fitHandler(cmd, requestItem);
                if (handler != null) {
                    find = true;
                    requestItem.setHandler(handler);
                    // Stops at the first interceptor that answers. Later interceptors are not
                    // consulted for this command.
                    break;
                }
            }
        }

        // In the null case setHandler was never called, so requestItem is returned to the caller's
        // hands untouched.
        if (!find) {
            return null;
        } else {
            return requestItem;
        }
    }

    /**
     * 依据link模式来决定拉取全部消息还是最近消息
     *
     * @param from   收件箱类型
     * @param reason 同步原因
     */
    public void getMessageByLinkMode(int from, int reason) {
        if (PatchProxy.proxy(new Object[]{from, reason}, this, changeQuickRedirect, false, 27300).isSupported) {
            return;
        }

        // Migration is checked here, before the mode and before checkLinkMode. So while a
        // migration runs, even reason 9, which checkLinkMode would let through, starts no pull.
        if (LinkModeManager.get().isMigrating()) {
            IMLog.e(TAG+"getMessageByLinkMode migrating now");
            return;
        }

        // Mode 0 pulls through getMessageByUser; mode 1 pulls recent and command messages. Each
        // callee checks the mode again with checkLinkMode, which passes unless the mode or
        // migration state changes in between.
        int mode = LinkModeManager.get().getLinkMode();
        if (mode == 0) {
            getMessageByUser(from, reason);
        } else if (mode == 1) {
            getRecentAndCmdMessage(from, reason);
        } else {
            // Any other mode value is only logged, and no pull is started.
            IMLog.e(TAG+"getMessageByLinkMode invalid mode:" + mode);
        }
    }

    /**
     * 拉取最近消息与命令消息
     *
     * @param from 收件箱
     * @param reason 拉取消息的原因
     */
    public void getRecentAndCmdMessage(int from, int reason) {
        if (PatchProxy.proxy(new Object[]{from, reason}, this, changeQuickRedirect, false, 27291).isSupported) {
            return;
        }

        // Checked once for the pair. The inner handler pulls below are started directly, so the
        // separate checks in getRecentMessage and getCmdMessage are not repeated.
        if (!checkLinkMode("pullRecentAndCmdMessage", 1, from, reason)) {
            return;
        }

        // With this config flag set, both pulls start back to back without waiting for each other,
        // and a failed recent pull does not stop the command pull.
        if (IMClient.inst().getConfig().pullRecentAndCmdParallel) {
            new GetRecentMsgHandler(from).pull(reason);
            new GetCmdMsgByUserHandler(from).pull(reason);
        } else {
            // Otherwise the command pull is chained into the recent-message handler's success
            // callback, so it starts only after the recent pull reports success.
            new GetRecentMsgHandler(from, new ResultCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean model) {
                    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 27234).isSupported) {
                        return;
                    }

                    // from and reason are captured from the enclosing method's parameters, which
                    // Java requires to be effectively final.
                    new GetCmdMsgByUserHandler(from).pull(reason);
                }

                // If the recent pull fails, the command pull is skipped and nothing is logged
                // here.
                @Override
                public void onFailure(IMException e) {
                }
            }).pull(reason);
        }
    }

    /**
     * 添加成员
     *
     * @param memberIds     群成员ID列表
     * @param conversationId 群ID
     * @param callback      回调
     */
    public long addMember(String conversationId, List<Long> memberIds, RequestCallback callback) {
        // Unguarded RequestCallback variant. ext is passed as null and the handler's long result
        // is returned.
        return new AddMemberHandler().add(conversationId, memberIds, null, callback);
    }

    /**
     * 改变会话is mute状态
     *
     * @param conversationId 会话ID
     * @param isMute          Is Mute
     * @param callback        回调
     */
    public long changeMute(String conversationId, boolean isMute, RequestCallback callback) {
        // The handler is built without a listener. The RequestCallback carries the result, and the
        // long return is passed back unchanged; changeStickTop below works the same way.
        return new SetConversationSettingHandler().changeMute(conversationId, isMute, callback);
    }

    /**
     * 改变会话is stick top状态
     *
     * @param conversationId 会话ID
     * @param isStickTop     Is Stick Top
     * @param callback       回调
     */
    public long changeStickTop(String conversationId, boolean isStickTop, RequestCallback callback) {
        return new SetConversationSettingHandler().changeStickTop(conversationId, isStickTop, callback);
    }

    /**
     * 创建群会话
     *
     * @param groupType 群类型
     * @param memberIds 群成员ID列表
     * @param callback  回调
     */
    public long createGroupConversation(int groupType, List<Long> memberIds, RequestCallback callback) {
        // Unguarded and listener-free. The RequestCallback and the long result are the only
        // feedback.
        return new CreateConversationHandler().createGroupConversation(groupType, memberIds, callback);
    }

    /**
     * 创建单聊会话
     *
     * @param targetBizId 对端业务ID
     * @param inboxType    inboxType
     * @param callback    回调
     */
    public long createSingleConversation(int inboxType, long targetBizId, RequestCallback callback) {
        // Argument order is kept as inboxType, then targetBizId, then callback, matching the
        // handler method.
        return new CreateConversationHandler().createSingleConversation(inboxType, targetBizId, callback);
    }

    /**
     * 移除成员
     *
     * @param conversationId 会话ID
     * @param membersToRemove     要移除的群成员ID列表
     * @param callback       回调
     */
    public long removeMember(String conversationId, List<Long> membersToRemove, RequestCallback callback) {
        // ext is passed as null. The listener overload further down forwards an ext map instead.
        return new RemoveMemberHandler().remove(conversationId, membersToRemove, null, callback);
    }

    /**
     * 更新群简介
     *
     * @param conversationId 会话ID
     * @param desc           描述
     * @param callback       回调
     */
    public long updateDesc(String conversationId, String desc, RequestCallback callback) {
        // SetConversationCoreHandler without a listener. The update methods below (icon, name,
        // notice) follow the same pattern, each returning the handler's long result.
        return new SetConversationCoreHandler().updateDesc(conversationId, desc, callback);
    }

    /**
     * 更新群头像
     *
     * @param conversationId 会话ID
     * @param icon           图标
     * @param callback       回调
     */
    public long updateIcon(String conversationId, String icon, RequestCallback callback) {
        return new SetConversationCoreHandler().updateIcon(conversationId, icon, callback);
    }

    /**
     * 更新群名称
     *
     * @param conversationId 会话ID
     * @param name           群名称
     * @param callback       回调
     */
    public long updateName(String conversationId, String name, RequestCallback callback) {
        return new SetConversationCoreHandler().updateName(conversationId, name, callback);
    }

    /**
     * 更新群公告
     *
     * @param conversationId 会话ID
     * @param notice         群公告
     * @param callback       回调
     */
    public long updateNotice(String conversationId, String notice, RequestCallback callback) {
        return new SetConversationCoreHandler().updateNotice(conversationId, notice, callback);
    }

    /**
     * upsert 核心固定字段之外的 Ext
     *
     * @param conversationId 会话ID
     * @param coreExt        Core Ext
     * @param callback       回调
     */
    public long upsertCoreExt(String conversationId, Map<String, String> coreExt, RequestCallback callback) {
        // Core ext and setting ext go to two different handler classes. upsertSettingExt below
        // uses UpsertConversationSettingExtHandler.
        return new UpsertConversationCoreExtHandler().upsertCoreExt(conversationId, coreExt, callback);
    }

    /**
     * upsert 会话设置类 ext
     *
     * @param conversationId 会话ID
     * @param settingExt     Setting Ext
     * @param callback       回调
     */
    public long upsertSettingExt(String conversationId, Map<String, String> settingExt, RequestCallback callback) {
        return new UpsertConversationSettingExtHandler().upsertSettingExt(conversationId, settingExt, callback);
    }

    /**
     * 退出会话
     *
     * @param conversationId 会话ID
     * @param callback       回调
     */
    public long leaveConversation(String conversationId, RequestCallback callback, boolean needOperator) {
        // needOperator is forwarded unchanged to the three-argument leave, and this overload skips
        // the PatchProxy guard.
        return new LeaveConversationHandler().leave(conversationId, callback, needOperator);
    }

    /**
     * 加载目标索引范围的消息
     *
     * @param conversationId 会话 id
     * @param range 加载的消息范围
     */
    public static void loadTargetIndexRangeMessage(String conversationId, SkipRangeData range, ResultCallback2<List<Message2>> listener) {
        // Static like fitHandler, so the guard passes null as the target object.
        if (PatchProxy.proxy(new Object[]{conversationId, range, listener}, null, changeQuickRedirect, true, 27301).isSupported) {
            return;
        }

        // The listener goes to the constructor, and the range goes to pull unchanged.
        new LoadTargetMsgHandler(listener).pull(conversationId, range);
    }

    /**
     * 批量获取消息的已读未读状态
     *
     * @param messageList  需要获取状态的消息列表
     * @param conversationId      会话的id
     * @param callback MsgReadCount列表:用于标识单个消息的可读状态的model
     */
    public void batchGetConversationReadIndex(List<Message2> messageList, String conversationId, ResultCallback2<List<MsgReadCount>> callback) {
        if (PatchProxy.proxy(new Object[]{messageList, conversationId, callback}, this, changeQuickRedirect, false, 27253).isSupported) {
            return;
        }

        // Delegates to a shared helper obtained through inst() rather than a per-call handler. The
        // argument order is kept as messages, conversation id, callback.
        BatchGetMultiConversationParticipantsReadIndexHelper.inst().batchGetMessageReadStatusModel(messageList, conversationId, callback);
    }

    /**
     * 改变会话推送状态
     *
     * @param conversationId 会话ID
     * @param pushState      推送状态
     * @param listener       监听器
     */
    public void changPushState(String conversationId, int pushState, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, pushState, listener}, this, changeQuickRedirect, false, 27298).isSupported) {
            return;
        }

        // The listener goes to the constructor and null to the method's last argument, as in the
        // other listener-based setting changes.
        new SetConversationSettingHandler(listener).changePushState(conversationId, pushState, null);
    }

    /**
     * 改变会话is favorite状态
     *
     * @param conversationId 会话ID
     * @param isFavorite     Is Favorite
     * @param listener       那听者
     */
    public void changeFavorite(String conversationId, boolean isFavorite, ResultCallback2<Conversation> listener) {
        // Booleans are boxed as Byte 1 or 0 for PatchProxy only. The boolean itself still goes to
        // the handler.
        if (PatchProxy.proxy(new Object[]{conversationId, Byte.valueOf(isFavorite ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27288).isSupported) {
            return;
        }

        // No trailing null here: changeFavorite takes no callback argument on the method, unlike
        // changeMute and changeStickTop below.
        new SetConversationSettingHandler(listener).changeFavorite(conversationId, isFavorite);
    }

    /**
     * 改变会话is mute状态
     *
     * @param conversationId 会话ID
     * @param isMute         Is Mute
     * @param listener       那听者
     */
    public void changeMute(String conversationId, boolean isMute, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, Byte.valueOf(isMute ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27273).isSupported) {
            return;
        }

        // Same pattern as changPushState, with the mute flag instead of a push state.
        new SetConversationSettingHandler(listener).changeMute(conversationId, isMute, null);
    }

    /**
     * 改变会话is stick top状态
     *
     * @param conversationId 会话ID
     * @param isStickTop     Is Stick Top
     * @param listener       那听者
     */
    public void changeStickTop(String conversationId, boolean isStickTop, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, Byte.valueOf(isStickTop ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27271).isSupported) {
            return;
        }

        new SetConversationSettingHandler(listener).changeStickTop(conversationId, isStickTop, null);
    }

    public void clientAckListHandler(List<Message2> msgList, int inboxType, MsgReportType reportType) {
        if (PatchProxy.proxy(new Object[]{msgList, Integer.valueOf(inboxType), reportType}, this, changeQuickRedirect, false, 27333).isSupported) {
            return;
        }

        // A null list is ignored; an empty list is still forwarded to the handler.
        if (msgList != null) {
            // Fixed zero and empty values fill the slots that the RequestItem overload below fills
            // from the server Response, because no Response is at hand on this path.
            new ClientBatchAckHandler().clientBatchAckByLoadDB(msgList, 0, 0, "", inboxType, reportType);
        }
    }

    /**
     * 创建群会话
     *
     * @param groupType 群类型
     * @param memberIds 群成员ID列表
     * @param listener  那听者
     */
    public void createGroupConversation(int groupType, List<Long> memberIds, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{groupType, memberIds, listener}, this, changeQuickRedirect, false, 27249).isSupported) {
            return;
        }

        // The listener overload passes null for the RequestCallback that the unguarded overload
        // forwards.
        new CreateConversationHandler(listener).createGroupConversation(groupType, memberIds, null);
    }

    /**
     * 创建单聊会话
     *
     * @param targetBizId 对端业务ID
     * @param inboxType    收件箱类型
     * @param listener    那听者
     */
    public void createSingleConversation(int inboxType, long targetBizId, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{inboxType, targetBizId, listener}, this, changeQuickRedirect, false, 27272).isSupported) {
            return;
        }

        // Same argument order as the RequestCallback overload, with null in the callback slot.
        new CreateConversationHandler(listener).createSingleConversation(inboxType, targetBizId, null);
    }

    /**
     * 解散会话
     *
     * @param conversationId 会话ID
     * @param isLocal        是否本地
     * @param listener       那听者
     */
    public void dissolveConversation(String conversationId, boolean isLocal, ResultCallback2<String> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, Byte.valueOf(isLocal ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27294).isSupported) {
            return;
        }

        // isLocal is forwarded unchanged to dissolve, and the listener receives the result.
        new DissolveConversationHandler(listener).dissolve(conversationId, isLocal);
    }

    public void getConversationInfoList(int inboxType, Map<String, MessageBody> extras, boolean isSync) {
        if (PatchProxy.proxy(new Object[]{inboxType, extras, Byte.valueOf(isSync ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27276).isSupported) {
            return;
        }

        // The isSync variant of the static GetConversationInfoListHandler.get.
        GetConversationInfoListHandler.get(inboxType, extras, isSync);
    }

    public void getFavoriteConversationInfoList(int count, long offset, ResultCallback<List<Conversation>> listener) {
        if (PatchProxy.proxy(new Object[]{count, offset, listener}, this, changeQuickRedirect, false, 27303).isSupported) {
            return;
        }

        // count and offset go to the handler unchanged, with no range check here;
        // getTopConversationInfoList below does the same with a different handler.
        new GetFavoriteConversationInfoListHandler(listener).getFavorite(count, offset);
    }

    public void getMsgByServerID(long id, Conversation conversation, ResultCallback2<Message2> listener) {
        if (PatchProxy.proxy(new Object[]{id, conversation, listener}, this, changeQuickRedirect, false, 27255).isSupported) {
            return;
        }

        // The server id and the conversation go to get, and the listener to the constructor.
        new GetMessageByIdHandler(listener).get(id, conversation);
    }

    public void getTopConversationInfoList(int count, long offset, ResultCallback<List<Conversation>> listener) {
        if (PatchProxy.proxy(new Object[]{count, offset, listener}, this, changeQuickRedirect, false, 27241).isSupported) {
            return;
        }

        new GetTopConversationInfoListHandler(listener).getTop(count, offset);
    }

    /**
     * 更新群简介
     *
     * @param conversationId 会话ID
     * @param desc           描述
     * @param listener       那听者
     */
    public void updateDesc(String conversationId, String desc, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, desc, listener}, this, changeQuickRedirect, false, 27296).isSupported) {
            return;
        }

        // The listener goes to the constructor and null to the RequestCallback slot. The icon and
        // notice variants below follow suit.
        new SetConversationCoreHandler(listener).updateDesc(conversationId, desc, null);
    }

    /**
     * 更新群头像
     *
     * @param conversationId 会话ID
     * @param icon           图标
     * @param listener       那听者
     */
    public void updateIcon(String conversationId, String icon, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, icon, listener}, this, changeQuickRedirect, false, 27286).isSupported) {
            return;
        }

        new SetConversationCoreHandler(listener).updateIcon(conversationId, icon, null);
    }

    /**
     * 更新群名称
     *
     * @param conversationId 会话ID
     * @param name           群名称
     * @param listener       那听者
     */
    public long updateName(String conversationId, String name, ResultCallback2<Conversation> listener) {
        // Unlike the other listener-based updates, this returns long. A handled patch result must
        // be a non-null Long.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{conversationId, name, listener}, this, changeQuickRedirect, false, 27250);
        if (result.isSupported) {
            return (Long) result.result;
        }

        return new SetConversationCoreHandler(listener).updateName(conversationId, name, null);
    }

    /**
     * 更新群公告
     *
     * @param conversationId 会话ID
     * @param notice         群公告
     * @param listener       那听者
     */
    public void updateNotice(String conversationId, String notice, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, notice, listener}, this, changeQuickRedirect, false, 27282).isSupported) {
            return;
        }

        new SetConversationCoreHandler(listener).updateNotice(conversationId, notice, null);
    }

    /**
     * upsert Box 相关的 ext
     *
     * @param conversationId 会话ID
     * @param settingExt     Setting Ext
     * @param listener       那听者
     */
    public void upsertBoxSettingExt(String conversationId, Map<String, String> settingExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, settingExt, listener}, this, changeQuickRedirect, false, 27332).isSupported) {
            return;
        }

        // Box setting ext uses its own handler class, separate from the one upsertSettingExt uses.
        new UpsertConversationBoxSettingExtHandler(listener).upsertSettingExt(conversationId, settingExt, null);
    }

    /**
     * upsert 核心固定字段之外的 Ext
     *
     * @param conversationId 会话ID
     * @param coreExt        Core Ext
     * @param listener       那听者
     */
    public void upsertCoreExt(String conversationId, Map<String, String> coreExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, coreExt, listener}, this, changeQuickRedirect, false, 27269).isSupported) {
            return;
        }

        new UpsertConversationCoreExtHandler(listener).upsertCoreExt(conversationId, coreExt, null);
    }

    /**
     * upsert 会话设置类 ext
     *
     * @param conversationId 会话ID
     * @param settingExt     Setting Ext
     * @param listener       那听者
     */
    public void upsertSettingExt(String conversationId, Map<String, String> settingExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, settingExt, listener}, this, changeQuickRedirect, false, 27243).isSupported) {
            return;
        }

        new UpsertConversationSettingExtHandler(listener).upsertSettingExt(conversationId, settingExt, null);
    }

    /**
     * Once msgList is non-null, item and item.getResponse() must both be non-null. The cmd, log id
     * and inbox type are read from that Response.
     */
    public void clientAckListHandler(RequestItem item, List<Message2> msgList, MsgReportType reportType) {
        if (PatchProxy.proxy(new Object[]{item, msgList, reportType}, this, changeQuickRedirect, false, 27246).isSupported) {
            return;
        }

        if (msgList != null) {
            // A missing start_time_stamp is sent as 0.
            new ClientBatchAckHandler().clientBatchAckByUser(msgList, item.getResponse().cmd,
                    item.getResponse().start_time_stamp != null ? item.getResponse().start_time_stamp : 0,
                    item.getResponse().log_id, item.getResponse().inbox_type, reportType);
        }
    }

    public void deleteConversation(String conversationId, boolean isDeleteAll, ResultCallback2<String> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, Byte.valueOf(isDeleteAll ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27327).isSupported) {
            return;
        }

        // Static delete on DeleteConversationHandler. Both shorter overloads end up here with
        // isDeleteAll false.
        DeleteConversationHandler.delete(conversationId, isDeleteAll, listener);
    }

    public void deleteMsg(final Message2 msg, final boolean onlyDeleteSelf, final ResultCallback2<Message2> listener) {
        if (PatchProxy.proxy(new Object[]{msg, Byte.valueOf(onlyDeleteSelf ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27262).isSupported) {
            return;
        }

        // Requires a message with a non-empty conversation id, because the stranger check needs
        // the conversation lookup before the delete can be built.
        if (msg != null && !TextUtils.isEmpty(msg.getConversationId())) {
            ConversationManager.inst().getConversation(msg.getConversationId(), new ResultCallback2<Conversation>() {
                public void onSuccess(Conversation model) {
                    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 27237).isSupported) {
                        return;
                    }

                    // A null conversation counts as not a stranger. If the lookup fails, the
                    // error is passed to the listener when one is given.
                    boolean isStranger = model != null && model.isStranger();
                    new DeleteMsgHandler(isStranger, (ResultCallback2) listener).delete(msg, onlyDeleteSelf);
                }

                public void onFailure(IMException e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            });
        } else if (listener != null) {
            // Invalid input is reported with an error built by RequestItem.buildError. Without a
            // listener it is dropped silently.
            listener.onFailure(IMException.fromError(RequestItem.buildError(-1015)));
        }

    }

    /**
     * 退出会话
     *
     * @param conversationId 会话ID
     * @param listener       回调
     */
    public long leaveConversation(String conversationId, ResultCallback2<String> listener, boolean needOperator) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{conversationId, listener, Byte.valueOf(needOperator ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27266);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // Listener overload of the needOperator variant. The RequestCallback slot is null, and a
        // handled patch result must be a non-null Long.
        return new LeaveConversationHandler(listener).leave(conversationId, null, needOperator);
    }

    /**
     * 更改成员备注
     *
     * @param conversationId 会话ID
     * @param memberId       成员ID
     * @param alias          别名
     * @param callback       回调
     */
    public long changeMemberAlias(String conversationId, long memberId, String alias, RequestCallback callback) {
        // attachment is passed as null. The listener overload further down forwards one.
        return new UpdateMemberHandler().changeAlias(conversationId, memberId, alias, null, callback);
    }

    /**
     * 设置成员角色
     *
     * @param conversationId 会话ID
     * @param member_id      成员ID
     * @param role           角色
     * @param callback       回调
     */
    public long setMemberRole(String conversationId, long member_id, int role, RequestCallback callback) {
        // attachment is null here as well, and the long result comes straight from
        // UpdateMemberHandler.
        return new UpdateMemberHandler().changeRole(conversationId, member_id, role, null, callback);
    }

    public void getConversationTicket(int inboxType, long shortId, long minIndex, ResultCallback2<String> callback) {
        if (PatchProxy.proxy(new Object[]{inboxType, shortId, minIndex, callback}, this, changeQuickRedirect, false, 27254).isSupported) {
            return;
        }

        // Arguments are forwarded to getTicket in the same order; the callback goes to the
        // constructor.
        new GetConversationTicketHandler(callback).getTicket(inboxType, shortId, minIndex);
    }

    /**
     * 获取群会话列表
     *
     * @param from      收件箱类型
     * @param needCount 数量
     * @param offset    偏移
     * @param listener  那听者
     */
    public void getGroupConversationInfoList(int from,
                                             int needCount,
                                             long offset,
                                             ResultCallback<List<Conversation>> listener) {
        if (PatchProxy.proxy(new Object[]{from, needCount, offset, listener}, this, changeQuickRedirect, false, 27305).isSupported) {
            return;
        }

        // Here needCount goes to the handler constructor and from goes to
        // getGroupConversationList. getJoinedGroupList and getOwnedGroupList pass from to the
        // constructor instead.
        new GetGroupConversationListHandler(listener, needCount).getGroupConversationList(from, offset);
    }

    public void getJoinedGroupList(int from, long offset, SortType sortType, ResultCallback<List<Conversation>> listener) {
        if (PatchProxy.proxy(new Object[]{from, offset, sortType, listener}, this, changeQuickRedirect, false, 27278).isSupported) {
            return;
        }

        new GetGroupConversationListHandler(listener, from).getJoinedGroupList(offset, sortType);
    }

    public void getOwnedGroupList(int from, long offset, SortType sortType, ResultCallback<List<Conversation>> listener) {
        if (PatchProxy.proxy(new Object[]{from, offset, sortType, listener}, this, changeQuickRedirect, false, 27263).isSupported) {
            return;
        }

        new GetGroupConversationListHandler(listener, from).getOwnedGroupList(offset, sortType);
    }

    public void removeMember(String conversationId, List<Long> members, Map<String, String> ext, ResultCallback2<List<ConversationMember>> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, members, ext, listener}, this, changeQuickRedirect, false, 27307).isSupported) {
            return;
        }

        // ext is forwarded, and null fills the RequestCallback slot.
        new RemoveMemberHandler(listener).remove(conversationId, members, ext, null);
    }

    public void setConversationSilent(String conversationId, boolean isSwitchOn, boolean filter_other, ResultCallback2<String> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, Byte.valueOf(isSwitchOn ? (byte) 1 : (byte) 0), Byte.valueOf(filter_other ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27299).isSupported) {
            return;
        }

        // The argument order changes: the two switch flags come before the conversation id in
        // setConversationSilent.
        new SilentConversationHandler(listener).setConversationSilent(isSwitchOn, filter_other, conversationId);
    }

    /**
     * 创建单聊会话
     *
     * @param targetBizId 对端业务ID
     * @param inboxType    收件箱类型
     * @param listener    那听者
     */
    public void createSingleConversation(int inboxType, long targetBizId, Map<String, String> coreExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{inboxType, targetBizId, coreExt, listener}, this, changeQuickRedirect, false, 27284).isSupported) {
            return;
        }

        // Adds coreExt to the single-chat creation. The RequestCallback slot is still null.
        new CreateConversationHandler(listener).createSingleConversation(inboxType, targetBizId, coreExt, null);
    }

    /**
     * 更新群简介
     *
     * @param conversationId 会话ID
     * @param desc           描述
     * @param coreExt        群扩展
     * @param listener       那听者
     */
    public void updateDesc(String conversationId, String desc, Map<String, String> coreExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, desc, coreExt, listener}, this, changeQuickRedirect, false, 27328).isSupported) {
            return;
        }

        // coreExt variants of the four core updates. Each passes the map through and puts null in
        // the RequestCallback slot.
        new SetConversationCoreHandler(listener).updateDesc(conversationId, desc, coreExt, null);
    }

    /**
     * 更新群头像
     *
     * @param conversationId 会话ID
     * @param icon           图标
     * @param coreExt        群扩展
     * @param listener       那听者
     */
    public void updateIcon(String conversationId, String icon, Map<String, String> coreExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, icon, coreExt, listener}, this, changeQuickRedirect, false, 27325).isSupported) {
            return;
        }

        new SetConversationCoreHandler(listener).updateIcon(conversationId, icon, coreExt, null);
    }

    /**
     * 更新群名称
     *
     * @param conversationId 会话ID
     * @param name           群名称
     * @param coreExt        群扩展
     * @param listener       那听者
     */
    public long updateName(String conversationId, String name, Map<String, String> coreExt, ResultCallback2<Conversation> listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{conversationId, name, coreExt, listener}, this, changeQuickRedirect, false, 27264);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // Returns long like the shorter updateName listener overload. A handled patch result must
        // be a non-null Long.
        return new SetConversationCoreHandler(listener).updateName(conversationId, name, coreExt, null);
    }

    /**
     * 更新群公告
     *
     * @param conversationId 会话ID
     * @param notice         群公告
     * @param coreExt        群扩展
     * @param listener       那听者
     */
    public void updateNotice(String conversationId, String notice, Map<String, String> coreExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, notice, coreExt, listener}, this, changeQuickRedirect, false, 27279).isSupported) {
            return;
        }

        new SetConversationCoreHandler(listener).updateNotice(conversationId, notice, coreExt, null);
    }

    /**
     * 依照link 模式判断处理这次拉取消息是否合法
     *
     * @param tag        日志tag
     * @param expectMode 期望模式
     * @param from       收件箱类型
     * @param reason     拉取原因
     * @return 合法与否
     */
    private boolean checkLinkMode(String tag, int expectMode, int from, int reason) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, expectMode, from, reason}, this, changeQuickRedirect, false, 27330);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Both values are read before the reason test so that the refusal log below can show them.
        boolean isMigrating = LinkModeManager.get().isMigrating();
        int mode = LinkModeManager.get().getLinkMode();

        // Reason 9 skips the check entirely, even while a migration is running.
        if (reason == 9) {
            // 该原因下不校验 link 模式
            return true;
        }

        // Passes only when no migration is running and the current mode equals expectMode.
        // Example: expectMode 1, mode 1, not migrating gives true; expectMode 0 with mode 1 logs
        // and gives false.
        if (!isMigrating && (expectMode == mode)) {
            return true;
        }

        // Every refusal is logged with the tag, inbox, reason, migration flag and mode, so a
        // dropped pull can be traced.
        IMLog.e(TAG + tag + " illegal state, inbox:" + from + ", reason:" + reason + ", isMigrating:" + isMigrating + ", linkMode:" + mode);
        return false;
    }

    /**
     * 添加成员
     *
     * @param memberIds     群成员ID列表
     * @param conversationId 群ID
     */
    public void addMember(String conversationId, List<Long> memberIds, Map<String, String> ext, ResultCallback2<List<ConversationMember>> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, memberIds, ext, listener}, this, changeQuickRedirect, false, 27238).isSupported) {
            return;
        }

        // ext is forwarded, and null fills the RequestCallback slot.
        new AddMemberHandler(listener).add(conversationId, memberIds, ext, null);
    }

    /**
     * 添加成员
     *
     * @param memberIds     群成员ID列表
     * @param conversationId 群ID
     * @param operatorId    操作者ID
     */
    public void addMember(String conversationId, long operatorId, List<Long> memberIds, Map<String, String> ext, ResultCallback2<List<ConversationMember>> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, new Long(operatorId), memberIds, ext, listener}, this, changeQuickRedirect, false, 27277).isSupported) {
            return;
        }

        // The operatorId variant calls a four-argument add that has no RequestCallback slot.
        new AddMemberHandler(listener).add(conversationId, operatorId, memberIds, ext);
    }

    /**
     * 批量设置群成员角色
     *
     * @param conversationId 群ID
     * @param userIds        用户ID列表
     * @param role           角色
     * @param listener       那听者
     */
    public void batchChangeMemberRole(String conversationId, List<Long> userIds, int role, Map<String, String> ext, ResultCallback2<BatchUpdateConversationParticipantResponseBody> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, userIds, role, ext, listener}, this, changeQuickRedirect, false, 27260).isSupported) {
            return;
        }

        // One role is applied to every id in userIds through a single batch handler. The response
        // body type is passed to the listener.
        new BatchUpdateMemberHandler(listener).changeRole(conversationId, userIds, role, ext);
    }

    /**
     * 更改成员备注
     *
     * @param conversationId 会话ID
     * @param memberId       成员ID
     * @param alias          别名
     * @param attachment     附件
     * @param listener       那听者
     */
    public void changeMemberAlias(String conversationId, long memberId, String alias, Map<String, String> attachment, ResultCallback2<ConversationMember> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, memberId, alias, attachment, listener}, this, changeQuickRedirect, false, 27322).isSupported) {
            return;
        }

        // attachment is forwarded and the RequestCallback slot is null. setMemberRole below
        // mirrors this.
        new UpdateMemberHandler(listener).changeAlias(conversationId, memberId, alias, attachment, null);
    }

    /**
     * 设置成员角色
     *
     * @param conversationId 会话ID
     * @param member_id      成员ID
     * @param role           角色
     * @param attachment     附件
     * @param listener       那听者
     */
    public void setMemberRole(String conversationId, long member_id, int role, Map<String, String> attachment, ResultCallback2<ConversationMember> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, member_id, role, attachment, listener}, this, changeQuickRedirect, false, 27323).isSupported) {
            return;
        }

        new UpdateMemberHandler(listener).changeRole(conversationId, member_id, role, attachment, null);
    }

    /**
     * 设置成员是否禁言
     *
     * @param isMute         是否禁言
     * @param conversationId 会话ID
     * @param members        成员 list
     * @param ext            扩展字段
     * @param listener       那听者
     */
    public void setMemberSilent(boolean isMute, String conversationId, List<SecUserIdResult> members, Map<String, String> ext, ResultCallback2<List<Long>> listener) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isMute ? (byte) 1 : (byte) 0), conversationId, members, ext, listener}, this, changeQuickRedirect, false, 27290).isSupported) {
            return;
        }

        // The members list holds SecUserIdResult values, while the listener receives a List<Long>.
        // Both go to the handler unchanged.
        new SilentMemberHandler(listener).setMemberSilent(isMute, conversationId, members, ext);
    }

    /**
     * 创建群会话
     *
     * @param groupType 群类型
     * @param memberIds 群成员ID列表
     * @param coreExt   群扩展
     * @param listener  那听者
     */
    public void createGroupConversation(int groupType, List<Long> memberIds, String desc, Map<String, String> coreExt, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{groupType, memberIds, desc, coreExt, listener}, this, changeQuickRedirect, false, 27259).isSupported) {
            return;
        }

        // The fullest group-creation variant, adding desc and coreExt, with null for the
        // RequestCallback.
        new CreateConversationHandler(listener).createGroupConversation(groupType, memberIds, desc, coreExt, null);
    }

    /**
     * 按会话标识查询
     *
     * @param from           收件箱类型
     * @param conversationId 会话标识
     * @param index          会话最新消息的index
     * @param listener       那听者
     */
    public void getConversationInfo(int from, String conversationId, long index, int conversationType, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{from, conversationId, index, Integer.valueOf(conversationType), listener}, this, changeQuickRedirect, false, 27248).isSupported) {
            return;
        }

        // The current wall-clock time in milliseconds and a constant true are passed along with
        // the caller's arguments.
        new GetConversationInfoHandler(listener).get(from, conversationId, index, conversationType, System.currentTimeMillis(), true);
    }

    /**
     * 按会话标识查询 （不保存db）
     *
     * @param from           收件箱类型
     * @param conversationId 会话标识
     * @param index          会话最新消息的 index
     * @param listener       那听者
     */
    public void getConversationInfoNoSave(int from, String conversationId, long index, int conversationType, ResultCallback2<Conversation> listener) {
        if (PatchProxy.proxy(new Object[]{from, conversationId, index, Integer.valueOf(conversationType), listener}, this, changeQuickRedirect, false, 27256).isSupported) {
            return;
        }

        // Differs from getConversationInfo by its handler class and an extra 0 argument before the
        // final true.
        new GetConversationInfoNoSavaDbHandler(listener).get(from, conversationId, index, conversationType, System.currentTimeMillis(), 0, true);
    }

    /**
     * 标记已读并获取未读数
     * @param conversationId  会话标识
     * @param readIndex 已读消息的index
     * @param from      收件箱类型
     * @param listener  返回回调
     */
    public void markMsgGetUnreadCount(String conversationId, long readIndex, int from, boolean infinity, List<Long> ticketList, ResultCallback2<MarkUnreadCountResult> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, readIndex, Integer.valueOf(from), Byte.valueOf(infinity ? (byte) 1 : (byte) 0), ticketList, listener}, this, changeQuickRedirect, false, 27252).isSupported) {
            return;
        }

        // Forwarded to the handler in the same order. infinity is boxed as a Byte only for
        // PatchProxy.
        new MarkMsgGetUnreadCountHandler(listener).markMsgGetUnreadCount(conversationId, readIndex, from, infinity, ticketList);
    }

    /**
     * 标记已读并上报未读数
     * @param conversationId 会话标识
     * @param readIndex 已读消息的index
     * @param from 收件箱类型
     * @param lastMsgIndex 最新消息index
     * @param selfExtra 需要上报的数据
     * @param listener 返回回调
     */
    public void markMsgUnreadCountReport(String conversationId, long readIndex, int from, long lastMsgIndex, Map<Long, Long> selfExtra, ResultCallback2<MarkUnreadCountReportResult> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, Long.valueOf(readIndex), Integer.valueOf(from), Long.valueOf(lastMsgIndex), selfExtra, listener}, this, changeQuickRedirect, false, 27331).isSupported) {
            return;
        }

        // Every argument is forwarded in order. The selfExtra map is neither copied nor checked
        // here.
        new MarkMsgUnreadCountReportHandler(listener).markMsgUnreadCountReport(conversationId, readIndex, from, lastMsgIndex, selfExtra);
    }

    /**
     * 添加成员
     *
     * @param memberIds     群成员ID列表
     * @param conversationId 群ID
     * @param operatorId    操作者ID
     */
    public void addMember(String conversationId, long operatorId, List<Long> memberIds,
                          int applyJoinConversationVerifyType, int applyJoinConversationAutoApprove, Map<String, String> ext,
                          ResultCallback2<List<ConversationMember>> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, new Long(operatorId), memberIds,
                applyJoinConversationVerifyType,
                applyJoinConversationAutoApprove,
                ext, listener}, this, changeQuickRedirect, false, 27314).isSupported) {
            return;
        }

        // The two apply-join settings are forwarded between memberIds and ext, in the same order
        // they arrive.
        new AddMemberHandler(listener).add(conversationId, operatorId, memberIds,
                applyJoinConversationVerifyType,
                applyJoinConversationAutoApprove,
                ext
        );
    }

    /**
     * 批量取消标注消息
     *
     * @param conversationId 会话ID
     * @param actionType     标注类型
     * @param listener       那听者
     */
    public void batchUnmarkMessage(String conversationId, long uid, int conversationType,
                                   List<Long> conversationShortIdList, ActionType actionType, long sequenceId,
                                   ResultCallback2<EngineInstance> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, uid, conversationType, conversationShortIdList, actionType, sequenceId, listener}, this, changeQuickRedirect, false, 27251).isSupported) {
            return;
        }

        // All six values go to batchUnmarkMessage in their declared order, and the listener goes
        // to the constructor.
        new BatchUnmarkMessageHandler(listener).batchUnmarkMessage(
                conversationId, uid, conversationType, conversationShortIdList, actionType, sequenceId
        );
    }

    /**
     * 按条件获取群会话列表
     *
     * @param from     收件箱类型
     * @param cursor   游标
     * @param listener 那听者
     */
    public void getGroupConversationInfoList(int from, long cursor, SortType sortType, final GroupRole role, GroupRole otherRole, Boolean isFilterMute,
                                             final ResultCallback<List<Conversation>> listener) {
        if (PatchProxy.proxy(new Object[]{from, cursor, sortType, role, otherRole, isFilterMute, listener}, this, changeQuickRedirect, false, 27302).isSupported) {
            return;
        }

        // role, otherRole and isFilterMute go to getGroupList unchanged. isFilterMute is a boxed
        // Boolean, so it may arrive as null.
        new GetGroupConversationListHandler(listener, from).getGroupList(cursor, sortType, role, otherRole, isFilterMute);
    }

    /**
     * 拉取标注消息
     * @param conversationId 会话ID
     * @param actionType     标注类型
     * @param startIndex     开始index
     * @param asc            排序，升序或者降序
     * @param listener       listener
     */
    public void pullMarkMessage(String conversationId, long currentUserId, long otherUserId, boolean groupId, ActionType actionType, long startIndex, boolean asc, ResultCallback2<PullMarkResult> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, currentUserId, otherUserId, Byte.valueOf(groupId ? (byte) 1 : (byte) 0), actionType, startIndex, Byte.valueOf(asc ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 27326).isSupported) {
            return;
        }

        // All seven query values go to pullMarkMessage in the same order, and the result type is
        // PullMarkResult.
        new PullMarkMessageHandler(listener).pullMarkMessage(conversationId, currentUserId, otherUserId, groupId, actionType, startIndex, asc);
    }

    /**
     * 标注消息
     * @param conversationId 会话ID
     * @param inboxType      收件箱类型
     * @param messageId      消息ID
     * @param isMarked       是否标注
     * @param actionType     标注类型
     * @param listener       回调函数
     */
    public void markMessage(String conversationId, long uid, int inboxType, long messageId, boolean isMarked, ActionType actionType, long lastMsgIdx, long minIdx, ResultCallback2<MarkMessageResult> listener) {
        if (PatchProxy.proxy(new Object[]{conversationId, uid, inboxType, messageId, Byte.valueOf(isMarked ? (byte) 1 : (byte) 0), actionType, lastMsgIdx, minIdx, listener}, this, changeQuickRedirect, false, 27318).isSupported) {
            return;
        }

        // All eight values are forwarded in order, and the listener receives a MarkMessageResult.
        new MarkMessageHandler(listener).markMessage(conversationId, uid, inboxType, messageId, isMarked, actionType, lastMsgIdx, minIdx);
    }

    /**
     * Implemented by code that wants to claim incoming commands in fitHandler. Returning null
     * declines, so the next registered interceptor is asked; a non-null handler is set on the item
     * and ends the search.
     */
    public interface FitHandlerIntercept {
        IMBaseHandler fitHandler(IMCMD cmd, RequestItem requestItem);
    }
}
