/*
 * Binds a subscriber to one bridge method's info, with a mutable sticky flag defaulting to true
 * and an optional lifecycle.
 */
package com.bytedance.sdk.bridge.event

import androidx.lifecycle.g_2
import com.bytedance.sdk.bridge.BridgeMethodInfo

class MethodSubscriber constructor(
    val subscriber: Any,
    val birdgeMethodinfo: BridgeMethodInfo,
    var sticky: Boolean = true,
    val lifecycle: g_2? = null
)
