// Stand-in for the praise-dialog library: runs its background work.
package com.bytedance.praisedialoglib.config;

public interface IExecutor {
    void execute(Runnable task);
}
