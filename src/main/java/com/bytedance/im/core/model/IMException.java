package com.bytedance.im.core.model;

import com.bytedance.im.core.c.IMError;
import com.bytedance.im.core.internal.queue.RequestItem;

/**
 * Why an IM operation failed: a code (the server's status, or a negative client code) and a
 * message, with the log id of the request when there was one.
 */
public class IMException extends Exception {
    private int code;
    private String errorMessage;
    private String logId;

    public IMException() {
    }

    public int getCode() { return code; }
    public String getErrorMessage() { return errorMessage; }
    public String getLogId() { return logId; }

    @Override
    public String getMessage() {
        return "code: " + code + ", msg: " + errorMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The failure of a finished request: its code and message.
     */
    public static IMException fromItem(RequestItem item) {
        if (item == null) {
            return newBuilder().code(-1).errorMsg("no request").build();
        }
        return newBuilder().code(item.getCode()).errorMsg(item.getErrorMsg()).logId(item.getResponseLogId()).build();
    }

    public static IMException from(RequestItem item) { return fromItem(item); }

    public static IMException fromError(RequestItem item) { return fromItem(item); }

    public static IMException wrap(RequestItem item) { return fromItem(item); }

    /**
     * Every IMException made here is an IMError, the name the plugin's callbacks take.
     */
    public static class Builder {
        private final IMException e = new IMError();

        public Builder code(int code) { e.code = code; return this; }
        public Builder errorMsg(String msg) { e.errorMessage = msg; return this; }
        public Builder logId(String logId) { e.logId = logId; return this; }
        public IMException build() { return e; }
    }
}
