/*
 * Removes participants from a group conversation on the server and mirrors the removal in the
 * local member and conversation tables. remove sends the request and stores the conversation id
 * and participant list as params. When the reply reports OP_SUCCEED, handleResponse drops the
 * server's failed participants and deletes the remaining members from the database. It also lowers
 * the conversation's member count, then in the task callback announces the conversation change and
 * member removal before returning the removed members. doneCall runs after the callback on success
 * and straight away on failure.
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
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.ConversationRemoveParticipantsRequestBody;
import com.bytedance.im.core.proto.ConversationRemoveParticipantsResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群聊、房间踢人协议类
 */
public final class RemoveMemberHandler extends IMBaseHandler<List<ConversationMember>> {

  public static ChangeQuickRedirect changeQuickRedirect;

  RemoveMemberHandler() {
    super(IMCMD.REMOVE_CONVERSATION_PARTICIPANTS.getValue());
  }

  RemoveMemberHandler(ResultCallback2<List<ConversationMember>> callback) {
    super(IMCMD.REMOVE_CONVERSATION_PARTICIPANTS.getValue(), callback);
  }

  @Override
  public boolean isSuccess(RequestItem item) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27497);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Success means a remove-participants section whose status equals OP_SUCCEED; a null status
    // fails. handleResponse calls this only after item.isSuccess() has passed.
    return item.getResponse().body != null &&
        item.getResponse().body.conversation_remove_participants_body != null &&
        item.getResponse().body.conversation_remove_participants_body.status != null &&
        item.getResponse().body.conversation_remove_participants_body.status == ConversationOperationStatus.OP_SUCCEED.getValue();
  }

  /**
   * Builds placeholder members that carry only uid and conversation id. Returns null for an empty
   * conversation id or a null or empty id list, and skips null ids; for example, ids [5, null, 7]
   * give two members.
   */
  private List<ConversationMember> createCacheMemberList(String conversationId, List<Long> memberIds) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{conversationId, memberIds}, this, changeQuickRedirect, false, 27498);
    if (result.isSupported) {
      return (List<ConversationMember>) result.result;
    }
    if (TextUtils.isEmpty(conversationId) || memberIds == null || memberIds.isEmpty()) {
      return null;
    }
    List<ConversationMember> tmp = new ArrayList<>();

    for (Long memberId : memberIds) {
      if (memberId == null) {
        continue;
      }
      ConversationMember conversationMember = new ConversationMember();
      conversationMember.setUid(memberId);
      conversationMember.setConversationId(conversationId);
      tmp.add(conversationMember);
    }
    return tmp;
  }

  @Override
  public void handleResponse(final RequestItem item, final Runnable doneCall) {
    if (PatchProxy.proxy(new Object[]{item, doneCall}, this, changeQuickRedirect, false, 27496).isSupported) {
      return;
    }
    if (item.isSuccess() && isSuccess(item)) {
      Object[] params = item.getParams();
      final String conversationId = (String) params[0];
      // params[1] is the participants list that remove passed to sendRequest.
      final List<Long> needRemoveIds = (List<Long>) params[1];
      final ConversationRemoveParticipantsResponseBody body = item.getResponse().body.conversation_remove_participants_body;
      Task.execute(new ITaskRunnable<Pair<Conversation, List<ConversationMember>>>() {
        @Override
        public Pair<Conversation, List<ConversationMember>> onRun() {
          PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27494);
          if (result.isSupported) {
            return (Pair<Conversation, List<ConversationMember>>) result.result;
          }
          // Ids the server failed to remove are dropped, so local tables change only for ids it
          // did remove; for example, requested [1, 2, 3] with failed [2] leaves [1, 3].
          if (body.failed_participants != null) {
            needRemoveIds.removeAll(body.failed_participants);
          }
          // If every id failed, the task returns null, which means no notifications and a null
          // result for the callback.
          if (needRemoveIds.size() > 0) {
            // Member rows are read before deletion so their full data can still be reported after
            // they are gone.
            List<ConversationMember> cachedMemberList = IMConversationMemberDao.getMemberList(conversationId, needRemoveIds);

            int removeOk = IMConversationMemberDao.removeMember(conversationId, needRemoveIds);
            Conversation conversation = IMConversationDao.getConversation(conversationId);
            if (conversation != null) {
              // The count drops by the number of rows actually deleted and is clamped at zero; for
              // example, count 3 with 5 rows removed gives 0, not -2.
              if (removeOk > 0) {
                final int oldMemberCount = conversation.getMemberCount();
                final int newMemberCount = oldMemberCount - removeOk;
                conversation.setMemberCount(Math.max(0, newMemberCount));
                IMConversationDao.updateConversation(conversation);
              }
            }
            // Falls back to placeholder members when no stored rows were found, so listeners still
            // learn which uids left.
            if (cachedMemberList == null || cachedMemberList.isEmpty()) {
              List<ConversationMember> tmpList = createCacheMemberList(conversationId, needRemoveIds);
              return new Pair<>(conversation, tmpList);
            } else {
              return new Pair<>(conversation, cachedMemberList);
            }
          }
          return null;
        }
      }, new ITaskCallback<Pair<Conversation, List<ConversationMember>>>() {
        @Override
        public void onCallback(Pair<Conversation, List<ConversationMember>> result) {
          if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27495).isSupported) {
            return;
          }
          if (result != null) {
            // The conversation change is announced with code 8 only when the conversation row
            // exists; member removal is announced either way.
            if (result.first != null) {
              Conversation c = result.first;
              // 通知会话修改
              ConversationManager.getInstance().notifyConversationChanged(c, 8);
            }
            ConversationManager.getInstance().notifyMembersRemoved(result.second);
            DebugLogSink.log(item, true).commit();
          }
          // callbackResult is called even when nothing was removed, with null in that case.
          callbackResult(result != null ? result.second : null);
          doneCall.run();
        }
      });
    } else {
      callbackError(item);
      doneCall.run();

      DebugLogSink.log(item, false).commit();
    }
  }

  public long remove(String conversation_id, List<Long> participants, Map<String, String> bizExt, RequestCallback requestCallback) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{conversation_id, participants, bizExt, requestCallback}, this, changeQuickRedirect, false, 27500);
    if (result.isSupported) {
      return (Long) result.result;
    }
    // A null or empty participant list sends nothing and returns -1 without calling any callback.
    if (participants == null || participants.isEmpty()) {
      return -1L;
    }
    Conversation conversation = ConversationManager.getInstance().getConversation(conversation_id);

    ConversationRemoveParticipantsRequestBody.Builder builder = new ConversationRemoveParticipantsRequestBody.Builder()
        .conversation_id(conversation_id)
        .conversation_short_id(conversation.getConversationShortId())
        .conversation_type(conversation.getConversationType())
        .participants(participants);
    // bizExt is optional and is set on the request only when given.
    if (bizExt != null) {
      builder.biz_ext(bizExt);
    }
    ConversationRemoveParticipantsRequestBody body = builder.build();

    RequestBody requestBody = new RequestBody.Builder().conversation_remove_participants_body(body).build();
    // Returns whatever sendRequest returns; handleResponse reads the two params back by position,
    // id first and list second.
    return sendRequest(conversation.getInboxType(), requestBody, requestCallback, new Object[]{conversation_id, participants});
  }
}
