package com.bytedance.im.core.c;

import com.bytedance.im.core.model.IMException;

/**
 * The IM failure under the name the plugin's callbacks use: f() starts one, b(message) sets its
 * message, a() finishes it.
 */
public class z extends IMException {
    public static a_2 f() {
        return new a_2();
    }

    public static z of(IMException e) {
        if (e == null || e instanceof z) {
            return (z) e;
        }
        return (z) newBuilder().code(e.getCode()).errorMsg(e.getErrorMessage()).logId(e.getLogId()).build();
    }

    public static class a_2 {
        private final Builder builder = newBuilder().code(-1);

        public a_2 a(int code) { builder.code(code); return this; }
        public a_2 b(String msg) { builder.errorMsg(msg); return this; }
        public z a() { return (z) builder.build(); }
    }
}
