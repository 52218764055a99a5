/*
 * Holds one task's settings as plain public fields that callers assign directly, with nothing here
 * validating them. The defaults are taskId and priority 0, type CPU, no delay, group 0,
 * groupConcurrent Int.MAX_VALUE and every flag false except isDefTaskType.
 */
package com.bytedance.bdp.appbase.base.bdptask

/**
 * 任务的配置属性
 */
class TaskProperty {
    @JvmField
    var taskId: Int = 0
    @JvmField
    var priority: Int = 0

    @JvmField
    var taskType: BdpTask.TaskType = BdpTask.TaskType.CPU
    // Is Default TaskType
    @JvmField
    var isDefTaskType: Boolean = true

    /**
     * Receives BdpTask.Stage values; it is null unless a caller sets it.
     */
    @JvmField
    var stageListener: ((BdpTask.Stage) -> Unit)? = null

    @JvmField
    var runnable: Runnable? = null

    @JvmField
    var tryCatch: Boolean = false
    @JvmField
    var queueHead: Boolean = false
    @JvmField
    var queueTail: Boolean = false
    @JvmField
    var nonCancel: Boolean = false
    @JvmField
    var groupId: Int = 0
    @JvmField
    var groupConcurrent: Int = Int.MAX_VALUE
    @JvmField
    var delayMillis: Long = 0

    @JvmField
    var debugTag: String? = null

    @JvmField
    var trace: String? = null
    @JvmField
    var defTrace: String? = null
    @JvmField
    var lifecycle: TaskLifecycle? = null
}
