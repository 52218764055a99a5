/*
 * Calls a failing assertion, then returns a chain that maps through ChainTestNullJoin31 and yields
 * "failed".
 */
package com.bytedance.bdp.appbase.chain

object ChainTestNullJoin3 : (Flow, String) -> Chain<String> {

    override fun invoke(flow: Flow, value: String): Chain<String> {
        ChainTest.assert(false, "can not run here")
        return Chain.create<String>()
            .map(ChainTestNullJoin31)
    }

}
