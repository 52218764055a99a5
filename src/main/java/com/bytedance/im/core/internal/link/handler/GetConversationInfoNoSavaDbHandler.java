/*
 * Fetches one conversation's details over HTTP and returns them to the handler's callback as a
 * Conversation built by ConvertUtils, without any storage call in this file. All get overloads
 * funnel into the seven-argument form. Unless forced, that form skips the request when WaitChecker
 * already marks the id as being fetched; otherwise it marks the id and sends on the default
 * executor, passing id, short id, type and update time as parameters. handleResponse unmarks the
 * id first, then either converts the info on a background task and calls callbackResult, or calls
 * callbackError.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ExecutorFactory;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class GetConversationInfoNoSavaDbHandler extends IMBaseHandler<Conversation> {
    public static ChangeQuickRedirect changeQuickRedirect;

    GetConversationInfoNoSavaDbHandler() {
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue());
    }

    GetConversationInfoNoSavaDbHandler(ResultCallback2<Conversation> callback) {
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue(), callback);
    }

    @Override
    public boolean forceHttp() {
        return true;
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27139);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when the body, its single-conversation body and conversation_info are all
        // present.
        return item.getResponse().body == null || item.getResponse().body.get_conversation_info_v2_body == null || item.getResponse().body.get_conversation_info_v2_body.conversation_info == null ? false : true;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable completeTask) {
        if (PatchProxy.proxy(new Object[]{item, completeTask}, this, changeQuickRedirect, false, 27138).isSupported) {
            return;
        }
        final int inboxType = item.getRequest().inbox_type;
        // Params come back in the order set in get: id, short id, type, update time; the casts
        // depend on that order and on the boxed types.
        String conversationId = (String) item.getParams()[0];
        long conversationShortId = (Long) item.getParams()[1];
        int conversationType = (Integer) item.getParams()[2];
        final long updateTime = (Long) item.getParams()[3];

        // Unmarked before success is checked, so a failed fetch does not block later non-forced
        // calls for the same id.
        WaitChecker.removeGettingConversation(conversationId);
        IMLog.w("Get Conversation Info finish: " + conversationId);

        boolean success = item.isSuccess() && isSuccess(item);
        if (success) {
            final ConversationInfoV2 conversationInfo = item.getResponse().body.get_conversation_info_v2_body.conversation_info;
            Task.execute(new ITaskRunnable<Conversation>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Conversation onRun() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27135);
                    if (result.isSupported) {
                        return (Conversation) result.result;
                    }
                    // The updateTime given to the original get call is passed into the conversion,
                    // with null as the second argument.
                    Conversation conversation = ConvertUtils.convert(inboxType, null, conversationInfo, updateTime);
                    return conversation;
                }
            }, new ITaskCallback<Conversation>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCallback(Conversation conversation) {
                    if (PatchProxy.proxy(new Object[]{conversation}, this, changeQuickRedirect, false, 27136).isSupported) {
                        return;
                    }
                    // The caller receives the conversation only here, after the conversion has
                    // finished on the background task.
                    callbackResult(conversation);
                }
            });
        } else {
            callbackError(item);
        }

    }

    /**
     * Non-forced fetch; delegates with force false.
     */
    public synchronized void get(int inboxType, String conversationId, long conversationShortId, int conversationType, long updateTime) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType), conversationId, new Long(conversationShortId), new Integer(conversationType), new Long(updateTime)}, this, changeQuickRedirect, false, 27141).isSupported) {
            return;
        }
        get(inboxType, conversationId, conversationShortId, conversationType, updateTime, false);
    }

    /**
     * Delegates with getFlag 0.
     */
    public synchronized void get(int inboxType, String conversationId, long conversationShortId, int conversationType, long updateTime, boolean force) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType), conversationId, new Long(conversationShortId), new Integer(conversationType), new Long(updateTime), new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27140).isSupported) {
            return;
        }
        get(inboxType, conversationId, conversationShortId, conversationType, updateTime, 0, force);
    }

    /**
     * Unless force is set, the call returns at once while WaitChecker reports this id as being
     * fetched. A forced call sends even if a fetch is pending. The id is marked here, before the
     * request goes out, and cleared again in handleResponse.
     */
    public synchronized void get(final int inboxType, final String conversationId, final long conversationShortId, final int conversationType, final long updateTime, int getFlag, boolean force) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType), conversationId, new Long(conversationShortId), new Integer(conversationType), new Long(updateTime), new Integer(getFlag), new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27142).isSupported) {
            return;
        }
        if (!force) {
            if (WaitChecker.hasGettingConversation(conversationId)) {
                IMLog.w("hasGettingConversation: " + conversationId);
                return;
            }
        }
        // get is synchronized on this handler, so the check above and this mark cannot interleave
        // with another get on the same instance.
        WaitChecker.addGettingConversation(conversationId);
        // The request is built and sent off the caller's thread.
        ExecutorFactory.getDefaultExecutor().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27137).isSupported) {
                    return;
                }
                GetConversationInfoV2RequestBody requestBody = new GetConversationInfoV2RequestBody.Builder()
                        .conversation_id(conversationId)
                        .conversation_short_id(conversationShortId)
                        .conversation_type(conversationType)
                        .build();
                RequestBody body = new RequestBody.Builder()
                        .get_conversation_info_v2_body(requestBody)
                        .build();

                // This order must match the casts in handleResponse: after autoboxing the values
                // are String, Long, Integer, Long.
                sendRequest(inboxType, body, null, new Object[]{
                        conversationId, conversationShortId, conversationType, updateTime
                });
            }
        });
    }

}
