/*
 * Immutable snapshot of one task type's running and queued task counts.
 */
package com.bytedance.bdp.appbase.base.bdptask

class PoolStatus(@JvmField val type: BdpTask.TaskType, @JvmField val runningCount: Int, @JvmField val queueCount: Int)
