/*
 * Keeps a process-wide table from lock key to FlowLockData, letting up to maxLimit flow ids hold a
 * key while other flows queue as puppets in arrival order. Every read and write happens under the
 * table's monitor. An entry is created on the first request and removed once it has neither
 * holders nor waiters.
 */
package com.bytedance.bdp.appbase.chain

import java.util.HashMap

internal object FlowLockControl {
    private val lockAndFlow = HashMap<Any, FlowLockData>()
    /**
     * true 获取 lock
     * false 等待
     */
    @JvmStatic
    internal fun lockOrWait(lock: Any, puppet: PuppetValue<Any?>, maxLock: Int = 1): Boolean {
        synchronized(lockAndFlow) {
            var lockData = lockAndFlow[lock]
            if (lockData == null) {
                // The limit is taken only when the entry is created; later requests with another
                // limit do not change it.
                lockData = FlowLockData(maxLock)
                lockAndFlow[lock] = lockData
            }
            if (lockData.lockedFlowId.contains(puppet.data.flowId)) {
                return true
            }
            if (lockData.lockedFlowId.size < lockData.maxLimit) {
                lockData.lockedFlowId.addLast(puppet.data.flowId)
                return true
            }
            // Each flow is queued at most once per key.
            if (!lockData.waitPuppets.any { it.data == puppet.data }) {
                lockData.waitPuppets.addLast(puppet)
            }
            return false
        }
    }

    /**
     * 解锁并获取下一个等待锁的 Puppet
     */
    @JvmStatic
    internal fun unLockAndPop(lock: Any, flowId: Int): PuppetValue<Any?>? {
        synchronized(lockAndFlow) {
            val lockData = lockAndFlow[lock] ?: return null
            // Only a holder releases; the head waiter is promoted to holder before returning.
            // Example: limit 1, A holds, B waits; A unlocks, B becomes holder and is returned.
            if (lockData.lockedFlowId.removeFirstOccurrence(flowId)) {
                val value = lockData.waitPuppets.pollFirst()
                if (value != null) {
                    lockData.lockedFlowId.addLast(value.data.flowId)
                }
                if (lockData.lockedFlowId.size == 0 && lockData.waitPuppets.size == 0) {
                    lockAndFlow.remove(lock)
                }
                return value
            }
        }
        return null
    }
}
