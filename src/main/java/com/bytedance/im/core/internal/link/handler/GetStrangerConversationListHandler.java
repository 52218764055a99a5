/*
 * Fetches one page of stranger conversations over HTTP and hands it to a paged callback. get
 * builds a request from the cursor and page size and passes it to the base class's sendRequest,
 * and the answered item later comes back through handleResponse. On success that method converts
 * the returned list into Conversation objects and reports them with the next cursor and has-more
 * flag. It also stores the total unread count when the response carries one.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.SecUserIdParams;
import com.bytedance.im.core.client.callback.PagedResultCallback;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.GetStrangerConversationListRequestBody;
import com.bytedance.im.core.proto.GetStrangerConversationListResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

public class GetStrangerConversationListHandler extends IMBaseHandler<List<Conversation>> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GetStrangerConversationListHandler(PagedResultCallback<List<Conversation>> listener) {
        super(IMCMD.GET_STRANGER_CONVERSATION_LIST.getValue(), listener);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // Each method first asks PatchProxy; when the proxy reports the call as supported, its
        // result is used and the method body is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27210);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A response counts as valid only when both the outer body and the stranger-conversation
        // section exist; handleResponse relies on this before it dereferences them.
        return !(item.getResponse().body == null || item.getResponse().body.get_stranger_conversation_body == null);
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        GetStrangerConversationListResponseBody body;
        if (PatchProxy.proxy(new Object[]{item, executeNext}, this, changeQuickRedirect, false, 27209).isSupported) {
            return;
        }
        // A transport failure and a missing response section both take the error path, where the
        // base class builds an IMException from the item.
        if (!item.isSuccess() || !isSuccess(item)) {
            DebugLogSink.log(item, false).flush();
            callbackError(item);
        } else {
            body = item.getResponse().body.get_stranger_conversation_body;
            List<Conversation> conversations = ConvertUtils.convertStrangerConversationList(body.conversation_list);
            // Missing paging fields default to cursor -1 and no further pages, so a sparse
            // response ends paging instead of failing on unboxing a null.
            long nextCursor = body.next_cursor != null ? body.next_cursor : -1;
            boolean hasMore = body.has_more != null ? body.has_more : false;
            callbackResult(conversations, nextCursor, hasMore);

            // An absent total (only the first page asks for it) leaves the stored total as it is.
            int totalUnread = 0;
            if (body.total_unread != null) {
                totalUnread = body.total_unread;
                SecUserIdParams.inst().setTotalUnread(totalUnread);
            }
            DebugLogSink.log(item, true).flush();
        }
    }

    public void get(final int inboxType, long cursor, long count) {
        if (PatchProxy.proxy(new Object[]{inboxType, cursor, count}, this, changeQuickRedirect, false, 27211)
                .isSupported) {
            return;
        }
        // A zero or negative page size falls back to 50; for example, get(0, 0, 0) asks for 50
        // conversations from the start.
        if (count <= 0) {
            count = 50;
        }
        // show_total_unread is true only when cursor is 0, which matches the null check on
        // total_unread in handleResponse.
        GetStrangerConversationListRequestBody getStrangerConversationListRequestBody =
                new GetStrangerConversationListRequestBody.Builder().count(count).cursor(cursor)
                        .show_total_unread(cursor == 0).build();

        sendRequest(inboxType, new RequestBody.Builder().get_stranger_conversation_body(getStrangerConversationListRequestBody).build(), null);
    }

    @Override
    public boolean forceHttp() {
        return true;
    }
}
