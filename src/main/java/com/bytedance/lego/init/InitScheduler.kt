package com.bytedance.lego.init

import android.util.Log
import com.bytedance.lego.init.config.ProcessMatchMode
import com.bytedance.lego.init.config.TaskConfig
import com.bytedance.lego.init.filter.isInternalTask
import com.bytedance.lego.init.filter.matchesProcess
import com.bytedance.lego.init.model.TaskInfo
import com.bytedance.lego.init.period.InitPeriod
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Runs TaskRegistry's tasks. A task runs once every dependency that this process has is reached:
 * a marker when its period starts or ends, a task when it has run (or, async, been handed to the
 * single background thread, which keeps their order). The tasks flagged isRunOnIdle also wait
 * for privacy to be agreed. A period's end waits for the background tasks started so far, as the
 * _END markers depend on every task before them.
 */
object InitScheduler {
    private const val TAG = "InitScheduler"

    lateinit var config: TaskConfig
        private set

    /** Nothing sets a mode, so only exact names, "main" and "nonmain" match. */
    val processMatchMode: ProcessMatchMode? = null

    private var privacyAgreed = false
    /** This process's entries, largest estimate (earliest in the chain) first. */
    private val tasks = LinkedHashMap<String, TaskInfo>()
    private val reached = HashSet<String>()
    private val running = HashMap<String, Future<*>>()
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "lego-init").apply { isDaemon = true } }

    fun config(config: TaskConfig) {
        this.config = config
        privacyAgreed = config.agreePrivacyPopupWindow
    }

    fun isDebug(): Boolean = config.isDebug

    fun isPrivacyAgreed(): Boolean = privacyAgreed

    fun initTasks() {
        tasks.clear()
        reached.clear()
        running.clear()
        TaskRegistry.getTaskConfigs().values.filter { it.matchesProcess() }
            .sortedByDescending { it.estimatedTime }
            .associateByTo(tasks) { it.taskName }
    }

    fun onPeriodStart(period: InitPeriod) = reach(period.name + "_START")

    fun onPeriodEnd(period: InitPeriod) {
        reach(period.name + "_END")
        running.values.forEach { await(it) }
    }

    fun afterPrivacyPopupWindow() {
        privacyAgreed = true
        runReady()
    }

    private fun reach(marker: String) {
        reached.add(marker)
        runReady()
    }

    private fun runReady() {
        while (true) {
            val info = tasks.values.firstOrNull { isReady(it) } ?: return
            reached.add(info.taskName)
            val task = info.task ?: continue
            if (info.isAsync) {
                running[info.taskName] = executor.submit { run(info.taskName, task::run) }
            } else {
                info.dependencies.forEach { name -> running[name]?.let { await(it) } }
                run(info.taskName, task::run)
            }
        }
    }

    private fun isReady(info: TaskInfo) = !info.isInternalTask() && info.taskName !in reached &&
        (privacyAgreed || !info.isRunOnIdle) && info.dependencies.all { it in reached || it !in tasks }

    private fun run(name: String, task: () -> Unit) {
        if (!config.catchException) return task()
        try {
            task()
        } catch (e: Exception) {
            Log.e(TAG, "init task $name failed", e)
        }
    }

    private fun await(future: Future<*>) {
        try {
            future.get(config.timeOut, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            Log.w(TAG, "init task still running after ${config.timeOut} ms")
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
}
