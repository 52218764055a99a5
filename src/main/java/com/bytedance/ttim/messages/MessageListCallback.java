package com.bytedance.ttim.messages;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.ConversationMessageList;
import com.bytedance.im.core.internal.utils.IMLog;

import java.util.List;

/**
 * Passes a conversation's message list on to Dart over tt_im_message: a loaded page resets the
 * list there (onReset), changes update it (onUpdate), deletions remove (onDelete). The plugin's
 * calls subclass it to also answer their call.
 */
public class MessageListCallback implements ConversationMessageList.Listener {
    private final ConversationMessageList key;

    public MessageListCallback(ConversationMessageList key) {
        this.key = key;
    }

    @Override
    public void onSuccess(List<IMMessage> list, boolean hasMore) {
        MessagePlugin.getInstance().notifyMessagesReset(key.getConversationId(), list);
    }

    @Override
    public void onOlderSuccess(List<IMMessage> list, boolean hasMore) {
        MessagePlugin.getInstance().notifyMessagesReset(key.getConversationId(), list);
    }

    @Override
    public void onFailure(List<IMMessage> list, int err, String msg) {
        IMLog.e("MessageListCallback", "load failed " + err + " " + msg);
    }

    @Override
    public void onUpdate(List<IMMessage> list) {
        MessagePlugin.getInstance().notifyMessagesUpdated(key.getConversationId(), list);
    }

    @Override
    public void onDelete(List<IMMessage> list) {
        MessagePlugin.getInstance().notifyMessagesDeleted(key.getConversationId(), list);
    }
}
