package com.bytedance.im.core.c;

import com.bytedance.im.core.model.ModifyMsgPropertyMsg;

/**
 * The property change under the name the plugin's listeners use.
 */
public class ay extends ModifyMsgPropertyMsg {
    public static ay of(ModifyMsgPropertyMsg msg) {
        if (msg == null || msg instanceof ay) {
            return (ay) msg;
        }
        ay copy = new ay();
        copy.setConversationId(msg.getConversationId());
        copy.setMsgUuid(msg.getMsgUuid());
        copy.setMsgId(msg.getMsgId());
        copy.getProperties().putAll(msg.getProperties());
        return copy;
    }
}
