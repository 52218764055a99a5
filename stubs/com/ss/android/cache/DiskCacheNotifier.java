// Stand-in for the image SDK's disk cache notifier: the disk cache's event listener (ImagePipelineSetup sets it on
// the main disk cache) that tells each registered listener which key was written, or failed to be.
package com.ss.android.cache;

import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.common.CacheKey;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiskCacheNotifier implements CacheEventListener {
    private static final DiskCacheNotifier INSTANCE = new DiskCacheNotifier();
    private final List<OnDiskCacheListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnDiskCacheListener {
        void onWriteSuccess(CacheKey cacheKey);

        void onWriteException(CacheKey cacheKey);
    }

    public static DiskCacheNotifier getInstance() {
        return INSTANCE;
    }

    public void registerListener(OnDiskCacheListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onWriteSuccess(CacheEvent event) {
        for (OnDiskCacheListener listener : listeners) {
            listener.onWriteSuccess(event.getCacheKey());
        }
    }

    @Override
    public void onWriteException(CacheEvent event) {
        for (OnDiskCacheListener listener : listeners) {
            listener.onWriteException(event.getCacheKey());
        }
    }

    @Override
    public void onHit(CacheEvent event) {
    }

    @Override
    public void onMiss(CacheEvent event) {
    }

    @Override
    public void onWriteAttempt(CacheEvent event) {
    }

    @Override
    public void onReadException(CacheEvent event) {
    }

    @Override
    public void onEviction(CacheEvent event) {
    }

    @Override
    public void onCleared() {
    }
}
