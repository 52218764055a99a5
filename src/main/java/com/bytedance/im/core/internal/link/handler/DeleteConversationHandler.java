/*
 * Deletes a conversation from this device first, then, unless it exists only locally, tells the
 * server, passing deleteAll along. The local row removal runs through Task.execute. Its follow-up
 * drops the conversation from ConversationManager and then either reports at once or sends the
 * request. handleResponse turns the server's answer into the result or an error.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.DeleteConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Deletes a conversation for the user: locally at once (with its messages), then on the server,
 * which with deleteAll also drops the user's messages there.
 */
public class DeleteConversationHandler extends IMBaseHandler<String> {
    private DeleteConversationHandler(ResultCallback2<String> callback) {
        super(IMCMD.DELETE_CONVERSATION.getValue(), callback);
    }

    /**
     * A conversation that ConversationManager does not hold fails with -1017 before anything is
     * deleted.
     */
    static void delete(final String conversationId, final boolean deleteAll, final ResultCallback2<String> listener) {
        final Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        final DeleteConversationHandler handler = new DeleteConversationHandler(listener);
        if (conversation == null) {
            handler.callbackError(RequestItem.buildError(-1017));
            return;
        }
        Task.execute(() -> IMConversationDao.deleteConversation(conversationId), deleted -> {
            ConversationManager.getInstance().removeConversation(conversation);
            // A local-only conversation is never sent to the server; deleting it locally completes
            // the call.
            if (conversation.isLocal()) {
                handler.callbackResult(conversationId);
                return;
            }
            DeleteConversationRequestBody body = new DeleteConversationRequestBody.Builder()
                    .conversation_id(conversationId)
                    .conversation_short_id(conversation.getConversationShortId())
                    .conversation_type(conversation.getConversationType())
                    .delete_all(deleteAll)
                    .build();
            handler.sendRequest(conversation.getInboxType(), new RequestBody.Builder().delete_conversation_body(body).build(), null, conversationId);
        });
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // Always true, so handleResponse decides on item.isSuccess() alone, whatever the body
        // holds.
        return true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        if (item.isSuccess()) {
            callbackResult((String) item.getParams()[0]);
        } else {
            // The local deletion stays when the server request fails; the listener gets only the
            // error.
            callbackError(item);
        }
        executeNext.run();
    }
}
