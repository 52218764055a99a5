/*
 * Asserts that the step runs on the IO pool, then appends "-1" to its input's text.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

object ChainTestMultiThrowable1 : (Flow, Any?) -> String {

    override fun invoke(flow: Flow, any: Any?): String {
        ChainTest.assert(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
        // The string template turns input "a" into "a-1" and a null input into "null-1".
        return "$any-1"
    }

}
