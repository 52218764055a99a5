/*
 * Caches one conversation's preview messages in a MessageSortedList and pages them in from the
 * server through PreviewMessagesHandler. loadMessages merges each reply into msgList by direction,
 * re-sorts it newest first and records maxIndex. Once a NEWER load reports no further pages,
 * pushed notifications from PreviewNotifyHandler are added when they directly follow maxIndex, and
 * trigger a reload when they do not. Pages, errors and ext changes are passed on to the registered
 * PreviewListener instances, and the isLoading flag allows only one load at a time.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.client.callback.ResultCallback2
import com.bytedance.im.core.internal.link.handler.IMBaseHandler
import com.bytedance.im.core.internal.link.handler.IMHandlerCenter
import com.bytedance.im.core.internal.queue.RequestItem
import com.bytedance.im.core.internal.utils.ConvertUtils
import com.bytedance.im.core.internal.utils.IMLog
import com.bytedance.im.core.internal.utils.MessageSortedList
import com.bytedance.im.core.internal.utils.MessageUtils
import com.bytedance.im.core.model.IMException
import com.bytedance.im.core.model.Message2
import com.bytedance.im.core.model.PageData
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.IndexSkipRange
import com.bytedance.im.core.proto.MessageBody
import com.bytedance.im.core.proto.MessageDirection
import com.bytedance.im.core.proto.NewMessageNotify
import com.bytedance.im.core.proto.PreviewerMessagesInConversationResponseBody
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap

class ConvPreviewManager {

    private val listeners = ArrayList<PreviewListener>()
    private lateinit var msgList: MessageSortedList
    private lateinit var conversationId: String
    private var conversationShortId: Long = 0
    private var conversationType: Int = 0
    private var pageSize: Int = 0
    /**
     * Holds the index of the first cached message after the newest-first sort, which is the
     * highest index held. Pushed messages are checked against it for continuity, and gap reloads
     * start from it.
     */
    var maxIndex = 0L
    /**
     * Stays false until a NEWER load returns has_more other than true; until then onReceiveMsg
     * drops every push.
     */
    private var isUpToNewest = false
    private var isLoading = false

    fun loadMessages(
        direction: MessageDirection,
        anchorIndex:Long,
        limit:Int,
        listener: ResultCallback2<PageData>,
        skipRanges: List<IndexSkipRange>? = null
    ) {
        // A call made while a load is in flight fails at once with code -1 and is not queued. Only
        // the caller hears of it; dispatchError is not invoked.
        if (isLoading) {
            listener.onFailure(IMException.newBuilder()
                .code(-1)
                .errorMsg("is loading now").build())
            return
        }
        isLoading = true
        // The last limit is kept so that the gap reload in onReceiveMsg asks for the same page
        // size.
        pageSize = limit
        val handler = PreviewMessagesHandler(object : ResultCallback2<PreviewerMessagesInConversationResponseBody> {

            override fun onSuccess(body: PreviewerMessagesInConversationResponseBody) {
                isLoading = false
                val list = convertMessages(body.messages) ?: emptyList<Message2>()
                // An OLDER result goes through addList and a NEWER result through appendList. Any
                // other direction drops the cache and starts it again from this page.
                when(direction){

                    MessageDirection.OLDER -> {
                        msgList.addList(list)
                    }
                    MessageDirection.NEWER -> {
                        msgList.appendList(list)
                    }
                    else -> {
                        msgList.clear()
                        msgList.addList(list)
                    }
                }
                // Sorting after every merge keeps first() as the highest index. For example,
                // indexes 3, 7, 5 become 7, 5, 3, which makes maxIndex 7.
                if (msgList.size>1) {
                    msgList.sortWith(MsgIndexComparator())
                }
                if (!msgList.isEmpty()){
                    val msg = msgList.first()
                    maxIndex = msg.index
                }
                // The page carries only this response's messages, not the whole cache. Its third
                // value is the lowest index in the page, or -1 when the page is empty.
                val pageData = PageData(list,
                    anchorIndex,
                    list.minBy {
                        it.index
                    }?.index ?: -1L,
                    conversationShortId,
                    "$conversationShortId")
                pageData.hasMore = body.has_more ?: false
                IMLog.i("ConvPreviewManager loadMsg responseBody.has_more ${body.has_more},dirt $direction")
                // Only a NEWER load can mark the cache as up to the newest message; a null
                // has_more counts as no more pages.
                if (direction.value == MessageDirection.NEWER.value) {
                    if (body.has_more != true) {
                        isUpToNewest = true
                    }
                }
                listener.onSuccess(pageData)
            }

            override fun onFailure(e: IMException) {
                // The flag is cleared before callbacks run, so a listener may start the next load
                // from inside onFailure.
                isLoading = false
                listener.onFailure(e)
                dispatchError(e)
            }
        })
        handler.sendPreviewRequest(
            conversationId,
            conversationShortId,
            conversationType,
            direction,
            anchorIndex,
            limit,
            skipRanges = skipRanges
        )
    }

    fun dispatchError(error: IMException) {
        listeners.forEach {
            it.onError(error)
        }
    }

    fun onReceiveMsg(notify: NewMessageNotify) {
        // A push that arrives before the newest page is reached cannot be checked for continuity,
        // so it is logged and ignored.
        if (!isUpToNewest) {
            IMLog.e("onReceiveMsg no isUpToNewest")
            return
        }
        if (notify.previous_msg_index_in_conv != maxIndex) {
            // a gap before the pushed message: reload the newer page instead
            IMLog.e("onReceiveMsg not continue = ${notify.previous_msg_index_in_conv} maxIndex =$maxIndex")
            // For example, with maxIndex 10 and a push whose previous index is 12, the NEWER page
            // after index 10 is fetched and handed to listeners.
            loadMessages(
                MessageDirection.NEWER,
                maxIndex,
                pageSize,
                object : ResultCallback2<PageData> {
                    override fun onSuccess(data: PageData) {
                        dispatchPageData(data)
                    }

                    // A failure is ignored here. When the load is rejected by the isLoading guard,
                    // no listener hears of it; any other failure already reaches listeners through
                    // dispatchError.
                    override fun onFailure(e: IMException?) {

                    }
                })
        } else {
            IMLog.e("onReceiveMsg not continue  = ${notify.previous_msg_index_in_conv}")
            // In the contiguous case the pushed message joins the cache, maxIndex moves to the new
            // head, and listeners receive a one-message page anchored at maxIndex.
            val list = convertMessages(listOf(notify.message))
            msgList.addList(list)
            val msg = msgList.first()
            maxIndex = msg.index
            dispatchPageData(
                PageData(
                    convertMessages(listOf(notify.message)),
                    maxIndex,
                    notify.message.index_in_conversation,
                    conversationShortId,
                    conversationId
                )
            )
        }
    }

    private fun convertMessages(messages: List<MessageBody>?): List<Message2> {
        val list = mutableListOf<Message2>()
        // A null list gives an empty result instead of an error.
        if (messages == null) return list

        messages.forEach {
            // Bodies rejected by MessageUtils.isMsgEnable are dropped, so the result can be
            // shorter than the input.
            if (MessageUtils.isMsgEnable(it)) {
                // The client message id comes from the ext map and is null when the key is absent.
                val cuuid = if (it.ext != null && it.ext.containsKey(
                        "s:client_message_id")) {
                    it.ext["s:client_message_id"]
                } else {
                    null
                }
                val msg = ConvertUtils.convert(cuuid, null, it, false, true)
                list.add(msg)
            }
        }

        return list

    }

    fun dispatchPageData(pageData: PageData) {
        listeners.forEach {
            it.onPageLoaded(pageData)
        }
    }

    fun dispatchMsgExtChange(msgId: Long, ext: MutableMap<String, String?>?) {
        // msg is null when no cached message has this id. Listeners are still called, then with a
        // null message and a null old ext.
        val msg = msgList.find {
            it.msgId == msgId
        }
        listeners.forEach {
            it.onMessageExtChanged(
                msg,
                msg?.ext,
                ext
            )
        }
    }

    fun getConversationShortId(): Long {
        return conversationShortId
    }

    /**
     * Routes the NEW_PREVIEW_MSG_NOTIFY command to PreviewNotifyHandler and returns null for any
     * other command.
     */
    private object FitIntercept : IMHandlerCenter.FitHandlerIntercept {

        override fun fitHandler(
            cmd: IMCMD?,
            reqItem: RequestItem?
        ): IMBaseHandler<Any>? {
            if (cmd == IMCMD.NEW_PREVIEW_MSG_NOTIFY) {
                return (PreviewNotifyHandler as IMBaseHandler<Any>)
            }
            return null
        }
    }

    // orders messages by index, newest first
    private class MsgIndexComparator<T> : Comparator<T> {
        /**
         * The operands are compared in swapped order, which gives the descending order; for
         * example, indexes 5 and 9 compare as 9 before 5. Both operands are cast to Message2.
         */
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as Message2).index, (o1 as Message2).index)
        }
    }

    companion object {

        /**
         * Maps a conversation id to the manager that receives ext-change notifications for it.
         * Being concurrent, it can be read from notifyMessage on any thread.
         */
        private val needNotifyCidSet = ConcurrentHashMap<String, ConvPreviewManager>()

        init {
            // Runs once, when the companion is first initialised, so the interceptor is registered
            // a single time however many managers exist.
            IMHandlerCenter.addFitHandlerIntercept(FitIntercept)
        }

        @JvmStatic
        fun notifyMessage(cid: String, message: MessageBody) {
            // When no manager is registered for cid, the call does nothing.
            val p = needNotifyCidSet[cid]
            p?.let {
                val ext = message.ext
                // the server id in ext takes precedence over the message field
                val ssid = ext?.get("s:server_message_id")?.toLongOrNull() ?: message.server_message_id
                // For example, an ext value "42" gives id 42 whatever the field holds, and a
                // missing or non-numeric value falls back to server_message_id.
                p.dispatchMsgExtChange(ssid!!,ext)
            }
        }

    }
}
