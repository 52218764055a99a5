/*
 * Consumes a three-part MultiResult of Unit values and does nothing with it.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestMultiCancelFlow4 : (Flow, MultiResult.Multi3<Unit, Unit, Unit>) -> Unit {

    override fun invoke(flow: Flow, multi: MultiResult.Multi3<Unit, Unit, Unit>) {
    }

}
