package com.tt.miniapp.util

/**
 * A workaround switch for hosts whose image hook releases images of activities still finishing: while it is on,
 * container activities report themselves not destroyed. This host has no such hook, so it is off.
 */
object Trick4MoneyUtil {
    @JvmStatic
    fun isDouYinHooKReleaseImage(): Boolean = false
}
