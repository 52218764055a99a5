/*
 * Empty step whose Void input matches TestLock3Cancel's return type.
 */
package com.bytedance.bdp.appbase.chain

object TestLock3Check : (Flow, Void) -> Unit {
    override fun invoke(flow: Flow, v: Void) {
    }
}
