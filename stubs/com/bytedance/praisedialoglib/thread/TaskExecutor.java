// Stand-in for the praise-dialog library: its background thread.
package com.bytedance.praisedialoglib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void submit(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
