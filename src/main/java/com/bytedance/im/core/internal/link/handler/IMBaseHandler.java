/*
 * Base for request handlers. A subclass fixes a command id and an optional result listener, builds
 * a RequestBody and calls sendRequest. sendRequest wraps the body in a Request that carries
 * device, auth, header and sequence-id fields, puts that in a RequestItem, and queues it with
 * IMRequestQueueManager. handleMsg takes an answered item, reacts to auth and conversation-changed
 * errors, and then passes the item to the subclass's handleResponse with a Runnable that settles
 * the item's own RequestCallback. Subclasses report through the callbackResult and callbackError
 * variants, which adapt to the listener's callback type, and SeqIdManager supplies process-wide
 * sequence ids.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.IMException;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.ResponseCodes;
import com.bytedance.im.core.client.callback.ExceptionResultCallback;
import com.bytedance.im.core.client.callback.PagedResultCallback;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.diagnostics.DebugLogSink;
import com.bytedance.im.core.internal.queue.IMRequestQueueManager;
import com.bytedance.im.core.internal.queue.RequestCallback;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.AuthType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Refer;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class IMBaseHandler<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Command id written into every Request this handler builds, and compared against SEND_MESSAGE
     * in handleMsg.
     */
    protected int cmd;
    /**
     * When this is null, results and errors are dropped, because every callback method checks it
     * first.
     */
    private ResultCallback2<T> listener;

    public IMBaseHandler(int commandId) {
        cmd = commandId;
    }

    public IMBaseHandler(int commandId, ResultCallback2<T> listener) {
        cmd = commandId;
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 拦截请求,在业务请求前先处理自己的逻辑
     **/

    public void interceptRequestItem(RequestItem item) {

    }

    /**
     * This checks only the shape of the response; transport success is item.isSuccess, and the
     * Runnable in handleMsg requires both.
     */
    public abstract boolean isSuccess(RequestItem item);

    /**
     * executeNext settles the item's RequestCallback, so an implementation that never runs it
     * leaves that callback uncalled.
     */
    public abstract void handleResponse(RequestItem item, Runnable executeNext);

    public void callbackError(IMException e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 27231).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onFailure(e);
        }
    }

    public void callbackResult(T res) {
        if (PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 27224).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onSuccess(res);
        }
    }

    /**
     * An ExceptionResultCallback gets the result together with an IMException built from the item;
     * other listeners get onSuccess. Exceptions thrown by the listener are caught and logged, so
     * they do not reach the caller.
     */
    void callbackResult(T res, RequestItem item) {
        if (PatchProxy.proxy(new Object[]{res, item}, this, changeQuickRedirect, false, 27230).isSupported) {
            return;
        }
        if (listener != null) {
            try {
                if (listener instanceof ExceptionResultCallback && item != null) {
                    ((ExceptionResultCallback) listener).onResult(res, IMException.fromItem(item));
                } else {
                    listener.onSuccess(res);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLogSink.log(e);
            }
        }
    }

    /**
     * A PagedResultCallback gets the cursor and has-more flag; any other listener gets only
     * onSuccess(res). The boolean goes to PatchProxy as a Byte of 1 or 0.
     */
    public void callbackResult(T res, long nextCursor, boolean hasMore) {
        if (PatchProxy.proxy(new Object[]{res, nextCursor, new Byte(hasMore ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 27229).isSupported) {
            return;
        }
        if (listener != null) {
            if (listener instanceof PagedResultCallback) {
                ((PagedResultCallback) listener).onResult(res, nextCursor, hasMore);
            } else {
                listener.onSuccess(res);
            }
        }
    }

    public void callbackError(RequestItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27225).isSupported) {
            return;
        }
        IMException exception = IMException.fromItem(item);
        callbackError(exception);
    }

    /**
     * Sends a Request with a null body under inbox type 0 and without a RequestCallback; params
     * travel on the item.
     */
    long sendEmptyRequest(Object... params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 27227);
        if (result.isSupported) {
            return (Long) result.result;
        }
        RequestBody body = null;
        Request request = buildCommonRequest(0, cmd, body);
        return send(request, null, params);
    }

    public long sendRequest(RequestBody body, Object... params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{body, params}, this, changeQuickRedirect, false, 27232);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Short form of the four-argument sendRequest, using inbox type 0 and no RequestCallback.
        return sendRequest(0, body, null, params);
    }

    public long sendRequest(int inboxType, RequestBody body, RequestCallback callback, Object... params) {
        PatchProxyResult result =
                PatchProxy.proxy(new Object[]{inboxType, body, callback, params}, this, changeQuickRedirect, false, 27226);
        if (result.isSupported) {
            return (Long) result.result;
        }
        Request request = buildCommonRequest(inboxType, cmd, body);
        return send(request, callback, params);
    }

    private long send(Request request, RequestCallback callback, Object... params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request, callback, params}, this,
            changeQuickRedirect, false, 27233);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // The item takes the Request's sequence id, so the value returned from send matches the id
        // carried inside the request.
        RequestItem item = new RequestItem(request.sequence_id, this);
        // 让业务在请求前修改数据
        interceptRequestItem(item);
        item.setRequest(request);
        item.setParams(params);
        // Transport settings come from overridable methods; the -1 retry values returned below are
        // the base defaults.
        item.setForceHttp(forceHttp());
        item.setWsMaxRetryCount(getWsMaxRetryCount());
        item.setWsRetryInterval(getWsRetryInterval());
        item.setCallback(callback);
        IMRequestQueueManager.inst().send(item);
        return item.getSeqId();
    }

    public int getWsMaxRetryCount() {
        return -1;
    }

    public int getWsRetryInterval() {
        return -1;
    }

    private static Request buildCommonRequest(int inboxType, int cmd, RequestBody body) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inboxType, cmd, body}, null, changeQuickRedirect, true, 27228);
        if (result.isSupported) {
            return (Request) result.result;
        }
        // A null header map from the delegate is replaced with an empty HashMap, so the
        // expected_user_id entry can still be added.
        Map<String, String> headers = IMClient.inst().getDelegate().getCommonHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        // With enableExpectedUid on, the current uid from the delegate is sent as a header.
        if (IMClient.inst().getConfig().enableExpectedUid) {
            headers.put("expected_user_id", String.valueOf(IMClient.inst().getDelegate().getUid()));
        }

        // Each build takes a new sequence id from SeqIdManager, so successive requests get
        // increasing ids.
        return new Request.Builder()
                .sequence_id(SeqIdManager.inst().getSequenceId())
                .sdk_version("5.1.3.14-alpha.22.2-bugfix")
                .token(IMClient.inst().getDelegate().getToken())
                .refer(Refer.ANDROID)
                .device_id(IMClient.inst().getDelegate().getDeviceId())
                .inbox_type(inboxType)
                .build_number(String.valueOf(1))
                .channel(IMClient.inst().getConfig().channel)
                .device_platform("android")
                .device_type(android.os.Build.MODEL)
                .os_version(android.os.Build.VERSION.RELEASE)
                .version_code(String.valueOf(IMClient.inst().getConfig().versionCode))
                .cmd(cmd)
                .body(body)
                .headers(headers)
                .auth_type(AuthType.fromValue(IMClient.inst().getConfig().authType))
                .build();
    }

    public void handleMsg(final RequestItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 27223).isSupported) {
            return;
        }
        // Before the subclass sees a failed item, auth failures and expiries go to the delegate's
        // onErrorCode. A conversation-changed error on SEND_MESSAGE requests fresh info for that
        // message's conversation through IMHandlerCenter, provided the request body has a
        // send_message_body.
        if (!item.isSuccess()) {
            if (item.getCode() == ResponseCodes.ErrorCode.AUTH_FAILED || item.getCode() == ResponseCodes.ErrorCode.AUTH_EXPIRED) {
                IMClient.inst().getDelegate().onErrorCode(item.getCode());
            } else if (item.getCode() == ResponseCodes.ErrorCode.CONVERSATION_CHANGED && cmd == IMCMD.SEND_MESSAGE.getValue()) {
                SendMessageRequestBody sendMessageRequestBody = null;
                    if (item.getRequest().body != null) {
                        sendMessageRequestBody = item.getRequest().body.send_message_body;
                    }
                    if (sendMessageRequestBody != null) {
                            IMHandlerCenter.inst().getConversationInfo(sendMessageRequestBody.conversation_id);
                    }

            }
        }

        // The Runnable calls onSuccess only when both the transport check and isSuccess pass, and
        // onFailure otherwise; when the item has no RequestCallback, it does nothing.
        handleResponse(item, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 27220).isSupported) {
                    return;
                }
                if (item.getCallback() != null) {
                    if (item.isSuccess() && isSuccess(item)) {
                        item.getCallback().onSuccess(item);
                    } else {
                        item.getCallback().onFailure(item);
                    }
                }
            }
        });
    }

    /**
     * Default false; send stores this value on every item, and subclasses return true to mark
     * their items for HTTP.
     */
    public boolean forceHttp() {
        return false;
    }

    /**
     * Lazily created singleton that hands out request sequence ids, guarded by double-checked
     * locking in inst.
     */
    public static class SeqIdManager {

        public static ChangeQuickRedirect changeQuickRedirect;
        private static SeqIdManager sInstance;
        /**
         * Next id to hand out; it starts at a random value from 0 to 999999.
         */
        private long mSequenceId;

        private SeqIdManager() {
            mSequenceId = 0;
            initSequenceId();
        }

        /**
         * Synchronized so that concurrent callers get distinct ids. A value of 0 or below is first
         * lifted to 1: a random start of 0 yields 1 and then 2, and a start of 500 yields 500 and
         * then 501. If the counter ever wraps negative, the next call restarts at 1.
         */
        public synchronized long getSequenceId() {
            if (mSequenceId <= 0) {
                mSequenceId = 1;
            }
            return mSequenceId++;
        }

        private void initSequenceId() {
            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 27221).isSupported) {
                return;
            }
            // The counter is filled only while it is still 0, which the constructor sets just
            // before this call.
            if (mSequenceId == 0) {
                mSequenceId = new Random().nextInt(1000000);
            }
        }

        public static SeqIdManager inst() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 27222);
            if (result.isSupported) {
                return (SeqIdManager) result.result;
            }
            // The outer check avoids taking the lock once the instance exists; the inner check
            // stops two threads that both saw null from each creating an instance.
            if (null == sInstance) {
                synchronized (SeqIdManager.class) {
                    if (null == sInstance) {
                        sInstance = new SeqIdManager();
                    }
                }
            }
            return sInstance;
        }
    }
}
