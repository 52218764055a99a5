/*
 * Callback pair invoked at the start and end of a BdpTask's execution.
 */
package com.bytedance.bdp.appbase.base.bdptask

interface ExecuteListener {
    fun executeTaskStart(task: BdpTask): Boolean
    fun executeTaskEnd(task: BdpTask)
}
