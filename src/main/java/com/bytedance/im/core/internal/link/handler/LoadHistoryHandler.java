/*
 * Loads one page of up to PAGE messages of a conversation from the server. pull reads the anchor
 * index on a background task, then builds the request with direction() and that anchor. Subclasses
 * change only direction(), anchorIndex() or the anchor they pass in. handleResponse saves each
 * message through NewMsgNotifyHandler.saveMessage, then tells observers of older or newer messages
 * by direction() and reports the page with next_cursor and has_more.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.IndexSkipRange;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessageDirection;
import com.bytedance.im.core.proto.MessagesInConversationRequestBody;
import com.bytedance.im.core.proto.MessagesInConversationResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page of a conversation's messages from the server, older than the oldest stored one
 * (the newer-loading subclass goes the other way), saves them and tells the observers.
 */
public class LoadHistoryHandler extends IMBaseHandler<List<Message2>> {
    /**
     * Page size sent as the limit on every request, subclasses included.
     */
    static final int PAGE = 20;

    LoadHistoryHandler() {
        super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue());
    }

    LoadHistoryHandler(ResultCallback2<List<Message2>> callback) {
        super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue(), callback);
    }

    MessageDirection direction() {
        return MessageDirection.OLDER;
    }

    /**
     * The index the page starts from: the oldest stored message, or past the last one when none.
     */
    long anchorIndex(Conversation conversation) {
        long min = IMMsgDao.getMinIndex(conversation.getConversationId());
        // For example, stored messages from index 40 give anchor 40, while no stored index above 0
        // and a last message index of 99 give 100.
        return min > 0 ? min : conversation.getLastMessageIndex() + 1;
    }

    void pull(final String conversationId, final List<IndexSkipRange> skipRanges) {
        final Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // A conversation for which isLocal() is true fails with -1017, the same as a missing one.
        if (conversation == null || conversation.isLocal()) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        // The anchor is read from the database inside Task.execute, and the request is sent from
        // the result lambda.
        Task.execute(() -> anchorIndex(conversation), anchor -> pull(conversation, anchor, skipRanges));
    }

    void pull(Conversation conversation, long anchor, List<IndexSkipRange> skipRanges) {
        MessagesInConversationRequestBody.Builder builder = new MessagesInConversationRequestBody.Builder()
                .conversation_id(conversation.getConversationId())
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .direction(direction())
                .anchor_index(anchor)
                .limit(PAGE);
        // Skip ranges are set only when given; null leaves the field unset.
        if (skipRanges != null) {
            builder.index_skip_ranges(skipRanges);
        }
        // The conversation id becomes params[0], which handleResponse reads back for the observer
        // calls.
        sendRequest(conversation.getInboxType(), new RequestBody.Builder().messages_in_conversation_body(builder.build()).build(), null,
                conversation.getConversationId());
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null
                && item.getResponse().body.messages_in_conversation_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        final String conversationId = (String) item.getParams()[0];
        if (!item.isSuccess() || !isSuccess(item)) {
            callbackError(item);
            executeNext.run();
            return;
        }
        final MessagesInConversationResponseBody body = item.getResponse().body.messages_in_conversation_body;
        Task.execute(() -> {
            List<Message2> list = new ArrayList<>();
            if (body.messages != null) {
                for (MessageBody messageBody : body.messages) {
                    // Every message is saved with the same arguments (false, null, 2). One whose
                    // save result has no message is dropped, so the list can be shorter than the
                    // server's page.
                    MessageSaveResult result = NewMsgNotifyHandler.saveMessage(messageBody, false, null, 2);
                    if (result.message != null) {
                        list.add(result.message);
                    }
                }
            }
            return list;
        }, list -> {
            boolean hasMore = body.has_more != null && body.has_more;
            // direction() is checked again here, so a subclass returning NEWER reaches onLoadNewer
            // through the same saving path.
            if (direction() == MessageDirection.OLDER) {
                ObserverUtils.inst().onLoadOlder(conversationId, list);
            } else {
                ObserverUtils.inst().onLoadNewer(conversationId, list);
            }
            // A missing next_cursor is reported as 0; has_more counts only when it is present and
            // true.
            callbackResult(list, body.next_cursor == null ? 0 : body.next_cursor, hasMore);
            executeNext.run();
        });
    }
}
