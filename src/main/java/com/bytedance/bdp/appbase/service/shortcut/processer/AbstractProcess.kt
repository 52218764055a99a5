/*
 * Forms a singly linked chain of steps that share one chain object; each step either hands the
 * action on through next or ends the whole run through onProcessChainCompleted.
 */
package com.bytedance.bdp.appbase.service.shortcut.processer

import com.bytedance.bdp.appbase.service.shortcut.chain.AbstractProcessChain
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType

abstract class AbstractProcess constructor(val chain: AbstractProcessChain, private val nextProcess: AbstractProcess?) {
    abstract fun onRelease()
    abstract fun proceed(action: Action?)

    fun next(action: Action?) {
        // With no following step, the run ends with PROCESS_FINISH and a null payload.
        nextProcess?.proceed(action) ?: onProcessChainCompleted(ResultType.PROCESS_FINISH, null)
    }

    internal fun onProcessChainCompleted(type: ResultType, o: Any?) {
        chain.onCompleted(type, o)
    }

    enum class Action {
        UPDATE_ONLY,
        CHECK_STATE
    }
}
