package com.bytedance.ttim.messages;

import com.bytedance.im.core.c.at;
import com.bytedance.im.core.c.au;
import com.bytedance.im.core.internal.utils.IMLog;

import java.util.List;

/**
 * Passes a conversation's message list on to Dart over tt_im_message: a loaded page resets the
 * list there (onReset), changes update it (onUpdate), deletions remove (onDelete). The plugin's
 * calls subclass it to also answer their call.
 */
public class MessageListCallback implements au.a_2 {
    private final au key;

    public MessageListCallback(au key) {
        this.key = key;
    }

    @Override
    public void onSuccess(List<at> list, boolean hasMore) {
        MessagePlugin.getInstance().notifyMessagesReset(key.getConversationId(), list);
    }

    @Override
    public void onOlderSuccess(List<at> list, boolean hasMore) {
        MessagePlugin.getInstance().notifyMessagesReset(key.getConversationId(), list);
    }

    @Override
    public void onFailure(List<at> list, int err, String msg) {
        IMLog.e("MessageListCallback", "load failed " + err + " " + msg);
    }

    @Override
    public void onUpdate(List<at> list) {
        MessagePlugin.getInstance().notifyMessagesUpdated(key.getConversationId(), list);
    }

    @Override
    public void onDelete(List<at> list) {
        MessagePlugin.getInstance().notifyMessagesDeleted(key.getConversationId(), list);
    }
}
