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
        // Uses the horizontal pixels per inch over 160, e.g. xdpi 320 turns 10 dp into 20 px.
        return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * px换算dp方法
     */
     @JvmStatic
     fun pxToDp(px: Int, context: Context): Int{
        val metrics = context.resources.displayMetrics
        // Rounding here and in dpToPx means a round trip can differ by a pixel.
        return Math.round(px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

}
