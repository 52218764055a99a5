/*
 * Returns the injected bridge, or until injection a lazily built IBridge that uses only default
 * methods.
 */
package com.bytedance.im.core.internal

object Internal {
    private val defaultBridge by lazy { object : IBridge {} }
    private var bridge: IBridge? = null

    @JvmStatic
    fun bridge(): IBridge = bridge ?: defaultBridge

    @JvmStatic
    fun injectBridge(bridge: IBridge) {
        this.bridge = bridge
    }
}
