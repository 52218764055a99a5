/*
 * Routes each BdpFutureTask to one of three places by its thread kind. Logic tasks go to a
 * priority queue drained by a single background HandlerThread. Main tasks go to a priority queue
 * drained by a main-looper Handler. IO, OWN and CPU tasks go to a shared BdpPoolQueue, and
 * PoolRunnable workers are then started on the BdpThreadService executors or on a private OWN
 * ThreadPoolExecutor. Every run, on any path, follows the same wrapper: the start listener may
 * veto it, sThreadTask and optional trace points are set for its thread, and the end listener is
 * called in finally.
 */
package com.bytedance.bdp.appbase.base.bdptask

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService

import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * poolSize sets the CPU and OWN caps, and maximumPoolSize sets the IO cap; when BdpPool.ioOpt is
 * on, maximumPoolSize is also the cap for CPU and OWN.
 */
class BdpPoolExecutor(poolSize: Int, maximumPoolSize: Int) {
    companion object {
        const val THREAD_LOGIC_NAME = "Bdp-Logic"
        const val THREAD_GROUP_NAME = "BdpPool"

    }

    /**
     * Holds the BdpTask currently running on each thread, so code inside a task can read its own
     * task; it is cleared after every run, and triggerMainTask restores the caller's value
     * afterwards.
     */
    @JvmField
    val sThreadTask = ThreadLocal<BdpTask?>()
    /**
     * If this is null, every task runs; executeTaskStart returning true makes the caller skip the
     * task it just dequeued.
     */
    @JvmField
    var mExecuteListener: ExecuteListener? = null
    /**
     * For example, poolSize 8 gives 6 CPU and 4 OWN slots; poolSize 3 gives max(2, 1) = 2 for
     * both.
     */
    private val maximumCPUCount: Int = Math.max(2, poolSize - 2)
    private val maximumOWNCount: Int = Math.max(2, poolSize / 2)
    /**
     * Must stay declared before mOWNExecutor, because Kotlin initializes properties top-down and
     * the executor reads maximumOWNCount at construction.
     */
    private val maximumIOCount: Int = maximumPoolSize

    /**
     * Holds all IO, OWN and CPU tasks in one queue; the adapter tells it how many type slots exist
     * and how many tasks of each type may run at once.
     */
    private val priorityPoolQueue = BdpPoolQueue<BdpFutureTask<*>>(object : BdpPoolQueue.Adapter() {
        override fun typeCount(): Int {
            return 3
        }

        // OWN maps to slot 2, CPU to slot 1, and IO (and any other type) to slot 0, matching
        // typeCount() of 3.
        override fun typeToIndex(type: BdpTask.TaskType): Int {
            return when (type) {
                BdpTask.TaskType.OWN -> {
                    2
                }
                BdpTask.TaskType.CPU -> {
                    1
                }
                else -> {
                    0
                }
            }
        }

        // BdpPool.ioOpt is read on every call, so changing it takes effect for later scheduling
        // without rebuilding the queue.
        override fun getTypeMaxConcurrent(type: BdpTask.TaskType): Int {
            return when (type) {
                BdpTask.TaskType.OWN -> {
                    if (BdpPool.ioOpt) {
                        maximumPoolSize
                    } else {
                        maximumOWNCount
                    }
                }
                BdpTask.TaskType.CPU -> {
                    if (BdpPool.ioOpt) {
                        maximumPoolSize
                    } else {
                        maximumCPUCount
                    }
                }
                else -> {
                    maximumIOCount
                }
            }
        }

    })


    /**
     * Each of these queues is drained by exactly one handler thread, so one task is polled per
     * handled message and the highest-ordered pending task runs first, whatever message triggered
     * it.
     */
    internal val priorityLogicQueue: BlockingQueue<BdpFutureTask<*>> = PriorityBlockingQueue<BdpFutureTask<*>>()
    internal val priorityMainQueue: BlockingQueue<BdpFutureTask<*>> = PriorityBlockingQueue<BdpFutureTask<*>>()

    /**
     * Pool types delegate to the shared queue; MAIN and LOGIC fall to the else branch and always
     * report 1, since each has a single thread.
     */
    internal fun getMaxConcurrentAndReset(type: BdpTask.TaskType): Int {
        return when (type) {
            BdpTask.TaskType.IO,
            BdpTask.TaskType.OWN,
            BdpTask.TaskType.CPU,
            -> {
                priorityPoolQueue.getMaxConcurrentAndReset(type)
            }
            else -> 1
        }
    }

    /**
     * MAIN and LOGIC report a fixed 1 together with the number of tasks still waiting in their own
     * queue.
     */
    internal fun getPoolStatus(type: BdpTask.TaskType): PoolStatus {
        return when (type) {
            BdpTask.TaskType.IO,
            BdpTask.TaskType.OWN,
            BdpTask.TaskType.CPU,
            -> {
                priorityPoolQueue.getPoolStatus(type)
            }
            BdpTask.TaskType.MAIN -> PoolStatus(type, 1, priorityMainQueue.size)
            BdpTask.TaskType.LOGIC -> PoolStatus(type, 1, priorityLogicQueue.size)
        }
    }

    /**
     * Chooses the queue by the task's thread kind, in the same order as execute, so a task is
     * removed from the queue it was added to.
     */
    internal fun remove(task: BdpFutureTask<*>): Boolean {
        return if (task.logicThread()) {
            priorityLogicQueue.remove(task)
        } else if (task.mainThread()) {
            priorityMainQueue.remove(task)
        } else {
            priorityPoolQueue.remove(task)
        }

    }

    /**
     * Starts workers for a newly queued pool task; each PoolRunnable drains the queue until empty,
     * so submitting one may run many tasks.
     */
    private fun poolSendRunMessage(type: BdpTask.TaskType) {
        val service = BdpManager.getInst().getService(BdpThreadService::class.java)
        when (type) {
            BdpTask.TaskType.IO -> {
                if (priorityPoolQueue.allowRun(type)) {
                    service.executeIO(PoolRunnable(type))
                }
            }

            BdpTask.TaskType.OWN -> {
                if (BdpPool.ioOpt) {
                    // Idleness is checked before execute, because the execute call itself may
                    // occupy the idle thread.
                    val hasOWNIdleThread = hasOWNIdleThread()
                    // With ioOpt, an OWN worker is always queued; an extra worker on the IO
                    // executor is added only when no OWN thread is free and an IO thread is idle.
                    mOWNExecutor.execute(PoolRunnable(type))
                    if (!hasOWNIdleThread) {
                        if (service.hasIdleIOThread()) {
                            service.executeIO(PoolRunnable(type))
                        }
                    }
                } else {
                    if (priorityPoolQueue.allowRun(type)) {
                        // When every OWN slot is busy, an IO-type worker is also started, and it
                        // drains the queue with the plain poll() path.
                        if (mOWNExecutor.activeCount >= maximumOWNCount) {
                            service.executeIO(PoolRunnable(BdpTask.TaskType.IO))
                        }

                        // The OWN executor's queue is unbounded, so this is never rejected for
                        // capacity; it waits until an OWN thread frees up.
                        mOWNExecutor.execute(PoolRunnable(type))
                    }

                }
            }

            else -> {
                // CPU and any other non-IO, non-OWN type land here and follow the same pattern as
                // OWN, using the service's CPU executor in place of the private one.
                if (BdpPool.ioOpt) {
                    val hasIdleCPUThread = service.hasIdleCPUThread()
                    service.executeCPU(PoolRunnable(type))
                    if (!hasIdleCPUThread) {
                        if (service.hasIdleIOThread()) {
                            service.executeIO(PoolRunnable(type))
                        }
                    }
                } else {
                    if (priorityPoolQueue.allowRun(type)) {
                        service.executeCPU(PoolRunnable(type))
                    }

                }
            }
        }
    }

    /**
     * Starting all core threads early makes poolSize reach its maximum, so hasOWNIdleThread
     * reflects real idle threads rather than threads not yet created.
     */
    internal fun preStartOwnCoreThreads() {
        mOWNExecutor.prestartAllCoreThreads()
    }

    /**
     * Threads started but not running a task; for example, a pool of 4 with 3 active gives true.
     */
    private fun hasOWNIdleThread(): Boolean {
        return mOWNExecutor.poolSize > mOWNExecutor.activeCount
    }

    /**
     * Core and maximum sizes are equal, so the pool never grows past maximumOWNCount, and excess
     * work waits in the LinkedBlockingQueue.
     */
    private val mOWNExecutor = ThreadPoolExecutor(
            maximumOWNCount,
            maximumOWNCount,
            60L,
            TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(), object : ThreadFactory {
        private val group = ThreadGroup("$THREAD_GROUP_NAME")
        private val threadNumber = AtomicInteger(1)
        private val namePrefix = "$THREAD_GROUP_NAME-OWN-"

        init {
            group.isDaemon = false
            group.maxPriority = Thread.MAX_PRIORITY
        }

        // Threads are named BdpPool-OWN-1, BdpPool-OWN-2 and so on, numbered by the atomic counter
        // so concurrent creation never repeats a number.
        override fun newThread(runnable: Runnable): Thread {
            val threadNumber = threadNumber.getAndIncrement()
            return object : Thread(group, runnable, namePrefix + threadNumber, 0) {
                override fun run() {
                    // The Android thread priority is set on the new thread itself once it starts,
                    // because Process.setThreadPriority applies to the calling thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
                    super.run()
                }
            }.apply {
                // Forces non-daemon status and normal Java priority, whatever the creating thread
                // had.
                if (isDaemon) {
                    isDaemon = false
                }
                if (priority != Thread.NORM_PRIORITY) {
                    priority = Thread.NORM_PRIORITY
                }
            }
        }
    })

    /**
     * Created on first use, so the main looper is only touched once a main task is queued or
     * triggered.
     */
    private val mMainHandler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Polls one task regardless of which message arrived; if triggerMainTask already
                // ran the task, the leftover message finds the queue empty or runs the next one.
                val task = priorityMainQueue.poll() ?: return
                val bdpTask = task.task ?: throw IllegalArgumentException("BdpTask can not be null!!!")
                // A vetoed task has already been removed from the queue, so it is dropped without
                // running or calling the end listener.
                if (beforeMainExecute(bdpTask)) {
                    return
                }
                var throwable: Throwable? = null
                try {
                    // Clears any pending interrupt flag before and after the task, so one task's
                    // interrupt does not leak into the next task on this thread.
                    Thread.interrupted()
                    sThreadTask.set(bdpTask)
                    if (BdpTrace.isTraceEnable) {
                        PoolUtil.sThreadTrace.set(task.tracePoints)
                        // The first inherited trace point's key is reused only when that point has
                        // event 3; otherwise the key is empty.
                        val eventKey = when {
                            task.tracePoints.size > 0 -> {
                                task.tracePoints.first().let { tracePoint ->
                                    tracePoint.getEventKey().takeIf { tracePoint.event == 3 } ?: ""
                                }
                            }
                            else -> ""
                        }
                        // "H" marks a task run directly from triggerMainTask
                        val tracePoint = TracePoint(bdpTask.trace ?: "",
                                "$eventKey#${BdpTask.TaskType.MAIN}#${if (msg.what == 1) "H" else ""}", 1)
                        PoolUtil.beginSection(tracePoint)
                        PoolUtil.addNewPointToList(task.tracePoints, tracePoint)
                    }
                    task.run()
                } catch (t: Throwable) {
                    throwable = t
                    throw t
                } finally {
                    if (BdpTrace.isTraceEnable) {
                        PoolUtil.endSection()
                        PoolUtil.sThreadTrace.remove()
                    }
                    sThreadTask.remove()
                    Thread.interrupted()
                    afterMainExecute(bdpTask, throwable)
                }
            }
        }
    }

    /**
     * Creates one background-priority HandlerThread on first use; since it has a single looper,
     * logic tasks run one at a time.
     */
    private val mLogicHandler: Handler by lazy {
        val handlerThread = HandlerThread(THREAD_LOGIC_NAME, Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                val task = priorityLogicQueue.poll() ?: return
                val bdpTask = task.task ?: throw IllegalArgumentException("BdpTask can not be null!!!")
                if (beforeLogicExecute(bdpTask)) {
                    return
                }
                var throwable: Throwable? = null
                try {
                    Thread.interrupted()
                    sThreadTask.set(bdpTask)
                    if (BdpTrace.isTraceEnable) {
                        PoolUtil.sThreadTrace.set(task.tracePoints)
                        val eventKey = when {
                            task.tracePoints.size > 0 -> {
                                task.tracePoints.first().let { tracePoint ->
                                    tracePoint.getEventKey().takeIf { tracePoint.event == 3 } ?: ""
                                }
                            }
                            else -> ""
                        }
                        val tracePoint = TracePoint(bdpTask.trace ?: "",
                                "$eventKey#${BdpTask.TaskType.LOGIC}", 1)
                        PoolUtil.beginSection(tracePoint)
                        PoolUtil.addNewPointToList(task.tracePoints, tracePoint)
                    }
                    task.run()
                } catch (t: Throwable) {
                    throwable = t
                    throw t
                } finally {
                    if (BdpTrace.isTraceEnable) {
                        PoolUtil.endSection()
                        PoolUtil.sThreadTrace.remove()
                    }
                    sThreadTask.remove()
                    Thread.interrupted()
                    afterLogicExecute(bdpTask, throwable)
                }
            }
        }
    }

    /**
     * Guards triggerMainTask against re-entry when a task it runs calls it again.
     */
    private var inTriggerMainTask = false

    /**
     * 主线程回调先执行，不受Handler能力影响，避免很多消息导致Handler消息阻塞
     */
    internal fun triggerMainTask() {
        // Runs qualifying main tasks synchronously on the calling thread, rather than waiting for
        // the Handler to reach their message.
        if (inTriggerMainTask) return
        val task = priorityMainQueue.peek()
        // Only a task at the queue head, marked as a head task, with priority Int.MIN_VALUE is run
        // here; any other task is left to the Handler.
        if (task != null && task.isHead() && task.task?.priority == Int.MIN_VALUE) {
            // handleMessage clears sThreadTask and the trace stack in its finally block, so the
            // caller's values are saved here and restored afterwards.
            val currentTask = sThreadTask.get()
            val tracePoints = if (BdpTrace.isTraceEnable) PoolUtil.sThreadTrace.get() else null
            inTriggerMainTask = true
            try {
                // what = 1 tells handleMessage to tag the trace with "H".
                mMainHandler.handleMessage(mMainHandler.obtainMessage(1, task.task?.trace))
            } finally {
                inTriggerMainTask = false
                sThreadTask.set(currentTask)
                if (BdpTrace.isTraceEnable) {
                    PoolUtil.sThreadTrace.set(tracePoints)
                }
            }
            // Recurses after the guard is reset, so consecutive qualifying tasks run one after
            // another until the head no longer qualifies.
            triggerMainTask()
        }
    }

    private fun beforeLogicExecute(task: BdpTask): Boolean {
        return beforePoolExecute(task)
    }

    //Main 线程的任务，可认为没有并发性，无需计算并发信息
    private fun beforeMainExecute(task: BdpTask): Boolean {
        return beforePoolExecute(task)
    }

    private fun beforePoolExecute(task: BdpTask): Boolean {
        return callTaskStartListener(task)
    }

    private fun callTaskEndListener(task: BdpTask) {
        mExecuteListener?.executeTaskEnd(task)
    }

    /**
     * A null listener yields false, which means the task proceeds.
     */
    private fun callTaskStartListener(task: BdpTask): Boolean {
        val interrupt = mExecuteListener?.executeTaskStart(task)
        return interrupt ?: false
    }

    /**
     * Runnables that are not BdpFutureTask are ignored silently.
     */
    internal fun execute(runnable: Runnable) {
        if (runnable is BdpFutureTask<*>) {
            execute(runnable)
        }
    }

    internal fun execute(task: BdpFutureTask<*>): Boolean {
        val bdpTask = task.task ?: throw IllegalArgumentException("BdpTask can not be null!!!")

        // Each task's trace points are reset, then seeded with the submitting thread's current
        // stack plus an event-3 marker, so the run can be linked to where it was queued.
        if (BdpTrace.isTraceEnable) {
            val parentStacks = PoolUtil.sThreadTrace.get()
            task.tracePoints.apply {
                clear()
                if (parentStacks != null) {
                    addAll(parentStacks)
                    PoolUtil.appendTrace(this, TracePoint("${bdpTask.taskType} Task:${bdpTask.trace}", "", 3))
                }
            }
        }
        if (task.logicThread()) {
            priorityLogicQueue.add(task)
            mLogicHandler.sendMessage(mLogicHandler.obtainMessage(0, task.task?.trace))
        } else if (task.mainThread()) {
            priorityMainQueue.add(task)
            // Head main tasks are posted at the front of the looper queue so they are handled
            // before other pending messages.
            if (task.isHead()) {
                mMainHandler.sendMessageAtFrontOfQueue(mMainHandler.obtainMessage(0, task.task?.trace))
            } else {
                mMainHandler.sendMessage(mMainHandler.obtainMessage(0, task.task?.trace))
            }
        } else {
            // The task is queued before workers are started, so a worker that starts immediately
            // can already poll it.
            priorityPoolQueue.add(task)
            poolSendRunMessage(task.taskType)
        }
        // Every path ends here, so a non-null task always returns true; a null task throws before
        // reaching this point.
        return true
    }

    private fun afterLogicExecute(task: BdpTask, t: Throwable?) {
        afterMainExecute(task, t)
    }

    /**
     * All three paths share afterMainExecute, which only calls the end listener; the throwable is
     * not passed on to it.
     */
    private fun afterPoolExecute(task: BdpTask, t: Throwable?) {
        afterMainExecute(task, t)
    }

    private fun afterMainExecute(task: BdpTask, t: Throwable?) {
        callTaskEndListener(task)
    }

    /**
     * fromType decides which queue types this worker may take from: OWN workers take only OWN
     * tasks, CPU workers take CPU or OWN tasks, and any other worker uses the queue's plain poll.
     */
    private inner class PoolRunnable(val fromType: BdpTask.TaskType) : Runnable {
        override fun run() {
            while (true) {
                val task = when (fromType) {

                    BdpTask.TaskType.OWN -> {
                        priorityPoolQueue.pollForce(BdpTask.TaskType.OWN)
                    }
                    BdpTask.TaskType.CPU -> {
                        priorityPoolQueue.pollForce(BdpTask.TaskType.CPU, BdpTask.TaskType.OWN)
                    }
                    else -> {
                        priorityPoolQueue.poll()
                    }
                }
                if (task != null) {
                    val bdpTask = task.task ?: throw IllegalArgumentException("BdpTask can not be null!!!")
                    // A veto ends this worker's loop, and the polled task is not run.
                    if (beforePoolExecute(bdpTask)) {
                        return
                    }
                    var throwable: Throwable? = null
                    try {
                        // The running count is raised before the task and lowered in finally, so
                        // it stays balanced even when the task throws.
                        priorityPoolQueue.incrementCurConcurrent(task.taskType)
                        Thread.interrupted()
                        sThreadTask.set(bdpTask)
                        if (BdpTrace.isTraceEnable) {
                            PoolUtil.sThreadTrace.set(task.tracePoints)
                            val eventKey = when {
                                task.tracePoints.size > 0 -> {
                                    task.tracePoints.first().let { tracePoint ->
                                        tracePoint.getEventKey().takeIf { tracePoint.event == 3 } ?: ""
                                    }
                                }
                                else -> ""
                            }
                            val tracePoint = TracePoint(bdpTask.trace?.takeIf { it.isNotEmpty() }
                                    ?: "BdpTask no trace", "$eventKey#${fromType}", 1)
                            PoolUtil.beginSection(tracePoint)
                            PoolUtil.addNewPointToList(task.tracePoints, tracePoint)
                        }

                        task.run()
                    } catch (t: Throwable) {
                        throwable = t
                        throw t
                    } finally {
                        priorityPoolQueue.decrementCurConcurrent(task.taskType)
                        if (BdpTrace.isTraceEnable) {
                            PoolUtil.endSection()
                            PoolUtil.sThreadTrace.remove()
                        }
                        sThreadTask.remove()
                        Thread.interrupted()
                        afterPoolExecute(bdpTask, throwable)
                    }

                    // Loops until the queue yields null; a rethrown throwable instead ends the
                    // loop and propagates to the executor thread.
                    continue
                }
                return
            }
        }
    }


}
