package com.bytedance.im.core.client.callback;

/**
 * A callback of list operations, told of pages too.
 */
public interface ResultCallback<T> extends PagedResultCallback<T> {
    @Override
    default void onResult(T result, long nextCursor, boolean hasMore) {
        onSuccess(result);
    }
}
