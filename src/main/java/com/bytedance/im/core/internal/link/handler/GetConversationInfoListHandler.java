/*
 * Fetches details for a set of conversations, each named by its latest message body, and applies
 * the reply to ConversationManager. The static get splits the map into batches of up to 50 entries
 * and gives each batch its own handler instance. getInner builds local placeholder conversations
 * into mTempConversationList and sends one list request whose parameter is the batch map.
 * handleResponse reads that map back: on failure it reports, and for code -1000 it pushes the
 * placeholders. On success a background task saves each returned conversation and the callback
 * updates members and conversations, and with fromInit set the batch's ids are registered with
 * WaitChecker before sending and removed on either outcome.
 */
package com.bytedance.im.core.internal.link.handler;

import android.util.Pair;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.link.WaitChecker;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ExecutorFactory;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.GetConversationInfoListV2RequestBody;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GetConversationInfoListHandler extends IMBaseHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Placeholder conversations built from this batch's message bodies before the request is sent;
     * handleResponse uses them only when the request fails with code -1000. Each batch has its own
     * handler, so this list belongs to exactly one batch.
     */
    private List<Conversation> mTempConversationList;

    /**
     * Copied from the batch call's fromInit flag; when true, the batch's conversation ids are
     * added to WaitChecker's init-fetching set before sending and removed again in handleResponse.
     */
    private boolean mFromInit;

    private GetConversationInfoListHandler() {
        this(false);
    }

    private GetConversationInfoListHandler(boolean fromInit) {
        super(IMCMD.GET_CONVERSATION_INFO_LIST_V2.getValue());
        this.mFromInit = fromInit;
    }

    @Override
    public boolean forceHttp() {
        // Unconditionally true for this command, so the base handler is told to use HTTP.
        return true;
    }

    @Override
    public boolean isSuccess(RequestItem item) {
        // When PatchProxy reports isSupported, the replacement's result is returned instead of
        // running the code below; the same guard opens every method in these files.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27131);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when body, the list body and its conversation_info_list are all present; an
        // empty list still counts as success and is caught later in onRun.
        return item.getResponse().body == null || item.getResponse().body.get_conversation_info_list_v2_body == null || item.getResponse().body.get_conversation_info_list_v2_body.conversation_info_list == null ? false : true;
    }

    /**
     * Entry point for callers that are not part of init; it delegates with fromInit false.
     */
    public static void get(int inboxType, Map<String, MessageBody> messageMap) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType), messageMap}, null, changeQuickRedirect, true, 27133).isSupported) {
            return;
        }
        get(inboxType, messageMap, false);
    }

    private void getInner(final int inboxType, final Map<String, MessageBody> messageMap) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType), messageMap}, this, changeQuickRedirect, false, 27132).isSupported) {
            return;
        }
        // Guards the final call from get, which passes null when every body was null or the
        // non-null count is an exact multiple of 50.
        if (messageMap == null || messageMap.isEmpty()) {
            return;
        }
        // Registered before the request is queued, so waiters see these ids as pending from the
        // start; both branches of handleResponse remove them again.
        if (mFromInit) {
            WaitChecker.addInitFetchingConversations(inboxType, messageMap.keySet());
        }
        ExecutorFactory.getDefaultExecutor().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27129).isSupported) {
                    return;
                }
                // Rebuilt on the executor thread on each run; conversations for which
                // syncBuildLocalConversation returns null are left out.
                mTempConversationList = new ArrayList<>();
                for (MessageBody messageBody : messageMap.values()) {
                    Conversation conversation = GetConversationInfoHandler.syncBuildLocalConversation(inboxType, messageBody);
                    if (conversation != null) {
                        mTempConversationList.add(conversation);
                    }
                }
                // One request entry per message body, carrying its conversation id, short id and
                // type.
                List<GetConversationInfoV2RequestBody> requestBodies = new ArrayList<>();
                for (MessageBody messageBody : messageMap.values()) {
                    requestBodies.add(new GetConversationInfoV2RequestBody.Builder()
                            .conversation_id(messageBody.conversation_id)
                            .conversation_short_id(messageBody.conversation_short_id)
                            .conversation_type(messageBody.conversation_type)
                            .build()
                    );
                }
                GetConversationInfoListV2RequestBody infoListV2RequestBody = new GetConversationInfoListV2RequestBody(requestBodies);
                RequestBody body = new RequestBody.Builder()
                        .get_conversation_info_list_v2_body(infoListV2RequestBody)
                        .build();
                // The batch map travels as params[0] so handleResponse can match returned infos
                // back to their message bodies and create times.
                sendRequest(inboxType, body, null, new Object[]{
                        messageMap
                });
            }
        });
    }

    @Override
    public void handleResponse(final RequestItem item, Runnable completeTask) {
        if (PatchProxy.proxy(new Object[]{item, completeTask}, this, changeQuickRedirect, false, 27130).isSupported) {
            return;
        }
        final int inboxType = item.getRequest().inbox_type;
        final Map<String, MessageBody> messageMap = (Map<String, MessageBody>) item.getParams()[0];
        // A transport failure and a response missing the list body both take this path.
        if (!item.isSuccess() || !isSuccess(item)) {
            WaitChecker.unflagGlobalPulling(inboxType, 2);
            DebugLogSink.create(item, false).report();
            // Only for code -1000 are the locally built placeholders handed to
            // ConversationManager, so these conversations still show up; other failure codes leave
            // them unused.
            if (item.getCode() == -1000) {
                if (mTempConversationList != null && !mTempConversationList.isEmpty()) {
                    ConversationManager.getInstance().updateConversations(6, mTempConversationList.toArray(new Conversation[0]));
                }
            }
            if (mFromInit && messageMap != null) {
                WaitChecker.removeInitFetchingConversations(inboxType, messageMap.keySet());
            }
            return;
        }
        // Filled in onRun and read in onCallback, which receives onRun's result and so runs after
        // the set is complete.
        final Set<String> hasMoreMemberSet = new HashSet<>();
        Task.execute(new ITaskRunnable<List<Pair<Pair<Conversation, Boolean>, List<ConversationMember>>>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public List<Pair<Pair<Conversation, Boolean>, List<ConversationMember>>> onRun() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27127);
                if (result.isSupported) {
                    return (List) result.result;
                }
                List<ConversationInfoV2> conversationInfoList = item.getResponse().body.get_conversation_info_list_v2_body.conversation_info_list;
                // Returning null makes the callback skip all updates and go straight to reporting
                // and cleanup.
                if (conversationInfoList == null || conversationInfoList.isEmpty()) {
                    return null;
                }
                List<Pair<Pair<Conversation, Boolean>, List<ConversationMember>>> needSaveConversationList = new ArrayList<>();
                for (ConversationInfoV2 conversationInfo : conversationInfoList) {
                    // Infos whose id is not a key of this batch map are skipped, because their
                    // create time cannot be looked up.
                    MessageBody messageBody = messageMap.get(conversationInfo.conversation_id);
                    if (messageBody == null) {
                        continue;
                    }
                    // The message body's create_time is passed in with the info; a null pair or a
                    // pair with a null conversation is dropped.
                    Pair<Conversation, Boolean> response = GetConversationInfoHandler.saveSingleConversation(inboxType, messageBody.create_time.longValue(), conversationInfo);
                    if (response != null && response.first != null) {
                        List<ConversationMember> members = null;
                        if (conversationInfo.first_page_participants != null) {
                            // Members come from the first page of participants; if that page is
                            // absent, members stays null and is still stored in the pair.
                            members = ConvertUtils.convert(response.first.getConversationId(), conversationInfo.first_page_participants.participants);
                        }
                        needSaveConversationList.add(new Pair<>(response, members));
                        if (conversationInfo.first_page_participants != null) {
                            // has_more is a boxed Boolean, so null counts as false. Example: a
                            // conversation returned with has_more true is recorded here and its
                            // members are later loaded in full instead of taking this first page.
                            if (conversationInfo.first_page_participants.has_more != null && conversationInfo.first_page_participants.has_more) {
                                hasMoreMemberSet.add(conversationInfo.conversation_id);
                            }
                        }
                    }
                }
                return needSaveConversationList;
            }
        }, new ITaskCallback<List<Pair<Pair<Conversation, Boolean>, List<ConversationMember>>>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCallback(List<Pair<Pair<Conversation, Boolean>, List<ConversationMember>>> needSaveConversationList) {
                if (PatchProxy.proxy(new Object[]{needSaveConversationList}, this, changeQuickRedirect, false, 27128).isSupported) {
                    return;
                }
                if (needSaveConversationList != null && !needSaveConversationList.isEmpty()) {
                    List<Conversation> needCallbackList = new ArrayList<>();
                    for (Pair<Pair<Conversation, Boolean>, List<ConversationMember>> pair : needSaveConversationList) {
                        needCallbackList.add(pair.first.first);
                        // Conversations with more participants than the first page go through
                        // LoadMemberHandler; the others get the first-page members directly, which
                        // may be null.
                        if (hasMoreMemberSet.contains(pair.first.first.getConversationId())) {
                            new LoadMemberHandler().load(pair.first.first.getConversationId(), null);
                        } else {
                            ConversationManager.getInstance().updateConversationMembers(pair.first.first.getConversationId(), pair.second);
                        }
                    }
                    // All saved conversations are announced in one call, after the member updates
                    // for each have been issued.
                    ConversationManager.getInstance().updateConversations(true, 5, needCallbackList.toArray(new Conversation[needCallbackList.size()]));
                }
                // Reporting, clearing the pulling flag and removing the init ids happen even when
                // the list was null or empty.
                DebugLogSink.create(item, true).report();
                WaitChecker.unflagGlobalPulling(inboxType, 1);
                if (mFromInit && messageMap != null) {
                    WaitChecker.removeInitFetchingConversations(inboxType, messageMap.keySet());
                }
            }
        });
    }

    /**
     * Splits messageMap into batches of at most 50 non-null bodies, each sent by a fresh handler.
     * Example: 120 entries with no nulls give batches of 50, 50 and 20; exactly 100 give two full
     * batches and a final call with null, which getInner ignores.
     */
    public static void get(int inboxType, Map<String, MessageBody> messageMap, boolean fromInit) {
        if (PatchProxy.proxy(new Object[]{new Integer(inboxType), messageMap, new Byte(fromInit ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 27134).isSupported) {
            return;
        }
        if (messageMap == null || messageMap.isEmpty()) {
            return;
        }
        // Requests are sent in batches of at most 50 conversations
        Map<String, MessageBody> tempMap = null;
        Iterator<String> iterator = messageMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            MessageBody messageBody = messageMap.get(key);
            // Keys that map to null are skipped and do not count toward the 50.
            if (messageBody == null) {
                continue;
            }
            if (tempMap == null) {
                tempMap = new HashMap<>();
            }
            tempMap.put(key, messageBody);
            if (tempMap.size() == 50) {
                new GetConversationInfoListHandler(fromInit).getInner(inboxType, tempMap);
                tempMap = null;
            }
        }
        new GetConversationInfoListHandler(fromInit).getInner(inboxType, tempMap);
    }
}
