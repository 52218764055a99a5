/*
 * Always throws NullPointerException, so the declared Void? result is never produced.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestMultiThrowable21 : (Flow, Any?) -> Void? {

    override fun invoke(flow: Flow, any: Any?): Void? {
        throw NullPointerException("")
    }

}
