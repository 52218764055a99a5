/*
 * Step that fails the test if run, because a cancelled flow must skip it.
 */
package com.bytedance.bdp.appbase.chain

internal val TestCatchUnitGuard: (Flow, Unit) -> Unit = { _, _ ->
    ChainTest.assert_(false, "canceled can not be run here")
}
