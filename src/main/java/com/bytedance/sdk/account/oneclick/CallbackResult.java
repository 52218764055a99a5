/*
 * Pairs an auth callback with a value of any type; the value is final, but the callback can be
 * reassigned.
 */
package com.bytedance.sdk.account.oneclick;

import com.bytedance.sdk.account.api.AuthCallback;

public class CallbackResult<T> {
    public AuthCallback callback;
    public final T value;

    public CallbackResult(AuthCallback callback, T value) {
        this.callback = callback;
        this.value = value;
    }

}
