/*
 * Flow source step that ignores its input and returns the very list given at construction.
 */
package com.bytedance.bdp.appbase.chain

internal class TestEachSource(private val testList: ArrayList<Int>) :
    (Flow, Any?) -> ArrayList<Int> {

    override fun invoke(f: Flow, data: Any?): ArrayList<Int> {
        return testList
    }
}
