package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.internal.link.handler.IMBaseHandler;
import com.bytedance.im.core.model.TraceStruct;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

/**
 * One request in flight: the request, the handler that made it and gets its answer, the answer
 * (or the error code when there is none), and how it is to be sent. Transport success is
 * isSuccess(): an answer came with status 0.
 */
public class RequestItem {
    /** Client error codes. */
    public static final int CODE_NETWORK_ERROR = -1000;
    public static final int CODE_DECODE_ERROR = -1001;
    public static final int CODE_NOT_LOGIN = -1002;

    private final long seqId;
    private IMBaseHandler handler;
    private Request request;
    private Response response;
    private Object[] params;
    private RequestCallback callback;
    private boolean forceHttp;
    private int wsMaxRetryCount = -1;
    private int wsRetryInterval = -1;
    private int code;
    private String errorMsg;
    private final TraceStruct traceStruct = new TraceStruct();

    public RequestItem(long seqId, IMBaseHandler handler) {
        this.seqId = seqId;
        this.handler = handler;
    }

    /**
     * An item that failed before it was sent, with that client code.
     */
    public static RequestItem buildError(int code) {
        RequestItem item = new RequestItem(0, null);
        item.code = code;
        item.errorMsg = "client error " + code;
        return item;
    }

    public long getSeqId() { return seqId; }
    public IMBaseHandler getHandler() { return handler; }
    public void setHandler(IMBaseHandler handler) { this.handler = handler; }
    public Request getRequest() { return request; }
    public void setRequest(Request request) { this.request = request; }
    public Object[] getParams() { return params; }
    public void setParams(Object[] params) { this.params = params; }
    public RequestCallback getCallback() { return callback; }
    public void setCallback(RequestCallback callback) { this.callback = callback; }
    public boolean isForceHttp() { return forceHttp; }
    public void setForceHttp(boolean forceHttp) { this.forceHttp = forceHttp; }
    public int getWsMaxRetryCount() { return wsMaxRetryCount; }
    public void setWsMaxRetryCount(int count) { this.wsMaxRetryCount = count; }
    public int getWsRetryInterval() { return wsRetryInterval; }
    public void setWsRetryInterval(int interval) { this.wsRetryInterval = interval; }
    public TraceStruct getTraceStruct() { return traceStruct; }

    public Response getResponse() { return response; }

    /**
     * Takes the answer; its status code becomes the item's code.
     */
    public void setResponse(Response response) {
        this.response = response;
        if (response != null) {
            this.code = response.status_code == null ? 0 : response.status_code;
            this.errorMsg = response.error_desc;
        }
    }

    public int getCode() { return code; }

    public void setError(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() { return errorMsg; }

    /**
     * The command of the request, else of the answer; null when neither is known.
     */
    public Integer getCmd() {
        if (request != null && request.cmd != null) {
            return request.cmd;
        }
        return response == null ? null : response.cmd;
    }

    public String getResponseLogId() {
        return response == null ? null : response.log_id;
    }

    public boolean isSuccess() {
        return response != null && code == 0;
    }
}
