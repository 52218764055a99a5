// Stand-in for TTNet's network base (outside SDK): the thread pool enqueued calls run on.
package com.bytedance.frameworks.baselib.network.http.retrofit;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SsHttpExecutor implements Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ss-http");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }
}
