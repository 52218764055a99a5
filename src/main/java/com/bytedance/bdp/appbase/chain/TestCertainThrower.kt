/*
 * Step whose only action is throwing a NullPointerException, so it returns no result.
 */
package com.bytedance.bdp.appbase.chain

internal val TestCertainThrower: (Flow, Unit) -> Void? = { _, _ ->
    throw NullPointerException("error 2")
}
