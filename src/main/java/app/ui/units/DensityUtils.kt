package app.ui.units

import android.app.Activity

/**
 * convert px to dp
 */
fun pxToDp(px: Int, activity: Activity): Int {
    val scale = activity.resources.displayMetrics.density
    // Truncates toward zero. Example: 1000 px at density 2.75 gives 363 dp.
    return (px / scale).toInt()
}
