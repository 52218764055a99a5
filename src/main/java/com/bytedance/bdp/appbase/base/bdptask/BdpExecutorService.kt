package com.bytedance.bdp.appbase.base.bdptask

import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

/**
 * An ExecutorService view of the pool's IO tasks, for libraries that take an executor. It is
 * never shut down: the pool lives as long as the process.
 */
class BdpExecutorService : AbstractExecutorService() {
    override fun execute(command: Runnable) {
        BdpPool.execute(BdpTask.TaskType.IO, command)
    }

    override fun shutdown() {
    }

    override fun shutdownNow(): MutableList<Runnable> = mutableListOf()

    override fun isShutdown(): Boolean = false

    override fun isTerminated(): Boolean = false

    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean = false
}
