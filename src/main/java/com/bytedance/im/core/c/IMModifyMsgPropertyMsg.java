/*
 * Adapts a core property-change message to the plugin's subclass so its listeners get the type
 * they declare; of() either hands back its argument or builds a copy of it.
 */
package com.bytedance.im.core.c;

import com.bytedance.im.core.model.ModifyMsgPropertyMsg;

/**
 * The property change under the name the plugin's listeners use.
 */
public class IMModifyMsgPropertyMsg extends ModifyMsgPropertyMsg {
    public static IMModifyMsgPropertyMsg of(ModifyMsgPropertyMsg msg) {
        // Null and objects already of the subclass pass through as they are, so no copy is made
        // for them.
        if (msg == null || msg instanceof IMModifyMsgPropertyMsg) {
            return (IMModifyMsgPropertyMsg) msg;
        }
        IMModifyMsgPropertyMsg copy = new IMModifyMsgPropertyMsg();
        copy.setConversationId(msg.getConversationId());
        copy.setMsgUuid(msg.getMsgUuid());
        copy.setMsgId(msg.getMsgId());
        copy.getProperties().putAll(msg.getProperties());
        return copy;
    }
}
