// Stand-in for the account SDK's a.b.a_2 (outside code, not served): success-or-error callback
package com.bytedance.sdk.account.a.b;

import com.bytedance.sdk.account.a.a.b_2;

public abstract class a_2<T> extends com.bytedance.sdk.account.a.a.a_2<T> {
    public abstract void a(T response, int errorType);

    /** The success entry the SDK calls. */
    @SuppressWarnings("unchecked")
    public void a_(b_2 response) {
        a((T) response);
    }

    /** Failure carrying a server hint; nothing to do in the base. */
    public void a(T response, String error) {
    }

    /** How the SDK answers: a_ on success, a(response, error code) on failure. */
    public static <R extends b_2> void deliver(a_2<R> callback, R response) {
        if (response.c) {
            callback.a_(response);
        } else {
            callback.a(response, response.e);
        }
    }
}
