/*
 * Dissolves a group conversation on the server, then either deletes it from the database or marks
 * it dissolved there, and updates the in-memory copy. dissolve looks the conversation up in
 * ConversationManager, drops it from the wait list and sends the id and deleteLocal as request
 * params; handleResponse reads them back by position, so their order must stay (conversationId,
 * deleteLocal). On success the database change runs on a task thread, and its callback updates
 * memory, reports the id and logs a diagnostic; on failure the error is reported, the timeout
 * callback runs and a failure is logged.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.proto.DissolveConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

/**
 * 解散群聊 或者 删除并退出群聊
 */

public final class DissolveConversationHandler extends IMBaseHandler<String> {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Package-private, so only code in this package can create this handler and start a dissolve.
     */
    DissolveConversationHandler(ResultCallback2<String> resultCallback) {
        super(IMCMD.DISSOLVE_CONVERSATION.getValue(), resultCallback);
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        return true;
    }

    /**
     * @param conversationId conversation's id
     * @param deleteLocal    true:delete the local conversation after the server dissolves it; false:only mark it as dissolved locally
     */

    void dissolve(final String conversationId, final boolean deleteLocal) {
        if (PatchProxy.proxy(new Object[]{conversationId, new Byte(deleteLocal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27096).isSupported) {
            return;
        }
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // Only conversations already in memory can be dissolved; otherwise error -1017 is reported
        // and nothing is sent.
        if (conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        //remove from fetch list
        WaitChecker.removeWaitConversation(conversation.getInboxType(), conversationId);
        // Short id and type come from the in-memory conversation, not from the caller.
        DissolveConversationRequestBody req = new DissolveConversationRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .build();
        RequestBody requestBody = new RequestBody.Builder().dissolve_conversation_body(req).build();
        sendRequest(conversation.getInboxType(), requestBody, null, conversationId, deleteLocal);
    }

    
    @Override
    public void handleResponse(final RequestItem requestItem, Runnable onTimeoutCallback) {
        if (PatchProxy.proxy(new Object[]{requestItem, onTimeoutCallback}, this, changeQuickRedirect, false, 27095).isSupported) {
            return;
        }
        // Index 0 and 1 match the order in which dissolve passed the params.
        final String conversationId = (String) requestItem.getParams()[0];
        final boolean deleteLocal = (Boolean) requestItem.getParams()[1];
        // isSuccess always returns true here, so only requestItem.isSuccess() decides this branch.
        if (!requestItem.isSuccess() || !isSuccess(requestItem)) {
            callbackError(requestItem);
            // onTimeoutCallback is run without a null check, so callers must pass one.
            onTimeoutCallback.run();
            DebugLogSink.begin(requestItem, false)
                    .put("conversation_id", conversationId)
                    .report();
            return;
        }

        Task.execute(new ITaskRunnable<Boolean>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public Boolean onRun() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27093);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                //dissolve db
                if (deleteLocal) {
                    // The DAO result becomes the task result and decides the callback branch.
                    return IMConversationDao.deleteConversation(conversationId);
                } else {
                    return IMConversationDao.dissolveConversation(conversationId);
                }
            }
        }, new ITaskCallback<Boolean>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void onCallback(Boolean res) {
                if (PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 27094).isSupported) {
                    return;
                }
                // A false result gives error -3001 and leaves memory untouched.
                if (res) { //update memory
                    Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                    if (conversation != null) {
                        // Status is set to 1 before any removal, so the object handed to
                        // saveConversation carries it in both cases.
                        conversation.setStatus(1);
                        if (deleteLocal) {
                            ConversationManager.getInstance().removeConversation(conversation);
                        }
                        // saveConversation runs in both cases, after removeConversation when
                        // deleteLocal is true.
                        ConversationManager.getInstance().saveConversation(conversation);
                    }
                    callbackResult(conversationId);
                } else {
                    callbackError(RequestItem.buildError(-3001));
                }
                // The diagnostic carries the DAO result, so a server success followed by a failed
                // database step is logged as a failure.
                DebugLogSink.begin(requestItem, res)
                        .put("conversation_id", conversationId)
                        .report();
            }
        });
    }
}
