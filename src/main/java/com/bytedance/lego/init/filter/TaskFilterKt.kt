/*
 * Filters scheduler tasks. One check flags the scheduler's own task by a fixed name. The other
 * gives a task's runInProcess list the same process-matching order as the ProcessRule version:
 * wildcard, exact name, main or nonmain, then mode-based pattern matching.
 */
package com.bytedance.lego.init.filter

import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.model.TaskInfo
import com.bytedance.lego.init.config.ProcessMatchMode

/**
 * 是否为调度器内部任务
 */
internal fun TaskInfo.isInternalTask(): Boolean {
    // This compares name, not taskName, exactly and with case. A null name gives false.
    return "init_shceduler_internal_task" == name
}

/**
 * 检查进程是否匹配
 */
internal fun TaskInfo.matchesProcess(): Boolean {
    val runInProcess =
            runInProcess

    if (runInProcess.contains("all"))
        return true

    if (runInProcess.contains(InitScheduler.config.processName) == true)
        return true

    // For the main process, suffix or substring entries never match; only "all", its exact name or
    // "main" do.
    if (InitScheduler.config.isMainProcess()) {
        return runInProcess.contains("main") == true
    }

    if (runInProcess.contains("nonmain") == true)
        return true

    // Under CONTAIN, the entry "push" matches "com.app:PushService", since case is ignored. An
    // empty list reaches false here.
    when (InitScheduler.processMatchMode) {
        ProcessMatchMode.ENDWITH -> {
            runInProcess.forEach {
                if (
                        InitScheduler.config.processName.endsWith(
                                it, true)
                )
                    return true
            }
        }
        ProcessMatchMode.CONTAIN -> {
            runInProcess.forEach {
                if (
                        InitScheduler.config.processName.contains(
                                it, true)
                )
                    return true
            }
        }
        else -> {
        }
    }
    return false
}
