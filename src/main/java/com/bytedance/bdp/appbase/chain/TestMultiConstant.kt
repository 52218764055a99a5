/*
 * Step that ignores its input and always returns "m".
 */
package com.bytedance.bdp.appbase.chain

object TestMultiConstant: (Flow, Any?) -> String {
    override fun invoke(flow: Flow, o: Any?): String {
        return "m"
    }
}
