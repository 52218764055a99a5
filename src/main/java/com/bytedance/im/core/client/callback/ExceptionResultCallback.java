package com.bytedance.im.core.client.callback;

import com.bytedance.im.core.model.IMException;

/**
 * A callback that gets the result together with the request's error, if any.
 */
public interface ExceptionResultCallback<T> extends ResultCallback2<T> {
    void onResult(T result, IMException e);
}
