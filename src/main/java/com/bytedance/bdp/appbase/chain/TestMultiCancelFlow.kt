/*
 * Returns a new chain that is posted to the IO pool with argument 200, then sleeps 200 ms.
 */
package com.bytedance.bdp.appbase.chain

object TestMultiCancelFlow : (Flow, Any?) -> Chain<Unit> {
    override fun invoke(flow1: Flow, o: Any?): Chain<Unit> {
        return Chain.create()
            .postOnIO(200)
            .map { flow, o ->
                Thread.sleep(200)
            }
    }
}
