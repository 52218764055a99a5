/*
 * Ignores its input and always yields the string "failed".
 */
package com.bytedance.bdp.appbase.chain

object ChainTestNullJoin31 : (Flow, Any?) -> String {
    override fun invoke(flow: Flow, any: Any?): String {
        return "failed"
    }
}
