/*
 * Maps only the first frame interval to a refresh rate: 7.3–9.3 million gives 120, 10.1–12.1
 * million gives 90, 15.6–17.6 million gives 60, and anything else or an empty list gives -1.
 */
package com.tt.miniapp.monitor.performance.until

object FpsUtil {
    @JvmStatic
    fun predictedFps(frameIntervalList: List<Long>): Int {
        val refresRate = frameIntervalList.firstOrNull() ?: -1L
        return when (refresRate) {
            in 7_300_000..9_300_000 -> 120
            in 10_100_000..12_100_000 -> 90
            in 15_600_000..17_600_000 -> 60
            else -> -1
        }
    }
}
