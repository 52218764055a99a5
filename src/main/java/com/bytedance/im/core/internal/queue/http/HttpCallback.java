package com.bytedance.im.core.internal.queue.http;

/**
 * Told how an HTTP request of the IM client ended: the answer, or the failure, each with the
 * request's log id, the server's address and the HTTP status code.
 */
public interface HttpCallback {
    void onResponse(HttpResponse response, String logId, String serverIp, int httpCode);

    void onFailure(Exception e, String logId, String serverIp, int httpCode);
}
