/*
 * Pairs a subscriber with a sticky flag, true by default, and an optional lifecycle.
 */
package com.bytedance.sdk.bridge.event

import androidx.lifecycle.g_2

class LifecycleSubscriber constructor(
    val subscriber: Any,
    private var sticky: Boolean = true,
    val lifecycle: g_2? = null
)
