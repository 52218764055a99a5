/*
 * A single shared instance; init must be called with the handler before any item can be delivered.
 * A request enters through send, is routed to a queue or handled inline, and ends in transport,
 * where the sending thread blocks on a Pending latch. The latch is released by the HTTP callback,
 * or by onReceive, which matches websocket answers through the waiting map by sequence id. Every
 * finished item, success or error, leaves through deliver.
 */
package com.bytedance.im.core.internal.queue;

import android.os.Handler;
import android.os.Message;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.ClientBridge;
import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.internal.queue.http.HttpCallback;
import com.bytedance.im.core.internal.queue.http.HttpRequest;
import com.bytedance.im.core.internal.queue.http.HttpResponse;
import com.bytedance.im.core.internal.queue.wrapper.RequestManagerFactory;
import com.bytedance.im.core.internal.queue.wrapper.RequestManagerInterceptor;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests and routes answers. Each request goes to the first queue that takes it; the
 * queue's thread encodes it and posts it over the websocket when the bridge has one connected,
 * else over HTTP to the configured address, and waits for the answer. Answers, and pushes that
 * answer no request, are posted to the main-thread handler IMHandlerCenter gave in init, which
 * hands each item to its link handler.
 */
public class IMRequestQueueManager {
    private static final String TAG = "IMRequestQueueManager";
    private static final String MEDIA_TYPE = "application/x-protobuf";
    /**
     * Longest wait for an answer, 30_000 ms or 30 seconds; after that the item gets
     * CODE_NETWORK_ERROR with the message timeout.
     */
    private static final long TIMEOUT_MS = 30_000;
    private static final IMRequestQueueManager INSTANCE = new IMRequestQueueManager();

    /**
     * Null until init; while it is null, deliver logs and drops every item, so neither answers nor
     * pushes reach a handler.
     */
    private Handler handler;
    /**
     * Built on first use by interceptors(); its order decides which queue takes a request.
     */
    private List<RequestManagerInterceptor> interceptors;
    /** Requests sent over the websocket, waiting for their answer, by sequence id. */
    private final Map<Long, Pending> waiting = new ConcurrentHashMap<>();

    public static IMRequestQueueManager inst() {
        return INSTANCE;
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    /**
     * Synchronized so that concurrent first callers create the list only once.
     */
    private synchronized List<RequestManagerInterceptor> interceptors() {
        if (interceptors == null) {
            interceptors = RequestManagerFactory.createList();
        }
        return interceptors;
    }

    public void send(RequestItem item) {
        // Queues are asked in list order; the first whose needSend is true gets the item, and the
        // rest are not asked.
        for (RequestManagerInterceptor interceptor : interceptors()) {
            if (interceptor.needSend(item)) {
                interceptor.getRequestManger().send(item);
                return;
            }
        }
        // No queue took the item, so transport runs on the caller's own thread, which then blocks
        // until the answer, a failure or the 30 s timeout.
        transport(item);
    }

    /**
     * Sends the item and waits (on the queue's thread) until its answer or failure is delivered.
     */
    void transport(final RequestItem item) {
        ClientBridge bridge = IMClient.inst().getDelegate();
        Request request = item.getRequest();
        // Without a bridge nothing is sent: the item is delivered at once with CODE_NOT_LOGIN
        // (-1002) and no wait.
        if (bridge == null) {
            item.setError(RequestItem.CODE_NOT_LOGIN, "no bridge");
            deliver(item);
            return;
        }
        byte[] data = Request.ADAPTER.encode(request);
        final Pending pending = new Pending(item);
        // The websocket path needs forceHttp off and both bridge checks true; anything else goes
        // over HTTP.
        if (!item.isForceHttp() && bridge.o() && bridge.p()) {
            // Registered before the bridge call, so an answer that reaches onReceive quickly
            // already finds its Pending instead of being taken for a push.
            waiting.put(item.getSeqId(), pending);
            bridge.a(request.cmd == null ? 0 : request.cmd, item.getSeqId(), IMClient.inst().getOptions().wsPath, data);
        } else {
            HttpRequest httpRequest = new HttpRequest.Builder()
                    .url(IMClient.inst().getOptions().httpUrl)
                    .path(IMClient.inst().getOptions().httpUrl)
                    .mediaType(MEDIA_TYPE)
                    .data(data)
                    .body(request)
                    .build();
            bridge.a(httpRequest, new HttpCallback() {
                @Override
                public void onResponse(HttpResponse response, String logId, String serverIp, int httpCode) {
                    Response body = response.getBody();
                    // Uses the body the HTTP response already holds; raw bytes are decoded only
                    // when it holds none, and a decode exception is logged and treated as no body.
                    if (body == null && response.getData() != null) {
                        try {
                            body = Response.ADAPTER.decode(response.getData());
                        } catch (Exception e) {
                            IMLog.e(TAG, "decode failed", e);
                        }
                    }
                    if (body == null) {
                        // Example: a 502 reply with unreadable bytes ends as CODE_DECODE_ERROR
                        // (-1001) with the message bad answer, http 502.
                        item.setError(RequestItem.CODE_DECODE_ERROR, "bad answer, http " + httpCode);
                    } else {
                        // setResponse copies the server status_code into the item's code, so a
                        // non-zero status still makes item.isSuccess() false.
                        item.setResponse(body);
                    }
                    pending.finish();
                }

                @Override
                public void onFailure(Exception e, String logId, String serverIp, int httpCode) {
                    item.setError(RequestItem.CODE_NETWORK_ERROR, e == null ? "network error" : e.getMessage());
                    pending.finish();
                }
            });
        }
        // Blocks this queue thread, so on the single-threaded serial queue the next request starts
        // only after this one returns.
        pending.await();
        // Removed after every wait, answered or timed out; a websocket answer that comes later no
        // longer matches and takes the push path in onReceive.
        waiting.remove(item.getSeqId());
        deliver(item);
    }

    /**
     * An answer or push that came over the websocket.
     */
    public void onReceive(byte[] payload) {
        Response response;
        try {
            // Undecodable payloads are logged and dropped; if one was a request's answer, that
            // request ends only by timeout.
            response = Response.ADAPTER.decode(payload);
        } catch (Exception e) {
            IMLog.e(TAG, "decode push failed", e);
            return;
        }
        // A response without a sequence_id can never match a waiting request.
        Pending pending = response.sequence_id == null ? null : waiting.get(response.sequence_id);
        if (pending != null) {
            pending.item.setResponse(response);
            pending.finish();
            return;
        }
        IMCMD cmd = response.cmd == null ? null : IMCMD.fromValue(response.cmd);
        // A push gets a fresh item with no handler, and sequence id 0 when the response carries
        // none.
        RequestItem item = new RequestItem(response.sequence_id == null ? 0 : response.sequence_id, null);
        item.setResponse(response);
        // Delivered only when the command is known and IMHandlerCenter finds a handler for it;
        // other pushes are dropped without a log.
        if (cmd != null && IMHandlerCenter.fitHandler(cmd, item) != null) {
            deliver(item);
        }
    }

    private void deliver(RequestItem item) {
        if (handler == null) {
            IMLog.e(TAG, "no handler for " + item.getSeqId());
            return;
        }
        // Message.obtain(handler) sets the handler as the target, and the item rides in obj for
        // the handler to unpack.
        Message message = Message.obtain(handler);
        message.obj = item;
        handler.sendMessage(message);
    }

    private static final class Pending {
        final RequestItem item;
        /**
         * Starts at 1, so a single finish releases the waiter, and later finish calls have no
         * effect.
         */
        final CountDownLatch latch = new CountDownLatch(1);

        Pending(RequestItem item) {
            this.item = item;
        }

        void finish() {
            latch.countDown();
        }

        void await() {
            try {
                // await returns false only on timeout, and only then is the error set, so an
                // answer that arrived in time keeps its code.
                if (!latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    item.setError(RequestItem.CODE_NETWORK_ERROR, "timeout");
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; if no answer was set, isSuccess stays false because
                // response is null, even though code may still be 0.
                Thread.currentThread().interrupt();
            }
        }
    }
}
