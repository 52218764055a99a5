/*
 * Supplies the joined sub-chain, which moves to the IO pool before running Join1.
 */
package com.bytedance.bdp.appbase.chain

internal object ThreadTypeTest2Step2Join : (Flow, Unit) -> Chain<Unit> {
    override fun invoke(t1: Flow, t2: Unit): Chain<Unit> {
        return Chain.create<Unit>()
            .postOnIO().map(ThreadTypeTest2Step2Join1)
    }
}
