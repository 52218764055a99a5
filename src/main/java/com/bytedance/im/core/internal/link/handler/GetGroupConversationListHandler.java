/*
 * Fetches one page of a kind of conversation list. Each entry point differs only in the kind,
 * sort, role and mute filter it passes to request. request sends the shared count as the limit and
 * the inbox type as the only param. handleResponse saves each returned conversation on a
 * background task without its members, then pushes each saved one to ConversationManager and
 * reports the page with next_cursor and has_more.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.GetConversationListRequestBody;
import com.bytedance.im.core.proto.GetConversationListResponseBody;
import com.bytedance.im.core.proto.GroupRole;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SortType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a kind of the user's conversations from the server (kind 1 favorite, 2 groups, 3 joined
 * groups, 4 owned groups), saves them and hands the page on with its cursor.
 */
public class GetGroupConversationListHandler extends IMBaseHandler<List<Conversation>> {
    static final int KIND_FAVORITE = 1;
    static final int KIND_GROUP = 2;
    static final int KIND_JOINED = 3;
    static final int KIND_OWNED = 4;
    /**
     * Page size, left non-final so that subclasses can set it per call; a value of 0 or less is
     * sent as 20.
     */
    int count;

    GetGroupConversationListHandler(ResultCallback2<List<Conversation>> callback, int count) {
        super(IMCMD.GET_CONVERSATION_LIST.getValue(), callback);
        this.count = count;
    }

    void getGroupConversationList(int inboxType, long offset) {
        request(inboxType, KIND_GROUP, offset, null, null, null);
    }

    void getJoinedGroupList(long offset, SortType sortType) {
        request(0, KIND_JOINED, offset, sortType, null, null);
    }

    void getOwnedGroupList(long offset, SortType sortType) {
        request(0, KIND_OWNED, offset, sortType, GroupRole.OWNER, null);
    }

    void getGroupList(long cursor, SortType sortType, GroupRole role, GroupRole otherRole, Boolean isFilterMute) {
        // role takes precedence; otherRole is sent only when role is null.
        request(0, KIND_GROUP, cursor, sortType, role != null ? role : otherRole, isFilterMute);
    }

    void request(int inboxType, int kind, long cursor, SortType sortType, GroupRole role, Boolean filterMute) {
        GetConversationListRequestBody body = new GetConversationListRequestBody.Builder()
                .kind(kind).cursor(cursor).limit(count > 0 ? count : 20).sort_type(sortType).role(role).filter_mute(filterMute).build();
        // inboxType goes in as params[0] and is read back in handleResponse to save each
        // conversation under it.
        sendRequest(inboxType, new RequestBody.Builder().get_conversation_list_body(body).build(), null, inboxType);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null && item.getResponse().body.get_conversation_list_body != null;
    }

    @Override
    public void handleResponse(RequestItem item, Runnable executeNext) {
        if (!item.isSuccess() || !isSuccess(item)) {
            callbackError(item);
            executeNext.run();
            return;
        }
        final int inboxType = (Integer) item.getParams()[0];
        final GetConversationListResponseBody body = item.getResponse().body.get_conversation_list_body;
        Task.execute(() -> {
            List<Conversation> list = new ArrayList<>();
            if (body.conversation_info_list != null) {
                for (ConversationInfoV2 info : body.conversation_info_list) {
                    android.util.Pair<Conversation, Boolean> saved =
                            GetConversationInfoHandler.saveSingleConversation(inboxType, IMClient.inst().getServerTime(), info, false);
                    if (saved != null && saved.first != null) {
                        list.add(saved.first);
                    }
                }
            }
            return list;
        }, list -> {
            for (Conversation c : list) {
                // ConversationManager gets one update with mode 0 for each saved conversation
                // before the page reaches the callback.
                ConversationManager.getInstance().onUpdateConversation(c, 0);
            }
            // A missing next_cursor is reported as 0 and a missing has_more as false.
            callbackResult(list, body.next_cursor == null ? 0 : body.next_cursor, Boolean.TRUE.equals(body.has_more));
            executeNext.run();
        });
    }
}
