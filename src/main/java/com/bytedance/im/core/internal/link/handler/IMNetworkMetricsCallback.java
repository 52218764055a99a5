/*
 * Hooks for timing and counting network traffic, split by WebSocket or HTTP sending, retries,
 * handler stages and receipt; most of them take the command id of the request involved.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.im.core.model.TraceStruct;

public interface IMNetworkMetricsCallback {

    public void logSendByWsBeforeEncode(int cmd);

    public void logSendByWsAfterEncode(int cmd);

    public void logSendByWsPostRetry(int cmd);

    public void logSendByHttpBeforeSend(int cmd);

    public void logSendByHttpPostRetry(int cmd);

    public void logSendByHttpFailure(int cmd);

    public void logHandleWhatRetryTime(int cmd, int retryCount);

    public void logHandleWhatSendTime();

    public void logHandlerSendTime();

    public void logReceiveWs(int cmd, long delayInms, TraceStruct traceStruct);

    public void logReceiveHttpStart(int cmd);

    public void logReceiveHttpEnd();

    /**
     * Reports connection state at the moment of the actual send: the connect count, whether
     * connected, and whether the WebSocket is used.
     */
    public void logBeforeRealSend(int cmd, int connectCount, boolean isConnected, boolean isWsSend);

}
