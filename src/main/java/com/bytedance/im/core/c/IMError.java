package com.bytedance.im.core.c;

import com.bytedance.im.core.model.IMException;

/**
 * The IM failure under the name the plugin's callbacks use: errorBuilder() starts one,
 * errorMsg(message) sets its message, build() finishes it.
 */
public class IMError extends IMException {
    public static ErrorBuilder errorBuilder() {
        return new ErrorBuilder();
    }

    public static IMError of(IMException e) {
        if (e == null || e instanceof IMError) {
            return (IMError) e;
        }
        return (IMError) newBuilder().code(e.getCode()).errorMsg(e.getErrorMessage()).logId(e.getLogId()).build();
    }

    public static class ErrorBuilder {
        private final Builder builder = newBuilder().code(-1);

        public ErrorBuilder code(int code) { builder.code(code); return this; }
        public ErrorBuilder errorMsg(String msg) { builder.errorMsg(msg); return this; }
        public IMError build() { return (IMError) builder.build(); }
    }
}
