/*
 * Builds and sends a pull-mark-message request for one conversation, then turns the server's reply
 * into a PullMarkResult for the callback. pullMarkMessage checks login and builds the request body
 * from the cursor, limit, direction, action type, tag and unread flag. For PIN or UNREAD actions
 * it rebuilds the body with the cached conversation's short id and type. handleResponse later
 * reads pull_mark_message_body, copies the paging fields, and converts each MessageBody into a
 * Message2 keyed by the client message id in its ext map. A failed or malformed reply goes to
 * callbackError instead.
 */
package com.bytedance.im.core.internal.link.handler;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.model.PullMarkResult;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.ConvertUtils;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.proto.ActionType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.PullMarkMessageRequestBody;
import com.bytedance.im.core.proto.PullMarkMessageResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PullMarkMessageHandler extends IMBaseHandler<PullMarkResult> {

  private static final String TAG = "PullMarkMessageHandler";
  /**
   * Static redirect hook read by every PatchProxy.proxy call in this class; when a call reports
   * isSupported, its result replaces the method body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public PullMarkMessageHandler() {
    super(IMCMD.PULL_MARK_MESSAGE.getValue());
  }

  public PullMarkMessageHandler(ResultCallback2<PullMarkResult> callback) {
    super(IMCMD.PULL_MARK_MESSAGE.getValue(), callback);
  }

  @Override
  public boolean isSuccess(RequestItem item) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27487);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // A reply counts only if the response, its body and the pull-mark section are all non-null;
    // handleResponse relies on this before dereferencing body.pull_mark_message_body.
    return item.getResponse() != null &&
        item.getResponse().body != null &&
        item.getResponse().body.pull_mark_message_body != null;
  }

  @Override
  public void handleResponse(RequestItem item, Runnable doneCall) {
    if (PatchProxy.proxy(new Object[]{item, doneCall}, this, changeQuickRedirect, false, 27486).isSupported) {
      return;
    }

    // Both the transport result and the body check must pass; otherwise the error branch reports
    // the request item itself.
    if (item.isSuccess() && isSuccess(item)) {
      PullMarkMessageResponseBody body = item.getResponse().body.pull_mark_message_body;

      PullMarkResult pullMarkResult = new PullMarkResult();
      // has_more and next_cursor are boxed and may be absent, so the result keeps its default
      // values unless the server sent them.
      if (body.has_more != null) {
        pullMarkResult.hasMore = body.has_more;
      }
      if (body.next_cursor != null) {
        pullMarkResult.nextCursor = body.next_cursor;
      }

      List<MessageBody> msgList = body.messages;
      // An empty or missing list is still a success: the caller gets the paging fields with a null
      // messageList, not an empty list.
      if (msgList == null || msgList.isEmpty()) {
        IMLog.d("PullMarkMessageHandler MessageBody list, null or empty");
        pullMarkResult.messageList = null;
        callbackResult(pullMarkResult);
        return;
      }

      List<Message2> ptrList = new ArrayList<>();
      for (MessageBody msg : msgList) {
        // body同步到ptr
        Map<String, String> ext = msg.ext;
        // Stays the empty string when ext is null, lacks the key or holds an empty value, so
        // ConvertUtils always receives a non-null id.
        String clientMsgId = "";
        if (ext != null && ext.containsKey("s:client_message_id") && !TextUtils.isEmpty(ext.get("s:client_message_id"))) {
          clientMsgId = ext.get("s:client_message_id");
        }
        // Converted messages are added in the same order as body.messages, with null as the second
        // argument.
        Message2 ptr = ConvertUtils.convert(clientMsgId, null, msg);
        ptrList.add(ptr);
      }


      pullMarkResult.messageList = ptrList;
      callbackResult(pullMarkResult);

      DebugLogSink.log(item, true).commit();
    } else {
      callbackError(item);

      DebugLogSink.log(item, false).commit();
    }
  }

  /**
   * Sends nothing and calls no callback when the client is not logged in. forward becomes the
   * request's asc flag and count becomes its limit. tag and clearUnreadCount are boxed and passed
   * through as given, including null.
   */
  public void pullMarkMessage(String conversationId, long cursor, long count, boolean forward, ActionType actionType, Long tag, Boolean clearUnreadCount) {
    if (PatchProxy.proxy(new Object[]{conversationId, Long.valueOf(cursor), Long.valueOf(count), Byte.valueOf(forward ? (byte) 1 : (byte) 0), actionType, tag, clearUnreadCount}, this, changeQuickRedirect, false, 27488).isSupported) {
      return;
    }

    if (!IMClient.getInstance().isLoggedIn()) {
      IMLog.i("PullMarkMessageHandler, should login first");
      return;
    }
    PullMarkMessageRequestBody pullMarkMessageRequestBody = new PullMarkMessageRequestBody.Builder()
        .conversation_id(conversationId)
        .cursor(cursor)
        .limit(count)
        .asc(forward)
        .action_type(actionType)
        .tag(tag)
        .clear_unread_count(clearUnreadCount)
        .build();

    // pin/unread requests also carry the conversation's short id and type
    if (actionType == ActionType.PIN || actionType == ActionType.UNREAD) {
      // If the conversation is not cached locally, the first body, without short id and type, is
      // sent unchanged.
      Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
      if (conversation != null) {

        // The builder starts from scratch, so every field of the first body is repeated here; a
        // field set above but not here would not be sent for PIN and UNREAD.
        pullMarkMessageRequestBody = new PullMarkMessageRequestBody.Builder()
            .conversation_id(conversationId)
            .conversation_short_id(conversation.getConversationShortId())
            .conversation_type(conversation.getConversationType())
            .cursor(cursor)
            .limit(count)
            .asc(forward)
            .action_type(actionType)
            .tag(tag)
            .clear_unread_count(clearUnreadCount)
            .build();
      }
    }

    RequestBody requestBody = new RequestBody.Builder()
        .pull_mark_message_body(pullMarkMessageRequestBody)
        .build();

    // Uses inbox type 0 and no per-request callback; the reply arrives through handleResponse.
    sendRequest(0, requestBody, null);
  }
}
