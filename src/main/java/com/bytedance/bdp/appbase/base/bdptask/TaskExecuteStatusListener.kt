package com.bytedance.bdp.appbase.base.bdptask

/**
 * Told when a pool task starts and finishes running.
 */
interface TaskExecuteStatusListener {
    fun taskStart(task: BdpTask)

    fun taskFinish(task: BdpTask)
}
