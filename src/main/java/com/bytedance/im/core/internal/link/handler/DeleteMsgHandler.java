/*
 * Deletes one message locally and, when it has a server id, on the server too, and can resend a
 * delete that failed before. delete(Message, boolean) first sends the server request through
 * doDeleteRequest, then removes the row in a background task, updates the in-memory conversation
 * in the task callback, and notifies observers right away. The instance fields carry state from
 * the sending call to handleResponse, which runs later: mRequestBody and mInboxType let a failed
 * first attempt be cached in MessageCache, and mIsRetry stops a failed retry from being cached
 * again. mStranger chooses both the command and the body type.
 */
package com.bytedance.im.core.internal.link.handler;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.MessageCache;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.DeleteRetryRequest;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.task.ITaskCallback;
import com.bytedance.im.core.internal.task.ITaskRunnable;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.proto.DeleteMessageRequestBody;
import com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class DeleteMsgHandler extends IMBaseHandler<Message> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "DeleteMsgHandler";
    /**
     * Set in delete before any request is sent and passed to callbackResult when the server
     * reports success; retryDeleteReq does not set it.
     */
    private Message mMessage;
    private boolean mStranger;
    private boolean mIsRetry;//是否是之前由于各种原因失败然后重新尝试的请求
    /**
     * Body of the last non-retry server request, kept so handleResponse can cache it on failure;
     * it stays null when no request was sent.
     */
    private RequestBody mRequestBody;
    /**
     * Inbox of that same request, used together with the message id when caching a failed delete.
     */
    private int mInboxType;
    private int mRetryTimes;//重试到服务端的次数
    private long mUserDelTime;//之前由于各种原因未删除成功的记录时间,否则默认为0

    /**
     * Builds a non-stranger handler with no result callback.
     */
    public DeleteMsgHandler() {
        this(false, null);
    }

    public void delete(Message message) {
        // When the patch proxy reports the call as supported, the method returns without running
        // its own body; the same guard opens every method in these handlers.
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 27085).isSupported) {
            return;
        }
        // Forwards with isLocal false, so a message with a server id and a known conversation is
        // also deleted on the server.
        this.delete(message, false);
    }

    public void retryDeleteReq(DeleteRetryRequest retryRequest) {
        if (PatchProxy.proxy(new Object[]{retryRequest}, this, changeQuickRedirect, false, 27086).isSupported) {
            return;
        }
        if (retryRequest == null) {
            IMLog.e(TAG + "retryDeleteReq, request invalid");
            return;
        }
        // These fields are set before sending because handleResponse reads them later; mStranger
        // is overwritten from the saved request, so the failure branch looks at the matching body
        // type.
        mIsRetry = true;
        mStranger = retryRequest.isStranger;
        mRetryTimes = retryRequest.retryTimes;
        mUserDelTime = retryRequest.userDelTime;
        IMLog.i(TAG + "retryDeleteReq, cid:" + retryRequest.conversationId + ", retryTimes:" + mRetryTimes + ", userDelTime:" + mUserDelTime);

        // Rebuilds the body from the saved request; stranger and normal bodies go into different
        // fields of RequestBody.
        if (retryRequest.isStranger) {
            RequestBody requestBody = new RequestBody.Builder().delete_stranger_message_body(retryRequest.toStrangeMsgReqBody()).build();
            sendRequest(retryRequest.inboxType, requestBody, null);
        } else {
            RequestBody requestBody = new RequestBody.Builder().delete_message_body(retryRequest.toMsgReqBody()).build();
            sendRequest(retryRequest.inboxType, requestBody, null);
        }
    }

    /**
     * 若是陌生人消息，删除消息后无消息可显示时会一并删除会话;
     *
     * @param isStranger  陌生人 or 好友
     * @param resultCallback 删除消息回调
     */
    
    public DeleteMsgHandler(boolean isStranger, ResultCallback2<Message> resultCallback) {
        //集群删除消息跟删除陌生人消息命令字不同，走的是两个接口
        super((isStranger ? IMCMD.DELETE_STRANGER_MESSAGE : IMCMD.DELETE_MESSAGE).getValue(), resultCallback);
        mStranger = isStranger;
    }

    
    @Override
    public boolean isSuccess(RequestItem requestItem) {
        // Returns true for every item; handleResponse decides success from requestItem.isSuccess()
        // alone.
        return true;
    }

    
    @Override
    public void handleResponse(RequestItem requestItem, Runnable onTimeoutCallback) {
        if (PatchProxy.proxy(new Object[]{requestItem, onTimeoutCallback}, this, changeQuickRedirect, false, 27084).isSupported) {
            return;
        }
        if (requestItem.isSuccess()) {
            callbackResult(mMessage);
        } else {
            // 非重试请求失败时缓存删除请求，以便之后重试
            if (mStranger) {
                // Only a first attempt that actually built a body is cached, keyed by inbox and
                // server message id; a failed retry is just reported.
                if (!mIsRetry && mRequestBody != null && mRequestBody.delete_stranger_message_body != null) {
                    MessageCache.cacheDeleteRequest(mInboxType, mRequestBody.delete_stranger_message_body.server_message_id, mRequestBody.delete_stranger_message_body);
                }
            } else {
                if (!mIsRetry && mRequestBody != null && mRequestBody.delete_message_body != null) {
                    MessageCache.cacheDeleteRequest(mInboxType, mRequestBody.delete_message_body.message_id, mRequestBody.delete_message_body);
                }
            }
            // The error is reported whether or not the request was cached.
            callbackError(requestItem);
        }
    }

    /**
     * @param isLocal true:仅删除本地消息，不执行向server的请求
     */
    public void delete(final Message message, boolean isLocal) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(isLocal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 27087).isSupported) {
            return;
        }
        IMLog.i(TAG + " delete, isLocal:" + isLocal + ", stranger:" + mStranger);
        // A null message, an empty uuid or an empty conversation id all end with error -1015 and
        // nothing is deleted.
        if (message == null) {
            callbackError(RequestItem.buildError(-1015));
            return;
        }
        mMessage = message;
        final String mMsgUuid = message.getUuid();//使用uuid删除本地消息
        final String mCid = message.getConversationId();
        if (TextUtils.isEmpty(mMsgUuid) || TextUtils.isEmpty(mCid)) {
            callbackError(RequestItem.buildError(-1015));
            return;
        }

        //删除本地免网络请求
        final Conversation conversation = ConversationManager.getInstance().getConversation(mCid);
        // The server request goes out only when the conversation is in memory, the message has a
        // positive server id and isLocal is false; a message with id 0 is deleted only locally.
        if (conversation != null && message.getMsgId() > 0 && !isLocal) {
            doDeleteRequest(conversation.getInboxType(), mCid, message.getConversationShortId(),
                    message.getConversationType(), message.getMsgId());
        }

        Task.execute(new ITaskRunnable<Pair<Boolean, Conversation>>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public Pair<Boolean, Conversation> onRun() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27082);
                if (result.isSupported) {
                    return (Pair) result.result;
                }
                // Local deletion is by uuid and runs on the task thread whether or not a server
                // request was sent; ret is the DAO result.
                boolean ret = IMMsgDao.deleteMsg(mMsgUuid);
                Conversation conversation = ConversationManager.getInstance().getConversation(mCid);

                if (mStranger) {
                    if (IMMsgDao.getLastShowMsg(mCid) == null) {// 删除消息后，无消息可显示，则删除会话
                        IMLog.i(TAG + ", stranger conversation message is empty, delete conversation");
                        IMConversationDao.deleteConversation(mCid);
                        // The in-memory copy loses its last message so the callback, seeing a
                        // stranger with no last message, removes it from ConversationManager.
                        if (conversation != null) {
                            conversation.setLastMessage(null);
                        }
                        return new Pair<>(ret, conversation);
                    }
                }
                // A reload is needed when the deleted message was the last one or a mention; for
                // example deleting uuid "u1" while the last message's uuid is "u1" returns (true,
                // reloaded conversation), which the callback passes to updateConversation.
                if (ret && conversation != null && ((conversation.getLastMessage() != null && mMsgUuid.equals(conversation.getLastMessage().getUuid())) || message.isMention())) {
                    conversation = IMConversationDao.getConversation(mCid);// 删除lastmessage后，需要更新
                    return new Pair<>(true, conversation);
                }

                // Otherwise no conversation is returned, so the callback only reports the result.
                return new Pair<>(ret, null);
            }
        }, new ITaskCallback<Pair<Boolean, Conversation>>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void onCallback(Pair<Boolean, Conversation> pair) {
                if (PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 27083).isSupported) {
                    return;
                }
                if (pair == null) {
                    return;
                }
                boolean ret = pair.first;
                Conversation conversation = pair.second;

                if (ret) {// 更新会话以及UI
                    if (conversation != null) {// 如果有替换的最后消息，更新之
                        // Removal keys on the conversation's own stranger flag and a missing last
                        // message, which is the state the stranger branch in onRun leaves behind.
                        if (conversation.isStranger() && conversation.getLastMessage() == null) {// 删除消息后，无消息可显示，则删除会话
                            ConversationManager.getInstance().removeConversation(conversation);
                        } else {
                            ConversationManager.getInstance().updateConversation(conversation, 2);
                        }
                    }
                    callbackResult(message);
                } else {
                    // A false local result ends with error -3001 even when the server request
                    // succeeded.
                    callbackError(RequestItem.buildError(-3001));
                }
            }
        });

        //开始删除本地消息后，先通知UI手动更新一次
        ObserverUtils.inst().onDelMessage((com.bytedance.im.core.model.Message2) message);
    }

    private void doDeleteRequest(int inboxType, String cid, long conversationShortId, int conversationType, long messageId) {
        if (PatchProxy.proxy(new Object[]{inboxType, cid, conversationShortId,
                conversationType, messageId}, this, changeQuickRedirect, false, 27088).isSupported) {
            return;
        }
        // Saved for handleResponse, which caches a failed request under this inbox.
        mInboxType = inboxType;
        RequestBody requestBody;
        if (mStranger) {
            // Stranger deletes identify the message only by conversation short id and server
            // message id.
            DeleteStrangerMessageRequestBody req = new DeleteStrangerMessageRequestBody.Builder().
                    conversation_short_id(conversationShortId).
                    server_message_id(messageId).build();
            requestBody = new RequestBody.Builder().delete_stranger_message_body(req).build();
            mRequestBody = requestBody;
            sendRequest(inboxType, requestBody, null);
        } else {
            // Normal deletes also send the conversation id and conversation type.
            DeleteMessageRequestBody req = new DeleteMessageRequestBody.Builder().
                    conversation_id(cid).
                    conversation_short_id(conversationShortId).
                    conversation_type(conversationType).
                    message_id(messageId).
                    build();
            requestBody = new RequestBody.Builder().delete_message_body(req).build();
            mRequestBody = requestBody;
            sendRequest(inboxType, requestBody, null);
        }
    }
}
