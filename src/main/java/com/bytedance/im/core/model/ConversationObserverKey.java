/*
 * Binds a MessageObserver to one conversation id and gives every observer method an empty body, so
 * subclasses override only the events they need. Each static helper passes Task.execute two
 * lambdas: the first does the storage work, and the second receives its result. That second lambda
 * then announces the change through ObserverUtils.inst().onUpdateMessage and reports to the
 * optional callback. Observers are told only after a save succeeds or a stored message is found.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A message observer bound to one conversation (register it with ObserverUtils.register(key)).
 * Its statics change stored messages and tell the observers.
 */
public abstract class ConversationObserverKey implements MessageObserver {
    /**
     * Fixed at construction and never changed.
     */
    private final String conversationId;

    protected ConversationObserverKey(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Saves the message as it is now and tells the observers; the callback gets the message, or
     * an error when no stored message has its uuid.
     */
    public static void updateMessage(final Message2 message, final ResultCallback2<Message2> callback) {
        Task.execute(() -> IMMsgDao.updateMessage(message), saved -> {
            // The saved result is a Boolean that may be null; Boolean.TRUE.equals treats null and
            // false alike as not saved and avoids an unboxing NullPointerException.
            if (Boolean.TRUE.equals(saved)) {
                ObserverUtils.inst().onUpdateMessage(message);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            } else if (callback != null) {
                // On failure the observers are not told, only the callback, with client code -1.
                callback.onFailure(IMException.newBuilder().code(-1).errorMsg("message not stored").build());
            }
        });
    }

    /**
     * Replaces the local ext of the stored message with that uuid.
     */
    public static void updateMessageLocalExt(final String uuid, final Map<String, String> localExt, final ResultCallback2<Message2> callback) {
        // Looks up the message by uuid and rewrites its localExt; setLocalExt copies the map, so
        // later edits to the caller's map do not reach the message.
        Task.execute(() -> {
            Message2 msg = IMMsgDao.getMsg(uuid);
            if (msg != null) {
                msg.setLocalExt(localExt);
                // The save's own result is not checked; success below is judged only by whether
                // the message was found.
                IMMsgDao.updateMessage(msg);
            }
            return msg;
        }, msg -> {
            if (msg != null) {
                ObserverUtils.inst().onUpdateMessage(msg);
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            } else if (callback != null) {
                callback.onFailure(IMException.newBuilder().code(-1).errorMsg("message not stored").build());
            }
        });
    }

    /**
     * Empty bodies for every MessageObserver method, so a subclass overrides just the callbacks it
     * uses.
     */
    @Override public void onAddMessage(int code, Message2 message) { }
    @Override public void onClearMessage(String conversationId, boolean isRemoveConversation) { }
    @Override public void onDelMessage(Message2 message) { }
    @Override public void onGetMessage(List<Message2> list, int source, GetMessageInfo extra) { }
    @Override public void onGetModifyPropertyMsg(Message2 propertyMsg, Map<String, List<PropertyItem>> oldItems, Map<String, List<PropertyItem>> newItems) { }
    @Override public void onLoadNewer(List<Message2> list, boolean hasMore) { }
    @Override public void onLoadOlder(List<Message2> list, boolean hasMore) { }
    @Override public void onMessageInvisible(Message2 message) { }
    @Override public void onRecallMessage(Message2 message) { }
    @Override public void onSendMessage(int code, Message2 message, SendMetrics metrics) { }
    @Override public void onSendMessageAsyncResp(Message2 message, boolean isCacheSucc) { }
    @Override public void onSendModifyPropertyMsg(int code, ModifyMsgPropertyMsg modifyMsg) { }
    @Override public void onUpdateMessage(List<Message2> messageList, Map<String, Map<String, String>> oldMsgExt, int type) { }

    /**
     * Wraps one message in an immutable one-element list for callbacks that take lists.
     */
    protected static List<Message2> single(Message2 message) {
        return Collections.singletonList(message);
    }
}
