/*
 * Fails if run: a NullPointerException is not an IllegalArgumentException, so it must skip this
 * handler.
 */
package com.bytedance.bdp.appbase.chain

internal val TestCatchNpeGuard: (Flow, IllegalArgumentException) -> Unit = { _, _ ->
    ChainTest.assert_(false, "NullPointerException can not be run here")
}
