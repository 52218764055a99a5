/*
 * Defers building the real queue until the first getIdentification or send call, then forwards
 * every call to it.
 */
package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;

/**
 * A queue made by its producer when the first request comes.
 */
public class LazyRequestManager implements IRequestManager {
    public interface Producer {
        IRequestManager create();
    }

    private final Producer producer;
    private volatile IRequestManager manager;

    public LazyRequestManager(Producer producer) {
        this.producer = producer;
    }

    /**
     * Reports whether the queue exists without creating it.
     */
    public boolean isInst() {
        return manager != null;
    }

    /**
     * Double-checked locking on a volatile field, so producer.create runs at most once even when
     * threads race.
     */
    private IRequestManager get() {
        if (manager == null) {
            synchronized (this) {
                if (manager == null) {
                    manager = producer.create();
                }
            }
        }
        return manager;
    }

    @Override
    public RequestManagerIdentification getIdentification() {
        return get().getIdentification();
    }

    @Override
    public void send(RequestItem item) {
        get().send(item);
    }
}
