/*
 * Keeps a thread-safe queue of urgent UI runnables and runs them on the main thread.
 * runUrgentUITask queues a task and drains at once. checkExecuteUrgentTasks drains only when the
 * urgent-insert setting is on. The printer registered with MonitorRegistry in onAppCreated, and
 * removed in onDestroy, calls checkExecuteUrgentTasks with a null tag.
 */
package com.tt.miniapp.launchschedule

import android.text.TextUtils
import android.util.Printer
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.context.MiniAppContext
import com.tt.miniapp.monitor.MonitorRegistry
import com.tt.miniapp.settings.reader.SettingsReader
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.thread.MainLooperHelper
import com.tt.miniapphost.AppBrandLogger
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedDeque

class UrgentUITaskExecutor(miniAppContext: MiniAppContext) : ContextService<MiniAppContext>(miniAppContext) {
    /**
     * ConcurrentLinkedDeque lets any thread add tasks while the main thread polls them, in
     * first-in, first-out order.
     */
    private val urgentTasks: Queue<Runnable> = ConcurrentLinkedDeque()

    /**
     * This is updated only for non-empty tags. It starts at 0, so the first logged gap is the
     * whole current epoch time in milliseconds.
     */
    private var lastCheckTime: Long = 0

    /**
     * 是否开启紧急ui任务调用
     */
    private val urgentInsertEnabled: Boolean by lazy {
        SettingsReader.getBoolean(
            miniAppContext.applicationContext, false, Settings.BDP_THREAD_CONFIG,
            Settings.BdpThreadConfig.ENABLE_URGENT_INSERT
        )
    }

    private fun drainUrgentTasks() {
        if (MainLooperHelper.isMainThread()) {
            drainRunnable.run()
        } else {
            // Removing an already posted drain first keeps at most one drain queued from this
            // path, and one drain empties the whole queue anyway.
            MainLooperHelper.removeCallbacks(drainRunnable)
            MainLooperHelper.runOnUiThread(drainRunnable, true)

        }
    }

    fun checkExecuteUrgentTasks(tag: String?) {
        if (!isUrgentInsertEnabled) {
            return
        }
        // Null or empty tags, as sent by the printer, skip logging but still drain.
        if (!TextUtils.isEmpty(tag)) {
            val currentTime: Long = System.currentTimeMillis()
            AppBrandLogger.log(
                "UrgentUITaskExecutor",
                tag,
                currentTime - lastCheckTime,
                urgentTasks.size
            )
            lastCheckTime = currentTime
        }
        drainUrgentTasks()
    }

    private val drainRunnable = Runnable {
        var task: Runnable?
        while (urgentTasks.poll().also { task = it } != null) {
            task?.run()
        }
    }

    private val printer: Printer = object : Printer {
        override fun println(s: String?) {
            checkExecuteUrgentTasks(null)
        }
    }

    fun onAppCreated() {
        MonitorRegistry.instance.addPrinter(printer)
    }

    override fun onDestroy() {
        MonitorRegistry.instance.removePrinter(printer)
    }

    /**
     * 调用这个方法会立即执行
     */
    fun runUrgentUITask(command: Runnable) {
        // The setting does not gate this method, which always queues and drains.
        urgentTasks.add(command)
        drainUrgentTasks()
    }

    private val isUrgentInsertEnabled: Boolean
        get() = urgentInsertEnabled

    companion object
}
