package com.bytedance.lego.init.filter

import androidx.core.d.g_2
import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.model.TaskInfo

/**
 * Every method returns without logging unless InitScheduler.isDebug() is true.
 */
internal object DebugLogger {
    fun printDebugSummary() {
        if (!InitScheduler.isDebug()) return
        g_2.a()
    }

    fun printDebugInfo() {
        if (!InitScheduler.isDebug()) return
        g_2.a()
    }

    fun logTaskInfo(taskInfo: TaskInfo) {
        if (!InitScheduler.isDebug()) return
        g_2.a("Task:" + taskInfo.taskName)
    }

    fun logMessage(message: String) {
        if (!InitScheduler.isDebug()) return
        g_2.a("Task:$message")
    }

}
