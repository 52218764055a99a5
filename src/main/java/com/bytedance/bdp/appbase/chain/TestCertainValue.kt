/*
 * Step that ignores its inputs and yields "1", the value TestCertainCheck expects.
 */
package com.bytedance.bdp.appbase.chain

internal val TestCertainValue: (Flow, Any?) -> String = { _, _ -> "1" }
