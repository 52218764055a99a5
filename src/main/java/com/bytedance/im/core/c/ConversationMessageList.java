package com.bytedance.im.core.c;

import com.bytedance.im.core.client.a.IMResultCallback;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationObserverKey;
import com.bytedance.im.core.model.GetMessageInfo;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.SendMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The messages of one conversation as the plugin shows them (the name the plugin uses). It keeps
 * the loaded messages in order (getMessages()), loads pages (loadFirstPage(), loadOlder(),
 * loadNewer()) and, while a listener is set (register(listener)), hears the conversation's message
 * events and hands the list on. Its statics send, store, update and delete messages.
 */
public class ConversationMessageList extends ConversationObserverKey {
    static final int PAGE = 20;

    /**
     * Hears the loaded list: after a page (onSuccess for the first and newer pages, onOlderSuccess
     * for older ones), after changes (onUpdate, onDelete) and failures.
     */
    public interface Listener {
        void onSuccess(List<IMMessage> list, boolean hasMore);

        void onOlderSuccess(List<IMMessage> list, boolean hasMore);

        void onFailure(List<IMMessage> list, int err, String msg);

        void onUpdate(List<IMMessage> list);

        void onDelete(List<IMMessage> list);
    }

    private final List<IMMessage> messages = new ArrayList<>();
    private Listener listener;
    private boolean registered;

    public ConversationMessageList(String conversationId) {
        super(conversationId);
    }

    /**
     * Sets the listener (replacing the last one) and starts hearing the conversation's events.
     */
    public void register(Listener listener) {
        this.listener = listener;
        if (!registered) {
            ObserverUtils.inst().register(this);
            registered = true;
        }
    }

    /**
     * Stops hearing events and drops the listener and the list.
     */
    public void unregister() {
        if (registered) {
            ObserverUtils.inst().unregister(getConversationId(), this);
            registered = false;
        }
        listener = null;
        synchronized (messages) {
            messages.clear();
        }
    }

    /**
     * The conversation, null when the client does not know it.
     */
    public IMConversation getConversation() {
        return (IMConversation) ConversationManager.getInstance().getConversation(getConversationId());
    }

    /**
     * The loaded messages, oldest first.
     */
    public List<IMMessage> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /**
     * Loads the newest page from the database; with none stored, asks the server for history.
     */
    public void loadFirstPage() {
        final String conversationId = getConversationId();
        Task.execute(() -> IMMsgDao.getMessagesBefore(conversationId, Long.MAX_VALUE, PAGE + 1), list -> {
            if (list == null) {
                fail(-1, "load failed");
                return;
            }
            boolean hasMore = list.size() > PAGE;
            List<IMMessage> page = hasMore ? list.subList(list.size() - PAGE, list.size()) : list;
            synchronized (messages) {
                messages.clear();
                messages.addAll(page);
            }
            if (page.isEmpty() && getConversation() != null && !getConversation().isLocal()) {
                IMHandlerCenter.inst().loadHistoryMessage(conversationId, null);
            }
            if (listener != null) {
                listener.onSuccess(getMessages(), hasMore || (page.isEmpty() && getConversation() != null && getConversation().getLastMessageIndex() > 0));
            }
        });
    }

    /**
     * Loads the page before the oldest loaded message: from the database, else from the server.
     */
    public void loadOlder() {
        final String conversationId = getConversationId();
        final List<IMMessage> loaded = getMessages();
        final long before = loaded.isEmpty() ? Long.MAX_VALUE : loaded.get(0).getOrderIndex();
        Task.execute(() -> IMMsgDao.getMessagesBefore(conversationId, before, PAGE + 1), list -> {
            if (list == null || list.isEmpty()) {
                IMConversation conversation = getConversation();
                if (conversation != null && !conversation.isLocal()) {
                    IMHandlerCenter.inst().loadHistoryMessage(conversationId, null);
                } else if (listener != null) {
                    listener.onOlderSuccess(getMessages(), false);
                }
                return;
            }
            boolean hasMore = list.size() > PAGE;
            List<IMMessage> page = hasMore ? list.subList(list.size() - PAGE, list.size()) : list;
            synchronized (messages) {
                messages.addAll(0, page);
            }
            if (listener != null) {
                listener.onOlderSuccess(getMessages(), true);
            }
        });
    }

    /**
     * Asks the server for messages newer than the newest stored.
     */
    public void loadNewer() {
        IMConversation conversation = getConversation();
        if (conversation == null || conversation.isLocal()) {
            if (listener != null) {
                listener.onSuccess(getMessages(), false);
            }
            return;
        }
        IMHandlerCenter.inst().loadNewerMessage(getConversationId(), null);
    }

    /**
     * Sends a message: stored first, then sent; the callback hears the sent message or the failure.
     */
    public static void sendMessage(IMMessage message, IMResultCallback<IMMessage> callback) {
        IMHandlerCenter.inst().sendMessage(message, wrap(callback));
    }

    /**
     * Stores a message without sending it (a local message, or one waiting for its uploads).
     */
    public static void storeMessage(final IMMessage message, final IMResultCallback<IMMessage> callback) {
        Task.execute(() -> IMMsgDao.insertOrUpdateMessage(message), saved -> {
            if (Boolean.TRUE.equals(saved)) {
                ObserverUtils.inst().onAddMessage(0, message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            } else if (callback != null) {
                callback.onFailure(IMError.errorBuilder().errorMsg("message not stored").build());
            }
        });
    }

    /**
     * Saves the message as it is now and tells the observers.
     */
    public static void saveMessage(IMMessage message, IMResultCallback<IMMessage> callback) {
        updateMessage(message, wrap(callback));
    }

    /**
     * Sends a message stored before (its uploads are done).
     */
    public static void sendStoredMessage(IMMessage message) {
        IMHandlerCenter.inst().sendMessage(message);
    }

    /**
     * Deletes the message for this user.
     */
    public static void deleteMessage(IMMessage message) {
        IMHandlerCenter.inst().deleteMsg(message);
    }

    /**
     * Saves the message as it is now, without a callback.
     */
    public static void saveMessage(IMMessage message) {
        updateMessage(message, null);
    }

    private static ResultCallback2<Message2> wrap(final IMResultCallback<IMMessage> callback) {
        return new ResultCallback2<Message2>() {
            @Override
            public void onSuccess(Message2 result) {
                if (callback != null) {
                    callback.onSuccess((IMMessage) result);
                }
            }

            @Override
            public void onFailure(IMException e) {
                if (callback != null) {
                    callback.onFailure(IMError.of(e));
                }
            }
        };
    }

    private void fail(int code, String msg) {
        if (listener != null) {
            listener.onFailure(getMessages(), code, msg);
        }
    }

    /**
     * Puts the messages into the list (replacing those of the same uuid), in order.
     */
    private List<IMMessage> merge(List<Message2> changed) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (messages) {
            for (Message2 m : changed) {
                if (!(m instanceof IMMessage) || !getConversationId().equals(m.getConversationId())) {
                    continue;
                }
                IMMessage msg = (IMMessage) m;
                boolean replaced = false;
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getUuid().equals(msg.getUuid())) {
                        messages.set(i, msg);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    messages.add(msg);
                }
                result.add(msg);
            }
            Collections.sort(messages);
        }
        return result;
    }

    private void changed(List<Message2> list) {
        List<IMMessage> merged = merge(list);
        if (listener != null && !merged.isEmpty()) {
            listener.onUpdate(merged);
        }
    }

    @Override
    public void onAddMessage(int code, Message2 message) {
        changed(Collections.singletonList(message));
    }

    @Override
    public void onSendMessage(int code, Message2 message, SendMetrics metrics) {
        changed(Collections.singletonList(message));
    }

    @Override
    public void onGetMessage(List<Message2> list, int source, GetMessageInfo extra) {
        changed(list);
    }

    @Override
    public void onRecallMessage(Message2 message) {
        changed(Collections.singletonList(message));
    }

    @Override
    public void onUpdateMessage(List<Message2> messageList, Map<String, Map<String, String>> oldMsgExt, int type) {
        changed(messageList);
    }

    @Override
    public void onLoadNewer(List<Message2> list, boolean hasMore) {
        merge(list);
        if (listener != null) {
            listener.onSuccess(getMessages(), hasMore);
        }
    }

    @Override
    public void onLoadOlder(List<Message2> list, boolean hasMore) {
        merge(list);
        if (listener != null) {
            listener.onOlderSuccess(getMessages(), hasMore);
        }
    }

    @Override
    public void onDelMessage(Message2 message) {
        List<IMMessage> removed = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getUuid().equals(message.getUuid())) {
                    removed.add(messages.remove(i));
                }
            }
        }
        if (listener != null && !removed.isEmpty()) {
            listener.onDelete(removed);
        }
    }

    @Override
    public void onClearMessage(String conversationId, boolean isRemoveConversation) {
        List<IMMessage> removed = getMessages();
        synchronized (messages) {
            messages.clear();
        }
        if (listener != null && !removed.isEmpty()) {
            listener.onDelete(removed);
        }
    }
}
