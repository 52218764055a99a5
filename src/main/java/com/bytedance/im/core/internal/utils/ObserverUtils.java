/*
 * Routes IM events to observers through one process-wide instance. It keeps per-conversation lists
 * of conversation, message and member observers, plus sets of new-message interceptors,
 * peer-to-peer, read-count and read-info listeners, and one global slot each for conversation,
 * message and database-member observers. Most on* methods check their input, pick a conversation
 * id, and pass a small IProxy callback to a handle*Observer helper. That helper applies the
 * callback to each observer registered for the id, then to the matching global observer where a
 * slot exists. Two init methods also record per-inbox completion in WaitChecker and fire the
 * all-inboxes callbacks once the recorded count reaches CommonUtil.getInboxCount().
 */
package com.bytedance.im.core.internal.utils;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.MessageObserver;
import com.bytedance.im.core.model.NewMsgInterceptor;
import com.bytedance.im.core.model.P2PMessageObserver;
import com.bytedance.im.core.model.ReadInfoUpdateListener;
import com.bytedance.im.core.model.PropertyItem;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.ConversationObserverKey;
import com.bytedance.im.core.model.MsgReadCount;
import com.bytedance.im.core.model.ModifyMsgPropertyMsg;
import com.bytedance.im.core.model.GetMessageInfo;
import com.bytedance.im.core.model.SendMetrics;
import com.bytedance.im.core.model.ConversationCache;
import com.bytedance.im.core.model.MessageCache;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.MemberObserverKey;
import com.bytedance.im.core.model.MsgReadCountObserver;
import com.bytedance.im.core.model.ConversationMemberObserver;
import com.bytedance.im.core.model.ConversationObserver;
import com.bytedance.im.core.model.DBMemberObserver;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.InitListener;
import com.bytedance.im.core.init.InitHelper;
import com.bytedance.im.core.internal.CloudConfig;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.link.handler.GetConfigHandler;
import com.bytedance.im.core.proto.NewMessageNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * IM内部的消息/会话观察者辅助类
 */
public class ObserverUtils {
    /**
     * Shared redirect passed to every PatchProxy.proxy call in this class. When such a call
     * reports isSupported, the method returns at once and skips its own body; non-void methods
     * return the proxied result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Conversation id to observers, kept in ascending getSortSeq order by register(String,
     * ConversationObserver). The map is concurrent, but each value is a plain ArrayList that
     * register, unregister and dispatch all read or change in place.
     */
    private Map<String, List<ConversationObserver>> mConversationObserverMap =
            new ConcurrentHashMap<>();
    /**
     * Conversation id to message observers, in order of first registration, with no instance
     * listed twice for the same id.
     */
    private Map<String, List<MessageObserver>> mMessageObserverMap =
            new ConcurrentHashMap<>();
    /**
     * Conversation id to member observers. Only onMemberChange reads it, and no global member slot
     * backs it up.
     */
    private Map<String, List<ConversationMemberObserver>> mConversationMemberObserMap =
            new ConcurrentHashMap<>();
    /**
     * Copy-on-write sets: add ignores an instance already present, iteration follows insertion
     * order over a snapshot, and listeners may register or unregister while an event is being
     * delivered.
     */
    private Set<NewMsgInterceptor> mNewMsgInterceptors = new CopyOnWriteArraySet<>();
    private Set<P2PMessageObserver> mP2PMessageObserverSet = new CopyOnWriteArraySet<>();
    private Set<MsgReadCountObserver> msgReadCountObservers = new CopyOnWriteArraySet<>();
    private Set<ReadInfoUpdateListener> IReadInfoUpdateListeners = new CopyOnWriteArraySet<>();
    /**
     * Single global slots, each replaced by the latest registerGlobal call for its type. Dispatch
     * helpers read a slot into a local before testing it for null.
     */
    private ConversationObserver mGlobalConversationObserver;
    private MessageObserver mGlobalMessageObserver;
    private DBMemberObserver mGlobalDBMemberObserver;
    /**
     * Set to true by handleInitMessageEnd once every inbox has reported message init end; nothing
     * in this class sets it back to false.
     */
    public static boolean sMsgInitFinished;

    /**
     * Volatile so that a thread reading a non-null value in inst() without the lock also sees a
     * fully constructed instance.
     */
    private static volatile ObserverUtils sInstance;

    private ObserverUtils() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists. The inner
     * test, run under the class lock, stops two threads that both saw null from creating two
     * instances.
     */
    public static ObserverUtils inst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 27975);
        if (result.isSupported) {
            return (ObserverUtils) result.result;
        }
        if (sInstance == null) {
            synchronized (ObserverUtils.class) {
                if (sInstance == null) {
                    sInstance = new ObserverUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Forwards the query to every read-info listener with no arguments; with no listeners
     * registered it does nothing.
     */
    public void onQueryReadInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27968).isSupported) {
            return;
        }
        for (ReadInfoUpdateListener listener : IReadInfoUpdateListeners) {
            listener.onQueryReadInfo();
        }
    }

    /**
     * Replaces any earlier global message observer. handleMessageObserver calls it for every
     * conversation, after the per-conversation observers.
     */
    public void registerGlobal(MessageObserver observer) {
        mGlobalMessageObserver = observer;
    }

    public void unRegisterGlobal(DBMemberObserver observer) {
        mGlobalDBMemberObserver = null;
    }

    /**
     * Replaces any earlier global conversation observer. handleConversationObserver calls it last
     * for every conversation id.
     */
    public void registerGlobal(ConversationObserver observer) {
        mGlobalConversationObserver = observer;
    }

    /**
     * The only target of database-member events; see handleSecUidObserver.
     */
    public void registerGlobal(DBMemberObserver observer) {
        mGlobalDBMemberObserver = observer;
    }

    /**
     * Database-member events have no per-conversation lists, so only the global slot receives
     * them. With no global observer set, the event goes nowhere.
     */
    private void handleSecUidObserver(IProxy<DBMemberObserver> proxy) {
        if (PatchProxy.proxy(new Object[]{proxy}, this, changeQuickRedirect, false, 27945).isSupported) {
            return;
        }
        // Reading the field once means a concurrent registerGlobal or unRegisterGlobal cannot
        // change the observer between the null test and the call.
        DBMemberObserver globalDBMemberObserver = mGlobalDBMemberObserver;
        if (globalDBMemberObserver != null) {
            proxy.invoke(globalDBMemberObserver);
        }
    }

    /**
     * A single message is wrapped in a one-element list and follows the list path. That path
     * supplies an empty old-extension map and type -1.
     */
    public void onUpdateMessage(Message2 message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27951).isSupported) {
            return;
        }
        onUpdateMessage(Collections.singletonList(message));
    }

    /**
     * The key object itself is registered as the observer, under the conversation id it carries.
     * unregister(ConversationObserverKey) removes it by the same id.
     */
    public void register(ConversationObserverKey observerKey) {
        if (PatchProxy.proxy(new Object[]{observerKey}, this, changeQuickRedirect, false, 27941).isSupported) {
            return;
        }
        register(observerKey.getConversationId(), observerKey);
    }

    /**
     * A null argument is ignored, and the set keeps a second add of the same instance from
     * creating a duplicate entry.
     */
    public void registerMsgReadCountObservers(MsgReadCountObserver msgReadCountObserver) {
        if (PatchProxy.proxy(new Object[]{msgReadCountObserver}, this, changeQuickRedirect, false, 27959).isSupported) {
            return;
        }
        if (null != msgReadCountObserver) {
            msgReadCountObservers.add(msgReadCountObserver);
        }
    }

    /**
     * Registration order is the order in which interceptorNewMsg consults interceptors, because
     * the copy-on-write set iterates in insertion order.
     */
    public void registerNewMsgInterceptor(NewMsgInterceptor interceptor) {
        if (PatchProxy.proxy(new Object[]{interceptor}, this, changeQuickRedirect, false, 27967).isSupported) {
            return;
        }
        if (interceptor != null) {
            mNewMsgInterceptors.add(interceptor);
        }
    }

    /**
     * A null observer is ignored. Every observer added here receives every P2P message, whatever
     * its conversation.
     */
    public void registerP2PMessageObserver(P2PMessageObserver p2PMessageObserver) {
        if (PatchProxy.proxy(new Object[]{p2PMessageObserver}, this, changeQuickRedirect, false, 27919).isSupported) {
            return;
        }
        if (null != p2PMessageObserver) {
            mP2PMessageObserverSet.add(p2PMessageObserver);
        }
    }

    /**
     * A null listener is ignored. The set receives both onQueryReadInfo and onReadInfoUpdate.
     */
    public void registerReadInfoUpdateListeners(ReadInfoUpdateListener readInfoUpdateListener) {
        if (PatchProxy.proxy(new Object[]{readInfoUpdateListener}, this, changeQuickRedirect, false, 27944).isSupported) {
            return;
        }
        if (null != readInfoUpdateListener) {
            IReadInfoUpdateListeners.add(readInfoUpdateListener);
        }
    }

    /**
     * Looks the key up under its own conversation id; if that id has no list, nothing changes.
     */
    public void unregister(ConversationObserverKey observerKey) {
        if (PatchProxy.proxy(new Object[]{observerKey}, this, changeQuickRedirect, false, 27958).isSupported) {
            return;
        }
        unregister(observerKey.getConversationId(), observerKey);
    }

    /**
     * A null argument is ignored, and removing an observer that was never added leaves the set
     * unchanged.
     */
    public void unregisterMsgReadCountObservers(MsgReadCountObserver msgReadCountObserver) {
        if (PatchProxy.proxy(new Object[]{msgReadCountObserver}, this, changeQuickRedirect, false, 27922).isSupported) {
            return;
        }
        if (null != msgReadCountObserver) {
            msgReadCountObservers.remove(msgReadCountObserver);
        }
    }

    public void unregisterP2PMessageObserver(P2PMessageObserver p2PMessageObserver) {
        if (PatchProxy.proxy(new Object[]{p2PMessageObserver}, this, changeQuickRedirect, false, 27924).isSupported) {
            return;
        }
        if (null != p2PMessageObserver) {
            mP2PMessageObserverSet.remove(p2PMessageObserver);
        }
    }

    public void unregisterReadInfoUpdateListeners(ReadInfoUpdateListener readInfoUpdateListener) {
        if (PatchProxy.proxy(new Object[]{readInfoUpdateListener}, this, changeQuickRedirect, false, 27940).isSupported) {
            return;
        }
        if (null != readInfoUpdateListener) {
            IReadInfoUpdateListeners.remove(readInfoUpdateListener);
        }
    }

    /**
     * Routed by the first member's conversation id, so the whole list reaches that conversation's
     * observers; callers should pass members of one conversation. A null or empty list returns
     * early, which also keeps list.get(0) in range.
     */
    public void onAddMembers(final List<ConversationMember> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 27964).isSupported) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // The anonymous IProxy captures the final list. Each matching observer, and then the
        // global one, receives the same list instance.
        handleConversationObserver(list.get(0).getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27917).isSupported) {
                    return;
                }
                observer.onAddMembers(list);
            }
        });
    }

    /**
     * A null conversation or an empty id is dropped before lookup, so no observer, not even the
     * global one, sees the event.
     */
    public void onCreateConversation(final Conversation conversation) {
        if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27960).isSupported) {
            return;
        }
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        handleConversationObserver(conversation.getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27912).isSupported) {
                    return;
                }
                observer.onCreateConversation(conversation);
            }
        });
    }

    /**
     * Drops a null message or one without a conversation id. Otherwise the message goes to that
     * conversation's message observers and then to the global message observer.
     */
    public void onDelMessage(final Message2 message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27973).isSupported) {
            return;
        }
        if (null == message || TextUtils.isEmpty(message.getConversationId())) {
            return;
        }
        handleMessageObserver(message.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27898).isSupported) {
                    return;
                }
                observer.onDelMessage(message);
            }
        });
    }

    /**
     * Same guard and routing as onCreateConversation; every matching observer receives the same
     * conversation instance.
     */
    public void onDeleteConversation(final Conversation conversation) {
        if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27955).isSupported) {
            return;
        }
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        handleConversationObserver(conversation.getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27891).isSupported) {
                    return;
                }
                observer.onDeleteConversation(conversation);
            }
        });
    }

    /**
     * Same guard and routing as onCreateConversation, ending in onDissolveConversation on each
     * observer.
     */
    public void onDissolveConversation(final Conversation conversation) {
        if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27928).isSupported) {
            return;
        }
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        handleConversationObserver(conversation.getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27913).isSupported) {
                    return;
                }
                observer.onDissolveConversation(conversation);
            }
        });
    }

    /**
     * Only a true hasMore reaches the caches, the conversation cache before the message cache. A
     * false value leaves both untouched.
     */
    public void onGlobalMsgPulled(boolean hasMore) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27936).isSupported) {
            return;
        }
        if (hasMore) {
            ConversationCache.onGlobalMsgPulled();
            MessageCache.onGlobalMsgPulled();
        }
    }

    /**
     * Sent only to the global database-member observer. No conversation id is read, so the list
     * may hold members of several conversations. A null or empty list is dropped.
     */
    public void onInsertOrUpdate(final List<ConversationMember> memberList) {
        if (PatchProxy.proxy(new Object[]{memberList}, this, changeQuickRedirect, false, 27965).isSupported) {
            return;
        }
        if (memberList == null || memberList.isEmpty()) {
            return;
        }
        handleSecUidObserver(new IProxy<DBMemberObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(DBMemberObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27908).isSupported) {
                    return;
                }
                observer.onInsertOrUpdate(memberList);
            }
        });
    }


    /**
     * Same guard and routing as onCreateConversation, ending in onLeaveConversation on each
     * observer.
     */
    public void onLeaveConversation(final Conversation conversation) {
        if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27939).isSupported) {
            return;
        }
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        handleConversationObserver(conversation.getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27914).isSupported) {
                    return;
                }
                observer.onLeaveConversation(conversation);
            }
        });
    }

    /**
     * Reaches only member observers registered for this conversation. No global observer applies,
     * so with none registered the change is not delivered.
     */
    public void onMemberChange(final Conversation conversation) {
        if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27977).isSupported) {
            return;
        }
        if (null == conversation || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        handleMemberObserver(conversation.getConversationId(), new IProxy<ConversationMemberObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationMemberObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27909).isSupported) {
                    return;
                }
                observer.onMemberChange(conversation);
            }
        });
    }

    /**
     * Drops a null message or an empty id, then notifies the conversation's message observers
     * followed by the global one.
     */
    public void onMessageInvisible(final Message2 message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27966).isSupported) {
            return;
        }
        if (message == null || TextUtils.isEmpty(message.getConversationId())) {
            return;
        }
        handleMessageObserver(message.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27904).isSupported) {
                    return;
                }
                observer.onMessageInvisible(message);
            }
        });
    }

    /**
     * Every read-count observer receives the same list. There is no null or empty check, so an
     * empty list is still delivered to each observer.
     */
    public void onMsgReadCountChange(List<MsgReadCount> msgReadCounts) {
        if (PatchProxy.proxy(new Object[]{msgReadCounts}, this, changeQuickRedirect, false, 27961).isSupported) {
            return;
        }
        for (MsgReadCountObserver readCountObserver : msgReadCountObservers) {
            readCountObserver.onMsgReadCountChange(msgReadCounts);
        }
    }

    /**
     * The list is passed unchanged to every read-info listener, including when it is empty.
     */
    public void onReadInfoUpdate(List<String> conversationIds) {
        if (PatchProxy.proxy(new Object[]{conversationIds}, this, changeQuickRedirect, false, 27943).isSupported) {
            return;
        }
        for (ReadInfoUpdateListener listener : IReadInfoUpdateListeners) {
            listener.onReadInfoUpdate(conversationIds);
        }
    }

    /**
     * Same guard as onDelMessage; the recalled message goes to per-conversation observers first,
     * then the global one.
     */
    public void onRecallMessage(final Message2 message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27931).isSupported) {
            return;
        }
        if (message == null || TextUtils.isEmpty(message.getConversationId())) {
            return;
        }
        handleMessageObserver(message.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27903).isSupported) {
                    return;
                }
                observer.onRecallMessage(message);
            }
        });
    }

    /**
     * Routed by the first member's conversation id, like onAddMembers. A null or empty list
     * returns before get(0).
     */
    public void onRemoveMembers(final List<ConversationMember> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 27946).isSupported) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        handleConversationObserver(list.get(0).getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27918).isSupported) {
                    return;
                }
                observer.onRemoveMembers(list);
            }
        });
    }

    /**
     * Routed by the first member's conversation id, like onAddMembers. A null or empty list
     * returns before get(0).
     */
    public void onUpdateMembers(final List<ConversationMember> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 27949).isSupported) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        handleConversationObserver(list.get(0).getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27916).isSupported) {
                    return;
                }
                observer.onUpdateMembers(list);
            }
        });
    }

    /**
     * The key itself is registered under the conversation id it carries, through the String-keyed
     * overload.
     */
    public void register(MemberObserverKey observerKey) {
        if (PatchProxy.proxy(new Object[]{observerKey}, this, changeQuickRedirect, false, 27937).isSupported) {
            return;
        }
        register(observerKey.getConversationId(), observerKey);
    }


    /**
     * Removes the key from the list for its own conversation id; an unknown id is a no-op.
     */
    public void unregister(MemberObserverKey observerKey) {
        if (PatchProxy.proxy(new Object[]{observerKey}, this, changeQuickRedirect, false, 27935).isSupported) {
            return;
        }
        unregister(observerKey.getConversationId(), observerKey);
    }


    /**
     * 初始化消息, 通知全部拉完了
     */
    public void handleInitMessageEnd(final int inboxType) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType)}, this, changeQuickRedirect, false, 27927).isSupported) {
            return;
        }
        IMLog.i("handleInitMessageEnd:" + inboxType);
        // The per-inbox listener callback runs before the inbox is recorded, so onInitMessageEnd
        // always precedes any onAllInitMessageEnd triggered by the same call.
        InitListener initListener = IMClient.inst().getInitListener();
        if (initListener != null) {
            initListener.onInitMessageEnd(inboxType);
        }
        // Records this inbox so the size test below can tell when every inbox has reported.
        WaitChecker.sInitMessageEndInboxSet.add(inboxType);

        // Example: with getInboxCount() at 2, a call for inbox 0 brings the size to 1 and nothing
        // more happens. A later call for inbox 1 brings it to 2, so onAllInitMessageEnd fires and
        // sMsgInitFinished becomes true. The test is equality, so it fires only when the size
        // matches exactly.
        if (CommonUtil.getInboxCount() == WaitChecker.sInitMessageEndInboxSet.size()) {
            IMLog.i("all inbox message init end");
            if (initListener != null) {
                initListener.onAllInitMessageEnd();
            }
            sMsgInitFinished = true;
        }

        // This inbox's init is finished from here only when it is not still fetching
        // conversations; otherwise onInitEnd is not called by this method.
        if (!WaitChecker.hasInitFetchingConversations(inboxType)) {
            onInitEnd(inboxType);
        }
        // IMClient is notified on every call, after the listener and the inbox bookkeeping,
        // whether or not all inboxes are done.
        IMClient.inst().onInitMessageEnd();
    }

    /**
     * 初始化 inbox数据结束
     */
    public void onInitEnd(final int inboxType) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType)}, this, changeQuickRedirect, false, 27938).isSupported) {
            return;
        }
        IMLog.i("onInitEnd:" + inboxType);
        // The listener is fetched once and reused for both the per-inbox and the all-inboxes
        // callbacks.
        InitListener initListener = IMClient.inst().getInitListener();
        if (initListener != null) {
            initListener.onInitEnd(inboxType);
        }
        // The inbox is recorded before the completion test, so the call that completes the count
        // is the one that fires the all-inboxes callbacks.
        WaitChecker.sInitEndInboxSet.add(inboxType);
        //判断全部是否结束
        if (CommonUtil.getInboxCount() == WaitChecker.sInitEndInboxSet.size()) {
            // When init end is blocked by the client options, the method returns after recording
            // the inbox. onAllInitEnd and the settings step are both skipped on that call.
            if (IMClient.inst().getOptions().isInitEndBlocked()) {
                return;
            }
            IMLog.i("all inbox init end");
            if (initListener != null) {
                initListener.onAllInitEnd();
            }

            //config设置是否拉动
            if (!CloudConfig.isUserAppSettings()) {
                new GetConfigHandler(new ResultCallback2<Void>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFailure(IMException e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 27911).isSupported) {
                            return;
                        }
                        InitHelper.onSettingsReady();
                    }

                    @Override
                    public void onSuccess(Void result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27910).isSupported) {
                            return;
                        }
                        InitHelper.onSettingsReady();
                    }
                }).get();
            } else {
                InitHelper.onSettingsReady();
            }
        }
    }

    /**
     * Supplies an empty old-extension map and type -1 before dispatching to message observers.
     */
    public void onUpdateMessage(List<Message2> message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27929).isSupported) {
            return;
        }
        onUpdateMessage(message, new HashMap<>(), -1);
    }

    /**
     * Per-conversation observers run first, in ascending getSortSeq order, and the global observer
     * runs last. The index loop re-reads the size on each pass, so an observer appended during
     * dispatch is also reached in this pass.
     */
    private void handleConversationObserver(String conversationId, IProxy<ConversationObserver> proxy) {
        if (PatchProxy.proxy(new Object[]{conversationId, proxy}, this, changeQuickRedirect, false, 27969).isSupported) {
            return;
        }
        // An id with no list skips the loop; the global observer below is still called.
        List<ConversationObserver> conversationObserverList = mConversationObserverMap.get(conversationId);
        if (conversationObserverList != null) {
            for (int i = 0; i < conversationObserverList.size(); i++) {
                proxy.invoke(conversationObserverList.get(i));
            }
        }
        // Copied to a local so the observer tested for null is the one invoked, even if
        // registerGlobal runs concurrently.
        ConversationObserver globalConversationObserver = mGlobalConversationObserver;
        if (globalConversationObserver != null) {
            proxy.invoke(globalConversationObserver);
        }
    }

    /**
     * Calls only the member observers registered for the id and skips null entries. An absent or
     * empty list returns at once, and no global observer is involved.
     */
    private void handleMemberObserver(String conversationId, IProxy<ConversationMemberObserver> proxy) {
        if (PatchProxy.proxy(new Object[]{conversationId, proxy}, this, changeQuickRedirect, false, 27934).isSupported) {
            return;
        }
        List<ConversationMemberObserver> conversationMemberObservers = mConversationMemberObserMap.get(conversationId);
        if (conversationMemberObservers == null || conversationMemberObservers.isEmpty()) {
            return;
        }
        for (int i = 0; i < conversationMemberObservers.size(); i++) {
            ConversationMemberObserver observer = conversationMemberObservers.get(i);
            if (observer != null) {
                proxy.invoke(observer);
            }
        }
    }


    /**
     * One event call captured as a callback, so each handle*Observer helper can apply the same
     * call to every observer it selects.
     */
    private interface IProxy<T> {
        void invoke(T msgObserver);
    }

    /**
     * Iterates over a copy of the list. An observer that registers or unregisters during a
     * callback does not change this pass, and an observer removed mid-dispatch still receives the
     * current event.
     */
    private void handleMessageObserver(String conversationId, IProxy<MessageObserver> proxy) {
        if (PatchProxy.proxy(new Object[]{conversationId, proxy}, this, changeQuickRedirect, false, 27942).isSupported) {
            return;
        }
        List<MessageObserver> messageObservers = mMessageObserverMap.get(conversationId);
        if (messageObservers != null) {
            for (MessageObserver observer : new ArrayList<>(messageObservers)) {
                proxy.invoke(observer);
            }
        }
        // The global message observer is called after every per-conversation observer, for any
        // conversation id.
        MessageObserver globalMessageObserver = mGlobalMessageObserver;
        if (globalMessageObserver != null) {
            proxy.invoke(globalMessageObserver);
        }
    }

    /**
     * @return 是否拦截
     */
    public boolean interceptorNewMsg(int uuid, NewMessageNotify answer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(uuid), answer}, this, changeQuickRedirect, false, 27954);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Interceptors are asked in registration order. The first one returning true ends the loop
        // and the method returns true, so later interceptors never see that notification. With
        // none registered, or all returning false, the result is false.
        for (NewMsgInterceptor newMsgInterceptor : mNewMsgInterceptors) {
            if (newMsgInterceptor != null && newMsgInterceptor.intercept(uuid, answer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops a null message or an empty id; code and message go unchanged to each conversation
     * observer, then to the global one.
     */
    public void onAddMessage(final int code, final Message2 message) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 27963).isSupported) {
            return;
        }
        if (null == message || TextUtils.isEmpty(message.getConversationId())) {
            return;
        }
        handleMessageObserver(message.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27896).isSupported) {
                    return;
                }
                observer.onAddMessage(code, message);
            }
        });
    }

    /**
     * Unlike most dispatchers here, conversationId is passed on without an emptiness check. An id
     * with no list still reaches the global message observer.
     */
    public void onClearMessage(final String conversationId, final boolean isRemoveConversation) {
        if (PatchProxy.proxy(new Object[]{conversationId, new Byte(isRemoveConversation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27956).isSupported) {
            return;
        }
        handleMessageObserver(conversationId, new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27905).isSupported) {
                    return;
                }
                observer.onClearMessage(conversationId, isRemoveConversation);
            }
        });
    }

    /**
     * Goes to conversation observers, not member observers. Only the id is checked, so a null or
     * empty member list is still delivered.
     */
    public void onLoadMember(final String conversationId, final List<ConversationMember> list) {
        if (PatchProxy.proxy(new Object[]{conversationId, list}, this, changeQuickRedirect, false, 27925).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        handleConversationObserver(conversationId, new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27915).isSupported) {
                    return;
                }
                observer.onLoadMember(conversationId, list);
            }
        });
    }

    /**
     * Each observer receives the list with a fixed true second argument; only the id is checked,
     * not the list.
     */
    public void onLoadNewer(final String conversationId, final List<Message2> list) {
        if (PatchProxy.proxy(new Object[]{conversationId, list}, this, changeQuickRedirect, false, 27950).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        handleMessageObserver(conversationId, new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27900).isSupported) {
                    return;
                }
                observer.onLoadNewer(list, true);
            }
        });
    }

    /**
     * Same routing as onLoadNewer, with the fixed true second argument passed to onLoadOlder.
     */
    public void onLoadOlder(final String conversationId, final List<Message2> list) {
        if (PatchProxy.proxy(new Object[]{conversationId, list}, this, changeQuickRedirect, false, 27972).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        handleMessageObserver(conversationId, new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27899).isSupported) {
                    return;
                }
                observer.onLoadOlder(list, true);
            }
        });
    }

    public void onLoadOlder(List<Message2> list) {
    }

    public void onQueryMessage(List<Message2> list) {
    }


    /**
     * Drops a null message or an empty id. The cache flag is passed through unchanged to
     * per-conversation observers, then to the global one.
     */
    public void onSendMessageAsyncResp(final Message2 message, final boolean isCacheSucc) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(isCacheSucc ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27957).isSupported) {
            return;
        }
        if (null == message || TextUtils.isEmpty(message.getConversationId())) {
            return;
        }
        handleMessageObserver(message.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27895).isSupported) {
                    return;
                }
                observer.onSendMessageAsyncResp(message, isCacheSucc);
            }
        });
    }

    /**
     * Routed by the property message's own conversation id, and dropped when that message is null
     * or the id is empty.
     */
    public void onSendModifyPropertyMsg(final int code, final ModifyMsgPropertyMsg modifyMsgPropertyMsg) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), modifyMsgPropertyMsg}, this, changeQuickRedirect, false, 27974).isSupported) {
            return;
        }
        if (null == modifyMsgPropertyMsg || TextUtils.isEmpty(modifyMsgPropertyMsg.getConversationId())) {
            return;
        }
        handleMessageObserver(modifyMsgPropertyMsg.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27906).isSupported) {
                    return;
                }
                observer.onSendModifyPropertyMsg(code, modifyMsgPropertyMsg);
            }
        });
    }

    /**
     * Like onClearMessage, the id is not checked before lookup; silentCode is passed through
     * unchanged.
     */
    public void onSilentConversation(final String conversationId, final int silentCode) {
        if (PatchProxy.proxy(new Object[]{conversationId, new Integer(silentCode)}, this, changeQuickRedirect, false, 27920).isSupported) {
            return;
        }
        handleConversationObserver(conversationId, new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27893).isSupported) {
                    return;
                }
                observer.onSilentConversation(conversationId, silentCode);
            }
        });
    }

    /**
     * Drops a null conversation or an empty id; type is passed through to each observer unchanged.
     */
    public void onUpdateConversation(final Conversation conversation, final int type) {
        if (PatchProxy.proxy(new Object[]{conversation, new Integer(type)}, this, changeQuickRedirect, false, 27970).isSupported) {
            return;
        }
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId())) {
            return;
        }
        handleConversationObserver(conversation.getConversationId(), new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27902).isSupported) {
                    return;
                }
                observer.onUpdateConversation(conversation, type);
            }
        });
    }

    /**
     * Wraps the message in a one-element list and keeps the given type; the list overload then
     * adds an empty old-extension map.
     */
    public void onUpdateMessage(Message2 message, int type) {
        if (PatchProxy.proxy(new Object[]{message, new Integer(type)}, this, changeQuickRedirect, false, 27921).isSupported) {
            return;
        }
        onUpdateMessage(Collections.singletonList(message), type);
    }

    /**
     * 消息观察者注册
     */
    public void register(String conversationId, MessageObserver messageObserver) {
        if (PatchProxy.proxy(new Object[]{conversationId, messageObserver}, this, changeQuickRedirect, false, 27978).isSupported) {
            return;
        }
        // Creates the list on first use. The put below stores a new list, or puts an existing one
        // back under its id.
        List<MessageObserver> observerList = mMessageObserverMap.get(conversationId);
        if (observerList == null) {
            observerList = new ArrayList<>();
        }
        // contains stops the same instance from being added twice, so an observer keeps the
        // position of its first registration.
        if (!observerList.contains(messageObserver)) {
            observerList.add(messageObserver);
        }
        mMessageObserverMap.put(conversationId, observerList);
    }

    /**
     * 消息观察者删除
     */
    public void unregister(String conversationId, MessageObserver messageObserver) {
        if (PatchProxy.proxy(new Object[]{conversationId, messageObserver}, this, changeQuickRedirect, false, 27932).isSupported) {
            return;
        }
        // Removing the last observer leaves an empty list under the id; an id that was never
        // registered is a no-op.
        List<MessageObserver> observerList = mMessageObserverMap.get(conversationId);
        if (observerList != null) {
            observerList.remove(messageObserver);
            mMessageObserverMap.put(conversationId, observerList);
        }
    }

    /**
     * 更新消息
     */
    public void onUpdateMessage(List<Message2> messageList, int type) {
        if (PatchProxy.proxy(new Object[]{messageList, new Integer(type)}, this, changeQuickRedirect, false, 27971).isSupported) {
            return;
        }
        // An empty old-extension map is supplied, so observers receive a map even when no previous
        // extension values were collected.
        onUpdateMessage(messageList, new HashMap<>(), type);
    }

    /**
     * 会话成员观察者注册
     */
    public void register(String conversationId, ConversationMemberObserver observer) {
        if (PatchProxy.proxy(new Object[]{conversationId, observer}, this, changeQuickRedirect, false, 27952).isSupported) {
            return;
        }
        // Same create-or-reuse steps as the message observer registration, with duplicates ignored
        // and no sort order applied.
        List<ConversationMemberObserver> observerList = mConversationMemberObserMap.get(conversationId);
        if (observerList == null) {
            observerList = new ArrayList<>();
        }
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
        mConversationMemberObserMap.put(conversationId, observerList);
    }

    /**
     * 会话成员观察者删除
     */
    public void unregister(String conversationId, ConversationMemberObserver observer) {
        if (PatchProxy.proxy(new Object[]{conversationId, observer}, this, changeQuickRedirect, false, 27948).isSupported) {
            return;
        }
        // Leaves an empty list in place when the last observer is removed; an unknown id changes
        // nothing.
        List<ConversationMemberObserver> observerList = mConversationMemberObserMap.get(conversationId);
        if (observerList != null) {
            observerList.remove(observer);
            mConversationMemberObserMap.put(conversationId, observerList);
        }
    }

    /**
     * 会话观察者注册
     */
    public void register(String conversationId, ConversationObserver conversationObserver) {
        if (PatchProxy.proxy(new Object[]{conversationId, conversationObserver}, this, changeQuickRedirect, false, 27947).isSupported) {
            return;
        }
        // The list for the id is created on first use. The insertion below keeps it ordered by
        // getSortSeq, which is the order handleConversationObserver calls it in.
        List<ConversationObserver> observerList = mConversationObserverMap.get(conversationId);
        if (observerList == null) {
            observerList = new ArrayList<>();
        }
        if (!observerList.contains(conversationObserver)) {
            // 按排序值插入, 相同值的插在后面
            int index = 0;
            // Example: the stored values are 1, 3, 3, 5 and a new observer has 3. The loop moves
            // past 1, 3 and 3, since 3 < x is false for each, and breaks at 5, index 3, so the new
            // observer lands after both 3s. With no larger value it is appended, and null entries
            // never stop the loop.
            for (; index < observerList.size(); index++) {
                ConversationObserver oConversationObserver = observerList.get(index);
                if (oConversationObserver != null) {
                    if (conversationObserver.getSortSeq() < oConversationObserver.getSortSeq()) {
                        break;
                    }
                }
            }
            observerList.add(index, conversationObserver);
        }
        mConversationObserverMap.put(conversationId, observerList);
    }

    /**
     * 会话观察者删除
     */
    public void unregister(String conversationId, ConversationObserver conversationObserver) {
        if (PatchProxy.proxy(new Object[]{conversationId, conversationObserver}, this, changeQuickRedirect, false, 27976).isSupported) {
            return;
        }
        // Removal uses equals on the list; the remaining observers keep their sort order.
        List<ConversationObserver> observerList = mConversationObserverMap.get(conversationId);
        if (observerList != null) {
            observerList.remove(conversationObserver);
            mConversationObserverMap.put(conversationId, observerList);
        }
    }

    /***
     * 更新消息
     */
    public void onUpdateMessage(List<Message2> messageList, Map<String, Map<String, String>> oldMsgExtMap, int type) {
        if (PatchProxy.proxy(new Object[]{messageList, oldMsgExtMap, new Integer(type)}, this, changeQuickRedirect, false, 27930).isSupported) {
            return;
        }
        // A null or empty list returns early. This keeps get(0) below in range, and an empty batch
        // notifies no one, not even the global observer.
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        // Observers are picked by the first message's conversation id. The list, the old-extension
        // map and type reach each observer unchanged.
        handleMessageObserver(messageList.get(0).getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27901).isSupported) {
                    return;
                }
                observer.onUpdateMessage(messageList, oldMsgExtMap, type);
            }
        });
    }

    public void onGetModifyPropertyMsg(final Message2 propertyMsg, final Map<String, List<PropertyItem>> oldPropertyItemListMap, final Map<String, List<PropertyItem>> newPropertyItemListMap) {
        if (PatchProxy.proxy(new Object[]{propertyMsg, oldPropertyItemListMap, newPropertyItemListMap}, this, changeQuickRedirect, false, 27962).isSupported) {
            return;
        }
        // Routed by the property message's conversation id. Both maps are passed as given to
        // per-conversation observers, then to the global one.
        if (propertyMsg == null || TextUtils.isEmpty(propertyMsg.getConversationId())) {
            return;
        }
        handleMessageObserver(propertyMsg.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27907).isSupported) {
                    return;
                }
                observer.onGetModifyPropertyMsg(propertyMsg, oldPropertyItemListMap, newPropertyItemListMap);
            }
        });
    }

    public void onGetP2PMessage(int code, int type, Message2 message) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), new Integer(type), message}, this, changeQuickRedirect, false, 27923).isSupported) {
            return;
        }
        // No conversation routing applies: every P2P observer gets each call, and the message is
        // not checked for null before delivery.
        for (P2PMessageObserver p2PMessageObserver : mP2PMessageObserverSet) {
            if (p2PMessageObserver != null) {
                p2PMessageObserver.onGetP2PMessage(code, type, message);
            }
        }
    }

    public void onSendMessage(final int code, final Message2 message, final SendMetrics metrics) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message, metrics}, this, changeQuickRedirect, false, 27926).isSupported) {
            return;
        }
        // Drops a null message or an empty id. Code, message and metrics then go to
        // per-conversation observers, followed by the global one.
        if (null == message || TextUtils.isEmpty(message.getConversationId())) {
            return;
        }
        handleMessageObserver(message.getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27894).isSupported) {
                    return;
                }
                observer.onSendMessage(code, message, metrics);
            }
        });
    }

    public void onSilentMembers(final String conversationId, final int silentCode, final List<Long> members) {
        if (PatchProxy.proxy(new Object[]{conversationId, new Integer(silentCode), members}, this, changeQuickRedirect, false, 27933).isSupported) {
            return;
        }
        // As with onSilentConversation, the id is used without an emptiness check, and the members
        // list is forwarded as given.
        handleConversationObserver(conversationId, new IProxy<ConversationObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(ConversationObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27892).isSupported) {
                    return;
                }
                observer.onSilentMembers(conversationId, silentCode, members);
            }
        });
    }

    public void onGetMessage(List<Message2> list, int source, GetMessageInfo extra) {
        if (PatchProxy.proxy(new Object[]{list, new Integer(source), extra}, this, changeQuickRedirect, false, 27953).isSupported) {
            return;
        }
        // A null or empty input list is dropped at once.
        if (null == list || list.isEmpty()) {
            return;
        }
        // Builds a new list, so the caller's list is never modified. Example: messages with
        // svrStatus 0, 2 and 0 yield a list of the first and third; null entries are also dropped.
        final List<Message2> filteredList = new ArrayList<>();
        for (Message2 m2 : list) {
            if (m2 != null && m2.getSvrStatus() == 0) {
                filteredList.add(m2);
            }
        }
        // If every message was filtered out, no observer is called, not even the global one.
        if (filteredList.isEmpty()) {
            return;
        }
        // Observers are chosen by the conversation id of the first entry of the filtered list.
        // Every message in the batch is taken to belong to that conversation.
        handleMessageObserver(filteredList.get(0).getConversationId(), new IProxy<MessageObserver>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void invoke(MessageObserver observer) {
                if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 27897).isSupported) {
                    return;
                }
                observer.onGetMessage(filteredList, source, extra);
            }
        });
    }
}
