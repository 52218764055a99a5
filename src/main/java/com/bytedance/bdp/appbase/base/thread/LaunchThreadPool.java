/*
 * Singleton Scheduler that passes each runnable to BdpPool as an OWN task and keeps no threads or
 * queue of its own.
 */
package com.bytedance.bdp.appbase.base.thread;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.bdpbase.annotation.AnyProcess;

@Deprecated
@AnyProcess
public class LaunchThreadPool implements Scheduler {

    @AnyProcess
    public static LaunchThreadPool getInst() {
        return SingletonHolder.instance;
    }

    @AnyProcess
    @Override
    public void execute(Runnable runnable) {
        BdpPool.execute(BdpTask.TaskType.OWN, runnable);
    }

    @AnyProcess
    private LaunchThreadPool() {
    }

    /**
     * Holder idiom: the instance is built when this class is first loaded, on the first getInst
     * call, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private static LaunchThreadPool instance = new LaunchThreadPool();
    }

}
