/*
 * Joins both results with a comma after casting p1 to String?.
 */
package com.bytedance.bdp.appbase.chain

object ChainTestMultiThrowable3 : (Flow, MultiResult.Multi2<Any, Void?>) -> String {

    override fun invoke(flow: Flow, t: MultiResult.Multi2<Any, Void?>): String {
        // Here p1 "x" and p2 null give "x,null"; a non-String p1 makes the cast throw
        // ClassCastException.
        return t.p1 as String? + "," + t.p2
    }

}
