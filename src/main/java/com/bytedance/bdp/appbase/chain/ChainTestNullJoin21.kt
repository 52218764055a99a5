/*
 * Ignores its input and always yields "suc" as the step's value.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestNullJoin21 : (Flow, Any?) -> String {

    override fun invoke(flow: Flow, any: Any?): String {
        return "suc"
    }

}
