/*
 * Supplies default index arithmetic: the next index and the next order index are the
 * conversation's last stored value plus one. Nothing is remembered between calls, and
 * fixOrderIndexForPai does nothing here.
 */
package com.bytedance.im.core.internal

import com.bytedance.im.core.c.Conversation
import com.bytedance.im.core.c.Message2

interface IBridge {

    /**
     * 计算下一条消息orderIndex
     */
    fun nextOrderIndex(conversation: Conversation): Long {
        return conversation.lastMessageOrderIndex + 1
    }

    /**
     * 计算下一条消息index
     */
    fun nextIndex(conversation: Conversation): Long {
        return conversation.lastMessageIndex + 1
    }

    /**
     * 拍一拍消息特殊处理
     */
    fun fixOrderIndexForPai(msg: Message2) {
        // do nothing
    }
}
