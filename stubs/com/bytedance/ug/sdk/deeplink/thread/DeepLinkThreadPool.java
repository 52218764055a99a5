// Stand-in for the deep link SDK's worker pool: one background thread.
package com.bytedance.ug.sdk.deeplink.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeepLinkThreadPool {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    public static void execute(Runnable command) {
        POOL.execute(command);
    }
}
