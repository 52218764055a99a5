/*
 * Upserts the setting ext map of a conversation on the server and stores the returned setting
 * locally. upsertSettingExt builds the request from the cached Conversation and sends it with
 * conversationId as parameter. handleResponse checks the reply with isSuccess, then runs a Task
 * that converts the returned ConversationSettingInfo, attaches it to the conversation loaded from
 * IMConversationDao and writes it through IMConversationSettingDao. The callback updates
 * ConversationManager and reports the conversation or error. Unlike
 * UpsertConversationBoxSettingExtHandler, box membership is never changed here.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationSetting;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationSettingDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.ConversationSettingInfo;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UpsertConversationSettingExtInfoRequestBody;

import java.util.Map;

public final class UpsertConversationSettingExtHandler extends IMBaseHandler<Conversation> {
    /**
     * All methods offer their arguments to PatchProxy.proxy first. A result reporting isSupported
     * is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    UpsertConversationSettingExtHandler() {
        super(IMCMD.UPSERT_CONVERSATION_SETTING_EXT_INFO.getValue());
    }

    UpsertConversationSettingExtHandler(ResultCallback2<Conversation> resultCallback) {
        super(IMCMD.UPSERT_CONVERSATION_SETTING_EXT_INFO.getValue(), resultCallback);
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestItem}, this, changeQuickRedirect, false, 27593);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True only when the body, the upsert_conversation_setting_ext_info_body, a status equal
        // to OP_SUCCEED and setting_info are all non-null. For example, OP_SUCCEED without
        // setting_info still counts as failure.
        return !(requestItem.getResponse().body == null ||
                requestItem.getResponse().body.upsert_conversation_setting_ext_info_body == null ||
                requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.status == null ||
                requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.status != ConversationOperationStatus.OP_SUCCEED.getValue()
                || requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.setting_info == null);
    }

    @Override
    public void handleResponse(final RequestItem requestItem, final Runnable doneCall) {
        if (PatchProxy.proxy(new Object[]{requestItem, doneCall}, this, changeQuickRedirect, false, 27592).isSupported) {
            return;
        }
        // upsertSettingExt passes conversationId to sendRequest, and it is read back here as the
        // first request parameter.
        final String conversationId = (String) requestItem.getParams()[0];
        // Needs both the transport result and the body check. On failure doneCall runs first, then
        // the failure event is logged, and no Task is started.
        if (!requestItem.isSuccess() || !isSuccess(requestItem)) {
            callbackError(requestItem);
            doneCall.run();
            DebugLogSink.event(requestItem, false).put("conversation_id", conversationId).send();
            return;
        }

        final ConversationSettingInfo conversationSettingInfo = requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.setting_info;
        Task.execute(new ITaskRunnable<Conversation>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Conversation onRun() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27590);
                if (proxyResult.isSupported) {
                    return (Conversation) proxyResult.result;
                }
                Conversation conversation = IMConversationDao.getConversation(conversationId);
                // The server's setting is converted with null as the first argument, and the
                // resulting object is both attached and stored.
                ConversationSetting setting = ConvertUtils.convert(null, conversationSettingInfo);
                if (conversation != null) {
                    conversation.setSettingInfo(setting);
                }
                // The setting is stored even if the conversation row is missing. The null return
                // that follows then makes the callback report -1015.
                IMConversationSettingDao.insertOrUpdate(setting);
                return conversation;
            }
        }, new ITaskCallback<Conversation>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCallback(Conversation result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27591).isSupported) {
                    return;
                }
                if (result != null) {
                    // ConversationManager receives the reloaded conversation, with the constant 5,
                    // before the caller's result is delivered.
                    ConversationManager.inst().onUpdateConversation(result, 5);
                    callbackResult(result);
                    DebugLogSink.event(requestItem, true).put("conversation_id", conversationId).send();
                } else {
                    callbackError(RequestItem.buildError(-1015));
                }
                // Called after either branch, so the request is finished whatever the lookup gave.
                doneCall.run();
            }
        });
    }

    public long upsertSettingExt(String conversationId,
                                 Map<String, String> ext,
                                 RequestCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversationId, ext, callback}, this, changeQuickRedirect, false, 27594);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }

        // A null ext returns -1 without building or sending a request.
        if (ext == null) {
            return -1;
        }

        // The short id, type and inbox type are read from this cached conversation, so it must
        // already be loaded in ConversationManager.
        Conversation conversation = ConversationManager.inst().getConversation(conversationId);

        UpsertConversationSettingExtInfoRequestBody body = new UpsertConversationSettingExtInfoRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .ext(ext)
                .build();

        RequestBody requestBody = new RequestBody.Builder()
                .upsert_conversation_setting_ext_info_body(body)
                .build();

        return sendRequest(conversation.getInboxType(), requestBody, callback, conversationId);
    }

}
