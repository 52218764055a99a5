/*
 * Fetches a page of top conversations over HTTP, saves each one, and then reports the page.
 * handleResponse reads the list, has-more flag and next cursor, then runs a Task. The Task's onRun
 * saves every ConversationInfoV2 through GetConversationInfoHandler.saveSingleConversation. It
 * also records in hasMoreMemberSet each conversation whose first page of participants reports more
 * members. onCallback reads that set, starts a LoadMemberHandler load for each marked conversation
 * whose pair flag is true, logs the item, and delivers the conversations with the cursor and flag
 * to the paged callback.
 */
package com.bytedance.im.core.internal.link.handler;

import android.util.Pair;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.client.callback.PagedResultCallback;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.ConversationsPerUserByTopV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GetTopConversationInfoListHandler extends IMBaseHandler<List<Conversation>> {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * With no listener, every callback in the base class is skipped, so responses are only saved
     * and logged.
     */
    GetTopConversationInfoListHandler() {
        super(IMCMD.GET_CONVERSATION_INFO_LIST_BY_TOP_V2.getValue());
    }

    GetTopConversationInfoListHandler(PagedResultCallback<List<Conversation>> listener) {
        super(IMCMD.GET_CONVERSATION_INFO_LIST_BY_TOP_V2.getValue(), listener);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27218);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unlike the stranger handlers, this check also requires conversation_info_list to be
        // non-null.
        return !(item.getResponse().body == null || item.getResponse().body.get_conversation_info_list_by_top_v2_body == null
                || item.getResponse().body.get_conversation_info_list_by_top_v2_body.conversation_info_list == null);
    }

    public void getTop(final int inboxType, long cursor) {
        if (PatchProxy.proxy(new Object[]{inboxType, cursor}, this, changeQuickRedirect, false, 27219).isSupported) {
            return;
        }
        // Only the cursor goes into the request; no page size is sent.
        ConversationsPerUserByTopV2RequestBody body =
                new ConversationsPerUserByTopV2RequestBody.Builder().cursor(cursor).build();
        sendRequest(inboxType, new RequestBody.Builder().get_conversation_info_list_by_top_v2_body(body).build(), null);
    }

    @Override
    public void handleResponse(final RequestItem item, Runnable executeNext) {
        if (PatchProxy.proxy(new Object[]{item, executeNext}, this, changeQuickRedirect, false, 27217).isSupported) {
            return;
        }
        if (!item.isSuccess() || !isSuccess(item)) {
            DebugLogSink.log(item, false).flush();
            callbackError(item);
        } else {
            final Set<String> hasMoreMemberSet = new HashSet<>();
            // The inbox type is taken from the response rather than from getTop's argument, and
            // each conversation is saved under it.
            final int inboxType = item.getResponse().inbox_type;
            final List<ConversationInfoV2> bodyList =
                    item.getResponse().body.get_conversation_info_list_by_top_v2_body.conversation_info_list;
            // These values are copied into final locals because the anonymous task classes can
            // capture only final variables.
            final boolean hasMore = item.getResponse().body.get_conversation_info_list_by_top_v2_body.has_more;
            final long nextCursor = item.getResponse().body.get_conversation_info_list_by_top_v2_body.next_cursor;

            Task.execute(new ITaskRunnable<List<Pair<Conversation, Boolean>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public List<Pair<Conversation, Boolean>> onRun() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 27215);
                    if (result.isSupported) {
                        return (List<Pair<Conversation, Boolean>>) result.result;
                    }
                    // Stays null for an empty or missing list; onCallback turns that into an empty
                    // page.
                    List<Pair<Conversation, Boolean>> conversationList = null;
                    if (bodyList != null && !bodyList.isEmpty()) {
                        conversationList = new ArrayList<>();
                        for (ConversationInfoV2 conversationInfo : bodyList) {
                            // A null pair, or a pair with no Conversation, is dropped, so a
                            // conversation that fails to save is left out of the page.
                            Pair<Conversation, Boolean> pair =
                                    GetConversationInfoHandler.saveSingleConversation(inboxType, 0,
                                            conversationInfo, false);
                            if (pair != null && pair.first != null) {
                                conversationList.add(pair);

                                // Only conversations kept above can enter the set, and only when
                                // their first participant page has has_more set to true; a null
                                // has_more counts as false.
                                if (conversationInfo.first_page_participants != null && conversationInfo.first_page_participants.has_more != null
                                        && conversationInfo.first_page_participants.has_more) {
                                    hasMoreMemberSet.add(conversationInfo.conversation_id);
                                }
                            }
                        }
                    }
                    return conversationList;
                }
            }, new ITaskCallback<List<Pair<Conversation, Boolean>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCallback(List<Pair<Conversation, Boolean>> pairList) {
                    if (PatchProxy.proxy(new Object[]{pairList}, this, changeQuickRedirect, false, 27216).isSupported) {
                        return;
                    }
                    // A list is always delivered, and it is empty when onRun returned null or an
                    // empty list.
                    List<Conversation> conversationList = new ArrayList<>();
                    if (pairList != null && !pairList.isEmpty()) {
                        for (Pair<Conversation, Boolean> pair : pairList) {
                            conversationList.add(pair.first);

                            // Members are loaded only when the pair's Boolean is true and onRun
                            // marked the id; for example, a conversation with has_more true but a
                            // false pair flag gets no member load.
                            if (pair.second && hasMoreMemberSet.contains(pair.first.getConversationId())) {
                                new LoadMemberHandler().load(pair.first.getConversationId(), null);
                            }
                        }
                    }
                    DebugLogSink.log(item, true).flush();
                    // The page is delivered after the log flush, with the cursor and flag read
                    // from the response before the task started.
                    callbackResult(conversationList, nextCursor, hasMore);
                }
            });
        }
    }

    @Override
    public boolean forceHttp() {
        return true;
    }
}
