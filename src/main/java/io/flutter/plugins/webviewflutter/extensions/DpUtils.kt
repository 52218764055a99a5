package io.flutter.plugins.webviewflutter.extensions

import android.content.Context
import android.util.DisplayMetrics

/** @suppress */
object DpUtils{

    /**
     * dp换算px方法
     */
     @JvmStatic
     fun dpToPx(dp: Int, context: Context): Int{
        val metrics = context.resources.displayMetrics
        // Uses the logical display density, e.g. densityDpi 320 turns 10 dp into 20 px.
        return Math.round(dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * px换算dp方法
     */
     @JvmStatic
     fun pxToDp(px: Int, context: Context): Int{
        val metrics = context.resources.displayMetrics
        // Rounding here and in dpToPx means a round trip can differ by a pixel.
        return Math.round(px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

}
