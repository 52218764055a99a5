/*
 * Declares the callbacks for message events. Every method returns void, so observers react but
 * cannot change the outcome. Single-message events pass one Message2, batch events pass lists, and
 * paged loads pass hasMore. ConversationObserverKey gives all of them empty bodies.
 */
package com.bytedance.im.core.model;

import java.util.List;
import java.util.Map;

/**
 * Told of message events of a conversation (or of all, as the global observer).
 */
public interface MessageObserver {
    void onAddMessage(int code, Message2 message);

    void onClearMessage(String conversationId, boolean isRemoveConversation);

    void onDelMessage(Message2 message);

    void onGetMessage(List<Message2> list, int source, GetMessageInfo extra);

    void onGetModifyPropertyMsg(Message2 propertyMsg, Map<String, List<PropertyItem>> oldItems, Map<String, List<PropertyItem>> newItems);

    void onLoadNewer(List<Message2> list, boolean hasMore);

    void onLoadOlder(List<Message2> list, boolean hasMore);

    void onMessageInvisible(Message2 message);

    void onRecallMessage(Message2 message);

    void onSendMessage(int code, Message2 message, SendMetrics metrics);

    void onSendMessageAsyncResp(Message2 message, boolean isCacheSucc);

    void onSendModifyPropertyMsg(int code, ModifyMsgPropertyMsg modifyMsg);

    void onUpdateMessage(List<Message2> messageList, Map<String, Map<String, String>> oldMsgExt, int type);
}
