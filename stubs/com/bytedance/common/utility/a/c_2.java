// Stand-in for the common utility library (outside SDK): the shared background thread pool, under
// its short name.
package com.bytedance.common.utility.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class c_2 {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "common-pool-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private c_2() {}

    public static void submitRunnable(Runnable runnable) {
        if (runnable != null) POOL.execute(runnable);
    }
}
