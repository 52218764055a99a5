/*
 * Sends a request to add participants to a conversation and, when it succeeds, stores the added
 * members and the updated conversation locally before reporting them. Each add entry point gets
 * the short id, type and inbox type either from its arguments or from the conversation held by
 * ConversationManager, then calls doRealRequest, which builds the body and attaches the
 * conversation id and participant list as request params. handleResponse reads those params back,
 * drops failed ids, writes members on a background task, and in the task callback notifies
 * ConversationManager, delivers the result and runs doneCall.
 */
package com.bytedance.im.core.internal.link.handler;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.proto.ConversationAddParticipantsRequestBody;
import com.bytedance.im.core.proto.ConversationAddParticipantsResponseBody;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SecUidPair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AddMemberHandler extends IMBaseHandler<List<ConversationMember>> {

	public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Short id read by the response task. It starts at -1 and only the add overloads that take a
     * short id set it, so the RequestCallback overload leaves it as it was, and a fresh handler
     * then never creates the conversation locally.
     */
    private long shortId = -1;

    AddMemberHandler() {
		super(IMCMD.ADD_CONVERSATION_PARTICIPANTS.getValue());
	}
	
	 AddMemberHandler(ResultCallback2<List<ConversationMember>> callback) {
		super(IMCMD.ADD_CONVERSATION_PARTICIPANTS.getValue(), callback);
	}

	public long add(String conversationId, long shortId, List<Long> participants, Map<String, String> bizExt) {
        // When PatchProxy reports the call as supported, its result is returned instead of running
        // the method body; every method here starts with this same check.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{conversationId, new Long(shortId), participants, bizExt}, this, changeQuickRedirect, false, 26969);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        this.shortId = shortId;
        // Shorthand for a group chat with inbox type 0 and no request callback.
        return add(conversationId, shortId, participants, IMEnum.ConversationType.GROUP_CHAT, 0, bizExt);
    }

	public long add(String conversationId, List<Long> participants, Map<String, String> bizExt, RequestCallback requestCallback) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{conversationId, participants, bizExt, requestCallback}, this, changeQuickRedirect, false, 26968);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        // Returns -1 without sending anything when there is nothing to add or ConversationManager
        // does not know the conversation.
        if (participants == null || participants.isEmpty()) {
			return -1;
		}
		Conversation conversation = ConversationManager.inst().getConversation(conversationId);
		if (conversation == null) {
			return -1;
		}
		// Short id, type and inbox type all come from the cached conversation, so the caller only
		// supplies the id.
		return doRealRequest(conversationId, conversation.getConversationShortId(), participants,
                conversation.getConversationType(), conversation.getInboxType(), bizExt, requestCallback);
	}

    public long add(String conversationId, long shortId, List<Long> participants, int cType, int inboxType, Map<String, String> bizExt) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{conversationId, new Long(shortId), participants, new Integer(cType), new Integer(inboxType), bizExt}, this, changeQuickRedirect, false, 26966);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        this.shortId = shortId;
        return doRealRequest(conversationId, shortId, participants, cType, inboxType, bizExt, null);
    }

	private long doRealRequest(String conversationId, long shortId, List<Long> participantIds, int conversationType, int inboxType,
                               Map<String, String> bizExt, RequestCallback requestCallback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{conversationId, new Long(shortId), participantIds, new Integer(conversationType), new Integer(inboxType), bizExt, requestCallback}, this, changeQuickRedirect, false, 26961);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        // Checked again here because the short-id overloads reach this method without the checks
        // done by the cached-conversation overload.
        if (participantIds == null || participantIds.isEmpty() || TextUtils.isEmpty(conversationId)) {
			return -1;
		}

		ConversationAddParticipantsRequestBody.Builder builder = new ConversationAddParticipantsRequestBody.Builder()
				.conversation_id(conversationId)
                .conversation_short_id(shortId)
                .conversation_type(conversationType)
				.participants(participantIds);
		// biz_ext is set only when a map is given, so a null map leaves the field out of the
		// request.
		if (bizExt != null) {
			builder.biz_ext(bizExt);
		}
		ConversationAddParticipantsRequestBody body = builder.build();
		// The order of the params array is a contract with handleResponse, which reads index 0 as
		// the conversation id and index 1 as the participant list.
		return sendRequest(inboxType, new RequestBody.Builder().conversation_add_participants_body(body).build(), requestCallback, new Object[]{conversationId, participantIds});
	}

	/**
	 * Inserts a minimal group conversation marked as joined, using the shortId field; the response
	 * task calls it when the add succeeded but ConversationManager has no such conversation.
	 */
	private void localCreateConversation(String conversationId) {
        if (PatchProxy.proxy(new Object[]{conversationId}, this, changeQuickRedirect, false, 26965).isSupported) {
            return;
        }
        Conversation conversation = new Conversation();
        conversation.setConversationId(conversationId);
        conversation.setConversationShortId(shortId);
        conversation.setConversationType(IMEnum.ConversationType.GROUP_CHAT);
        conversation.setIsMember(true);

        IMConversationDao.insertConversation(conversation);
    }

    /**
     * 把 sec_success_participants 转成只有 userId 和 secId 的map
     * @param body 返回数据
     * @return null if body is null or has no sec_success_participants
     */
    private Map<Long, String> combineUidAndSecUid(ConversationAddParticipantsResponseBody body) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 26970);
        if (proxy.isSupported) {
            return (Map<Long, String>) proxy.result;
        }
        if (body == null) {
            return null;
        }

        List<SecUidPair> sec_success_participants = body.sec_success_participants;
        if (sec_success_participants == null || sec_success_participants.isEmpty()) {
            return null;
        }

        // For pairs [(1,"a"), null, (null,"b"), (1,"c")] the result is {1="c"}: null pairs and
        // null uids are skipped, and a repeated uid keeps its last sec_uid.
        Map<Long, String> result = new HashMap<>();

        for (SecUidPair pair : sec_success_participants) {
            if (pair == null || pair.uid == null) {
                continue;
            }
            result.put(pair.uid, pair.sec_uid);
        }

        return result;
    }

	@Override
	public boolean isSuccess(RequestItem item) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 26963);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Success needs a body, an add-participants body and a status equal to OP_SUCCEED; a
        // missing level at any point counts as failure.
        return item.getResponse().body == null
                || item.getResponse().body.conversation_add_participants_body == null
                || item.getResponse().body.conversation_add_participants_body.status == null
                || item.getResponse().body.conversation_add_participants_body.status != ConversationOperationStatus.OP_SUCCEED.getValue() ? false : true;
	}

	@Override
	public void handleResponse(final RequestItem item, final Runnable doneCall) {
		if (PatchProxy.proxy(new Object[]{item, doneCall}, this, changeQuickRedirect, false, 26962).isSupported) {
			return;
		}

	    // Both the transport result of the item and the status check above must pass.
	    boolean isSuccess = item.isSuccess() && isSuccess(item);
        final String conversationId = (String) item.getParams()[0];
        // Read in the order doRealRequest stored them. totalCount is taken before failed ids are
        // removed, so the report compares the requested count with the added count.
        final List<Long> needAddIds = (List<Long>) item.getParams()[1];
        final int totalCount = needAddIds.size();
        if (isSuccess) {
            final ConversationAddParticipantsResponseBody body = item.getResponse().body.conversation_add_participants_body;
            Task.execute(new ITaskRunnable<Pair<Conversation, List<ConversationMember>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Pair<Conversation, List<ConversationMember>> onRun() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26959);
                    if (proxy.isSupported) {
                        return (Pair<Conversation, List<ConversationMember>>) proxy.result;
                    }
                    // Example: requesting [1,2,3] with failed_participants [2] leaves [1,3], so
                    // two members are stored and the member count goes up by 2.
                    if (body.failed_participants != null) {
                        needAddIds.removeAll(body.failed_participants);
                    }
                    // The largest stored order for this conversation goes to ConvertUtils.convert
                    // along with the remaining ids and the uid-to-sec_uid map.
                    long roleId = IMConversationMemberDao.getLargestOrder(conversationId);

                    Conversation conversation = ConversationManager.inst().getConversation(conversationId);

                    // conversation is read before the local insert, so cType below stays -1 when
                    // the conversation had to be created here.
                    if (shortId > 0 && conversation == null) {
                        localCreateConversation(conversationId);
                    }

                    int cType = conversation == null ? -1 : conversation.getConversationType();
                    List<ConversationMember> items = ConvertUtils.convert(conversationId, needAddIds, combineUidAndSecUid(body), roleId);
                    IMConversationMemberDao.insertOrUpdateMember(conversationId, cType, items);
                    // Re-read from the database so that a conversation created just above is also
                    // updated: it gets the inbox type from the response and a member count raised
                    // by the kept ids, for example 5 + 2 = 7.
                    Conversation finalConversation = IMConversationDao.getConversation(conversationId);
                    if(finalConversation != null) {
                        if(item.getResponse() != null) {
                            finalConversation.setInboxType(item.getResponse().inbox_type);
                        }
                        finalConversation.setMemberCount(finalConversation.getMemberCount() + needAddIds.size());
                        IMConversationDao.updateConversation(finalConversation);
                    }
                    return new Pair<>(finalConversation,
                            IMConversationMemberDao.getMemberList(conversationId, needAddIds));
                }
            }, new ITaskCallback<Pair<Conversation, List<ConversationMember>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCallback(Pair<Conversation, List<ConversationMember>> result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 26960).isSupported) {
                        return;
                    }
                    // first is null when the database has no row for the conversation, and then
                    // only the members are reported.
                    if (result.first != null) {
                        ConversationManager.inst().onUpdateConversation(result.first, 1);
                    }
                    // The result is delivered before onAddMembers and the report; doneCall runs
                    // last, after all of them.
                    callbackResult(result.second, item);
                    ConversationManager.inst().onAddMembers(result.second);
                    DebugLogSink.create(item, true).put(
                            "conversation_id", conversationId).put(
                                    "total_count", totalCount).put(
                                            "count", result.second.size()).report();
                    doneCall.run();
                }
            });
        } else {
            // On failure nothing local changes. The error goes to the callback, and doneCall runs
            // before the failure report, which carries no added count.
            callbackError(item);
            doneCall.run();
            DebugLogSink.create(item, false).put(
                    "conversation_id", conversationId).put(
                            "total_count", totalCount).report();
        }
    }
}
