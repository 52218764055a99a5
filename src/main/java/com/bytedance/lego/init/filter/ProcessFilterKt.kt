/*
 * Decides whether a process rule applies to the current process by checking its runInProcess
 * entries in a fixed order. The checks are the "all" wildcard, the exact process name, then "main"
 * or "nonmain". Last comes a suffix or substring match chosen by the scheduler's match mode.
 */
package com.bytedance.lego.init.filter

import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.model.ProcessRule
import com.bytedance.lego.init.config.ProcessMatchMode

/**
 * 检查进程是否匹配
 */
internal fun ProcessRule.matchesProcess(): Boolean {
    val runInProcess =
            runInProcess

    if (runInProcess.contains("all"))
        return true

    if (runInProcess.contains(InitScheduler.config.processName) == true)
        return true

    // The main process returns here, so it matches only through "all", its exact name or "main".
    // Pattern matching below applies to other processes only.
    if (InitScheduler.config.isMainProcess()) {
        return runInProcess.contains("main") == true
    }

    if (runInProcess.contains("nonmain") == true)
        return true

    // Under ENDWITH, the entry ":push" matches "com.app:PUSH", since case is ignored. Any other
    // mode falls through to false.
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
