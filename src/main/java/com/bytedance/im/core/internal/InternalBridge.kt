/*
 * Remembers, for each conversation, the highest index and order index it has handed out, so
 * repeated calls keep rising while the conversation's stored last values lag. Both next methods
 * are synchronized on this object. For a null or empty id they return the last value plus one.
 * Order indexes passed to fixOrderIndexForPai are also saved under a key, and nextOrderIndex reads
 * that key when memory falls behind.
 */
package com.bytedance.im.core.internal

import com.bytedance.im.core.c.Conversation
import com.bytedance.im.core.c.Message2
import com.bytedance.im.core.internal.db.IMConversationKvDao
import java.util.concurrent.ConcurrentHashMap

object InternalBridge : IBridge {

    private val indexMap: ConcurrentHashMap<String, Long> by lazy { ConcurrentHashMap<String, Long>() }

    private val orderIndexMap: ConcurrentHashMap<String, Long> by lazy { ConcurrentHashMap<String, Long>() }

    override fun fixOrderIndexForPai(msg: Message2) {
        val conversationId = msg.conversationId ?: return
        fixOrderIndexForPai(conversationId, msg.orderIndex)
    }

    @Synchronized
    override fun nextIndex(conversation: Conversation): Long {
        val conversationId = conversation.conversationId
        if (conversationId.isNullOrEmpty()) {
            return conversation.lastMessageIndex + 1
        }
        var maxIndex = indexMap[conversationId] ?: 0L
        // Takes the larger of the remembered and stored values. For example, remembered 5 and
        // stored 8 gives 9, while remembered 10 and stored 8 gives 11.
        if (maxIndex < conversation.lastMessageIndex) {
            maxIndex = conversation.lastMessageIndex
        }
        val nextIndex = maxIndex + 1
        indexMap[conversationId] = nextIndex
        return nextIndex
    }

    @Synchronized
    override fun nextOrderIndex(conversation: Conversation): Long {
        val conversationId = conversation.conversationId
        if (conversationId.isNullOrEmpty()) {
            return conversation.lastMessageOrderIndex + 1
        }
        var maxOrderIndex = orderIndexMap[conversationId] ?: 0L
        // The saved value is read only when memory lags. For example, remembered 3, stored 7 and
        // saved 12 gives 13.
        if (maxOrderIndex < conversation.lastMessageOrderIndex) {
            // 内存中的值落后时，参考持久化保存的拍一拍orderIndex
            val optionalIndexStr =
                IMConversationKvDao.get(conversationId, "optional_order_index")
            val optionalIndex = optionalIndexStr?.toLongOrNull() ?: 0L
            maxOrderIndex = Math.max(conversation.lastMessageOrderIndex, optionalIndex)
        }
        val nextIndex = maxOrderIndex + 1
        orderIndexMap[conversationId] = nextIndex
        return nextIndex
    }

    fun fixOrderIndexForPai(cid: String, orderIndex: Long) {
        val currentOrderIndex = orderIndexMap[cid] ?: 0L
        val maxOrderIndex = Math.max(orderIndex, currentOrderIndex)
        // Writes to storage only when the given order index is higher than the remembered one. A
        // missing map entry counts as 0, so any positive order index is then saved.
        if (maxOrderIndex != currentOrderIndex) {
            IMConversationKvDao.insertOrUpdate(
                cid, "optional_order_index", maxOrderIndex.toString()
            )
        }
        orderIndexMap[cid] = maxOrderIndex
    }

}
