/*
 * Runs queued preload tasks one at a time, each a named Runnable, through a BdpTask group with a
 * concurrency of 1 that runs on the main thread when isOnMain is set. Tasks posted before start()
 * only wait in the queue; start() schedules the first poll after firstTaskDelay, and each task
 * that runs schedules the next poll after taskDelayInterval. A chain ends when a poll finds the
 * queue empty. After that, post() starts a new chain. The start flag and the chain flag are both
 * changed only while holding the mTaskQueue lock. Each task that finishes normally reports its run
 * time to TimeLogger and MpTimeLineReporterService.
 */
package com.tt.miniapp.preload

import android.os.SystemClock
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import java.util.LinkedList

/**
 * 预加载任务的队列,用来避免多个任务的执行时机重叠.
 */
class PreloadTaskHandler(val appContext: MiniAppContext, val isOnMain: Boolean) {
    companion object {
        private const val TAG = "PreloadTaskHandler"
    }

    /**
     * Set once, by start(). Before that, post() only enqueues.
     */
    @Volatile
    private var mIsStarted = false

    /**
     * Read lazily from settings, so the lookup happens on the first start() call.
     */
    private val firstTaskDelay: Long by lazy {
        SettingsDAO.getLong(
            appContext.applicationContext, 1000,
            Settings.BDP_PRELOAD_CONFIG, Settings.BdpPreloadConfig.PRELOAD_FIRST_TASK_DELAY
        )
    }

    private val taskDelayInterval: Long by lazy {
        /**
         * 多个预加载任务之间的间隔
         */
        SettingsDAO.getLong(
            appContext.applicationContext, 20,
            Settings.BDP_PRELOAD_CONFIG, Settings.BdpPreloadConfig.PRELOAD_TASK_INTERVAL
        )
    }

    /**
     * FIFO queue of pending tasks. Its monitor also guards mIsStarted and mIsChainRunning.
     */
    private val mTaskQueue = LinkedList<PreloadTask>()
    // Guarded by mTaskQueue; true while a scheduled chain will still poll the queue.
    private var mIsChainRunning = false
    private val mGroupId = BdpTask.produceGroupId()
    private val mTask: BdpTask

    init {
        val builder = BdpTask.Builder()
        if (isOnMain) {
            builder.onMain()
        }
        // Every runnable this handler schedules goes to this one group with concurrency 1, so two
        // preload tasks of the same handler are not meant to run at once.
        mTask = builder.groupConcurrent(1).groupId(mGroupId).build()
    }

    fun start() {
        BdpLogger.i(TAG, "start")
        synchronized(mTaskQueue) {
            if (!mIsStarted) {
                mIsStarted = true
                mIsChainRunning = true
                runSchedule(firstTaskDelay)
            }
        }
    }

    private fun runSchedule(delay: Long) {
        mTask.newBuilder().delayedMillis(delay).runnable {
            var t: PreloadTask? = null
            // The loop body runs once. An empty poll clears the chain flag under the lock and
            // exits. Example: A and B are posted before start. A runs after the first delay, B
            // runs one interval later, and the next poll finds nothing, so the chain stops.
            while (t == null) {
                t = synchronized(mTaskQueue) {
                    val next = mTaskQueue.poll()
                    if (next == null) {
                        mIsChainRunning = false
                    }
                    next
                }
                if (t == null) {
                    return@runnable
                }
            }

            val startTime = SystemClock.elapsedRealtime()
            BdpLogger.i(TAG, "execute preloadTask: ", t.taskName)
            try {
                t.run()
                reportTaskFinish(t, startTime)
            } finally {
                // Rescheduling is in finally, so a task that throws still lets later tasks run,
                // but its report is skipped.
                runSchedule(taskDelayInterval)
            }
        }.start()
    }

    fun post(task: PreloadTask) {
        BdpLogger.i(TAG, "post", task.taskName)
        synchronized(mTaskQueue) {
            if (mIsStarted) {
                mTaskQueue.offer(task)
                // A running chain will poll this one, so a new chain starts only when no chain
                // is running.
                if (!mIsChainRunning) {
                    mIsChainRunning = true
                    // This uses the interval, not the first delay, even when it is the first chain
                    // after the queue drained.
                    runSchedule(taskDelayInterval)
                }
            } else {
                // Held until start() launches the first chain, which then drains these in FIFO
                // order.
                mTaskQueue.offer(task)
            }
        }
    }

    private fun reportTaskFinish(task: PreloadTask, startTime: Long) {
        // Measures only run(), not the delay spent waiting in the queue.
        val duration = SystemClock.elapsedRealtime() - startTime

        val ext = MpTimeLineReporterService.ExtraBuilder()
            .kv("task_name",task.taskName)
            .kv("duration", duration)
            .build()

        appContext.getService(TimeLogger::class.java)
            .logTimeDuration("${TAG}_reportTaskFinish", task.taskName)

        appContext.getService(MpTimeLineReporterService::class.java)
            .addPoint("preload_task", ext)
    }

    /**
     * taskName keys the log lines and both reports.
     */
    abstract class PreloadTask(val taskName: String) : Runnable

}
