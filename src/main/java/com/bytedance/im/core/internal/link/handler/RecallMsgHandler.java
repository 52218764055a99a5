/*
 * Recalls a message and records the recall in local storage. recall sends a server request when
 * MessageUtils allows recall for the message, passing the message as the request's first param;
 * otherwise it goes straight to the local step. handleRecall runs either directly or from
 * handleResponse after a successful reply. It marks the message's ext as recalled with the
 * member's role, drops its mention records, and saves the message on a task. Only then does it
 * report the message to the callback and to observers, or error -3001 when the database update
 * fails.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMentionDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.MessageUtils;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RecallMessageRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;
import java.util.Map;

/**
 * 消息撤回协议实现类
 */
public final class RecallMsgHandler extends IMBaseHandler<Message2> {

  public static ChangeQuickRedirect changeQuickRedirect;

  RecallMsgHandler() {
    super(IMCMD.RECALL_MESSAGE.getValue());
  }

  RecallMsgHandler(ResultCallback2<Message2> callback) {
    super(IMCMD.RECALL_MESSAGE.getValue(), callback);
  }

  private void handleRecall(final Message2 msg) {
    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 27493).isSupported) {
      return;
    }
    // Task.execute runs onRun and hands its Boolean return value to onCallback, which does all the
    // reporting.
    Task.execute(new ITaskRunnable<Boolean>() {
      public Boolean onRun() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27489);
        if (result.isSupported) {
          return (Boolean) result.result;
        }
        // Edits the map from getExt and writes it back with putExt, keeping its existing keys and
        // adding s:is_recalled and s:recall_role.
        Map<String, String> ext = msg.getExt();
        ext.put("s:is_recalled", "true");
        // 保存recall_role
        Conversation conversation = ConversationManager.getInstance().getConversation(msg.getConversationId());
        // The role is saved only when both the conversation and its member are cached; otherwise
        // only the recalled flag is written.
        if (conversation != null) {
          if (conversation.getMember() != null) {
            ext.put("s:recall_role", String.valueOf(conversation.getMember().getRole()));
          }
        }

        msg.putExt(ext);
        List<Long> mentionIds = msg.getMentionIds();
        // Mention rows are deleted only for messages that mention someone. The conversation is
        // reloaded from the database and announced with code 2 only when that delete succeeded.
        if (mentionIds != null && !mentionIds.isEmpty()) {
          boolean delOk = IMMentionDao.delete(msg.getUuid());
          if (delOk) {
            Conversation ccc = IMConversationDao.getConversation(msg.getConversationId());
            ConversationManager.getInstance().notifyConversationChanged(ccc, 2);
          }
        }
        // The task's result is whether the message row was updated, and this alone decides between
        // result and error in onCallback.
        return IMMsgDao.updateMessage(msg);
      }
    }, new ITaskCallback<Boolean>() {
      public void onCallback(Boolean result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 27490).isSupported) {
          return;
        }
        // Observers hear of the recall only after the callback has received the message.
        if (result) {
          callbackResult(msg);
          ObserverUtils.inst().onRecallMessage(msg);
        } else {
          callbackError(RequestItem.buildError(-3001));
        }
      }
    });
  }

  @Override
  public void handleResponse(RequestItem item, Runnable doneCall) {
    if (PatchProxy.proxy(new Object[]{item, doneCall}, this, changeQuickRedirect, false, 27491).isSupported) {
      return;
    }

    Object[] params = item.getParams();
    // params[0] is the Message2 that recall passed to sendRequest.
    final Message2 msg = (Message2) params[0];
    if (item.isSuccess() && isSuccess(item)) {
      // 协议成功，才执行
      handleRecall(msg);
    } else {
      callbackError(item);
    }
    // doneCall runs as soon as handleRecall has started its task; it does not wait for the
    // database update.
    doneCall.run();
  }

  @Override
  public boolean isSuccess(RequestItem item) {
    // Accepts any reply, so success in handleResponse depends only on item.isSuccess().
    return true;
  }

  public void recall(Message2 msg) {
    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 27492).isSupported) {
      return;
    }
    if (MessageUtils.isMsgEnableRecall(msg)) {
      // recall on server
      Conversation conversation = ConversationManager.getInstance().getConversation(msg.getConversationId());
      // Without a cached conversation no request is sent and the caller gets error -1017.
      if (conversation == null) {
        callbackError(IMException.wrap(RequestItem.buildError(-1017)));
        return;
      }
      RecallMessageRequestBody body = new RecallMessageRequestBody.Builder()
          .conversation_id(msg.getConversationId())
          .conversation_short_id(conversation.getConversationShortId())
          .conversation_type(conversation.getConversationType())
          .server_message_id(msg.getMsgId())
          .build();
      RequestBody requestBody = new RequestBody.Builder().recall_message_body(body).build();
      // The message travels as params so handleResponse can recover it; the inbox type comes from
      // the conversation.
      sendRequest(conversation.getInboxType(), requestBody, null, new Object[]{msg});
    } else {
      // local recall
      handleRecall(msg);
    }
  }
}
