/*
 * Builds and sends a request for a page of one conversation's preview messages, then reports the
 * reply to the ResultCallback2 it was created with. The base class IMBaseHandler drives the
 * exchange: sendRequest goes out, and handleResponse later checks isSuccess and returns either the
 * preview body or the error. Each ConvPreviewManager load creates a new handler.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.client.callback.ResultCallback2
import com.bytedance.im.core.internal.link.handler.IMBaseHandler
import com.bytedance.im.core.internal.queue.RequestItem
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.IndexSkipRange
import com.bytedance.im.core.proto.MessageDirection
import com.bytedance.im.core.proto.PreviewOperationStatus
import com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody
import com.bytedance.im.core.proto.PreviewerMessagesInConversationResponseBody
import com.bytedance.im.core.proto.RequestBody

class PreviewMessagesHandler(
    listener: ResultCallback2<PreviewerMessagesInConversationResponseBody>
) : IMBaseHandler<PreviewerMessagesInConversationResponseBody>(
        IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.value, listener
) {
    override fun isSuccess(item: RequestItem?): Boolean {
        // Success needs both a successful request item and a body status equal to
        // PREVIEW_OP_SUCCEED. A null item, a missing body or any other status counts as failure.
        return item != null && item.isSuccess && item.response?.body?.previewer_messages_in_conversation_body?.status == PreviewOperationStatus.PREVIEW_OP_SUCCEED.value
    }

    override fun handleResponse(
        reqItem: RequestItem?,
        runnable: Runnable?
    ) {
        if (isSuccess(reqItem)) {
            // isSuccess has just confirmed that this body is present, so the forced non-null
            // access rests on that check.
            val response = reqItem?.response?.body?.previewer_messages_in_conversation_body!!
            callbackResult(response)
        } else {
            callbackError(reqItem)
        }
    }

    override fun forceHttp() = true

    /**
     * reqTag defaults to 0 and is passed through unchanged to sendRequest.
     */
    fun sendPreviewRequest(
        conId: String,
        shortId: Long,
        conversationType: Int,
        direction: MessageDirection,
        anchorIndex: Long,
        limit: Int,
        reqTag: Int = 0,
        skipRanges: List<IndexSkipRange>? = null
    ) {
        val builder = PreviewerMessagesInConversationRequestBody.Builder()
            .anchor_index(anchorIndex)
            .direction(direction)
            .conversation_id(conId)
            .conversation_short_id(shortId)
            .conversation_type(conversationType)
            .limit(limit)
        // Skip ranges are set only when given; a null list leaves the field unset in the request.
        skipRanges?.let {
            builder.index_skip_ranges(it)
        }
        val requestBody = builder.build()
        sendRequest(
            RequestBody.Builder()
                .previewer_messages_in_conversation_body(requestBody)
                .build(), reqTag
        )
    }
}
