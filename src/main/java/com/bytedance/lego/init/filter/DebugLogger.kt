/*
 * In debug mode, opens and closes named trace sections for tasks. The two logging calls begin a
 * section labelled "Task:" plus a name, and the two print calls end the most recent one. Each
 * begin therefore needs a later end on the same thread.
 */
package com.bytedance.lego.init.filter

import androidx.core.os.TraceCompat
import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.model.TaskInfo

internal object DebugLogger {
    fun printDebugSummary() {
        if (!InitScheduler.isDebug()) return
        // Closes whichever section was opened last, whether by logTaskInfo or logMessage.
        TraceCompat.endSection()
    }

    fun printDebugInfo() {
        if (!InitScheduler.isDebug()) return
        TraceCompat.endSection()
    }

    fun logTaskInfo(taskInfo: TaskInfo) {
        if (!InitScheduler.isDebug()) return
        TraceCompat.beginSection("Task:" + taskInfo.taskName)
    }

    fun logMessage(message: String) {
        if (!InitScheduler.isDebug()) return
        TraceCompat.beginSection("Task:$message")
    }

}
