/*
 * Describes one unit of work for BdpPool and the fluent Builder that assembles it from a
 * TaskProperty. A task moves forward through Stage values via setTaskStage, which stamps
 * microsecond times, logs, hooks or releases the lifecycle and notifies the stage listener. start
 * hands the task to BdpPool.execute and returns its Int result. The stamped times feed
 * getElapsedTimeDurationUs.
 */
package com.bytedance.bdp.appbase.base.bdptask

import androidx.lifecycle.LifecycleOwner

import com.bytedance.bdp.appbase.base.log.BdpLogger

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * The constructor is private, so tasks come only from Builder.build, either fresh or copied from
 * another task through newBuilder.
 */
class BdpTask private constructor(property: TaskProperty) {
    companion object {
        @JvmStatic
        fun produceGroupId() = GROUP_ID.incrementAndGet()

        /**
         * Process-wide counter that hands out task ids when the builder left taskId at 0; GROUP_ID
         * likewise backs produceGroupId.
         */
        private val TASK_ID = AtomicInteger()
        private val GROUP_ID = AtomicInteger()
    }

    /**
     * Declaration order is significant: setTaskStage compares stages by ordinal and only accepts a
     * strictly later one, so FINISH and CANCEL can never be left.
     */
    enum class Stage {
        CREATE,

        DELAY,
        DELAY_FIN,
        QUEUE,
        EXECUTE,

        CANCEL,
        FINISH
    }

    enum class TaskType {
        IO,
        CPU,
        OWN,
        LOGIC,
        MAIN
    }

    @JvmField
    val taskId = if (property.taskId == 0) TASK_ID.incrementAndGet() else property.taskId

    @JvmField
    val groupId = property.groupId
    fun groupIdValid() = groupId != 0
    @JvmField
    val groupConcurrent = property.groupConcurrent

    @JvmField
    val trace: String
    private var isDefTrace: Boolean

    @JvmField
    val priority = property.priority
    @JvmField
    val runnable = property.runnable
    @JvmField
    val delayMillis = property.delayMillis
    @JvmField
    val queueHead = property.queueHead
    @JvmField
    val queueTail = property.queueTail
    @JvmField
    val tryCatch = property.tryCatch
    @JvmField
    val taskType = property.taskType
    @JvmField
    val isDefTaskType = property.isDefTaskType
    @JvmField
    val lifecycle = property.lifecycle
    @JvmField
    val stageListener = property.stageListener
    @JvmField
    val debugTag = property.debugTag
    private val nonCancel = property.nonCancel
    /**
     * The nonCancel flag counts only for a plain task with no lifecycle, no group id and no delay;
     * any one of these makes this return false.
     */
    fun nonCancel() = nonCancel && lifecycle == null && !groupIdValid() && delayMillis == 0L

    var taskStage = Stage.CREATE
        get() {
            synchronized(this) {
                return field
            }
        }
        private set

    /**
     * Returns false when the requested stage is not strictly after the current one. For example, a
     * task in QUEUE asked to enter DELAY is rejected. The final check re-reads the stage, so a
     * concurrent move to a later stage also yields false.
     */
    internal fun setTaskStage(taskStage: Stage): Boolean {
        synchronized(this) {
            if (taskStage <= this.taskStage) {
                return false
            }
            this.taskStage = taskStage
            Unit
        }
        when (taskStage) {
            // Timestamps are taken outside the lock, so they mark when this call ran rather than
            // the exact moment of the transition.
            Stage.DELAY -> delayTimeUs = System.nanoTime() / 1000
            Stage.QUEUE -> queueTimeUs = System.nanoTime() / 1000
            Stage.EXECUTE -> runTimeUs = System.nanoTime() / 1000
            Stage.FINISH -> finishTimeUs = System.nanoTime() / 1000
            else -> {
            }
        }

        debugTag?.let { if (it.isNotEmpty()) BdpLogger.d(this.debugTag, "BdpTask taskId:$taskId stage changed:${taskStage.name}") }

        lifecycle?.apply {
            if (taskStage == Stage.DELAY) {
                // wrap the previous listener so lifecycle changes are also reported to the pool
                val stateChanged = stateChanged
                this.stateChanged = { event, target, state ->
                    debugTag?.let { if (it.isNotEmpty()) BdpLogger.d(this@BdpTask.debugTag, "BdpTask taskId:$taskId lifecycle event:${event.name}") }
                    BdpPool.updateLifecycle(taskId)
                    stateChanged?.invoke(event, target, state)
                }
                // Observation starts only once the task enters DELAY, and the lifecycle is
                // released at FINISH.
                startObserver()
            } else if (taskStage == Stage.FINISH) {
                release()
            }
        }

        stageListener?.apply { invoke(taskStage) }
        return taskStage == this.taskStage
    }

    @JvmField
    var createTimeUs = 0L
    @JvmField
    var queueTimeUs = 0L
    @JvmField
    var runTimeUs = 0L
    @JvmField
    var finishTimeUs = 0L
    @JvmField
    var delayTimeUs = 0L

    @JvmField
    var futureTask: BdpFutureTask<*>? = null

    init {
        // An explicit trace, even an empty one, wins over the default trace taken from the
        // runnable's class. isDefTrace records which one was used so Builder(task) copies it back
        // into the same slot.
        if (property.trace == null) {
            trace = property.defTrace ?: ""
            isDefTrace = true
        } else {
            trace = property.trace!!
            isDefTrace = false
        }
    }

    fun newBuilder(): Builder = Builder(this)

    fun start(): Int = BdpPool.execute(this)

    /**
     * Index 0 is waiting time: the delay span plus the queue span. Index 1 is running time. Both
     * are clamped at 0. For example, create 100, delay 150, queue 400, run 450 and finish 700 give
     * [100, 250].
     */
    fun getElapsedTimeDurationUs() = arrayOfNulls<Long>(2).apply {
        for (i in 0..1) {
            this[i] = when (i) {
                0 -> max(0L, delayTimeUs - createTimeUs + (runTimeUs - queueTimeUs))
                else -> max(0L, finishTimeUs - runTimeUs)
            }
        }
    }

    class Builder {
        private val properties: TaskProperty

        /**
         * Copies every setting except taskId, so a rebuilt task gets a new id from TASK_ID. The
         * lifecycle is copied rather than shared.
         */
        constructor(task: BdpTask) {
            properties = TaskProperty()
            properties.priority = task.priority
            properties.runnable = task.runnable
            properties.delayMillis = task.delayMillis
            properties.queueHead = task.queueHead
            properties.queueTail = task.queueTail
            properties.tryCatch = task.tryCatch
            properties.taskType = task.taskType
            properties.isDefTaskType = task.isDefTaskType
            properties.groupId = task.groupId
            properties.groupConcurrent = task.groupConcurrent
            properties.debugTag = task.debugTag
            properties.nonCancel = task.nonCancel
            if (task.isDefTrace) properties.defTrace = task.trace else properties.trace = task.trace
            properties.stageListener = task.stageListener
            properties.lifecycle = task.lifecycle?.copy()
        }

        constructor() {
            properties = TaskProperty()
        }

        fun build(): BdpTask = BdpTask(properties)

        fun priority(priority: Int): Builder {
            properties.priority = priority
            return this
        }

        fun runnable(runnable: Runnable): Builder {
            properties.runnable = runnable
            // Sets the default trace to the runnable's class name; an explicit trace() still
            // overrides it.
            properties.defTrace = PoolUtil.getClzName(runnable.javaClass)
            return this
        }

        fun delayed(time: Long, timeUnit: TimeUnit): Builder {
            require(time >= 0) { "time < 0: $time" }
            // A zero delay leaves delayMillis as it was, and negative values throw
            // IllegalArgumentException.
            if (time > 0) properties.delayMillis = timeUnit.toMillis(time)
            return this
        }

        fun head(): Builder = head(true)

        fun head(queueHead: Boolean): Builder {
            properties.queueHead = queueHead
            return this
        }

        fun tail(): Builder = tail(true)

        fun tail(queueTail: Boolean): Builder {
            properties.queueTail = queueTail
            return this
        }

        fun tryCatch(): Builder = tryCatch(true)

        fun tryCatch(tryCatch: Boolean): Builder {
            properties.tryCatch = tryCatch
            return this
        }

        fun onIO(): Builder = taskType(TaskType.IO)

        fun onMain(): Builder = taskType(TaskType.MAIN)

        fun onCPU(): Builder = taskType(TaskType.CPU)

        fun onOWN(): Builder = taskType(TaskType.OWN)

        fun onLogic(): Builder = taskType(TaskType.LOGIC)

        fun taskType(taskType: TaskType): Builder {
            // Marks the type as chosen by the caller, which clears isDefTaskType on the built
            // task.
            properties.isDefTaskType = false
            properties.taskType = taskType
            return this
        }

        fun lifecycle(lifecycle: TaskLifecycle?): Builder {
            properties.lifecycle = lifecycle
            return this
        }

        fun lifecycle(owner: LifecycleOwner?): Builder {
            properties.lifecycle = owner?.run { TaskLifecycle().with(this) }
            return this
        }

        /**
         * 延迟的时候生命周期只作用于OnDestroy
         */
        fun lifecycleOnlyDestroy(owner: LifecycleOwner?): Builder {
            properties.lifecycle = owner?.run {
                TaskLifecycle().with(this)
                        .pause(TaskLifecycle.Event.None)
                        .start(TaskLifecycle.Event.None)
            }
            return this
        }

        fun stageListener(stageListener: ((Stage) -> Unit)?): Builder {
            properties.stageListener = stageListener
            return this
        }

        fun groupId(groupId: Int): Builder {
            properties.groupId = groupId
            return this
        }

        fun groupConcurrent(groupConcurrent: Int): Builder {
            // Values below 1 are raised to 1; for example, 0 becomes 1.
            properties.groupConcurrent = max(1, groupConcurrent)
            return this
        }

        fun debugTag(name: String): Builder {
            properties.debugTag = name
            return this
        }

        fun nonCancel(): Builder {
            properties.nonCancel = true
            return this
        }

        fun taskId(taskId: Int): Builder {
            properties.taskId = taskId
            return this
        }

        fun trace(trace: String?): Builder {
            // A null trace is stored as an empty explicit trace, which still suppresses the
            // default trace.
            properties.trace = trace ?: ""
            return this
        }

        fun runnable(r: () -> Unit): Builder {
            runnable(Runnable(r))
            // Replaces the Runnable wrapper's class name with the lambda's own class name as the
            // default trace.
            properties.defTrace = PoolUtil.getClzName(r.javaClass)
            return this
        }

        fun delayedMillis(time: Long): Builder = delayed(time, TimeUnit.MILLISECONDS)

        /**
         * Shortcut for build().start(), which returns the value from BdpPool.execute.
         */
        fun start(): Int = build().start()
    }
}
