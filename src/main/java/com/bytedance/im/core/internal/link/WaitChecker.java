/*
 * Tracks, in static thread-safe collections, which fetches are in flight and which conversations,
 * members and sent messages are waiting on one. Callers mark work per inbox type or id with
 * add/remove pairs and query it with has methods. When a fetch ends, checkWait passes each inbox's
 * queued conversation info to IMHandlerCenter, loads each queued member and empties both queues. A
 * message arriving by push is routed to the SendMsgHandler registered under its uuid, and global
 * pulling flags report status changes to the client's pulling listener. Most methods first ask
 * PatchProxy whether a patch replaces their body.
 */
package com.bytedance.im.core.internal.link;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.internal.link.handler.SendMsgHandler;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.proto.MessageBody;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 专门管理等待的拉取操作
 */

public class WaitChecker {

    private static final String TAG = "WaitChecker ";
    /**
     * Passed to the PatchProxy check at the top of most methods; when that check reports the call
     * as supported, the method returns at once, or returns the proxy's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //统一拉取的flag
    private static final Set<Integer> sGlobalPullingFlagSet = new CopyOnWriteArraySet<>();
    /**
     * Conversation ids with a fetch in progress; as a set it holds no count, so two adds followed
     * by one remove leave the id absent.
     */
    private final static Set<String> sGettingConversationQueue = new CopyOnWriteArraySet<>();
    /**
     * Inbox types with a message pull in progress; isPullingMsg reports whether any inbox is in
     * here.
     */
    private final static Set<Integer> sPullingMsgQueue = new CopyOnWriteArraySet<>();
    private final static Set<Integer> sPullingRecentMsgQueue = new CopyOnWriteArraySet<>();
    private final static Set<Integer> sPullingCmdMsgQueue = new CopyOnWriteArraySet<>();
    private final static Set<Integer> sInitingBoxQueue = new CopyOnWriteArraySet<>();
    private final static Set<String> sGettingMemberQueue = new CopyOnWriteArraySet<>();
    /**
     * Per inbox type, conversation id to a MessageBody holding id, short id, type and time; filled
     * by addWaitConversation and drained by checkWait.
     */
    private final static Map<Integer, Map<String, MessageBody>> sWaitConversationInfoMap = new ConcurrentHashMap<>();
    /**
     * Member uids queued for loadMember at the next checkWait.
     */
    private final static Set<String> sWaitMemberSet = new CopyOnWriteArraySet<>();
    /**
     * 等待init的列表会话，拉取完成后从此数组中获取
     */
    private final static Map<Integer, List<String>> sInitFetchingConversations = new ConcurrentHashMap<>();
    /**
     * Inbox types whose message init has ended; removeInitFetchingConversations reads it to decide
     * when to report init end.
     */
    public final static Set<Integer> sInitMessageEndInboxSet = new CopyOnWriteArraySet<>();
    public final static Set<Integer> sInitEndInboxSet = new CopyOnWriteArraySet<>();
    /**
     * Send handlers keyed by message uuid, held weakly so this map does not keep a handler
     * reachable.
     */
    private final static Map<String, WeakReference<SendMsgHandler>> sWaitingSendHandlerSet = new ConcurrentHashMap<>();
    /**
     * Uuids of messages still waiting for an asynchronous response.
     */
    private static final Set<String> sWaitingAsyncRespMsgSet = new CopyOnWriteArraySet<>();


    /**
     * 添加需要等待的目标会话
     */
    public static void addWaitConversation(int inboxType, Message2 msg) {
        // If a patch handles the call, nothing below runs; the other methods start with the same
        // check.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), msg}, null, changeQuickRedirect, true, 26950).isSupported) {
            return;
        }
        if (msg == null) {
            return;
        }
        // Only the fields that identify the conversation and its time are copied; the message's
        // created time goes into create_time.
        final MessageBody msgBody = new MessageBody.Builder().conversation_id(msg.getConversationId())
                .conversation_short_id(msg.getConversationShortId()).conversation_type(msg.getConversationType())
                .create_time(msg.getCreatedAt()).build();
        addWaitConversation(inboxType, msgBody);
    }

    public static void addWaitConversation(int inboxType, MessageBody msg) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), msg}, null, changeQuickRedirect, true, 26923).isSupported) {
            return;
        }
        // All three id fields must be set, or the entry is silently dropped; a second entry for
        // the same conversation id replaces the first.
        if (msg.conversation_id != null
                && msg.conversation_short_id != null
                && msg.conversation_type != null) {
            if (sWaitConversationInfoMap.get(inboxType) == null) {
                Map<String, MessageBody> msgMap = new ConcurrentHashMap<>();
                msgMap.put(msg.conversation_id, msg);
                // Two threads can both see no map for the inbox; putIfAbsent keeps the first map
                // and returns it to the other thread, which then adds its entry there. Example: A
                // and B both queue for inbox 0, A's map is installed, and B's conversation lands
                // in A's map, so neither entry is lost.
                Map<String, MessageBody> oldMap = ((ConcurrentHashMap<Integer, Map<String, MessageBody>>) sWaitConversationInfoMap).putIfAbsent(inboxType, msgMap);
                if (oldMap != null) {
                    oldMap.put(msg.conversation_id, msg);
                }
            } else {
                sWaitConversationInfoMap.get(inboxType).put(msg.conversation_id, msg);
            }
        }
    }

    /**
     * Same as the Message2 overload, built from raw values; updateTime is stored as create_time.
     */
    public static void addWaitConversation(int inboxType, String cid, long shortId, int convType, long updateTime) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), cid, Long.valueOf(shortId), Integer.valueOf(convType),
                Long.valueOf(updateTime)}, null, changeQuickRedirect, true, 26920).isSupported) {
            return;
        }

        final MessageBody msgBody = new MessageBody.Builder().conversation_id(cid)
                .conversation_short_id(shortId).conversation_type(convType)
                .create_time(updateTime).build();
        addWaitConversation(inboxType, msgBody);
    }

    /**
     * 添加初始化数据时需要拉取的会话
     */
    public static void addInitFetchingConversations(int inboxType, Collection<String> conversations) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), conversations}, null, changeQuickRedirect, true, 26927).isSupported) {
            return;
        }
        // Null or empty input creates no list for the inbox.
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        if (sInitFetchingConversations.get(inboxType) == null) {
            // The input is copied, so later changes to the caller's collection are not seen.
            // Duplicates are kept: adding ["c1"] twice gives a list with two "c1" entries.
            List<String> conList = new ArrayList<>(conversations);
            sInitFetchingConversations.put(inboxType, conList);
        } else {
            List<String> conList = sInitFetchingConversations.get(inboxType);
            conList.addAll(conversations);
        }
    }

    /**
     * 删除当前正在init的会话列表
     */
    public static void removeInitFetchingConversations(int inboxType, Collection<String> conversations) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), conversations}, null, changeQuickRedirect, true, 26926).isSupported) {
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        List<String> conList = sInitFetchingConversations.get(inboxType);
        if (conList == null) {
            return;
        }
        // removeAll drops every occurrence, so one removal of ["c1"] clears both copies from the
        // example above.
        conList.removeAll(conversations);
        //当前sdk inbox相关的所有列表都收到完成的广播，此时，再次flag
        if (conList.isEmpty() && sInitMessageEndInboxSet.contains(inboxType)) {
            // Fires only once this inbox has no conversations left and its message init has
            // already ended; if the end was not yet recorded, no notification is sent here.
            ObserverUtils.inst().onInitEnd(inboxType);
        }
    }

    public static void addGettingConversation(String cid) {
        if (PatchProxy.proxy(new Object[]{cid}, null, changeQuickRedirect, true, 26942).isSupported) {
            return;
        }
        sGettingConversationQueue.add(cid);
    }

    public static void removeGettingConversation(String cid) {
        if (PatchProxy.proxy(new Object[]{cid}, null, changeQuickRedirect, true, 26939).isSupported) {
            return;
        }
        sGettingConversationQueue.remove(cid);
    }

    public static boolean hasGettingConversation(String cid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cid}, null, changeQuickRedirect, true, 26938);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True while the id is marked, whatever the number of adds.
        return sGettingConversationQueue.contains(cid);
    }

    public static void addPullingMsg(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26947).isSupported) {
            return;
        }
        sPullingMsgQueue.add(inboxType);
    }

    public static void removePullingMsg(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26921).isSupported) {
            return;
        }
        sPullingMsgQueue.remove(inboxType);
    }


    public static boolean isPullingMsg() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 26954);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True when any inbox type has a message pull marked.
        return !sPullingMsgQueue.isEmpty();
    }

    public static boolean hasPullingMsg(int inboxType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26935);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Per-inbox check, unlike isPullingMsg which covers all inboxes.
        return sPullingMsgQueue.contains(inboxType);
    }

    public static void addPullingRecentMsg(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26945).isSupported) {
            return;
        }
        sPullingRecentMsgQueue.add(inboxType);
    }

    public static void removePullingRecentMsg(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26932).isSupported) {
            return;
        }
        sPullingRecentMsgQueue.remove(inboxType);
    }

    public static boolean hasPullingRecentMsg(int inboxType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26956);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Recent-message pulls are tracked apart from normal message pulls, so each flag must be
        // removed through its own method.
        return sPullingRecentMsgQueue.contains(inboxType);
    }

    public static void addPullingCmdMsg(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26946).isSupported) {
            return;
        }
        sPullingCmdMsgQueue.add(inboxType);
    }

    public static void removePullingCmdMsg(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26928).isSupported) {
            return;
        }
        sPullingCmdMsgQueue.remove(inboxType);
    }

    public static boolean hasPullingCmdMsg(int inboxType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26934);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Command-message pulls have their own set; marking one does not mark a normal pull.
        return sPullingCmdMsgQueue.contains(inboxType);
    }


    public static void addInitingBoxMsg(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26924).isSupported) {
            return;
        }
        sInitingBoxQueue.add(inboxType);
    }

    public static void removeInitingBox(int inboxType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26930).isSupported) {
            return;
        }
        sInitingBoxQueue.remove(inboxType);
    }

    public static boolean hasInitingBox(int inboxType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType)}, null, changeQuickRedirect, true, 26944);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True between addInitingBoxMsg and removeInitingBox for this inbox.
        return sInitingBoxQueue.contains(inboxType);
    }


    public static void addGettingMember(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, null, changeQuickRedirect, true, 26951).isSupported) {
            return;
        }
        sGettingMemberQueue.add(uid);
    }

    public static void removeGettingMember(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, null, changeQuickRedirect, true, 26949).isSupported) {
            return;
        }
        sGettingMemberQueue.remove(uid);
    }

    public static boolean hasGettingMember(String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uid}, null, changeQuickRedirect, true, 26958);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True while a fetch for this uid is marked; a uid can be both fetching here and queued in
        // the wait set.
        return sGettingMemberQueue.contains(uid);
    }


    public static void addWaitMember(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, null, changeQuickRedirect, true, 26940).isSupported) {
            return;
        }
        // Null or empty uids are ignored, so loadMember never receives them from this queue.
        if (!TextUtils.isEmpty(uid)) {
            sWaitMemberSet.add(uid);
        }
    }

    public static Map<Integer, List<String>> getInitFetchingConversations() {
        // Returns the live map, not a copy; changes through it alter this state.
        return sInitFetchingConversations;
    }

    /**
     * 拉取是否有待拉取会话
     */
    public static boolean hasWaitConversations(int inbox) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(inbox)}, null, changeQuickRedirect, true, 26957);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // After checkWait an inbox keeps its key mapped to an empty map, so the key test alone
        // would be true; the emptiness test makes it false.
        return sWaitConversationInfoMap.containsKey(inbox) && !sWaitConversationInfoMap.get(inbox).isEmpty();
    }

    public static boolean hasInitFetchingConversations(int inbox) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(inbox)}, null, changeQuickRedirect, true, 26931);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        List<String> list = sInitFetchingConversations.get(inbox);
        return list != null && !list.isEmpty();
    }

    /**
     * A no-op when the inbox has never had a waiting conversation.
     */
    public static void removeWaitConversation(int inboxType, String cid) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), cid}, null, changeQuickRedirect, true, 26955).isSupported) {
            return;
        }
        if (sWaitConversationInfoMap.containsKey(inboxType)) {
            sWaitConversationInfoMap.get(inboxType).remove(cid);
        }
    }

    public static boolean hasWaitConversation(int inboxType, String cid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), cid}, null, changeQuickRedirect, true, 26933);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return sWaitConversationInfoMap.containsKey(inboxType) && sWaitConversationInfoMap.get(inboxType) != null && sWaitConversationInfoMap.get(inboxType).containsKey(cid);
    }

    public static Map<Integer, Map<String, MessageBody>> getWaitConversationInfoMap() {
        // Live map; checkWait swaps per-inbox values, so a reference to an inner map taken earlier
        // may no longer be the current one.
        return sWaitConversationInfoMap;
    }

    /**
     * sdk登出后，清除相关状态
     */
    public static void clearWaitingAfterLogout() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 26941).isSupported) {
            return;
        }
        // Flags, queues, waiting conversations and members, init lists and end sets are emptied so
        // a new login starts without them.
        sGlobalPullingFlagSet.clear();
        sGettingConversationQueue.clear();
        sPullingMsgQueue.clear();
        sInitingBoxQueue.clear();
        sWaitConversationInfoMap.clear();
        sGettingMemberQueue.clear();
        sWaitMemberSet.clear();
        sInitFetchingConversations.clear();
        sInitMessageEndInboxSet.clear();
        sInitEndInboxSet.clear();
        sWaitingAsyncRespMsgSet.clear();
    }

    /**
     * 拉取完成，检查等待拉取的任务
     */
    public static void checkWait(boolean isInit) {
        // The boolean is passed to the proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isInit ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26937).isSupported) {
            return;
        }
        if (!sWaitConversationInfoMap.isEmpty()) {
            for (Integer inbox : sWaitConversationInfoMap.keySet()) {
                // Iterating the key set of a ConcurrentHashMap while putting existing keys raises
                // no ConcurrentModificationException.
                IMHandlerCenter.inst().getConversationInfoList(inbox, sWaitConversationInfoMap.get(inbox), isInit);
                // The map handed over is replaced with a fresh empty one, so conversations queued
                // after this point wait for the next checkWait instead of joining the batch just
                // sent.
                sWaitConversationInfoMap.put(inbox, new ConcurrentHashMap<String, MessageBody>());
            }
        }
        if (!sWaitMemberSet.isEmpty()) {
            // The set's iterator works on a snapshot, so uids added during the loop are not loaded
            // in this pass.
            for (String mid : sWaitMemberSet) {
                IMHandlerCenter.inst().loadMember(mid);
            }
            sWaitMemberSet.clear();
        }
    }

    public static void checkWait() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 26929).isSupported) {
            return;
        }
        // Runs the wait check as a non-init fetch.
        checkWait(false);
    }

    /**
     * 将消息交给等待中的发送处理器（如有），并移除该处理器
     */
    public static boolean notifyWaitSendMsgHandler(Message2 message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 26943);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Without a uuid there is no key to look up, so the message is reported as not handled.
        if (message == null || TextUtils.isEmpty(message.getUuid())) {
            return false;
        }
        WeakReference<SendMsgHandler> sendMsgHandlerWeakReference = sWaitingSendHandlerSet.get(message.getUuid());
        if (sendMsgHandlerWeakReference == null) {
            return false;
        }
        SendMsgHandler handler = sendMsgHandlerWeakReference.get();
        if (handler == null) {
            // If the handler has been garbage collected, false is returned as if none were
            // registered.
            return false;
        }
        // The entry is removed before the handler runs, so a later push with the same uuid finds
        // no handler.
        removeWaitMsgSendHandler(message.getUuid());
        // The return value is the handler's own answer on whether it handled the pushed message.
        return handler.handleSendMsgByPush(message);
    }

    public static void addWaitMsgSendHandler(String uuid, SendMsgHandler handler) {
        if (PatchProxy.proxy(new Object[]{uuid, handler}, null, changeQuickRedirect, true, 26936).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(uuid) || handler == null) {
            return;
        }
        // A second registration under the same uuid replaces the first handler.
        sWaitingSendHandlerSet.put(uuid, new WeakReference<>(handler));
    }

    public static void removeWaitMsgSendHandler(String uuid) {
        if (PatchProxy.proxy(new Object[]{uuid}, null, changeQuickRedirect, true, 26952).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        sWaitingSendHandlerSet.remove(uuid);
    }

    public static void flagGlobalPulling(int inboxtype) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxtype)}, null, changeQuickRedirect, true, 26948).isSupported) {
            return;
        }
        // 统一拉取模式
        if (IMClient.inst().getConfig().pullConversationMode == 2) {
            sGlobalPullingFlagSet.add(inboxtype);
            // Status 0 tells the listener that pulling for this inbox has started.
            IMClient.inst().getPullingListener().onPullingStatusChanged(inboxtype, 0);
        }
    }

    public static void unflagGlobalPulling(int inboxType, int code) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(inboxType), Integer.valueOf(code)}, null, changeQuickRedirect, true, 26925).isSupported) {
            return;
        }
        // remove returns true only if the inbox was flagged, so the listener hears an end code
        // once per flag and never for an inbox that flagGlobalPulling skipped.
        if (sGlobalPullingFlagSet.remove(inboxType)) {
            IMClient.inst().getPullingListener().onPullingStatusChanged(inboxType, code);
        }
    }

    public static void addWaitingAsyncRespMsg(String uuid) {
        if (PatchProxy.proxy(new Object[]{uuid}, null, changeQuickRedirect, true, 26922).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Empty uuids are not recorded, so removeWaitingAsyncRespMsg with an empty uuid always
        // returns false.
        sWaitingAsyncRespMsgSet.add(uuid);
    }

    public static boolean removeWaitingAsyncRespMsg(String uuid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uuid}, null, changeQuickRedirect, true, 26953);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // True only if the uuid was waiting, letting the caller tell the first removal from a
        // repeated one.
        return sWaitingAsyncRespMsgSet.remove(uuid);
    }
}
