/*
 * Forwards each batch of messages received by the IM client to
 * MessagePlugin.notifyGlobalMessageGet, ignoring origin and fetch info.
 */
package com.bytedance.ttim;

import com.bytedance.im.core.model.GetMessageInfo;
import com.bytedance.im.core.model.Message;
import com.bytedance.ttim.messages.MessagePlugin;

import java.util.List;

public class MessageEventListener extends EmptyMessageListener {
    @Override
    public void onMessages(List<Message> messages, int orgin, GetMessageInfo getMessageInfo) {
        MessagePlugin.getInstance().notifyGlobalMessageGet((List) messages);
    }
}
