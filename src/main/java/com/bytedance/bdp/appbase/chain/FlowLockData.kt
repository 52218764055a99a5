package com.bytedance.bdp.appbase.chain

import java.util.LinkedList

/**
 * Holder flow ids and queued waiting puppets for one lock key.
 */
internal class FlowLockData(@JvmField val maxLimit: Int) {
    @JvmField
    var lockedFlowId = LinkedList<Int>()
    @JvmField
    val waitPuppets = LinkedList<PuppetValue<Any?>>()
}
