/*
 * Any call trips an assertion with false, marking an unreachable path.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestLifecycleFail : Function2<Flow, Any?, Unit> {
    override fun invoke(flow: Flow, result: Any?) {
        ChainTest.assert(false, "can not run here")
    }
}
