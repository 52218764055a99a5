/*
 * Upserts a conversation's setting ext map on the server. On success it stores the returned
 * setting and moves the conversation into or out of the box based on one ext key. upsertSettingExt
 * builds the request from the cached Conversation, and handleResponse validates the reply with
 * isSuccess before passing the returned ConversationSettingInfo to updateLocal. updateLocal writes
 * the setting and the box membership inside a Task, then tells ConversationManager and reports the
 * conversation or an error. Each outcome runs doneCall once.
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

public class UpsertConversationBoxSettingExtHandler extends IMBaseHandler<Conversation> {
    /**
     * Every method first offers its arguments to PatchProxy.proxy, and a result reporting
     * isSupported replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    UpsertConversationBoxSettingExtHandler() {
        super(IMCMD.UPSERT_CONVERSATION_SETTING_EXT_INFO.getValue());
    }

    UpsertConversationBoxSettingExtHandler(ResultCallback2<Conversation> resultCallback) {
        super(IMCMD.UPSERT_CONVERSATION_SETTING_EXT_INFO.getValue(), resultCallback);
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestItem}, this, changeQuickRedirect, false, 27583);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True only when the body, the upsert_conversation_setting_ext_info_body, a status equal
        // to OP_SUCCEED and setting_info are all present. Because of this check, handleResponse
        // can read setting_info directly.
        return !(requestItem.getResponse().body == null ||
                requestItem.getResponse().body.upsert_conversation_setting_ext_info_body == null ||
                requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.status == null ||
                requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.status != ConversationOperationStatus.OP_SUCCEED.getValue()
                || requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.setting_info == null);
    }

    @Override
    public void handleResponse(RequestItem requestItem, Runnable doneCall) {
        if (PatchProxy.proxy(new Object[]{requestItem, doneCall}, this, changeQuickRedirect, false, 27581).isSupported) {
            return;
        }
        // upsertSettingExt passes conversationId as sendRequest's last argument, and it is read
        // back here as the first request parameter.
        final String conversationId = (String) requestItem.getParams()[0];

        // Both the transport result and isSuccess must hold. On failure doneCall runs before the
        // failure event is logged.
        if (requestItem.isSuccess() && isSuccess(requestItem)) {
            ConversationSettingInfo conversationSettingInfo = requestItem.getResponse().body.upsert_conversation_setting_ext_info_body.setting_info;
            updateLocal(requestItem, doneCall, conversationId, conversationSettingInfo);
        } else {
            callbackError(requestItem);
            doneCall.run();
            DebugLogSink.event(requestItem, false).put("conversation_id", conversationId).send();
        }
    }

    public long upsertSettingExt(String conversationId,
                                 Map<String, String> ext,
                                 RequestCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conversationId, ext, callback}, this, changeQuickRedirect, false, 27584);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }

        // A null ext returns -1 without sending anything, while an empty map is still sent.
        if (ext == null) {
            return -1;
        }

        // The short id, type and inbox type come from this cached conversation, so it must already
        // be held by ConversationManager.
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

    private void updateLocal(final RequestItem requestItem, final Runnable doneCall, final String conversationId, final ConversationSettingInfo conversationSettingInfo) {
        if (PatchProxy.proxy(new Object[]{requestItem, doneCall, conversationId, conversationSettingInfo}, this, changeQuickRedirect, false, 27582).isSupported) {
            return;
        }
        // The conversation is loaded from IMConversationDao, not from ConversationManager, and the
        // new setting is attached to that loaded object.
        Task.execute(new ITaskRunnable<Conversation>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Conversation onRun() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27579);
                if (proxyResult.isSupported) {
                    return (Conversation) proxyResult.result;
                }
                Conversation conversation = IMConversationDao.getConversation(conversationId);
                ConversationSetting setting = ConvertUtils.convert(null, conversationSettingInfo);
                if (conversation != null) {
                    conversation.setSettingInfo(setting);
                }
                // The setting is stored even when no conversation row exists. In that case onRun
                // returns null and the caller gets error -1015.
                IMConversationSettingDao.insertOrUpdate(setting);
                Map<String, String> ext = setting.getExt();
                // "0" takes the conversation out of the box, "1" puts it in
                if (ext != null
                        && ext.get("a:s_is_in_box") != null) {
                    // The value is compared as a string, so only "0" or "1" changes box
                    // membership. Any other value, such as "2", leaves the conversation where it
                    // is.
                    if (String.valueOf(0)
                            .equals(String.valueOf(ext.get("a:s_is_in_box")))) {
                        IMConversationDao.addOrRemoveConversationFromBox(conversationId, 0);
                    } else if (String.valueOf(1)
                            .equals(String.valueOf(ext.get("a:s_is_in_box")))) {
                        IMConversationDao.addOrRemoveConversationFromBox(conversationId, 1);
                    }
                }
                return conversation;
            }
        }, new ITaskCallback<Conversation>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCallback(Conversation result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27580).isSupported) {
                    return;
                }
                if (result != null) {
                    // ConversationManager is given the reloaded conversation, with the constant 5,
                    // before callbackResult delivers it.
                    ConversationManager.inst().onUpdateConversation(result, 5);
                    callbackResult(result);
                    DebugLogSink.event(requestItem, true).put("conversation_id", conversationId).send();
                } else {
                    // A missing conversation row is reported with the fixed code -1015, although
                    // the setting itself was already stored.
                    callbackError(RequestItem.buildError(-1015));
                }
                // Runs after either branch, so the request is marked done whether or not a
                // conversation was found.
                doneCall.run();
            }
        });
    }

}
