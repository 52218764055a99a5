package com.bytedance.im.core.c;

import com.bytedance.im.core.model.GetMessageInfo;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MessageObserver;
import com.bytedance.im.core.model.ModifyMsgPropertyMsg;
import com.bytedance.im.core.model.PropertyItem;
import com.bytedance.im.core.model.SendMetrics;

import java.util.List;
import java.util.Map;

/**
 * The message observer under the names the plugin's listeners implement. Each event the client
 * sends (MessageObserver) goes on to the short-named method; received messages go first to
 * onMessages. All messages the client makes are IMMessage, so the lists are handed on as they are.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public interface IMMessageObserver extends MessageObserver {
    /** A message was added (sent or inserted), with the result code. */
    void a(int code, IMMessage message);

    /** A message was deleted. */
    void a(IMMessage message);

    /** Messages were received. */
    void a(List<IMMessage> messages, int code, IMGetMessageInfo getMessageInfo);

    /** A message was recalled. */
    void b(IMMessage message);

    /** Messages changed, with their ext before the change. */
    void a(List<IMMessage> messages, Map<String, Map<String, String>> ext, int code);

    /** Newer messages were loaded. */
    void a(List<IMMessage> messages, boolean hasMore);

    /** Older messages were loaded. */
    void b(List<IMMessage> messages, boolean hasMore);

    /** A property change was sent. */
    void a(int code, IMModifyMsgPropertyMsg modifyMsg);

    /** A message became invisible. */
    void c(IMMessage message);

    /** Loading messages failed. */
    void a(List<IMMessage> messages, int code, String msg);

    /** The messages of a conversation were cleared. */
    void a(String key, boolean isLock);

    /** A message was sent, with its timings. */
    void a(int code, IMMessage message, IMSendMetrics sendMetrics);

    /** The answer of an asynchronous send came. */
    void a(IMMessage message, boolean isSync);

    /** A message's properties changed. */
    void a(IMMessage message, Map<String, List<IMPropertyItem>> before, Map<String, List<IMPropertyItem>> after);

    default void onMessages(List<Message> messages, int origin, GetMessageInfo getMessageInfo) {
        a((List) messages, origin, IMGetMessageInfo.of(getMessageInfo));
    }

    @Override
    default void onGetMessage(List<Message2> list, int source, GetMessageInfo extra) {
        onMessages((List) list, source, extra);
    }

    @Override
    default void onAddMessage(int code, Message2 message) { a(code, (IMMessage) message); }

    @Override
    default void onClearMessage(String conversationId, boolean isRemoveConversation) { a(conversationId, isRemoveConversation); }

    @Override
    default void onDelMessage(Message2 message) { a((IMMessage) message); }

    @Override
    default void onGetModifyPropertyMsg(Message2 propertyMsg, Map<String, List<PropertyItem>> oldItems, Map<String, List<PropertyItem>> newItems) {
        a((IMMessage) propertyMsg, (Map) oldItems, (Map) newItems);
    }

    @Override
    default void onLoadNewer(List<Message2> list, boolean hasMore) { a((List) list, hasMore); }

    @Override
    default void onLoadOlder(List<Message2> list, boolean hasMore) { b((List) list, hasMore); }

    @Override
    default void onMessageInvisible(Message2 message) { c((IMMessage) message); }

    @Override
    default void onRecallMessage(Message2 message) { b((IMMessage) message); }

    @Override
    default void onSendMessage(int code, Message2 message, SendMetrics metrics) { a(code, (IMMessage) message, IMSendMetrics.of(metrics)); }

    @Override
    default void onSendMessageAsyncResp(Message2 message, boolean isCacheSucc) { a((IMMessage) message, isCacheSucc); }

    @Override
    default void onSendModifyPropertyMsg(int code, ModifyMsgPropertyMsg modifyMsg) { a(code, IMModifyMsgPropertyMsg.of(modifyMsg)); }

    @Override
    default void onUpdateMessage(List<Message2> messageList, Map<String, Map<String, String>> oldMsgExt, int type) {
        a((List) messageList, oldMsgExt, type);
    }
}
