package com.bytedance.im.core.client.callback;

import com.bytedance.im.core.model.IMException;

/**
 * Gets the result of an IM operation, or why it failed.
 */
public interface ResultCallback2<T> {
    void onSuccess(T result);

    void onFailure(IMException e);
}
