package com.bytedance.bdp.appbase.base.utils

import android.content.res.Resources

/**
 * Converts between screen pixels and rx, the mini-app unit that divides the screen width into 750.
 */
object NativeDimenUtil {
    private const val RX_PER_SCREEN = 750.0

    private val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun convertRxToPx(rx: Double): Int = Math.round(rx * screenWidth / RX_PER_SCREEN).toInt()

    @JvmStatic
    fun convertPxToRx(px: Int): Int = Math.round(px * RX_PER_SCREEN / screenWidth).toInt()
}
