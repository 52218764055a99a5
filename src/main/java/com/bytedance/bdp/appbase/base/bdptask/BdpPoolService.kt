/*
 * Service contract for the task pool. It covers submitting BdpTask objects, waiting on results by
 * task id, counting and cancelling by task, group or Runnable, reading pool status, lifecycle
 * updates, and the pool-wide exception handler and status listener.
 */
package com.bytedance.bdp.appbase.base.bdptask

import com.bytedance.bdp.bdpbase.service.IBdpService

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

interface BdpPoolService : IBdpService {

    fun updateLifecycle(lifecycle: Int)

    fun getThreadTask(): BdpTask?

    @Throws(ExecutionException::class, InterruptedException::class, TimeoutException::class)
    fun futureGet(taskId: Int, timeout: Long, unit: TimeUnit): Any?

    @Throws(ExecutionException::class, InterruptedException::class)
    fun futureGet(taskId: Int): Any?

    fun getPoolStatus(type: BdpTask.TaskType): PoolStatus

    fun getMaxConcurrentAndReset(type: BdpTask.TaskType): Int

    fun execute(task: BdpTask): Int

    fun getGroupTaskCount(group: Int): Int

    /**
     * Declared nullable, so callers must handle a null list as well as a list of futures.
     */
    @Throws(InterruptedException::class)
    fun <T> invokeAll(task: BdpTask): List<Future<T>>?

    fun preStartPoolThreads()

    fun <T> cancelAll(futures: List<Future<T>>)

    fun cancelTask(taskId: Int, mayInterruptIfRunning: Boolean)

    fun cancelGroup(groupId: Int, mayInterruptIfRunning: Boolean)

    /**
     * The command is nullable here, so implementations must accept null.
     */
    fun cancelRunnable(command: Runnable?, mayInterruptIfRunning: Boolean)

    fun setUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler)

    fun setTaskExecuteStatusListener(listener: TaskExecuteStatusListener?)

    fun getUncaughtExceptionHandler(): Thread.UncaughtExceptionHandler?

    fun triggerMainTask()
}
