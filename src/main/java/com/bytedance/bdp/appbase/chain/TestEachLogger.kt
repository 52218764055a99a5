/*
 * Passes the list through unchanged after asserting it runs on the IO pool.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.bdp.appbase.base.bdptask.BdpPool

internal val TestEachLogger: (Flow, ArrayList<Int>) -> ArrayList<Int> = { _, data ->
    ChainTest.assert_(BdpPool.isOnIOPool(), "thread type error:${BdpPool.curThreadTask()?.taskType}")
    data
}
