/*
 * Schedules BdpTask objects onto one shared BdpPoolExecutor and tracks them by id, by runnable and
 * by group. execute() records a task, then either posts it to a background delay handler or hands
 * it to immediatelyExecute(). immediatelyExecute() checks the lifecycle state and moves the task
 * to QUEUE. poolExecute() then wraps the task in a BdpFutureTask, which is either submitted or
 * parked in a per-group wait queue when the group already runs groupConcurrent tasks.
 * executeListener.executeTaskEnd() clears the caches and resubmits the next waiting task. Each
 * shared map has its own ReentrantLock, and a false return from setTaskStage() is treated as
 * "already cancelled, stop here".
 */
package com.bytedance.bdp.appbase.base.bdptask

import android.os.HandlerThread
import android.os.Message
import android.util.SparseArray

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService

import java.util.concurrent.Future
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

object BdpPoolImpl {
    private const val TAG = "BdpPool"

    /**
     * Only the Pause branch of updateLifecycle() takes this lock, so its stage check and the
     * removal of the future from the executor and the group wait queue happen as one step.
     */
    private val mLock = Any()
    private val mBdpPoolExecutor: BdpPoolExecutor
    /**
     * Lazy, so the "BdpPool-Delay" thread starts on the first delayed task or the first
     * cancelTask(), which also touches mDelayHandler.
     */
    private val mDelayHandlerDelegate = lazy {
        val handlerThread = HandlerThread("BdpPool-Delay").apply {
            start()
        }
        object : BdpHandler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // execute() posts obtainMessage(0, task), so obj is the delayed BdpTask itself.
                val task = msg.obj as BdpTask
                //任务可能已移除了，要先检查
                val taskCache = getTaskCache(task.taskId)
                // Moving to DELAY_FIN fails if the stage changed during the delay, so a task
                // cancelled while waiting is not run. cancelTask() also drops such messages with
                // removeCallbacksAndMessages(task).
                if (taskCache != null && task.setTaskStage(BdpTask.Stage.DELAY_FIN)) {
                    //直接执行
                    immediatelyExecute(task)
                }
            }
        }.apply { name = "BdpDelayHandler" }
    }

    private val mDelayHandler: BdpHandler
        get() = mDelayHandlerDelegate.value

    /**
     * Volatile because taskRunStart() and taskRunFinish() read it from pool threads while it may
     * be assigned from another thread.
     */
    @Volatile
    internal var mTaskExecuteStatusListener: TaskExecuteStatusListener? = null

    /**
     * Called by BdpPoolExecutor around each run, and called directly by cancelTask() for tasks
     * cancelled before EXECUTE. That keeps the cleanup in executeTaskEnd() on a single path.
     */
    private val executeListener: ExecuteListener = object : ExecuteListener {
        //返回 true 表示拦截了
        override fun executeTaskStart(task: BdpTask): Boolean {
            task.lifecycle?.apply {
                // A non-Start lifecycle intercepts the run. Zeroing queueTimeUs makes
                // poolExecute() stamp a fresh queue start when the lifecycle resumes, because
                // poolExecute() only overwrites a zero value.
                if (curState != TaskLifecycle.State.Start) {
                    //为了不影响排队时间，如果线程开始执行的时候，非 Start 状态，会将排队时间设为 0
                    task.queueTimeUs = 0L
                    return true
                }
            }
            //任务取消了，直接返回
            if (!task.setTaskStage(BdpTask.Stage.EXECUTE)) {
                return true
            }

            //开始执行
            taskRunStart(task)
            return false
        }

        override fun executeTaskEnd(task: BdpTask) {
            // execute() never caches nonCancel tasks, so only the others have an id entry to
            // remove.
            if (!task.nonCancel()) {
                removeTaskCache(task.taskId)
            }

            // Captured before the group cleanup. A rejected transition to FINISH skips
            // taskRunFinish().
            val executeFinish = task.setTaskStage(BdpTask.Stage.FINISH)
            //需要移除组的缓存，控制并发
            if (task.groupIdValid()) {
                // Both group sets are cleared before releaseGroupConcurrentTask(). Otherwise the
                // released waiter would still count this task as running, find the group full, and
                // be parked again.
                removeGroupTasks(task.groupId, task.taskId)
                removeRunningGroupTasks(task.groupId, task.taskId)
                //释放组并发任务
                releaseGroupConcurrentTask(task)
                //清理无效组
                clearGroupConcurrentQueue(task)
            }
            if (executeFinish) {
                if (task.runTimeUs > 0) {//用于过滤未执行的，直接取消的
                    taskRunFinish(task)
                }
            }
        }
    }

    init {
        // Example: 4 cores give max(16, 24) = 24, and 2 cores give max(16, 12) = 16. Both values
        // go to BdpPoolExecutor's constructor.
        val cores = Runtime.getRuntime().availableProcessors()
        //核心数的6倍，至少 16
        val maxNum = Math.max(16, cores * 6)
        mBdpPoolExecutor = BdpPoolExecutor(cores, maxNum)
        mBdpPoolExecutor.mExecuteListener = executeListener
    }

    /**
     * 获取当前线程正在执行的任务
     */
    internal fun getThreadTask() = mBdpPoolExecutor.sThreadTask.get()

    internal fun triggerMainTask() {
        mBdpPoolExecutor.triggerMainTask()
    }

    /**
     * 预热 BdpPool 内部的线程，提交 11 个空的 IO 任务
     */
    internal fun preStartPoolThreads() {
        for (index in 0..10) {
            BdpTask.Builder()
                .taskType(BdpTask.TaskType.IO)
                .runnable { }
                .start()
        }
        //预热 BdpThreadService 的核心线程
        BdpManager.getInst().getService(BdpThreadService::class.java).preStartAllCoreThreads()
        //预热 BdpPool 自己的线程
        mBdpPoolExecutor.preStartOwnCoreThreads()
    }

    // 插入正在运行组
    private fun canDirectRunningGroupTask(task: BdpTask): Boolean {
        // The count check and the insert run under one lock, so two threads cannot both see a free
        // slot. Example: with groupConcurrent 2 and 2 ids already running, the result is false.
        // The lock is reentrant, so the nested helpers can lock it again.
        runningGroupLock.lock()
        try {
            //小于组并发数直接添加
            if (containsRunningGroupTasks(task.groupId) < task.groupConcurrent) {
                putRunningGroupTasks(task.groupId, task.taskId)
                return true
            }
            return false
        } finally {
            runningGroupLock.unlock()
        }
    }

    /**
     * Both failing cases are driven through CANCEL to FINISH, so the task ends without entering
     * any cache. execute() still returns its id.
     */
    private fun checkTaskInvalid(task: BdpTask): Boolean {
        //在创建后，已被取消等状态
        if (task.runnable == null) {
            //取消
            task.setTaskStage(BdpTask.Stage.CANCEL)
            //完成
            task.setTaskStage(BdpTask.Stage.FINISH)
            return true//任务不合法
        }
        //task 可能重试了
        if (task.taskStage != BdpTask.Stage.CREATE) {
            //取消
            task.setTaskStage(BdpTask.Stage.CANCEL)
            //完成
            task.setTaskStage(BdpTask.Stage.FINISH)
            return true//任务不合法
        }
        return false
    }

    /**
     * Each ReentrantLock guards the map declared just above it. mTaskTargetAndId is keyed by
     * getTarget(), the task's runnable, and lets cancelRunnable() find every id submitted with the
     * same runnable object.
     */
    private val mAllTasks = SparseArray<BdpTask>(64)//所有任务
    private val mTaskTargetAndId = HashMap<Any, MutableSet<Int>>()//runnable 对应 id
    private val allTasksLock = ReentrantLock()//锁
    private val mGroupTasks = SparseArray<MutableSet<Int>>()//组与任务
    private val groupTasksLock = ReentrantLock()//锁
    /**
     * Holds the ids that currently hold a concurrency slot. mGroupTasks holds every unfinished id
     * of the group, including delayed and waiting ones.
     */
    private val mRunningGroupTasks = SparseArray<MutableSet<Int>>()//运行中的组
    private val runningGroupLock = ReentrantLock()//锁
    private val mGroupConcurrentWaitTasks = SparseArray<PriorityBlockingQueue<BdpFutureTask<*>>>()//组并发等待
    private val groupConcurrentLock = ReentrantLock()//锁


    /**
     * Returns the number of occupied slots, 0 when the group has no entry.
     */
    private fun containsRunningGroupTasks(groupId: Int): Int {
        runningGroupLock.lock()
        try {
            val containsTask = mRunningGroupTasks[groupId]

            return containsTask?.size ?: 0
        } finally {
            runningGroupLock.unlock()
        }
    }

    private fun putRunningGroupTasks(groupId: Int, taskId: Int) {
        runningGroupLock.lock()
        try {
            var containsTask = mRunningGroupTasks[groupId]
            if (containsTask == null) {
                containsTask = HashSet()
                mRunningGroupTasks.put(groupId, containsTask)
            }
            containsTask.add(taskId)
        } finally {
            runningGroupLock.unlock()
        }
    }

    /**
     * Drops an empty wait queue so the SparseArray does not keep entries for idle groups.
     * putGroupConcurrentWaitTasks() recreates the queue on demand.
     */
    private fun clearGroupConcurrentQueue(task: BdpTask) {
        if (!task.groupIdValid()) return
        groupConcurrentLock.lock()
        try {
            val waitQueue = mGroupConcurrentWaitTasks[task.groupId] ?: return
            if (waitQueue.isEmpty()) {
                mGroupConcurrentWaitTasks.remove(task.groupId)
            }
        } finally {
            groupConcurrentLock.unlock()
        }

    }

    /**
     * Removes the empty set, so containsRunningGroupTasks() then reports 0 for the group.
     */
    private fun removeRunningGroupTasks(groupId: Int, taskId: Int): Boolean {
        runningGroupLock.lock()
        try {
            val containsTask = mRunningGroupTasks[groupId] ?: return false
            val remove = containsTask.remove(taskId)
            if (containsTask.isEmpty()) {
                mRunningGroupTasks.remove(groupId)
            }
            return remove
        } finally {
            runningGroupLock.unlock()
        }
    }

    /**
     * One finished task frees one slot, so at most one waiter is resubmitted. poolExecute()
     * rechecks the limit, and the waiter's queueTimeUs, zeroed when it was parked, is stamped at
     * that point.
     */
    private fun releaseGroupConcurrentTask(task: BdpTask) {
        if (!task.groupIdValid()) return
        pollGroupConcurrentWaitTasks(task.groupId)?.also {
            poolExecute(it)
        }
    }

    private fun putGroupTasks(groupId: Int, taskId: Int) {
        groupTasksLock.lock()
        try {
            var tasks = mGroupTasks[groupId]
            if (tasks == null) {
                tasks = HashSet()
                mGroupTasks.put(groupId, tasks)
            }
            tasks.add(taskId)
        } finally {
            groupTasksLock.unlock()
        }
    }

    /**
     * 获取组任务列表
     */
    private fun getGroupTasks(groupId: Int): List<Int>? {
        groupTasksLock.lock()
        try {
            val tasks = mGroupTasks[groupId]
            //复制返回
            return if (tasks != null) {
                // The copy lets cancelGroup() iterate while cancelTask() reaches
                // removeGroupTasks() and edits the same set. Iterating the live set would fail.
                ArrayList(tasks)
            } else null
        } finally {
            groupTasksLock.unlock()
        }
    }

    /**
     * 组并发已满时，将任务加入组的等待队列
     */
    private fun putGroupConcurrentWaitTasks(task: BdpTask) {
        groupConcurrentLock.lock()
        try {
            // PriorityBlockingQueue orders the parked futures by BdpFutureTask's own comparison,
            // not by arrival.
            var waitQueue = mGroupConcurrentWaitTasks[task.groupId]
            if (waitQueue == null) {
                waitQueue = PriorityBlockingQueue()
                mGroupConcurrentWaitTasks.put(task.groupId, waitQueue)
            }
            waitQueue.add(task.futureTask ?: throw NullPointerException("task.runnable() == null && task.taskRunnable() == null"))
        } finally {
            groupConcurrentLock.unlock()
        }
    }

    private fun pollGroupConcurrentWaitTasks(groupId: Int): BdpTask? {
        groupConcurrentLock.lock()
        try {
            val waitList = mGroupConcurrentWaitTasks[groupId] ?: return null
            //取出等待队列中的下一个任务
            val futureTask: BdpFutureTask<*>? = waitList.poll()
            if (futureTask != null) {
                //获取,被取消的话等于 null
                return getTaskCache(futureTask.taskId)
            }
            return null
        } finally {
            groupConcurrentLock.unlock()
        }
    }

    private fun removeGroupConcurrentWaitTasks(task: BdpTask): Boolean {
        if (!task.groupIdValid()) return false
        groupConcurrentLock.lock()
        try {
            val waitList = mGroupConcurrentWaitTasks[task.groupId] ?: return false
            // Matches by the same BdpFutureTask instance that poolExecute() stored. Returns false
            // when the task was not waiting.
            return waitList.remove(task.futureTask)
        } finally {
            groupConcurrentLock.unlock()
        }
    }

    private fun putTaskCache(taskId: Int, task: BdpTask) {
        allTasksLock.lock()
        try {
            // Tasks sharing one runnable gather their ids in one set. Both maps change under
            // allTasksLock, so cancelRunnable() never sees an id without its task.
            var containsTask = mTaskTargetAndId[getTarget(task)]
            if (containsTask == null) {
                containsTask = HashSet()
                mTaskTargetAndId.put(getTarget(task), containsTask)
            }
            containsTask.add(taskId)
            mAllTasks.put(taskId, task)
        } finally {
            allTasksLock.unlock()
        }
    }

    private fun getTaskCache(taskId: Int): BdpTask? {
        allTasksLock.lock()
        try {
            return mAllTasks[taskId]
        } finally {
            allTasksLock.unlock()
        }
    }

    private fun removeTaskCache(taskId: Int): BdpTask? {
        allTasksLock.lock()
        try {
            // Looks up the task before removing it, because its runnable is needed to find and
            // prune the matching id set in mTaskTargetAndId.
            val taskCache = mAllTasks[taskId] ?: return null
            val containsTask = mTaskTargetAndId[getTarget(taskCache)]
            if (containsTask != null) {
                containsTask.remove(taskId)
                if (containsTask.isEmpty()) {
                    mTaskTargetAndId.remove(getTarget(taskCache))
                }
            }
            mAllTasks.remove(taskId)
            return taskCache
        } finally {
            allTasksLock.unlock()
        }
    }

    private fun removeGroupTasks(groupId: Int, taskId: Int): Boolean {
        groupTasksLock.lock()
        try {
            val tasks = mGroupTasks[groupId] ?: return false
            val success = tasks.remove(taskId)
            if (tasks.isEmpty()) {
                mGroupTasks.remove(groupId)
            }
            return success
        } finally {
            groupTasksLock.unlock()
        }
    }

    private fun getTaskIdWithTarget(target: Any): List<Int>? {
        allTasksLock.lock()
        try {
            val tasks = mTaskTargetAndId[target]
            //复制返回
            return if (tasks != null) {
                // A copy, because cancelRunnable() iterates it while cancelTask() ends in
                // removeTaskCache(), which edits the set.
                ArrayList(tasks)
            } else null
        } finally {
            allTasksLock.unlock()
        }
    }

    /**
     * 任务的 runnable 作为 target
     */
    private fun getTarget(task: BdpTask): Any {
        return task.runnable ?: throw NullPointerException("task.runnable() == null && task.taskRunnable() == null")
    }

    /**
     * 提交任务，返回任务 id
     */
    internal fun execute(task: BdpTask): Int {
        //统计开始时间
        task.createTimeUs = System.nanoTime() / 1000
        // createTimeUs is in microseconds, from nanoTime / 1000.
        if (checkTaskInvalid(task)) {
            return task.taskId//任务不合法
        }
        //存入缓存
        if (!task.nonCancel()) {
            // Without this entry, cancelTask(), futureGet() and updateLifecycle(taskId) cannot
            // find the task by id.
            putTaskCache(task.taskId, task)
        }
        //是组任务加入组
        if (task.groupIdValid()) {
            putGroupTasks(task.groupId, task.taskId)
        }

        //外部已经取消了
        if (!task.setTaskStage(BdpTask.Stage.DELAY)) {
            return task.taskId
        }

        //延迟执行
        if (task.delayMillis > 0) {
            // Example: delayMillis 500 means the delay thread calls immediatelyExecute() about 500
            // ms later, on that thread.
            mDelayHandler.sendMessageDelayed(mDelayHandler.obtainMessage(0, task), task.delayMillis)
        } else {
            //直接执行
            if (task.setTaskStage(BdpTask.Stage.DELAY_FIN)) immediatelyExecute(task)
        }
        return task.taskId
    }

    private fun immediatelyExecute(task: BdpTask) {
        // A paused task stays at DELAY_FIN, and a later Start goes through updateLifecycle() back
        // into this method. A Destroy state cancels the task instead.
        task.lifecycle?.apply {
            if (curState != TaskLifecycle.State.Start) {
                updateLifecycle(task)
                return
            }
        }

        //任务取消了，直接返回
        if (!task.setTaskStage(BdpTask.Stage.QUEUE)) {
            return
        }

        //提交到线程池执行
        poolExecute(task)
    }

    /**
     * Returns the task to submit now, or null when its future was parked in the group's wait
     * queue.
     */
    private fun interceptGroupConcurrentTask(task: BdpTask): BdpTask? {
        if (!task.groupIdValid()) return task
        //组内并发未满则直接执行，否则进入等待队列
        if (canDirectRunningGroupTask(task)) {
            return task
        } else {
            putGroupConcurrentWaitTasks(task)
            return null
        }
    }

    private fun poolExecute(task: BdpTask) {
        //统计队列开始时间
        val start = System.nanoTime() / 1000

        // The future is created once and reused across pause, resume and group waits. Executor
        // removal and wait-queue removal rely on that same instance.
        if (task.futureTask == null) {
            //创建 future
            task.futureTask = BdpFutureTask<Any>(task.runnable ?: throw NullPointerException("task.runnable() == null && task.taskRunnable() == null"),
                null)
                .apply {
                    setBdpTask(task)
                }
        }

        //判断进入的队列是排队队列还是run队列
        val bdpTask = interceptGroupConcurrentTask(task)
        //不需要排队直接执行
        if (bdpTask != null) {
            // The queue start is only stamped when it is 0, so an existing start time is kept.
            // executeTaskStart() and the parking branch reset it to 0 to restart timing.
            if (bdpTask.queueTimeUs == 0L) {
                bdpTask.queueTimeUs = start
            }
            bdpTask.futureTask?.apply {
                //加入线程池
                mBdpPoolExecutor.execute(this)
            } ?: throw NullPointerException("task.futureTask can not be null")
        } else {//任务可能被加入到了组内的等待队列
            //执行的时候计算
            task.queueTimeUs = 0L
        }
    }

    internal fun updateLifecycle(taskId: Int) {
        getTaskCache(taskId)?.let {
            updateLifecycle(it)
        }
    }

    private fun updateLifecycle(task: BdpTask) {
        task.lifecycle ?: return
        // A task paused before queueing sits at DELAY_FIN and resumes through
        // immediatelyExecute(). A task paused after queueing sits at QUEUE with its future
        // removed, so it is resubmitted directly.
        when (task.lifecycle.curState) {
            TaskLifecycle.State.Start -> {
                when (task.taskStage) {
                    BdpTask.Stage.DELAY_FIN -> {
                        immediatelyExecute(task)
                    }
                    BdpTask.Stage.QUEUE -> {
                        poolExecute(task)
                    }
                    else -> Unit
                }
            }
            TaskLifecycle.State.Pause -> {
                synchronized(mLock) {
                    //在放入队列的情况下移除
                    if (task.taskStage == BdpTask.Stage.QUEUE) {
                        // Goes through the cache, so nonCancel tasks are not pulled out of the
                        // executor on pause.
                        getTaskCache(task.taskId)?.apply {
                            futureTask?.apply { mBdpPoolExecutor.remove(this) }
                            //如果是队列需要移除组的
                            removeGroupConcurrentWaitTasks(task)
                        }
                    }
                }
            }
            TaskLifecycle.State.Destroy -> {
                // Destroy always cancels with interruption allowed.
                cancelTask(task.taskId, true)
            }
        }
    }


    internal fun cancelRunnable(runnable: Runnable?, mayInterruptIfRunning: Boolean) {
        if (runnable == null) return
        // Matches by HashMap key equality on the runnable. Every task submitted with that runnable
        // and still cached is cancelled.
        val tasks = getTaskIdWithTarget(runnable)
        tasks?.apply {
            for (taskId in tasks) {
                cancelTask(taskId, mayInterruptIfRunning)
            }
        }
    }

    internal fun cancelGroup(groupId: Int, mayInterruptIfRunning: Boolean) {
        getGroupTasks(groupId)?.apply {
            for (taskId in this) {
                cancelTask(taskId, mayInterruptIfRunning)
            }
        }
    }

    /**
     * Blocks until the future completes. It returns null once executeTaskEnd() has removed the
     * task from the cache, and for tasks that were never cached.
     */
    internal fun futureGet(taskId: Int): Any? = getTaskCache(taskId)?.futureTask?.get()
    internal fun futureGet(taskId: Int, timeout: Long, unit: TimeUnit): Any? = getTaskCache(taskId)?.futureTask?.get(timeout, unit)

    internal fun cancelTask(taskId: Int, mayInterruptIfRunning: Boolean) {
        if (getThreadTask()?.taskId == taskId) {
            //此处如果使用线程中断，如果当前任务使用了 sleep 等待，会收到 InterruptedException
            return
        }
        // Unknown ids and already-finished tasks return here, because finished tasks are gone from
        // the cache.
        val task = getTaskCache(taskId) ?: return
        //使用Handler取消只能加速，不能取消线程池已经执行的任务
        mDelayHandler.removeCallbacksAndMessages(task)
        //task 可能已结束
        var preTaskStage: BdpTask.Stage

        //加锁记录取消前的状态
        synchronized(task) {
            // Reads the previous stage and sets CANCEL under the task's monitor, so the branch
            // below acts on the stage seen at cancel time.
            preTaskStage = task.taskStage
            task.setTaskStage(BdpTask.Stage.CANCEL)
        }

        // Cancels the future and removes it from the executor's queue if it is still waiting
        // there.
        task.futureTask?.apply {
            cancel(mayInterruptIfRunning)
            mBdpPoolExecutor.remove(this)
        }

        //任务还没开始执行，结束回调
        if (preTaskStage < BdpTask.Stage.EXECUTE) {//开始执行，进入线程池方法就会回调
            // A QUEUE task may be parked in its group's wait queue rather than in the executor, so
            // it is removed there too.
            if (preTaskStage == BdpTask.Stage.QUEUE) {
                //如果是队列需要移除组的
                removeGroupConcurrentWaitTasks(task)
            }
            //提前取消的话,主动调用结束方法，用于统计监听
            executeListener.executeTaskEnd(task)
        }
    }

    /**
     * 任务开始回调
     */
    private fun taskRunStart(task: BdpTask) {
        // MAIN tasks never reach the listener.
        if (mTaskExecuteStatusListener != null && task.taskType != BdpTask.TaskType.MAIN) {
            mTaskExecuteStatusListener?.taskStart(task)
        }
    }

    /**
     * 任务结束回调
     */
    private fun taskRunFinish(task: BdpTask) {
        if (mTaskExecuteStatusListener != null && task.taskType != BdpTask.TaskType.MAIN) {
            mTaskExecuteStatusListener?.taskFinish(task)
        }
    }

    //线程的异常抓捕
    @Volatile
    var uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, ex -> throw ex }

    /**
     * Delegates to BdpPoolExecutor, which tracks the per-type maximum.
     */
    internal fun getMaxConcurrentAndReset(type: BdpTask.TaskType): Int {
        return mBdpPoolExecutor.getMaxConcurrentAndReset(type)
    }

    internal fun getPoolStatus(type: BdpTask.TaskType): PoolStatus = mBdpPoolExecutor.getPoolStatus(type)

    /**
     * Counts every unfinished id registered for the group, whether delayed, waiting or running.
     * Returns 0 when none remain.
     */
    internal fun getGroupTaskCount(groupId: Int): Int {
        val tasks = getGroupTasks(groupId)
        return tasks?.size ?: 0
    }

    /**
     * Cancels each future with interruption allowed. The caches are not touched here.
     */
    internal fun <T> cancelAll(futures: List<Future<T>>) {
        for (future in futures) {
            future.cancel(true)
        }
    }
}
