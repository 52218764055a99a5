package com.bytedance.lego.init.model

import com.bytedance.lego.init.task.InitTask

/**
 * One entry of TaskRegistry: an init task, or a period marker (no task, name
 * "init_shceduler_internal_task", phase NONE).
 *
 * @param isAsync runs on InitScheduler's background thread instead of the calling one.
 * @param isRunOnIdle waits for the privacy popup: runs only once privacy is agreed (in TaskConfig
 * or by afterPrivacyPopupWindow).
 * @param estimatedTime larger than that of every successor, so it orders tasks before the ones
 * that follow them.
 * @param runInProcess "all", "main" or process names (see filter.matchesProcess).
 * @param dependencies the tasks and markers that must have run first.
 * @param predecessors the same names as dependencies (the registry keeps both lists equal).
 * @param name the task's class name.
 */
class TaskInfo(
    val taskName: String,
    val isAsync: Boolean,
    val isRunOnIdle: Boolean,
    val estimatedTime: Float,
    val runInProcess: List<String>,
    val successors: List<String>,
    val dependencies: List<String>,
    predecessors: List<String>,
    val name: String,
    val task: InitTask?,
    val phase: TaskPhase
) {
    constructor(
        taskName: String,
        isAsync: Boolean,
        isRunOnIdle: Boolean,
        estimatedTime: Float,
        runInProcess: List<String>,
        successors: List<String>,
        dependencies: List<String>,
        predecessors: List<String>,
        name: String,
        phase: TaskPhase
    ) : this(taskName, isAsync, isRunOnIdle, estimatedTime, runInProcess, successors, dependencies, predecessors, name, null, phase)
}
