/*
 * Stores value under idKey in the flow when invoked and returns nothing.
 */
package com.bytedance.bdp.appbase.chain

internal class ChainTestLockPut(private val idKey: String, private val value: Int) : Function1<Flow, Unit> {
    override fun invoke(flow: Flow) {
        flow.put(idKey, value)
    }
}
