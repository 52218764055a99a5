/*
 * Stand-in for the log-upload SDK: a provider's answer (obfuscated name): whether it is valid,
 * a message, and extra data.
 */
package com.l.a.c;

import org.json.JSONObject;

public final class b_2 {
    public final boolean valid;
    public final String message;
    public final JSONObject extra;

    private b_2(boolean valid, String message, JSONObject extra) {
        this.valid = valid;
        this.message = message;
        this.extra = extra;
    }

    public static b_2 a(boolean valid, String message, JSONObject extra) {
        return new b_2(valid, message, extra);
    }
}
