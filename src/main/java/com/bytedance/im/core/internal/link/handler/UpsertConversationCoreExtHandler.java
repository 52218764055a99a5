/*
 * Upserts the core ext map of a conversation on the server and, on success, stores the returned
 * core info locally. upsertCoreExt builds an UpsertConversationCoreExtInfoRequestBody from the
 * cached Conversation and hands it to sendRequest with conversationId as parameter. handleResponse
 * validates the reply with isSuccess, then runs a Task that converts the returned
 * ConversationCoreInfo, attaches it to the conversation loaded from IMConversationDao and writes
 * it through IMConversationCoreDao. The callback then updates ConversationManager and reports the
 * conversation or an error, and each outcome runs doneCall.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationCore;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationCoreDao;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.ConversationCoreInfo;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UpsertConversationCoreExtInfoRequestBody;

import java.util.Map;

public final class UpsertConversationCoreExtHandler extends IMBaseHandler<Conversation> {
    /**
     * Each method offers its arguments to PatchProxy.proxy first, and a result reporting
     * isSupported is returned instead of running the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    UpsertConversationCoreExtHandler() {
        super(IMCMD.UPSERT_CONVERSATION_CORE_EXT_INFO.getValue());
    }

    UpsertConversationCoreExtHandler(ResultCallback2<Conversation> resultCallback) {
        super(IMCMD.UPSERT_CONVERSATION_CORE_EXT_INFO.getValue(), resultCallback);
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestItem}, this, changeQuickRedirect, false, 27589);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Succeeds only when the body, the upsert_conversation_core_ext_info_body, a status equal
        // to OP_SUCCEED and core_info are all present, so handleResponse can read core_info
        // without a null check.
        return !(requestItem.getResponse().body == null ||
                requestItem.getResponse().body.upsert_conversation_core_ext_info_body == null ||
                requestItem.getResponse().body.upsert_conversation_core_ext_info_body.status == null ||
                requestItem.getResponse().body.upsert_conversation_core_ext_info_body.status != ConversationOperationStatus.OP_SUCCEED.getValue()
                || requestItem.getResponse().body.upsert_conversation_core_ext_info_body.core_info == null);
    }

    @Override
    public void handleResponse(final RequestItem requestItem, final Runnable doneCall) {
        if (PatchProxy.proxy(new Object[]{requestItem, doneCall}, this, changeQuickRedirect, false, 27588).isSupported) {
            return;
        }
        // Read back as the first request parameter, which upsertCoreExt passes to sendRequest as
        // conversationId.
        final String conversationId = (String) requestItem.getParams()[0];
        // On failure the error is reported and doneCall runs before the event is logged, and the
        // Task below is skipped.
        if (!requestItem.isSuccess() || !isSuccess(requestItem)) {
            callbackError(requestItem);
            doneCall.run();
            DebugLogSink.event(requestItem, false).put("conversation_id", conversationId).send();
            return;
        }

        final ConversationCoreInfo cCoreInfo = requestItem.getResponse().body.upsert_conversation_core_ext_info_body.core_info;
        Task.execute(new ITaskRunnable<Conversation>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Conversation onRun() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27585);
                if (proxyResult.isSupported) {
                    return (Conversation) proxyResult.result;
                }
                Conversation cnv = IMConversationDao.getConversation(conversationId);
                // The conversion uses conversationId and the server's core info, so the stored
                // ConversationCore is keyed by the id taken from the request.
                ConversationCore cCoreInfo1 =
                        ConvertUtils.convert(conversationId, null, cCoreInfo);
                if (cnv != null) {
                    cnv.setCoreInfo(cCoreInfo1);
                }
                // The core info is written even when the conversation row is missing, but cnv is
                // then null and the callback reports -1015.
                IMConversationCoreDao.insertOrUpdate(cCoreInfo1);
                return cnv;
            }
        }, new ITaskCallback<Conversation>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCallback(Conversation result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27586).isSupported) {
                    return;
                }
                if (result != null) {
                    // ConversationManager receives the reloaded conversation, with the constant 5,
                    // before callbackResult delivers it.
                    ConversationManager.inst().onUpdateConversation(result, 5);
                    callbackResult(result);
                    DebugLogSink.event(requestItem, true).put("conversation_id", conversationId).send();
                } else {
                    callbackError(RequestItem.buildError(-1015));
                }
                // Runs on both branches, so the request finishes even when the result is null.
                doneCall.run();
            }
        });
    }


    public long upsertCoreExt(String conversationId,
                              Map<String, String> coreExt,
                              RequestCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversationId, coreExt, callback}, this, changeQuickRedirect, false, 27587);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // A null coreExt returns -1 and sends nothing.
        if (coreExt == null) {
            return -1;
        }

        // The short id, type and inbox type are read from this cached conversation, so
        // ConversationManager must already hold it.
        Conversation conversation = ConversationManager.inst().getConversation(conversationId);

        UpsertConversationCoreExtInfoRequestBody body = new UpsertConversationCoreExtInfoRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .ext(coreExt)
                .build();

        RequestBody requestBody = new RequestBody.Builder()
                .upsert_conversation_core_ext_info_body(body)
                .build();

        return sendRequest(conversation.getInboxType(), requestBody, callback, conversationId);
    }

}
