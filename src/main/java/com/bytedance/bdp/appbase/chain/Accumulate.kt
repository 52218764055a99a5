/*
 * Wraps an accumulator with a fold flag; folded() never returns and always throws FoldEvent.
 */
package com.bytedance.bdp.appbase.chain

class Accumulate<C>(@JvmField var acc: C) {

    @JvmField
    var fold = false

    fun fold() {
        this.fold = true
    }

    fun <N> folded(): N {
        throw FoldEvent()
    }
}
