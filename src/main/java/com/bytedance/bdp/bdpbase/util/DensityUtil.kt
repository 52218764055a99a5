/*
 * Adds 0.5 before truncating to round to the nearest pixel: 10 dip at density 2.75 gives 28
 * pixels.
 */
package com.bytedance.bdp.bdpbase.util

import android.content.Context

/** Density-independent pixels to screen pixels. */
object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context, dip: Float): Int =
        (dip * context.resources.displayMetrics.density + 0.5f).toInt()
}
