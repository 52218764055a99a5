/*
 * Fetches a conversation's server-side info and saves it. get checks WaitChecker so that only one
 * fetch per conversation id is in flight, marks the id and sends the id, inbox type and update
 * time as request params. handleResponse clears that mark, saves the info on a background task and
 * then, in the result lambda, drops the wait entry, pushes the conversation to ConversationManager
 * and reports it. The static saveSingleConversation overloads are also used by the list handler,
 * and syncBuildLocalConversation inserts a row flagged as waiting for info.
 */
package com.bytedance.im.core.internal.link.handler;

import android.util.Pair;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationCoreDao;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.db.IMConversationSettingDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Fetches one conversation's info from the server, saves it (core, settings, members) and
 * updates memory. Its statics build a local conversation from a received message while the info
 * is awaited, and save fetched info.
 */
public class GetConversationInfoHandler extends IMBaseHandler<Conversation> {

    GetConversationInfoHandler() {
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue());
    }

    GetConversationInfoHandler(ResultCallback2<Conversation> callback) {
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue(), callback);
    }

    /**
     * Fetches a conversation known locally; an unknown one fails with -1017 and sends nothing.
     */
    void get(String conversationId) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            callbackError(RequestItem.buildError(-1017));
            return;
        }
        get(conversation.getInboxType(), conversationId, conversation.getConversationShortId(), conversation.getConversationType(),
                conversation.getUpdatedTime(), true);
    }

    /**
     * Returns without any callback when a fetch for this id is already pending, so a duplicate
     * caller hears nothing from this instance.
     */
    void get(int inboxType, String conversationId, long shortId, int conversationType, long updateTime, boolean save) {
        if (WaitChecker.hasGettingConversation(conversationId)) {
            return;
        }
        WaitChecker.addGettingConversation(conversationId);
        GetConversationInfoV2RequestBody body = new GetConversationInfoV2RequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(shortId)
                .conversation_type(conversationType)
                .build();
        // Params are read back by position in handleResponse: [0] conversationId, [1] inboxType,
        // [2] updateTime. Changing the order here breaks the casts there.
        sendRequest(inboxType, new RequestBody.Builder().get_conversation_info_v2_body(body).build(), null,
                conversationId, inboxType, updateTime);
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null
                && item.getResponse().body.get_conversation_info_v2_body != null
                && item.getResponse().body.get_conversation_info_v2_body.conversation_info != null;
    }

    @Override
    public void handleResponse(final RequestItem item, final Runnable executeNext) {
        final String conversationId = (String) item.getParams()[0];
        final int inboxType = (Integer) item.getParams()[1];
        final long updateTime = (Long) item.getParams()[2];
        // The getting mark is cleared before the success check, so a failed fetch does not block
        // later fetches of the same id.
        WaitChecker.removeGettingConversation(conversationId);
        if (!item.isSuccess() || !isSuccess(item)) {
            callbackError(item);
            executeNext.run();
            return;
        }
        final ConversationInfoV2 info = item.getResponse().body.get_conversation_info_v2_body.conversation_info;
        // The save runs through Task.execute; the second lambda gets the Pair, and executeNext
        // runs only there, so the next queued request waits for the save to finish.
        Task.execute(() -> saveSingleConversation(inboxType, updateTime, info), result -> {
            // saveSingleConversation gives null when the conversation row could not be written;
            // that is reported as error -3001.
            if (result == null || result.first == null) {
                callbackError(RequestItem.buildError(-3001));
            } else {
                // The wait entry for this inbox and id is dropped only after a successful save.
                WaitChecker.removeWaitConversation(inboxType, conversationId);
                ConversationManager.getInstance().onUpdateConversation(result.first, 2);
                callbackResult(result.first);
            }
            executeNext.run();
        });
    }

    /**
     * Saves the fetched info over the stored conversation; the Boolean tells whether it is new.
     */
    static Pair<Conversation, Boolean> saveSingleConversation(int inboxType, long updateTime, ConversationInfoV2 info) {
        return saveSingleConversation(inboxType, updateTime, info, true);
    }

    /**
     * As above; the first page of members is stored only when saveMembers.
     */
    static Pair<Conversation, Boolean> saveSingleConversation(int inboxType, long updateTime, ConversationInfoV2 info, boolean saveMembers) {
        // Returns null for missing info or id, and also when the conversation row write fails; in
        // that last case the core, setting and member rows have still been written.
        if (info == null || info.conversation_id == null) {
            return null;
        }
        IMConversation existing = IMConversationDao.getConversation(info.conversation_id);
        // existing is null for a conversation not yet stored, and it decides insert versus update
        // below.
        Conversation conversation = ConvertUtils.convert(inboxType, existing, info, updateTime);
        // When the converted conversation has no last message, the one IMMsgDao.getLastShowMsg
        // finds in local storage is used.
        if (conversation.getLastMessage() == null) {
            conversation.setLastMessage(IMMsgDao.getLastShowMsg(info.conversation_id));
        }
        boolean saved = existing == null ? IMConversationDao.insertConversation(conversation) : IMConversationDao.updateConversation(conversation);
        // Core and setting info are upserted on their own, whether or not the conversation row was
        // saved.
        IMConversationCoreDao.insertOrUpdate(conversation.getCoreInfo());
        IMConversationSettingDao.insertOrUpdate(conversation.getSettingInfo());
        // The list handler passes saveMembers false, so saving a page of conversations writes no
        // participants.
        if (saveMembers && info.first_page_participants != null) {
            IMConversationMemberDao.insertOrUpdateMember(info.conversation_id, 0,
                    ConvertUtils.convert(info.conversation_id, info.first_page_participants.participants));
        }
        // The Boolean is true only when the row was inserted; an update of a stored conversation
        // gives false.
        return saved ? new Pair<>(conversation, existing == null) : null;
    }

    /**
     * A local conversation for a received message, saved while its info is awaited.
     */
    static Conversation syncBuildLocalConversation(int inboxType, MessageBody body) {
        if (body == null || body.conversation_id == null) {
            return null;
        }
        // A missing short id, type or create time becomes 0. The message's create time becomes the
        // conversation's updated time, and the badge starts at 0.
        return syncBuildLocalConversation(inboxType, body.conversation_id, body.conversation_short_id == null ? 0 : body.conversation_short_id,
                body.conversation_type == null ? 0 : body.conversation_type, body.create_time == null ? 0 : body.create_time, 0);
    }

    static Conversation syncBuildLocalConversation(int inboxType, String conversationId, long shortId, int conversationType,
                                                   long updateTime, int badgeCount) {
        return syncBuildLocalConversation(inboxType, conversationId, shortId, conversationType, updateTime, badgeCount, null);
    }

    static Conversation syncBuildLocalConversation(int inboxType, String conversationId, long shortId, int conversationType,
                                                   long updateTime, int badgeCount, Message2 lastMessage) {
        // A stored row wins. It is returned unchanged, with no update to its time, badge or last
        // message, so later messages for the same id do not overwrite it.
        IMConversation existing = IMConversationDao.getConversation(conversationId);
        if (existing != null) {
            return existing;
        }
        IMConversation conversation = new IMConversation();
        conversation.setConversationId(conversationId);
        conversation.setConversationShortId(shortId);
        conversation.setConversationType(conversationType);
        conversation.setInboxType(inboxType);
        conversation.setUpdatedTime(updateTime);
        conversation.setBadgeCount(badgeCount);
        // The row is flagged as waiting for info, since only the ids, type and time passed here
        // are known.
        conversation.setWaitingInfo(true);
        // A given lastMessage is used only if it is an IMMessage; any other Message2, or null,
        // falls back to the stored last shown message.
        IMMessage last = lastMessage instanceof IMMessage ? (IMMessage) lastMessage : IMMsgDao.getLastShowMsg(conversationId);
        conversation.setLastMessage(last);
        // Indexes are copied only when a last message exists; otherwise they keep the defaults of
        // a new IMConversation.
        if (last != null) {
            conversation.setLastMessageIndex(last.getIndex());
            conversation.setLastMessageOrderIndex(last.getOrderIndex());
        }
        // Returns null when the insert fails, so callers must handle a null conversation.
        return IMConversationDao.insertConversation(conversation) ? conversation : null;
    }
}
