/*
 * Defers non-urgent mini-app launch work until the first paint or largest paint signal, or until a
 * fallback timeout, whichever comes first. Each deferred job is wrapped in a run-once task, kept
 * in a shared list and posted on one handler thread. onFp schedules a single flush after a
 * device-dependent delay, and onLcp flushes at once. Once the flush has started, addTask runs new
 * jobs directly on the caller's thread.
 */
package com.bytedance.bdp.app.miniapp.business.launch.contextservice

import com.bytedance.bdp.app.miniapp.pkg.base.AsyncUpdateMetaCallback
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.HandlerThreadUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.util.SystemInfoUtil
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class LaunchTaskOptimizer(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    companion object {
        const val TAG = "LaunchTaskOptimizer"
        /**
         * Each queued task is also posted with this delay on its own, so it still runs after 5 s
         * if no flush happens, as when isNewStrategy() is false and onFp and onLcp do nothing.
         */
        const val TASK_DELAY_MILLIS = 5000L
    }

    private val helperLazy = lazy { LaunchTaskHelper(appContext) }
    val helper: LaunchTaskHelper
        get() = helperLazy.value

    private val handlerLazy = lazy {
        BdpHandler(HandlerThreadUtil.getDefaultHandlerThread().looper)
    }
    val handler: BdpHandler
        get() = handlerLazy.value

    /**
     * The lock on this list also covers the flag check and add in addTask, so a job is either in
     * the flush snapshot or run directly.
     */
    private var taskList = Collections.synchronizedList(ArrayList<InvokeOnceTask>())
    private val doAllTasksLazy = lazy {
        object : InvokeOnceTask("doAllTasks") {
            override fun action() {
                // Passing null clears every pending post on this handler, including the scheduled
                // flush and each task's 5 s fallback.
                handler.removeCallbacksAndMessages(null)

                // Tasks run from a copy taken under the lock, so no job runs while the list is
                // locked.
                val allTasks = ArrayList<InvokeOnceTask>()
                synchronized(taskList) {
                    allTasks.addAll(taskList)
                }
                allTasks.forEach { task ->
                    task.run()
                }
            }
        }
    }
    private val doAllTasks: InvokeOnceTask
        get() = doAllTasksLazy.value

    // Faster devices get a shorter delay; an unknown score (0.0) counts as a mid-range device.
    private val delayMillisLazy = lazy {
        val deviceScores = SystemInfoUtil.getDeviceScores(BdpBaseApp.getApplication())
        val delayMillis = when {
            deviceScores.overall >= 8 -> 1200L
            deviceScores.overall >= 6.5 -> 1500L
            deviceScores.overall == 0.0 -> 1500L
            else -> 2000L
        }
        // The "delay_millis" setting, when present, replaces the device-based value; a score of
        // 7.0 with no setting gives 1500 ms.
        return@lazy MiniAppSettingsHelper.getSettings("bdp_launch_task")?.optLong("delay_millis", delayMillis) ?: delayMillis
    }
    private val delayMillis: Long
        get() = delayMillisLazy.value

    // Runs its action at most once, however often run() is called.
    abstract class InvokeOnceTask(val name: String) : Runnable {
        var isInvoked = AtomicBoolean(false)

        abstract fun action()

        fun hasInvoked(): Boolean = isInvoked.get()

        override fun run() {
            // getAndSet makes check and mark one step, so two threads calling run() at once cannot
            // both execute the action.
            if (!isInvoked.getAndSet(true)) {
                BdpLogger.d(TAG, "invoke task ", name)
                action()
            }
        }
    }

    fun preloadReenterGuide() {
        delayTask("preloadReenterGuide") {
            helper.preloadReenterGuide()
        }
    }

    fun startCacheSpecialCrossProcessData() {
        // Under the new strategy this is never started here.
        if (!LaunchTaskAbTest.isNewStrategy()) {
            helper.startCacheSpecialCrossProcessData()
        }
    }

    fun onFp() {
        if (LaunchTaskAbTest.isNewStrategy()) {
            // Both onFp and onLcp can fire. Whichever reaches the run-once flush first wins, and a
            // later onLcp cancels the pending delayed flush by running it now.
            if (!doAllTasks.hasInvoked()) {
                handler.postDelayed(doAllTasks, delayMillis)
            }
        }
    }

    fun onLcp() {
        if (LaunchTaskAbTest.isNewStrategy()) {
            if (!doAllTasks.hasInvoked()) {
                doAllTasks.run()
            }
        }
    }

    fun requestSuffixMeta() {
        // These per-job flags are read independently of isNewStrategy(). When the flag is 1 the
        // job waits for a flush or its 5 s fallback; otherwise it runs immediately.
        if (LaunchTaskAbTest.getSettings().optInt("request_suffix_meta") == 1) {
            addTask("requestSuffixMeta") {
                helper.requestSuffixMeta()
            }
        } else {
            helper.requestSuffixMeta()
        }
    }

    fun updateSettingsWithMeta() {
        if (LaunchTaskAbTest.getSettings().optInt("update_settings_with_meta") == 1) {
            addTask("updateSettingsWithMeta") {
                helper.updateSettingsWithMeta()
            }
        } else {
            helper.updateSettingsWithMeta()
        }
    }

    fun asyncUpdateMiniAppMetaAndPkg(callback: AsyncUpdateMetaCallback? = null) {
        if (LaunchTaskAbTest.getSettings().optInt("async_update_meta") == 1) {
            addTask("asyncUpdateMiniAppMetaAndPkg") {
                helper.asyncUpdateMiniAppMetaAndPkg(callback)
            }
        } else {
            helper.asyncUpdateMiniAppMetaAndPkg(callback)
        }
    }

    private fun addTask(name: String, body: () -> Unit) {
        addTask(name, body, TASK_DELAY_MILLIS)
    }

    fun delayTask(name: String, action: () -> Unit) {
        if (LaunchTaskAbTest.isNewStrategy()) {
            // Only the new strategy defers; otherwise the action runs synchronously.
            this.addTask(name) {
                action()
            }
        } else {
            action()
        }
    }

    private fun addTask(name: String, body: () -> Unit, delay: Long) {
        val task = object : InvokeOnceTask(name) {
            override fun action() {
                body()
            }
        }

        var runNow = false
        synchronized(taskList) {
            // After the flush has begun, queuing would leave the job waiting for its 5 s fallback,
            // so it runs right away instead.
            if (doAllTasks.hasInvoked()) {
                runNow = true
            } else {
                taskList.add(task)
                handler.postDelayed(task, delay)
            }
        }
        // The direct run happens outside the lock so the job does not block other callers of
        // addTask.
        if (runNow) {
            task.run()
        }
    }
}
