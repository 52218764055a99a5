/*
 * Loads a conversation's member list from the server page by page and then replaces the locally
 * stored members with it. The public load starts at cursor 0, and the private load sends the
 * request only when WaitChecker shows no fetch already running for that conversation id.
 * handleResponse adds each page to a list held by the instance. While the server reports more
 * pages, it releases the guard and asks for the next cursor. On the last page, a background task
 * rewrites the stored members and reads the conversation back, and its callback notifies the
 * manager, releases the guard and delivers the list.
 */
package com.bytedance.im.core.internal.link.handler;

import android.util.Pair;

import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.ConversationParticipantsListRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantsPage;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class LoadMemberHandler extends IMBaseHandler<List<ConversationMember>> {

    /**
     * Every page this instance handles is added here, and this class never clears the list, so
     * later responses keep appending to it.
     */
    private List<ConversationMember> mAllMembers = new ArrayList<>();
    /**
     * When false, the members are still stored and passed to the callback, but ConversationManager
     * is not told about the conversation or the members.
     */
    private boolean mNotify;

    public LoadMemberHandler() {
        this(null, true);
    }

    public LoadMemberHandler(ResultCallback2<List<ConversationMember>> callback) {
        this(callback, true);
    }

    @Override
    public boolean isSuccess(final RequestItem item) {
        // handleResponse needs both this check and the item's own success flag before it reads the
        // page, because any of these three nested fields may be null.
        return !(item.getResponse().body == null ||
                item.getResponse().body.conversation_participants_body == null ||
                item.getResponse().body.conversation_participants_body.participants_page == null);
    }

    public LoadMemberHandler(ResultCallback2<List<ConversationMember>> callback, boolean notify) {
        super(IMCMD.CONVERSATION_PARTICIPANTS_LIST.getValue(), callback);
        mNotify = notify;
    }

    public long load(String conversationId, RequestCallback callback) {
        return load(conversationId, 0, callback);
    }

    @Override
    public void handleResponse(final RequestItem item, final Runnable doneCall) {
        if (item.isSuccess() && isSuccess(item)) {
            final ParticipantsPage page = item.getResponse().body.conversation_participants_body.participants_page;
            // The private load sets params to {conversationId, cursor}, so index 0 is always the
            // id.
            final String conversationId = (String) item.getParams()[0];
            List<ConversationMember> members = ConvertUtils.convert(conversationId, page.participants);
            mAllMembers.addAll(members);
            if (page.has_more) {
                // Request the next page; members accumulate until the last page arrives.
                WaitChecker.removeGettingMember(conversationId);
                load(conversationId, page.cursor, item.getCallback());
            } else {
                Task.execute(new ITaskRunnable<Pair<Conversation, List<ConversationMember>>>() {
                    @Override
                    public Pair<Conversation, List<ConversationMember>> onRun() {
                        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                        // Deleting before inserting makes the stored members exactly the fetched
                        // set. If the conversation is not found, the members are inserted with
                        // type -1.
                        IMConversationMemberDao.deleteConversation(conversationId);
                        IMConversationMemberDao.insertOrUpdateMember(conversationId,
                                conversation == null ? -1 : conversation.getConversationType(),
                                mAllMembers);
                        // The conversation is read again from the database so the callback
                        // receives the state as stored after the member rewrite.
                        Conversation newConversation = IMConversationDao.getConversation(conversationId);
                        return new Pair<>(newConversation, mAllMembers);
                    }
                }, new ITaskCallback<Pair<Conversation, List<ConversationMember>>>() {
                    @Override
                    public void onCallback(Pair<Conversation, List<ConversationMember>> value) {
                        if (mNotify) {
                            if (value.first != null) {
                                ConversationManager.getInstance().updateConversation(value.first, 7);
                            }
                            // For an empty result, updateMembers is skipped, but the empty list is
                            // still passed to callbackResult.
                            if (value.second != null && !value.second.isEmpty()) {
                                ConversationManager.getInstance().updateMembers(conversationId, value.second);
                            }
                        }
                        WaitChecker.removeGettingMember(conversationId);
                        callbackResult(value.second);
                        doneCall.run();
                        DebugLogSink.create(item, true).report();
                    }
                });
            }
        } else {
            // Releasing the guard on failure lets a later load retry. Members gathered from
            // earlier pages stay in mAllMembers.
            WaitChecker.removeGettingMember((String) item.getParams()[0]);
            callbackError(item);
            doneCall.run();
            DebugLogSink.create(item, false).report();
        }
    }

    private long load(String conversationId, long cursor, RequestCallback callback) {
        // A second load for the same id while a fetch is pending returns -1 at once and sends no
        // request.
        if (WaitChecker.hasGettingMember(conversationId)) {
            return -1L;
        } else {
            WaitChecker.addGettingMember(conversationId);
        }
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // The request needs the short id, the type and the inbox of the conversation, so an
        // unknown id releases the guard and returns -1.
        if (conversation == null) {
            WaitChecker.removeGettingMember(conversationId);
            return -1L;
        }
        ConversationParticipantsListRequestBody body = new ConversationParticipantsListRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .cursor(cursor)
                .build();
        RequestBody requestBody = new RequestBody.Builder().conversation_participants_body(body).build();
        // The params array saved here is what handleResponse reads back to find the conversation
        // and continue paging.
        return sendRequest(conversation.getInboxType(), requestBody, callback, new Object[]{conversationId, cursor});
    }


    @Override
    public boolean forceHttp() {
        return true;
    }

}
