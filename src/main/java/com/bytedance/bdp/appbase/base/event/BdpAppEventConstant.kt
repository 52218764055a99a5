package com.bytedance.bdp.appbase.base.event

/**
 * Values the engine's events carry for the kind of app.
 */
object BdpAppEventConstant {
    const val MICRO_GAME = "micro_game"
    const val SONIC_GAME = "sonic_game"
}
