// Stand-in for the account SDK's a.b.a_2 (outside code, not served): success-or-error callback
package com.bytedance.sdk.account.a.b;

import com.bytedance.sdk.account.a.a.b_2;

public abstract class a_2<T> extends com.bytedance.sdk.account.a.a.a_2<T> {
    public abstract void a(T response, int errorType);

    /** Entry for a finished request: success goes to a(T), failure to a(T, int). */
    @SuppressWarnings("unchecked")
    public void a_(b_2 response) {
        if (response.c) {
            a((T) response);
        } else {
            a((T) response, response.e);
        }
    }

    /** Failure carrying a server hint; nothing to do in the base. */
    public void a(T response, String error) {
    }
}
