package com.bytedance.im.core.client.callback;

/**
 * A callback that also gets the next page's cursor and whether there is one.
 */
public interface PagedResultCallback<T> extends ResultCallback2<T> {
    void onResult(T result, long nextCursor, boolean hasMore);
}
