package com.bytedance.bdp.appbase.chain

/**
 * 线程类型测试方法实现
 */
internal object ThreadTypeTestStep4 : (Flow, String) -> Chain<String> {
    /**
     * Returns a sub-chain switched to the OWN pool whose only step is ThreadTypeTestStep4Map.
     */
    override fun invoke(t1: Flow, t2: String): Chain<String> {
        return Chain.create<String>()
            .runOnOWN()
            .map(ThreadTypeTestStep4Map)
    }
}
