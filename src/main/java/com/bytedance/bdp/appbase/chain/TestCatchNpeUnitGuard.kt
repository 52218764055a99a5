/*
 * Ordinary step that fails if run, because after a NullPointerException the flow must skip it.
 */
package com.bytedance.bdp.appbase.chain

internal val TestCatchNpeUnitGuard: (Flow, Unit) -> Unit = { _, _ ->
    ChainTest.assert_(false, "NullPointerException can not be run here")
}
