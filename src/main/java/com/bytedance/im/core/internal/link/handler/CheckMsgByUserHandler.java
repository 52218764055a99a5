/*
 * Asks the server whether each requested inbox type has messages past the locally stored cursor,
 * and reports back which ones still need fetching. check builds one entry per inbox type with its
 * cursor from SPUtils, sends the batch, and attaches a copy of the inbox types as the request's
 * only parameter. handleResponse reads that copy back, replaces with -1 every inbox type the
 * server says has no more messages, and passes the array to the callback. A failed, incomplete or
 * empty reply goes to the error callback instead.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.SPUtils;
import com.bytedance.im.core.proto.CheckMessagePerUserRequestBody;
import com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InboxMessagesPerUser;
import com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

public final class CheckMsgByUserHandler extends IMBaseHandler<int[]> {

    public static ChangeQuickRedirect changeQuickRedirect;

    CheckMsgByUserHandler(ResultCallback2<int[]> callback) {
        super(IMCMD.CHECK_MESSAGES_BY_USER.getValue(), callback);
    }

    @Override
    public boolean isSuccess(RequestItem requestItem) {
        // When the patch redirect reports that it supports this call, its result is returned in
        // place of the body below; the same guard opens every method of these handlers.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestItem}, this, changeQuickRedirect, false, 27002);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Success needs both a response body and the per-user check section inside it; a reply
        // without that section counts as a failure even if the transport succeeded.
        return requestItem.getResponse().body != null
                && requestItem.getResponse().body.check_messages_per_user_body != null;
    }

    /**
     * 检测某个inbox下是否有新消息
     */
    public void check(int[] checkCmds) {
        if (PatchProxy.proxy(new Object[]{checkCmds}, this, changeQuickRedirect, false, 27003).isSupported) {
            return;
        }
        // A null or empty array sends nothing, and the callback is never invoked.
        if (checkCmds == null || checkCmds.length == 0) {
            return;
        }
        List<InboxMessagesPerUser> checkList = new ArrayList<>();
        // Each int is boxed to Integer by the loop; duplicate inbox types produce duplicate
        // entries.
        for (Integer checkCmd : checkCmds) {
            checkList.add(new InboxMessagesPerUser.Builder()
                            .inbox_type(checkCmd)
                            .cursor(SPUtils.get().getCursor(checkCmd))
                            .build()
            );
        }
        CheckMessagePerUserRequestBody checkMessagePerUserRequestBody = new CheckMessagePerUserRequestBody.Builder()
                .checks(checkList)
                .build();
        RequestBody requestBody = new RequestBody.Builder()
                .check_messages_per_user_body(checkMessagePerUserRequestBody)
                .build();
        // A copy is sent as the request parameter because handleResponse overwrites its entries
        // with -1, which leaves the caller's array unchanged.
        int[] args = new int[checkCmds.length];
        System.arraycopy(checkCmds, 0, args, 0, checkCmds.length);
        sendRequest(0, requestBody, null, new Object[]{args});
    }

    @Override
    public void handleResponse(RequestItem requestItem, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{requestItem, runnable}, this, changeQuickRedirect, false, 27001).isSupported) {
            return;
        }
        // Both the transport status and this handler's body check must pass; otherwise only the
        // error callback fires.
        boolean isSuccess = requestItem.isSuccess() && isSuccess(requestItem);
        int[] cmds = ((int[]) requestItem.getParams()[0]);
        if (isSuccess) {
            CheckMessagesPerUserResponseBody checkMessagesPerUserResponseBody = requestItem.getResponse().body.check_messages_per_user_body;
            if (checkMessagesPerUserResponseBody == null) {
                callbackError(requestItem);
                return;
            }

            List<InboxMessagesPerUserResponseBody> messages = checkMessagesPerUserResponseBody.messages;
            // An empty server list is treated as an error, not as an all-clear, so no inbox is
            // marked done.
            if (messages == null || messages.isEmpty()) {
                callbackError(requestItem);
                return;
            }

            if (cmds == null || cmds.length == 0) {
                callbackError(requestItem);
                return;
            }

            for (InboxMessagesPerUserResponseBody message : messages) {
                if (message == null) {
                    continue;
                }
                // Entries missing either the inbox type or the has-more flag are ignored and leave
                // the matching inbox types untouched.
                Integer inboxType = message.inbox_type;
                Boolean hasMore = message.has_more;
                if (inboxType == null || hasMore == null) {
                    continue;
                }
                // Example: sent [1, 2, 1], and the reply says inbox 1 has_more=false and inbox 2
                // has_more=true, so the callback gets [-1, 2, -1]. Inbox types the reply doesn't
                // mention stay as sent.
                for (int i = 0; i < cmds.length; i++) {
                    if (cmds[i] == inboxType && !hasMore) {
                        cmds[i] = -1;   // 没有更多消息, 则当前会话无需拉取
                    }
                }
            }
            callbackResult(cmds);
        } else {
            callbackError(requestItem);
        }
    }

    @Override
    public boolean forceHttp() {
        return true;
    }

}
