/*
 * Step that fails the test if run, because cancellation must stop the flow first.
 */
package com.bytedance.bdp.appbase.chain

internal val TestDelayCancelGuard: (Flow, Any?) -> Unit = { _, _ ->
    ChainTest.assert_(false, "can not run here")
}
