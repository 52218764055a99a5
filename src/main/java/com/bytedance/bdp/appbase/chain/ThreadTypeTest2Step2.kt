/*
 * Returns a nested chain in which Map1 runs, then the IO sub-chain is joined, then Map2 runs. The
 * assertions check which pool each step runs on.
 */
package com.bytedance.bdp.appbase.chain

/**
 * 线程类型测试方法实现
 */
internal object ThreadTypeTest2Step2 : (Flow, String) -> Chain<Unit> {
    override fun invoke(t1: Flow, t2: String): Chain<Unit> {
        return Chain.create<Unit>()
            .map(ThreadTypeTest2Step2Map1)
            .join(ThreadTypeTest2Step2Join)
            .map(ThreadTypeTest2Step2Map2)
    }
}
