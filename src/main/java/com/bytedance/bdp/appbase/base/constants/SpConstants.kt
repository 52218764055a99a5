package com.bytedance.bdp.appbase.base.constants

/** Names of the engine's shared-preference stores. */
object SpConstants {
    private const val COOKIE_SP = "TmaCookie"

    /** The store older versions kept the platform session in, keyed by app id. */
    @JvmStatic
    fun getCookieSp(): String = COOKIE_SP
}
