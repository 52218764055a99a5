package com.bytedance.im.core.client.a;

import com.bytedance.im.core.c.IMError;

/**
 * The plugin's callback of an IM operation: the result, or the failure.
 */
public interface IMResultCallback<T> {
    void onSuccess(T result);

    void onFailure(IMError e);
}
