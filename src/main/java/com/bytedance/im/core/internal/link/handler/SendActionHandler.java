/*
 * Sends a user-action payload to a conversation as a message of type MESSAGE_TYPE_USER_ACTION.
 * send validates the content, looks up the cached conversation, serializes the content to JSON
 * with Gson, and sends it with the conversation's ids, type and ticket. handleResponse runs
 * doneCall and then reports true to the callback whatever the reply was.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.SendActionContent;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageType;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;

public class SendActionHandler extends IMBaseHandler<Boolean> {

  public static ChangeQuickRedirect changeQuickRedirect;

  public SendActionHandler() {
    super(IMCMD.SEND_MESSAGE.getValue());
  }

  public SendActionHandler(ResultCallback2<Boolean> callback) {
    super(IMCMD.SEND_MESSAGE.getValue(), callback);
  }

  @Override
  public boolean isSuccess(RequestItem item) {
    // Always true, and handleResponse below does not consult it either.
    return true;
  }

  @Override
  public void handleResponse(RequestItem item, Runnable doneCall) {
    if (PatchProxy.proxy(new Object[]{item, doneCall}, this, changeQuickRedirect, false, 27501).isSupported) {
      return;
    }
    // doneCall may be null here, in which case it is skipped.
    if (doneCall != null) {
      doneCall.run();
    }
    // 消息动作不管发送成功还是失败都回调成功
    callbackResult(true);
  }

  public void send(SendActionContent sendActionContent) {
    if (PatchProxy.proxy(new Object[]{sendActionContent}, this, changeQuickRedirect, false, 27502).isSupported) {
      return;
    }
    // Null or invalid content and a Gson failure both report error -1015, while a missing
    // conversation reports -1017; no request is sent in any of these cases.
    if (sendActionContent != null && sendActionContent.isValid()) {
      final Conversation conversation = ConversationManager.getInstance().getConversation(sendActionContent.getConversationId());
      if (conversation == null) {
        callbackError(RequestItem.buildError(-1017));
        return;
      }
      String content;
      try {
        content = GsonUtil.GSON.toJson(sendActionContent);
      } catch (Exception e) {
        callbackError(RequestItem.buildError(-1015));
        return;
      }

      SendMessageRequestBody body = new SendMessageRequestBody.Builder()
          .conversation_id(conversation.getConversationId())
          .conversation_short_id(conversation.getConversationShortId())
          .conversation_type(conversation.getConversationType())
          .content(content)
          .message_type(MessageType.MESSAGE_TYPE_USER_ACTION.getValue())
          .ticket(conversation.getTicket())
          .build();

      RequestBody requestBody = new RequestBody.Builder().send_message_body(body).build();

      // The inbox type comes from the conversation, and there is no per-request callback, so the
      // outcome arrives only through handleResponse.
      sendRequest(conversation.getInboxType(), requestBody, null);
    } else {
      callbackError(RequestItem.buildError(-1015));
    }
  }
}
